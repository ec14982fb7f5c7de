/*
 * Prints an order on a background thread. onPreExecute locks orientation and shows a progress
 * dialog that cannot be cancelled, stored on the activity. doInBackground prints and turns any
 * exception into a note in AppSettings. onPostExecute reads those notes to choose between an error
 * dialog and marking the order printed. The raw AsyncTask calls the Object-typed overloads, which
 * forward to the typed ones.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import app.util.ProgressHelper;
import app.printing.DocumentPrinter;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

final class PrintOrderTask extends AsyncTask {

    int copies;
    String name;
    Context context;
    /**
     * Only the progress dialog is built from appContext; the failure toast uses context.
     */
    Context appContext;
    ArrayList items;
    Zamowienia order;
    final SzczegolyZamowieniaActivity activity;

    protected final String doInBackground(String[] params) {
        try {
            // The final argument 1 is fixed for every print from this task.
            DocumentPrinter.printOrder(copies, name, order, items, 1);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Errors reach the UI only through AppSettings notes, because the result is always
            // null.
            AppSettings.appendNote(exception.getMessage());
        }
        return null;
    }

    protected final void onPostExecute(String s) {
        activity.progressDialog.dismiss();
        activity.refreshHeader();
        String s1 = AppSettings.getNotesText();
        // Any non-empty notes text counts as a print failure.
        if (s1.length() > 0) {
            (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.blad_drukowania).setMessage(s1).setPositiveButton(R.string.ok, new DialogActionListener(9, this)).setCancelable(false).show();
        } else {
            ProgressHelper.unlockOrientation(activity);
            DatabaseAccess databaseaccess = new DatabaseAccess(null, activity.getApplicationContext());
            long l = order.getUpdateTime();
            // Status 1 is set in memory only after the database update succeeds, so the object and
            // the stored row agree.
            if (!databaseaccess.markOrderPrinted(l))
                Toast.makeText(context, "B\u0142\u0105d aktualizacji statusu drukowania.", Toast.LENGTH_LONG).show();
            else
                order.setStatus(1);
        }
    }

    PrintOrderTask(SzczegolyZamowieniaActivity szczegolyzamowieniaactivity, Context context1, Context context2, int i, String s, Zamowienia zamowienia, ArrayList arraylist) {
        super();
        activity = szczegolyzamowieniaactivity;
        context = context1;
        appContext = context2;
        name = s;
        copies = i;
        order = zamowienia;
        items = arraylist;
    }

    protected final void onPreExecute() {
        ProgressHelper.lockOrientation(activity);
        activity.progressDialog = new ProgressDialog(appContext);
        activity.progressDialog.setTitle("Drukowanie dokumentu...");
        activity.progressDialog.setMessage("Prosz\u0119 czeka\u0107");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    protected final Object doInBackground(Object aobj[]) {
        // execute() with no arguments hands over an Object[], which cannot be cast to String[].
        return doInBackground(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    /**
     * Bridges the raw AsyncTask callback to the typed onPostExecute.
     */
    protected final void onPostExecute(Object obj) {
        onPostExecute((String) obj);
    }
}
