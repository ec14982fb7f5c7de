/*
 * Builds a cash receipt PDF in the background and opens it in an external viewer. onPreExecute
 * locks orientation and shows a non-cancelable progress dialog stored on the activity;
 * doInBackground writes the PDF from AppSettings.currentCashDoc and cashItems and keeps its path
 * in pdfPath; onPostExecute dismisses the dialog, unlocks orientation and either shows the error
 * text or launches a viewer.
 */
package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;
import app.dialog.KpPdfWriter;
import app.util.ProgressHelper;

final class OpenPdfTask extends AsyncTask {
   final SzczegolyKPActivity activity;
   Context context;
   String pdfPath;

   protected final Object doInBackground(Object[] params) {
      String[] args = (String[])params;

      try {
         KpPdfWriter writer = new KpPdfWriter();
         // The shared text buffer is cleared first, so an error shown afterwards holds only text
         // added during this run.
         AppSettings.cacheText.setLength(0);
         this.pdfPath = writer.generatePdf(this.activity.getApplicationContext(), AppSettings.currentCashDoc, AppSettings.cashItems);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   protected final void onPostExecute(Object resultValue) {
      // doInBackground returns null, so resultValue is always null and the outcome is read from
      // pdfPath.
      String text = (String)resultValue;
      SzczegolyKPActivity owner = this.activity;
      owner.progressDialog.dismiss();
      ProgressHelper.unlockOrientation(owner);
      if(this.pdfPath == null) {
         text = AppSettings.cacheText.toString();
         AppSettings.showError(this.context, text);
      } else {
         File file = new File(this.pdfPath);
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.addFlags(1073741824);
         Uri uri;
         // From API 24 the file is shared as a content URI through the app's FileProvider
         // authority; older versions use a plain file URI.
         if(Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(owner.getApplicationContext(), "pl.sj.mph.mph.fileprovider", file);
            intent.addFlags(1);
         } else {
            uri = Uri.fromFile(file);
         }

         intent.setDataAndType(uri, "application/pdf");
         // The viewer is started only if some installed activity can handle the PDF; otherwise a
         // toast says no PDF app is installed.
         if(owner.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            Context appContext = owner.getApplicationContext();
            Toast.makeText(appContext, "Brak zainstalowanych programów do otwarcia PDF\'a", Toast.LENGTH_LONG).show();
         } else {
            owner.startActivity(intent);
         }
      }
   }

   protected final void onPreExecute() {
      SzczegolyKPActivity owner = this.activity;
      ProgressHelper.lockOrientation(owner);
      owner.progressDialog = new ProgressDialog(owner);
      owner.progressDialog.setTitle("Generowanie pliku PDF...");
      owner.progressDialog.setMessage(owner.getString(R.string.prosze_czekac));
      owner.progressDialog.setCancelable(false);
      owner.progressDialog.show();
   }

   OpenPdfTask(SzczegolyKPActivity activity, Context ownerContext, Context context) {
      super();
      this.activity = activity;
      this.context = context;
   }
}
