/*
 * Runs FtpManager.uploadLogFile on a background thread while a non-cancelable progress dialog
 * blocks the activity. onPreExecute locks orientation and stores the dialog in
 * activity.progressDialog, and onPostExecute dismisses it and unlocks orientation. AsyncTask calls
 * these in that order, so the dialog exists before it is dismissed.
 */
package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.util.ProgressHelper;
import app.database.FtpManager;
import pl.sj.mph.mph.R;

// Przygotowanie aplikacji do pierwszego uruchomienia z oknem postępu.
final class DatabaseSetupTask extends AsyncTask {
	final MainActivity activity;
	DatabaseSetupTask(MainActivity mainActivity) {
		activity=mainActivity;
	}
	protected final Object doInBackground(Object[] objArr) {
		try {
			new FtpManager().uploadLogFile(activity.getApplicationContext());
   		} catch (Exception e) {
			// Upload failures are only printed, so onPostExecute still runs and the dialog always
			// closes.
			e.printStackTrace();
		}
		return null;
	}

	protected final void onPostExecute(Object obj) {
		activity.progressDialog.dismiss();
		ProgressHelper.unlockOrientation(activity);
	}
	protected final void onPreExecute() {
		ProgressHelper.lockOrientation(activity);
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle("Przygotowanie do pierwszego uruchomienia...");
		activity.progressDialog.setMessage(activity.getString(R.string.prosze_czekac));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}
}
