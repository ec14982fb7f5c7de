/*
 * Runs document-opening preparation behind a non-cancelable progress dialog while the activity's
 * orientation is locked. In the background it resets stock when runSync is set and route visits
 * when callType is 4, and returns any exception instead of throwing it. Back on the UI thread it
 * dismisses the dialog, then either shows the error in a toast or clears two saved search strings.
 * It then resets shared AppSettings fields and starts an activity chosen by callType. onPreExecute
 * creates the dialog that onPostExecute dismisses, so the two must stay paired.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import app.database2.SalesDao;
import app.util.ProgressHelper;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.main.ListaKontrahentowActivity;
import pl.sj.mph.main.ListaTowarowActivity;
import pl.sj.mph.main.TrasowkaActivity;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

public final class OpenDocumentTask extends AsyncTask implements ExportColumnNames {
	Context context;
	Activity activity;
	Kontrahenci customer;
	int docType;
	int callType;
	boolean runSync;
	ProgressDialog progressDialog;

    /**
     * callType picks both the background resets and the target activity: 4, 2, or any other value.
     * customer is only sent for callType 2, and docType only for the others.
     */
    public OpenDocumentTask(int callType, int docType, Activity activity, Context context, boolean runSync, Kontrahenci customer) {
 	   this.callType = callType;
 	   this.docType = docType;
 	   this.activity = activity;
 	   this.context = context;
 	   this.runSync = runSync;
 	   this.customer = customer;
    }
 	
    @Override
    protected final void onPreExecute() {
        //create a new progress dialogue
        ProgressHelper.lockOrientation(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.przetwarzanie);
        progressDialog.setMessage(activity.getString(R.string.prosze_czekac));
        progressDialog.setCancelable(false);  //Do not let the user interfere
        progressDialog.show();
    }
    
    @Override
    protected final Object doInBackground(Object[] arg0) {
    	// When runSync is set and callType is 4, both resets run, each through its own SalesDao; a
    	// failure in the first skips the second.
    	try {
	    	if(runSync) {
	    		SalesDao sd = new SalesDao(null, context);
				sd.resetStock();
	    	}
			if(callType == 4) {
				SalesDao sd = new SalesDao(null, context);
				sd.resetRouteVisits();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// The exception becomes the task result so onPostExecute can report it on the UI
    		// thread.
    		return e;
    	}
    	return null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss(); //after completion hide the progress dialog
        
        Intent i = null;
        
		// The dialog is dismissed and orientation unlocked before the error check, so the UI is
		// restored on failure too.
		ProgressHelper.unlockOrientation(activity);
		// On failure nothing below runs: no preferences, AppSettings fields or navigation change.
		if (result instanceof Exception) {
			Toast.makeText(activity, result.toString(), Toast.LENGTH_LONG).show();
			return;
		}
        
        // clear the saved search text of the product and customer lists
        SharedPreferences preferences = context.getSharedPreferences("PREF_KONFIG_LISTA_TOW_ACTIVITY", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREF_WYSZUKIWANIE_TOW_ET", "");
        editor.commit();
        preferences = context.getSharedPreferences("PREF_KONFIG_LISTA_KONTRAH_ACTIVITY", 0);
        editor = preferences.edit();
        editor.putString("PREF_WYSZUKIWANIE_KONTRAH_ET", "");
        editor.commit();
        
        if(callType == 4) {
        	i = new Intent(context, TrasowkaActivity.class);
			i.putExtra("TYP_WYWOLANIA", 4);
			i.putExtra("JAKI_DOK", docType);
        } else {
			// For example, callType 2 opens the product list with the customer, while callType 1,
			// 3 or any other value opens the customer list with TYP_WYWOLANIA forced to 1.
			if(callType == 2) {
				i = new Intent(context, ListaTowarowActivity.class);
				i.putExtra("TYP_WYWOLANIA", 2);
				i.putExtra("KONTRAHENT", customer);
			} else {
				i = new Intent(context, ListaKontrahentowActivity.class);
				i.putExtra("TYP_WYWOLANIA", 1);
				i.putExtra("JAKI_DOK", docType);
			}
        }
        
        // The pending text survives only when going to the product list for a known customer.
        if (callType != 2) {
        	AppSettings.pendingText.setLength(0);
        }
        AppSettings.priceLimit = -1;
        
		// activeIndex records whether the stock reset ran: 0 after a sync, 1 otherwise.
		if(runSync) {
			AppSettings.activeIndex = 0;
		} else {
			AppSettings.activeIndex = 1;
		}
		
		AppSettings.setInProgressDoc(context, 1);
		AppSettings.interruptFlag = 0;
		
		activity.startActivityForResult(i, 1);
    }
}
