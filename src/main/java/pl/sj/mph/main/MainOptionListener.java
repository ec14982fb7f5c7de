/*
 * Option buttons: each one closes its dialog and calls AppSettings.startExport(1, 0, ...). Option
 * 0 leaves docKind unchanged. Any other option first sets docKind to 1.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;

import app.invoice.AppSettings;

final class MainOptionListener implements View.OnClickListener {
	
	public final int optionIndex;
	final MainActivity activity;
	final Dialog dialog;
	
	public void onClick(View v) {
		MainActivity activity;
		Dialog dialog = this.dialog;
		switch (optionIndex) {
			case 0:
				dialog.dismiss();
				activity = this.activity;
				AppSettings.startExport(0x1, 0x0, activity, activity.getApplicationContext());
				break;
			default:
				dialog.dismiss();
				activity = this.activity;
				AppSettings.docKind = 0x1;
				AppSettings.startExport(0x1, 0x0, activity, activity.getApplicationContext());
		}
	}
	
	public MainOptionListener(MainActivity activity, Dialog dialog, int optionIndex) {
		this.optionIndex = optionIndex;
		this.activity = activity;
		this.dialog = dialog;
	}
	
}
