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
     * Mode 0 moves from name1Edit to name2Edit; other modes from name3Edit to name4Edit. The test
     * is for exactly 25, so a change that jumps past 25 does not move focus.
     */
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        switch (this.mode) {
            case 0:
                if (android.support.v4.app.m_2.a(this.activity.name1Edit) == 25) {
                    this.activity.name2Edit.requestFocus();
                }
                return;
            default:
                if (android.support.v4.app.m_2.a(this.activity.name3Edit) == 25) {
                    this.activity.name4Edit.requestFocus();
                }
                return;
        }
    }
}
