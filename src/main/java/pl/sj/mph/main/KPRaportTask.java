/*
 * The steps share state through the activity's progressDialog, which onPreExecute creates before
 * anything runs and onPostExecute dismisses. The report field is filled on the background thread
 * and read on the UI thread.
 */
package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import app.util.ProgressHelper;
import pl.sj.mph.model.KPRaport;
import pl.sj.mph.mph.R;

/**
 * Loads the cash report for the dates typed in the activity's fields, passed as text exactly as
 * shown, then opens KPRaportActivity. If loading throws, its text is shown instead of the report
 * screen.
 */
final class KPRaportTask extends AsyncTask {
	
	final KasaGotActivity activity;
	/**
	 * Stays null unless getCashReport returned. It is sent only when the result string is null.
	 */
	KPRaport report;
	
	KPRaportTask(KasaGotActivity activity) {
		super();
		this.activity = activity;
	}
	
	protected Object doInBackground(Object[] objects) {
		KasaGotActivity activity;
		String[] strs = (String[])objects;
		activity = this.activity;
		try {
			DatabaseAccess dao = new DatabaseAccess(null, activity.getApplicationContext());
			String dateFrom = activity.dateFromEdit.getText().toString();
			String dateTo = activity.dateToEdit.getText().toString();
			report = dao.getCashReport(dateFrom, dateTo);
		} catch(Exception exception) {
			exception.printStackTrace();
			// A non-null return marks failure and carries the message for the toast. The null at
			// the end marks success.
			return exception.toString();
		}
		return null;
	}
	
	protected void onPostExecute(Object o) {
		String result = (String)o;
		KasaGotActivity activity = this.activity;
		activity.progressDialog.dismiss();
		ProgressHelper.unlockOrientation(activity);
		// On failure the report screen is skipped. Orientation is still unlocked and the dialog is
		// dismissed first.
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(activity.getApplicationContext(), KPRaportActivity.class);
		// The report goes under "KP_RAPORT" and may be null if getCashReport returned null without
		// throwing.
		intent.putExtra("KP_RAPORT", report);
		activity.startActivity(intent);
	}
	
	protected void onPreExecute() {
		KasaGotActivity activity = this.activity;
		ProgressHelper.lockOrientation(activity);
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(R.string.przetwarzanie);
		activity.progressDialog.setMessage(activity.getString(R.string.prosze_czekac));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}
	
}
