/*
 * Answers the confirmation dialog of the debt adjustment screen: mode 0 closes the screen with
 * RESULT_OK, and any other mode only cancels the dialog.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

final class RegulacjaDialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    final RegulacjaDluguKontrahentaActivity activity;

    public RegulacjaDialogClickListener(RegulacjaDluguKontrahentaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.mode) {
            case 0:
                this.activity.setResult(Activity.RESULT_OK, new Intent());
                this.activity.finish();
                return;
            // Mode 1 and the default behave the same; cancel, unlike dismiss, also fires any
            // cancel listener set on the dialog.
            case 1:
                dialogInterface.cancel();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
