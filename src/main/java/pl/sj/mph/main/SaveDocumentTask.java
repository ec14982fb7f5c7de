/*
 * Runs one of two long document jobs off the UI thread, chosen by mode: 0 sends a cash receipt by
 * FTP from the receipt screen, any other value saves an order document from the order screen.
 * onPreExecute locks orientation and shows a non-cancelable progress dialog, doInBackground calls
 * doWork, and onPostExecute calls showResult to dismiss it, refresh the header and show an outcome
 * dialog. result carries the outcome between threads, with -1 meaning failure.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;
import app.util.ProgressHelper;

final class SaveDocumentTask extends AsyncTask {
   int documentId;
   final FragmentActivity activity;
   /**
    * Starts at 1, so the job counts as successful unless doWork stores -1 or another returned
    * value.
    */
   long result;
   /**
    * Casts in each method depend on mode: 0 needs a SzczegolyKPActivity, any other value a
    * SzczegolyZamowieniaActivity.
    */
   final int mode;

   public SaveDocumentTask(FragmentActivity activity, int documentId, int mode) {
      this.result = 1L;
      this.mode = mode;
      this.activity = activity;
      this.documentId = documentId;
   }

   /**
    * Runs on the background thread; exceptions are caught here, their message (or toString when
    * the message is null) is appended to the activity's error buffer and result becomes -1.
    */
   protected final void doWork() {
      int mode = this.mode;
      FragmentActivity owner = this.activity;
      switch(mode) {
      case 0:
         try {
            ((SzczegolyKPActivity)owner).errorMessages.setLength(0);
            this.result = SzczegolyKPActivity.sendToFtp((SzczegolyKPActivity)owner, this.documentId);
         } catch (Exception e) {
            e.printStackTrace();
            ((SzczegolyKPActivity)owner).errorMessages.append(e.getMessage() != null ? e.getMessage() : e.toString());
            this.result = -1L;
         }
         break;
      default:
         try {
            ((SzczegolyZamowieniaActivity)owner).errorDetails.setLength(0);
            AppSettings.appendNote((String)null);
            this.result = SzczegolyZamowieniaActivity.saveDocument((SzczegolyZamowieniaActivity)owner, this.documentId);
         } catch (Exception e) {
            e.printStackTrace();
            ((SzczegolyZamowieniaActivity)owner).errorDetails.append(e.getMessage() != null ? e.getMessage() : e.toString());
            this.result = -1L;
         }
      }

   }

   /**
    * Runs on the UI thread after doWork; all dialogs are non-cancelable, so the user must press
    * OK, whose listener receives this task.
    */
   protected final void showResult() {
      int mode = this.mode;
      FragmentActivity owner = this.activity;
      switch(mode) {
      case 0:
         SzczegolyKPActivity kpDetails = (SzczegolyKPActivity)owner;
         ((SzczegolyKPActivity)owner).progressDialog.dismiss();
         SzczegolyKPActivity.refreshHeader((SzczegolyKPActivity)owner);
         long result = this.result;
         AlertDialog.Builder builder = new AlertDialog.Builder(kpDetails);
         // On failure the receipt is reported as saved but not sent, followed by the collected
         // error text.
         if(result != -1L) {
            (builder.setIcon(17301543).setTitle(R.string.uwaga).setMessage(R.string.dokument_wyslano).setPositiveButton(R.string.ok, new DialogActionListener(4, this))).setCancelable(false).show();
         } else {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(kpDetails.getResources().getString(R.string.dokument_zapisano_i_nie_wyslano));
            messageBuilder.append("\n\n");
            messageBuilder.append(((SzczegolyKPActivity)owner).errorMessages.toString());
            String message = messageBuilder.toString();
            builder.setIcon(17301543).setTitle(R.string.blad).setMessage(message).setPositiveButton(R.string.ok, new GenericDialogClickListener(9, this)).setCancelable(false).show();
         }
         break;
      default:
         SzczegolyZamowieniaActivity orderDetails = (SzczegolyZamowieniaActivity)owner;
         ((SzczegolyZamowieniaActivity)owner).progressDialog.dismiss();
         ((SzczegolyZamowieniaActivity)owner).refreshHeader();
         // On success the in-progress document marker is reset to 0, and any text left in
         // errorDetails is appended to the saved message.
         if(this.result != -1L) {
            AppSettings.setInProgressDoc(orderDetails.getApplicationContext(), 0);
            StringBuffer message = new StringBuffer(orderDetails.getResources().getString(R.string.dokument_zapisano));
            if(((SzczegolyZamowieniaActivity)owner).errorDetails.toString().length() > 0) {
               message.append(((SzczegolyZamowieniaActivity)owner).errorDetails.toString());
            }

            (new AlertDialog.Builder(orderDetails)).setIcon(17301543).setTitle(R.string.uwaga).setMessage(message).setPositiveButton(R.string.ok, new DialogActionListener(11, this)).setCancelable(false).show();
         } else {
            (new AlertDialog.Builder(orderDetails)).setIcon(17301543).setTitle(R.string.blad).setMessage(orderDetails.getResources().getString(R.string.dokumentu_nie_zapisano)).setPositiveButton(R.string.ok, new GenericDialogClickListener(14, this)).setCancelable(false).show();
         }
      }

   }

   /**
    * Both switch labels lead to the same code, so every mode runs doWork and returns null.
    */
   protected final Object doInBackground(Object[] params) {
      switch(this.mode) {
      case 0:
      default:
         String[] args = (String[])params;
         this.doWork();
         return null;
      }
   }

   protected final void onPostExecute(Object resultValue) {
      switch(this.mode) {
      case 0:
      default:
         String text = (String)resultValue;
         this.showResult();
      }
   }

   /**
    * The progress dialog is stored on the activity because showResult dismisses it from there;
    * only its title differs between sending and saving.
    */
   protected final void onPreExecute() {
      int mode = this.mode;
      FragmentActivity owner = this.activity;
      switch(mode) {
      case 0:
         SzczegolyKPActivity kpDetails = (SzczegolyKPActivity)owner;
         ProgressHelper.lockOrientation((SzczegolyKPActivity)owner);
         ((SzczegolyKPActivity)owner).progressDialog = new ProgressDialog((SzczegolyKPActivity)owner);
         ((SzczegolyKPActivity)owner).progressDialog.setTitle(R.string.wysylanie);
         kpDetails.progressDialog.setMessage(((SzczegolyKPActivity)owner).getString(R.string.prosze_czekac));
         kpDetails.progressDialog.setCancelable(false);
         kpDetails.progressDialog.show();
         return;
      default:
         SzczegolyZamowieniaActivity orderDetails = (SzczegolyZamowieniaActivity)owner;
         ProgressHelper.lockOrientation((SzczegolyZamowieniaActivity)owner);
         ((SzczegolyZamowieniaActivity)owner).progressDialog = new ProgressDialog((SzczegolyZamowieniaActivity)owner);
         ((SzczegolyZamowieniaActivity)owner).progressDialog.setTitle(R.string.zapisywanie);
         orderDetails.progressDialog.setMessage(((SzczegolyZamowieniaActivity)owner).getString(R.string.prosze_czekac));
         orderDetails.progressDialog.setCancelable(false);
         orderDetails.progressDialog.show();
      }
   }
}
