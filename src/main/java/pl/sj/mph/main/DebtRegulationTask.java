/*
 * Resets debt settlements on a background thread, then opens the regulation screen for the
 * activity's customer. onPreExecute locks orientation and puts a non-cancellable progress dialog
 * on the activity. onPostExecute dismisses that dialog and unlocks orientation.
 */
package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import app.database2.DatabaseAccess;
import app.util.ProgressHelper;
import pl.sj.mph.mph.R;

final class DebtRegulationTask extends AsyncTask {
	
	final SzczegolyKontrahentaActivity activity;
	
	DebtRegulationTask(SzczegolyKontrahentaActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected Object doInBackground(Object[] objects) {
		SzczegolyKontrahentaActivity activity;
		String[] strs = (String[])objects;
		activity = this.activity;
		try {
			DatabaseAccess dao = new DatabaseAccess(null, activity.getApplicationContext());
			activity.customer.getClass();
			// Exceptions are only printed, and null is returned either way.
			dao.resetDebtSettlements();
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The result is always null, so the regulation screen opens even when the reset threw.
	 */
	protected void onPostExecute(Object o) {
		String result = (String)o;
		SzczegolyKontrahentaActivity activity = this.activity;
		activity.progressDialog.dismiss();
		ProgressHelper.unlockOrientation(activity);
		Intent intent = new Intent(activity.getApplicationContext(), RegulacjaDluguKontrahentaActivity.class);
		intent.putExtra("KONTRAHENT", activity.customer);
		// The customer goes as "KONTRAHENT" under request code 1, and the activity gets the reply.
		activity.startActivityForResult(intent, 1);
	}
	
	protected void onPreExecute() {
		SzczegolyKontrahentaActivity activity = this.activity;
		ProgressHelper.lockOrientation(activity);
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(R.string.przetwarzanie);
		activity.progressDialog.setMessage(activity.getString(R.string.prosze_czekac));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}
	
}
