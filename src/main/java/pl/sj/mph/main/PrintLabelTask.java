/*
 * Prints a label for one order position on a TSC printer away from the UI thread, then saves the
 * position. onPreExecute locks the orientation and shows a progress dialog that can't be
 * cancelled. doInBackground prints and collects any returned text or exception message in output.
 * onPostExecute dismisses the dialog, unlocks the orientation, shows output as a toast if it is
 * non-empty, and calls validateAndSave whether or not printing failed.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.tscdll.TSCActivity;
import pl.sj.mph.model.PozycjeZamowienia;
import printing.EscPosCommands;
import app.util.ProgressHelper;

final class PrintLabelTask
extends AsyncTask<String, String, String> {
    Context appContext;
    /**
     * Must be an Activity, because it is cast for orientation locking and used to build the
     * progress dialog. appContext is used only for the toast.
     */
    Context context;
    /**
     * Filled by the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes.
     */
    StringBuffer output;
    PozycjeZamowienia item;
    ProgressDialog progressDialog;
    final SzczegolyTowaruNoweZamowienieActivity activity;
    TSCActivity printer;

    PrintLabelTask(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity, TSCActivity tSCActivity, PozycjeZamowienia pozycjeZamowienia, Context context, SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity2) {
        this.activity = szczegolyTowaruNoweZamowienieActivity;
        this.printer = tSCActivity;
        this.item = pozycjeZamowienia;
        this.appContext = context;
        this.context = szczegolyTowaruNoweZamowienieActivity2;
        this.output = new StringBuffer();
    }

    @Override
    protected final String doInBackground(String ... params) {
        try {
            String result = EscPosCommands.printLabel(this.printer, this.item);
            if (result != null) {
                this.output.append(result);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // An exception without a message falls back to toString, so a failure always produces
            // toast text.
            this.output.append(message != null ? message : e.toString());
        }
        // The result is unused; onPostExecute reads output instead.
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        // progressDialog was created in onPreExecute, which runs before this method.
        this.progressDialog.dismiss();
        ProgressHelper.unlockOrientation((Activity)this.context);
        if (this.output.toString().length() > 0) {
            Toast.makeText(this.appContext, this.output.toString(), Toast.LENGTH_SHORT).show();
        }
        this.activity.validateAndSave();
    }

    @Override
    protected final void onPreExecute() {
        ProgressHelper.lockOrientation((Activity)this.context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle("Drukowanie");
        this.progressDialog.setMessage("Drukowanie etykiety...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
