/*
 * Prints one KP document in the background with DocumentPrinter.printKp, while a progress dialog
 * that cannot be cancelled is stored on the activity and the screen orientation is locked. Print
 * errors are added to the AppSettings notes instead of being thrown. Afterwards the header is
 * refreshed. If there is any note text, an alert shows it and its OK listener takes over;
 * otherwise the orientation is unlocked and the KP is marked as printed.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import app.invoice.AppSettings;
import app.database2.DatabaseAccess;
import app.util.ProgressHelper;
import app.printing.DocumentPrinter;
import pl.sj.mph.model.KP;
import pl.sj.mph.mph.R;

final class KpDocumentPrintTask extends AsyncTask {


	/**
	 * context is used for the status toast and context2 for the progress dialog.
	 */
	KpDocumentPrintTask(SzczegolyKPActivity activity, Context context, Context context2, int mode, String title, KP kp, ArrayList items) {
        this.activity = activity;
		this.context = context;
		progressContext = context2;
		this.title = title;
		this.mode = mode;
		this.kp = kp;
		this.items = items;
	}

	final SzczegolyKPActivity activity;
	int mode;
	String title;
	KP kp;
	Context context, progressContext;
	ArrayList items;

	protected final Object doInBackground(final Object[] aobj) {
		String as[] = (String[]) aobj;
		try {
			DocumentPrinter.printKp(mode, title, kp, items, 1);
		} catch (Exception e) {
			e.printStackTrace();
			// The message is stored so that onPostExecute can find it in getNotesText and show the
			// error alert.
			AppSettings.appendNote(e.getMessage());
		}
		return null;
	}

	protected final void onPreExecute() {
		ProgressHelper.lockOrientation(activity);
		activity.progressDialog= new ProgressDialog(progressContext);
		activity.progressDialog.setTitle("Drukowanie dokumentu...");
		activity.progressDialog.setMessage("Proszę czekać");
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		activity.progressDialog.dismiss();
		SzczegolyKPActivity.refreshHeader(activity);
		String tekst = AppSettings.getNotesText();
		if (tekst.length() > 0) {
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.blad_drukowania).setMessage(tekst).setPositiveButton(R.string.ok, new GenericDialogClickListener(8, this)).setCancelable(false).show();
		} else {
			ProgressHelper.unlockOrientation(activity);
			DatabaseAccess da = new DatabaseAccess(null, activity.getApplicationContext());
			// The print flag is found by kp.getTime(). The in-memory markDone(1) runs only when
			// the database update succeeds, so the object never shows printed while the row does
			// not.
			if (!da.markCashPrinted(kp.getTime())) {
				Toast.makeText(context, "Błąd aktualizacji statusu drukowania.", Toast.LENGTH_LONG).show();
			}else{
				kp.markDone(1);
			}
		}
	}

}
