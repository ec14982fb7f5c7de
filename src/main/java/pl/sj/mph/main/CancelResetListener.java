/*
 * On cancel, the dialog is dismissed and AppSettings.interruptFlag is set back to 0.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;

import app.invoice.AppSettings;

final class CancelResetListener implements DialogInterface.OnCancelListener {
	
	public void onCancel(DialogInterface dialogInterface) {
		dialogInterface.dismiss();
		AppSettings.interruptFlag = 0;
	}
	
}
