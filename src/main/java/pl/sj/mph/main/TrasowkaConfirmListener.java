package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;

/**
 * Order button: closes the dialog, then opens the customer of this route entry for document 0.
 */
final class TrasowkaConfirmListener implements View.OnClickListener {
	
	final TrasowkaActivity activity;
	final Dialog dialog;
	final long customerId;
	
	TrasowkaConfirmListener(TrasowkaActivity activity, Dialog dialog, long customerId) {
		this.activity = activity;
		this.dialog = dialog;
		this.customerId = customerId;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		activity.openContractorDetails(0, customerId);
	}
	
}
