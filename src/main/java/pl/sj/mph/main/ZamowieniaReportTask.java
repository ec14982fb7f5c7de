/*
 * Builds an orders report from the database and opens it in ZamowieniaRaportActivity. onPreExecute
 * locks orientation and shows a non-cancelable progress dialog stored on the activity.
 * doInBackground reads the two date fields and the showOrders and showInvoices flags, and stores
 * the result in report. It returns null on success or the exception text on failure. onPostExecute
 * dismisses the dialog, unlocks orientation, and then either shows that text as a toast or starts
 * the report screen with report as the "ZAMOWIENIA_RAPORT" extra.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import app.util.ProgressHelper;
import pl.sj.mph.model.ZamowieniaRaport;
import pl.sj.mph.mph.R;

final class ZamowieniaReportTask extends AsyncTask {
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask runs these in that
     * order, so the read sees the stored report.
     */
    ZamowieniaRaport report;
    final ListaZamowienActivity activity;
    Context context;

    @Override
    protected final Object doInBackground(Object[] objs) {
        String[] params = (String[]) objs;

        ListaZamowienActivity owner = this.activity;

        try {
            report = new DatabaseAccess(null, owner.getApplicationContext())
                    .getOrdersReport(
                        owner.dateFromEdit.getText().toString(),
                        owner.dateToEdit.getText().toString(),
                        owner.showOrders, owner.showInvoices);
        } catch (Exception ex) {
            // A failure is logged and its text handed to onPostExecute, which shows it instead of the report screen.
            ex.printStackTrace();
            return ex.toString();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;

        ListaZamowienActivity owner = this.activity;
        owner.progressDialog.dismiss();
        // Unlocking before the branch releases the orientation lock on failure as well as on
        // success.
        ProgressHelper.unlockOrientation((Activity) context);

        if (result != null) {
            Toast.makeText(owner, result, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(owner.getApplicationContext(), ZamowieniaRaportActivity.class);

        // Passing the report as an extra requires ZamowieniaRaport to be Serializable or
        // Parcelable.
        intent.putExtra("ZAMOWIENIA_RAPORT", report);
        owner.startActivity(intent);
    }

    /**
     * context must be an Activity, because the orientation lock and unlock cast it to one.
     */
    ZamowieniaReportTask(ListaZamowienActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected final void onPreExecute() {
        ProgressHelper.lockOrientation((Activity) context);
        ListaZamowienActivity owner = this.activity;
        owner.progressDialog = new ProgressDialog(owner);
        owner.progressDialog.setTitle(R.string.przetwarzanie);
        owner.progressDialog.setMessage(owner.getString(R.string.prosze_czekac));
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.show();
    }

}
