/*
 * Handles the exit dialog on the goods list screen. kind 0 sets the in-progress document setting
 * to 0, returns RESULT_CANCELED and finishes the activity. Any other kind only cancels the dialog.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

import app.invoice.AppSettings;

final class ExitDialogListener
implements DialogInterface.OnClickListener {
    /**
     * 0 closes the screen; other values only dismiss the dialog.
     */
    public final int kind;
    final ListaTowarowActivity activity;

    public ExitDialogListener(ListaTowarowActivity listaTowarowActivity, int n) {
        this.kind = n;
        this.activity = listaTowarowActivity;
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
                this.activity.setResult(Activity.RESULT_CANCELED, new Intent());
                this.activity.finish();
            }
        }
    }
}
