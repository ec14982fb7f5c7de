package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button: closes the dialog, then runs contractor action 1 for this customer.
 */
final class TrasowkaCancelListener implements View.OnClickListener {
	
	final TrasowkaActivity activity;
	final Dialog dialog;
	final long customerId;
	
	TrasowkaCancelListener(TrasowkaActivity activity, Dialog dialog, long customerId) {
		this.activity = activity;
		this.dialog = dialog;
		this.customerId = customerId;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		activity.openContractorDetails(1, customerId);
	}
	
}
