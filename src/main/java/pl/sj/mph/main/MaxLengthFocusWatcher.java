package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

// Moves focus to the next field once 25 characters are entered
final class MaxLengthFocusWatcher
implements TextWatcher {
    public final int mode;
    final NowyKontrahentActivity activity;

    public MaxLengthFocusWatcher(NowyKontrahentActivity nowyKontrahentActivity, int mode) {
        this.mode = mode;
        this.activity = nowyKontrahentActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    /**
     * Mode 0 moves from editLine1 to editLine2; other modes from editLine3 to editLine4. The test
     * is for exactly 25, so a change that jumps past 25 does not move focus.
     */
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.mode) {
            case 0:
                if (android.support.v4.app.m_2.a(this.activity.editLine1) == 25) {
                    this.activity.editLine2.requestFocus();
                }
                return;
            default:
                if (android.support.v4.app.m_2.a(this.activity.editLine3) == 25) {
                    this.activity.editLine4.requestFocus();
                }
                return;
        }
    }
}
