package pl.sj.mph.main;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

// On backspace (key code 67) in an empty field, moves focus to the previous field
final class ActivityKeyListener2
implements View.OnKeyListener {
    public final int mode;
    final Activity activity;

    public ActivityKeyListener2(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Only a key-down of KEYCODE_DEL (67) is examined. Mode 0 moves from name2Edit to name1Edit,
     * mode 1 from name4Edit to name3Edit, other modes between the WpisRecznyActivity parts; the
     * activity must be of the matching type.
     */
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0 && n == 67) {
            switch (this.mode) {
                default: {
                    if (android.support.v4.app.m_2.a(((WpisRecznyActivity)this.activity).nameField2) == 0) {
                        ((WpisRecznyActivity)this.activity).nameField1.requestFocus();
                        // true consumes the key only when focus actually moves.
                        return true;
                    }
                    return false;
                }
                case 1: {
                    if (android.support.v4.app.m_2.a(((NowyKontrahentActivity)this.activity).name4Edit) == 0) {
                        ((NowyKontrahentActivity)this.activity).name3Edit.requestFocus();
                        return true;
                    }
                    return false;
                }
                case 0: 
            }
            // Reached only by mode 0, which falls through its empty case.
            if (android.support.v4.app.m_2.a(((NowyKontrahentActivity)this.activity).name2Edit) == 0) {
                ((NowyKontrahentActivity)this.activity).name1Edit.requestFocus();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
