/*
 * Reacts to a dialog button in one of two modes set by choice, and the target must be the object
 * that mode casts it to, or a ClassCastException is thrown.
 */
package pl.sj.mph.konfiguracja;

import android.content.DialogInterface;

import app.invoice.AppSettings;
import app.util.ProgressHelper;

final class CodeDialogCancelListener implements DialogInterface.OnClickListener {
    final Object target;
    public final int choice;

    public CodeDialogCancelListener(int choice, Object target) {
        this.choice = choice;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (choice) {
            case 0:
                // Mode 0 cancels the dialog first, then starts a barcode scan only when
                // AppSettings.scanBarcode returns 1.
                dialog.cancel();
                final KodyWagoweActivity kodyWagoweActivity = (KodyWagoweActivity) this.target;
                int barcodeScanning = AppSettings.scanBarcode(kodyWagoweActivity);
                if (barcodeScanning == 1) {
                    kodyWagoweActivity.scanBarcode();
                }
                break;
            default:
                final FtpConfigTestTask ftpConfigTestTask = (FtpConfigTestTask) this.target;
                // Any other mode unlocks the screen orientation of the activity held by the task.
                ProgressHelper.unlockOrientation(ftpConfigTestTask.activity);
        }
    }
}
