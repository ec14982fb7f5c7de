/*
 * Prints an order's label on a TSC printer through EscPosCommands.printLabel in the background.
 * While it prints, a non-cancelable progress dialog is shown and orientation is locked. Any text
 * that printLabel returns, and any exception message, builds up in log. onPostExecute dismisses
 * the dialog and unlocks orientation. When log is not empty, it shows the label text followed by
 * the log as an error and appends the log to AppSettings.notesText. The activity argument is kept
 * as context and is cast to Activity for both the lock and the unlock.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import app.invoice.AppSettings;
import printing.EscPosCommands;
import app.util.ProgressHelper;
import com.example.tscdll.TSCActivity;

import pl.sj.mph.model.PozycjeZamowienia;

public final class LabelPrintTask extends AsyncTask {

	final OrderItemsFragment owner;
	TSCActivity printer;
	PozycjeZamowienia order;
    Context context;
    StringBuffer log;
    String label;
    ProgressDialog progressDialog;
	@Override
	protected final Object doInBackground(Object[] params) {
		String[] t0 = (String[]) params;
			try {
				String result = EscPosCommands.printLabel(
					printer, order);
				// A null return means there is nothing to report. Any returned string is treated
				// as error text.
				if (result != null)
					log.append(result);
			} catch (Exception e) {
				e.printStackTrace();
				log.append(e.getMessage() != null ? e.getMessage() : e.toString());
			}
		return null;
	}
	@Override
	protected final void onPostExecute(Object obj) {
		String string0 = (String) obj;
			progressDialog.dismiss();
			ProgressHelper.unlockOrientation((Activity) context);

	     		// An empty log counts as a successful print, so no message is shown.
	     		if (log.toString().length() > 0) {
		     		String text = label + "\n\n" 
			     		+ log.toString(); 
						AppSettings.showError(owner.getContext(), text);
						AppSettings.notesText.append(log.toString());
	     		}
	    }
	LabelPrintTask(OrderItemsFragment owner, TSCActivity printer, PozycjeZamowienia order,
	    Context externalContext, FragmentActivity activity, String label) {
		super();
		this.owner = owner;
		this.printer = printer;
		this.order = order;
		context = activity;
		log = new StringBuffer();
		this.label = label;
	}
	@Override
	protected final void onPreExecute() {
		ProgressHelper.lockOrientation((Activity) context);
		progressDialog = new ProgressDialog(
			owner.getActivity());
		progressDialog.setTitle("Drukowanie");
		// When label is null, a default printing message is shown instead.
		progressDialog.setMessage(label == null ? "Drukowanie etykiety..." : label);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
