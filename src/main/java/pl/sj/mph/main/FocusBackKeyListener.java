package pl.sj.mph.main;

import android.view.KeyEvent;
import android.view.View;

// On backspace (key code 67) in an empty field, moves focus to the previous field
final class FocusBackKeyListener
implements View.OnKeyListener {
    public final int mode;
    final NowyKontrahentActivity activity;

    public FocusBackKeyListener(NowyKontrahentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Action 0 is ACTION_DOWN and key code 67 is KEYCODE_DEL. Mode 0 links addressEdit2 back to
     * addressEdit1; every other mode links name3Edit back to name2Edit.
     */
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                if (keyEvent.getAction() == 0 && n == 67 && android.support.v4.app.m_2.a(this.activity.addressEdit2) == 0) {
                    this.activity.addressEdit1.requestFocus();
                    // Returning true consumes the key; false lets the field handle the delete as
                    // usual.
                    return true;
                }
                return false;
            default:
                if (keyEvent.getAction() == 0 && n == 67 && android.support.v4.app.m_2.a(this.activity.name3Edit) == 0) {
                    this.activity.name2Edit.requestFocus();
                    return true;
                }
                return false;
        }
    }
}
