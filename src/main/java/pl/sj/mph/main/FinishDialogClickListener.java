/*
 * Dialog button listener that closes SzczegolyKPActivity when kind is 0; every other kind is a
 * no-op.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;

final class FinishDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final SzczegolyKPActivity activity;
    public final int kind;

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (kind) {
        case 0:
            activity.finish();
            return;
        // Any other kind is accepted, but the click only lets the dialog close.
        default:
            return;
        }
    }

    public FinishDialogClickListener(SzczegolyKPActivity szczegolykpactivity, int k) {
        kind = k;
        activity = szczegolykpactivity;
    }
}
