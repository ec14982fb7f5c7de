/*
 * Saves a document in the background for one of two detail screens, chosen by mode: mode 0 casts
 * the activity to SzczegolyKPActivity and calls saveAndPrint, and any other mode casts it to
 * SzczegolyZamowieniaActivity and calls saveAndUpload. onPreExecute shows a non-cancelable
 * progress dialog and locks orientation, doInBackground runs doWork, and onPostExecute runs
 * showResult, which dismisses that dialog, refreshes the header and shows a success or error
 * alert. The task and the activity share the activity's error buffer and progressDialog field. The
 * activity passed in must match mode, or the casts throw ClassCastException.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import app.invoice.AppSettings;
import app.util.ProgressHelper;
import pl.sj.mph.mph.R;

final class DocumentSaveTask extends AsyncTask {

	// mode 0 saves a KP document, any other value sends an order
	public final int mode;
	final FragmentActivity activity;
	/**
	 * Starts at 1, so showResult takes the error branch only when the save returns -1 or throws. A
	 * return of 0, for example, still shows the success dialog.
	 */
	long result = 1;
	/**
	 * Passed unchanged to saveAndPrint or saveAndUpload.
	 */
	int documentId;
	/**
	 * Runs on the background thread through doInBackground. The activity's UI is touched only in
	 * onPreExecute and showResult.
	 */
	protected final void doWork() {
		switch (mode) {
		default:
			// Clearing errorLog first keeps messages from an earlier run out of this run's error
			// dialog.
			try {
				((SzczegolyZamowieniaActivity)activity).errorLog.setLength(0);
				result = SzczegolyZamowieniaActivity.saveAndUpload(
					(SzczegolyZamowieniaActivity) activity, documentId);
			} catch (Exception e) {
				e.printStackTrace();
				((SzczegolyZamowieniaActivity)activity).errorLog.append(e.getMessage() != null ? e.getMessage() : e.toString());
				// The exception message stays in errorLog so showResult can display it with
				// the error.
				result = -1;
			}
			break;
		case 0:
			try {
				((SzczegolyKPActivity)activity).saveErrors.setLength(0);
				AppSettings.appendNote(null);
				result = SzczegolyKPActivity.saveAndPrint(
					(SzczegolyKPActivity)activity, documentId);
			} catch (Exception e) {
				e.printStackTrace();
				((SzczegolyKPActivity)activity).saveErrors.append(e.getMessage() != null ? e.getMessage() : e.toString());
				result = -1;
			}
			break;
		}
	}
	/**
	 * Runs on the UI thread from onPostExecute. It relies on progressDialog having been created by
	 * onPreExecute of this same task.
	 */
	protected final void showResult() {
		switch (mode) {
		default:
			SzczegolyZamowieniaActivity szczegolyZamowieniaActivity = (SzczegolyZamowieniaActivity) activity;
			szczegolyZamowieniaActivity.progressDialog.dismiss();
			szczegolyZamowieniaActivity.refreshHeader();
			// Both alerts are non-cancelable, so the user can close them only with OK, which hands
			// this task to the listener.
			if (result != -1) {
				(new AlertDialog.Builder(szczegolyZamowieniaActivity)
					.setIcon(android.R.drawable.ic_dialog_alert)).setTitle(R.string.uwaga)
						.setMessage(R.string.dokument_wyslano)
							.setPositiveButton(R.string.ok,
									new GenericDialogClickListener(13, this))
								.setCancelable(false).show();
			} else {
				(new AlertDialog.Builder(szczegolyZamowieniaActivity)
					.setIcon(android.R.drawable.ic_dialog_alert)).setTitle(R.string.blad)
						.setMessage(szczegolyZamowieniaActivity.getResources().getString(
									R.string.dokument_zapisano_i_nie_wyslano)
								+ "\n\n" + szczegolyZamowieniaActivity.errorLog.toString())
							.setPositiveButton(R.string.ok,
									new DialogActionListener(10, this))
								.setCancelable(false).show();
			}
			break;
		// Unlike the order branch, the failure dialog here shows only a fixed message. Any text in
		// saveErrors reaches the user only on the success path.
		case 0:
			SzczegolyKPActivity szczegolyKPActivity = (SzczegolyKPActivity) activity;
			szczegolyKPActivity.progressDialog.dismiss();
			SzczegolyKPActivity.refreshHeader(szczegolyKPActivity);
			if (result != -1) {
				StringBuffer sb = new StringBuffer(szczegolyKPActivity
					.getResources().getString(R.string.dokument_zapisano));
				// saveErrors is non-empty here only when the save left messages in it without
				// throwing. They are appended directly after the saved message, with no separator.
				if (szczegolyKPActivity.saveErrors.toString().length() > 0)
					sb.append(szczegolyKPActivity.saveErrors.toString());
				(new AlertDialog.Builder(szczegolyKPActivity)
					.setIcon(android.R.drawable.ic_dialog_alert)).setTitle(R.string.uwaga)
						.setMessage(sb)
							.setPositiveButton(R.string.ok,
									new GenericDialogClickListener(10, this))
								.setCancelable(false).show();
			} else {
				(new AlertDialog.Builder(szczegolyKPActivity)
					.setIcon(android.R.drawable.ic_dialog_alert))
						.setTitle(R.string.blad)
							.setMessage(szczegolyKPActivity.getResources().getString(
										R.string.dokumentu_nie_zapisano))
								.setPositiveButton(R.string.ok,
										new DialogActionListener(5, this))
									.setCancelable(false).show();
			}
			break;
		}
	}
	/**
	 * Both branches do the same thing: they run doWork and return null, so onPostExecute always
	 * receives null.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		switch (mode) {
		default:
			String[] t1 = (String[]) params;
			doWork();
			return null;
		case 0:
			String[] t0 = (String[]) params;
			doWork();
		}
		return null;
	}
	@Override
	protected final void onPostExecute(Object obj) {
		switch (mode) {
		default:	
			String string1 = (String) obj;
			showResult();
			return;
		case 0:
			String string0 = (String) obj;
			showResult();
			return;
		}
	}
	/**
	 * Runs on the UI thread before doInBackground. It stores the dialog in the activity so
	 * showResult can dismiss it. The title differs by mode.
	 */
	@Override
	protected final void onPreExecute() {
		switch (mode) {
		default:
			SzczegolyZamowieniaActivity szczegolyZamowieniaActivity = (SzczegolyZamowieniaActivity) activity;
			ProgressHelper.lockOrientation(szczegolyZamowieniaActivity);
			szczegolyZamowieniaActivity.progressDialog = new ProgressDialog(szczegolyZamowieniaActivity);
			szczegolyZamowieniaActivity.progressDialog.setTitle(R.string.wysylanie);
			szczegolyZamowieniaActivity.progressDialog.setMessage(szczegolyZamowieniaActivity.getString(R.string.prosze_czekac));
			szczegolyZamowieniaActivity.progressDialog.setCancelable(false);
			szczegolyZamowieniaActivity.progressDialog.show();
			return;
		case 0:
			SzczegolyKPActivity szczegolyKPActivity = (SzczegolyKPActivity) activity;
			ProgressHelper.lockOrientation(szczegolyKPActivity);
			szczegolyKPActivity.progressDialog = new ProgressDialog(szczegolyKPActivity);
			szczegolyKPActivity.progressDialog.setTitle(R.string.zapisywanie);
			szczegolyKPActivity.progressDialog.setMessage(szczegolyKPActivity.getString(R.string.prosze_czekac));
			szczegolyKPActivity.progressDialog.setCancelable(false);
			szczegolyKPActivity.progressDialog.show();
		}
	}
	public DocumentSaveTask(FragmentActivity activity, int documentId, int mode) {
		super();
		this.mode = mode;
		this.activity = activity;
		this.documentId = documentId;
	}

}
