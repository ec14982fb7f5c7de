/*
 * Prints a KP cash report in the background and reports problems through the AppSettings notes,
 * which onPostExecute reads. The printer type chosen in the constructor decides what happens: only
 * type 1 builds a BluetoothPrinter, and every other type just records a note. The string passed as
 * date is handed to printCashReport. The progress dialog is held in a private field, so
 * onPreExecute and onPostExecute must run on the same instance.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.invoice.AppSettings;
import app.util.ProgressHelper;
import pl.sj.mph.model.KPRaport;
import pl.sj.mph.mph.R;
import app.bluetoothprint.BluetoothPrinter;

final class KpReportPrintTask extends AsyncTask {


	KpReportPrintTask(KPRaportActivity activity, Context context, int wybranaDrukarka, String date, KPRaport report) {
		this.activity = activity;
		this.context = context;
		reportText = date;
		printerType = wybranaDrukarka;
		this.report = report;
	}

	final KPRaportActivity activity;
	int printerType;
	String reportText;
	Context context;
	private ProgressDialog progressDialog;
	KPRaport report;

	protected final Object doInBackground(final Object[] aobj) {
		String as[] = (String[]) aobj;
		try {
			int mode = printerType;
			String dupa = reportText;
			KPRaport raport = report;

			try {
				// Both calls pass null before any printing starts, and this happens before the
				// printer type is checked.
				AppSettings.appendNote(null);
				AppSettings.appendRemark(null);
				// only printer type 1 can print the report
				switch (mode) {
					case 0:
						AppSettings.appendNote("Błędna drukarka: " + mode);
						break;
					case 1:
						BluetoothPrinter printer = new BluetoothPrinter();
						// The representative id is written into the caller's KPRaport object
						// itself just before it is printed.
						raport.setComment(AppSettings.getRepresentativeId(context));
						printer.printCashReport(dupa, raport);
						break;
					// Types 2 to 4 get the "not possible" note. Type 0 and unknown types get the
					// type number, for example 7 gives "Błędna drukarka: 7".
					case 2:
					case 3:
					case 4:
						AppSettings.appendNote("Dla tej drukarki wydruk nie jest możliwy");
						break;
					default:
						AppSettings.appendNote("Błędna drukarka: " + mode);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppSettings.appendNote(e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppSettings.appendNote(e.getMessage());
		}

		return null;
	}

	protected final void onPreExecute() {
		ProgressHelper.lockOrientation(activity);
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("Drukowanie raportu...");
		progressDialog.setMessage("Proszę czekać");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;

		progressDialog.dismiss();
		String tekst=AppSettings.getNotesText();
		// The orientation is unlocked here only when there are no notes. With notes, the dialog's
		// OK listener unlocks it.
		if (tekst.length() > 0) {
			// Listener code 1 is passed together with this task; the comment above relies on that
			// listener to unlock the orientation.
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.blad_drukowania).setMessage(tekst).setPositiveButton(R.string.ok, new GenericDialogClickListener(1, this)).setCancelable(false).show();
		} else {
			ProgressHelper.unlockOrientation(activity);
		}
	}

}
