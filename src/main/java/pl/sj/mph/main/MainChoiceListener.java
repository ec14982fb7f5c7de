/*
 * Export-choice buttons: each one closes its dialog, then calls AppSettings.startExport with first
 * argument 1. Choice 0 passes 1 as the second argument and leaves docKind as it is. The other
 * choices pass 0 and first set docKind, 0 for choice 1 and 2 for any other.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;

import app.invoice.AppSettings;

final class MainChoiceListener implements View.OnClickListener {
	
	public final int choiceIndex;
	final Dialog dialog;
	final MainActivity activity;
	
	public void onClick(View v) {
		MainActivity activity;
		Dialog dialog = this.dialog;
		switch (choiceIndex) {
			case 0:
				dialog.dismiss();
				activity = this.activity;
				AppSettings.startExport(0x1, 0x1, activity, activity.getApplicationContext());
				break;
			case 1:
				dialog.dismiss();
				activity = this.activity;
				// docKind is static and is set before startExport is called.
				AppSettings.docKind = 0x0;
				AppSettings.startExport(0x1, 0x0, activity, activity.getApplicationContext());
				break;
			default:
				dialog.dismiss();
				activity = this.activity;
				AppSettings.docKind = 0x2;
				AppSettings.startExport(0x1, 0x0, activity, activity.getApplicationContext());
		}
	}
	
	public MainChoiceListener(MainActivity activity, Dialog dialog, int choiceIndex) {
		this.choiceIndex = choiceIndex;
		this.activity = activity;
		this.dialog = dialog;
	}
	
}
