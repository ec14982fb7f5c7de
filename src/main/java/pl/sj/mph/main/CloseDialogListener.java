/*
 * Handles the buttons of the close dialog on the order detail screen. kind 0 sets the in-progress
 * document setting to 0, returns RESULT_CANCELED and finishes the activity. The default kind only
 * cancels the dialog.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

import app.invoice.AppSettings;

final class CloseDialogListener
implements DialogInterface.OnClickListener {
    final SzczegolyZamowieniaActivity activity;
    public final int kind;

    public CloseDialogListener(SzczegolyZamowieniaActivity szczegolyZamowieniaActivity, int n) {
        this.kind = n;
        this.activity = szczegolyZamowieniaActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            default: {
                dialogInterface.cancel();
                break;
            }
            case 0: {
                AppSettings.setInProgressDoc(this.activity.getApplicationContext(), 0);
                // The caller receives RESULT_CANCELED with an Intent that carries no extras.
                this.activity.setResult(Activity.RESULT_CANCELED, new Intent());
                this.activity.finish();
                break;
            }
            case 1: {
            }
        }
    }
}
