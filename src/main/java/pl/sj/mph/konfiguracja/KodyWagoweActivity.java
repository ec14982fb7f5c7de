/*
 * Screen for weight-code settings. onCreate shows a use-codes checkbox, lists the first
 * AppSettings.codeCount code names, and hands the save and test buttons to listener classes.
 * showTestDialog offers a code in an editable field. A scan sets brCode to 3, and onActivityResult
 * takes the scanner's answer only while that flag is set, then clears it and reopens the dialog
 * with the scanned text.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import app.database.MultiLayoutAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import pl.sj.mph.model.KodWagowy;
import pl.sj.mph.mph.R;

/**
 * Activity dla zapisow wagowych i ich definicji / przechowanie w preferences
 */
public class KodyWagoweActivity extends Activity implements ExportColumnNames 
{
	/**
	 * Outer reference used as the Context for the dialog builder and the inflater.
	 */
	private KodyWagoweActivity self = this;
	private Button testButton, saveButton;
	private ListView codesList;
	/**
	 * Reassigned to the PREF_KODY_WAGOWE file on every showTestDialog call.
	 */
	static SharedPreferences preferences;
    KodWagowy weightCodeModel = new KodWagowy(this);
    /**
     * Scan state: 0 means no scan is awaited, and 3 means onActivityResult should parse the next
     * result as a scan.
     */
    int brCode;
    CheckBox useWeightCodesCheck;
    
	public KodyWagoweActivity() {
		this.brCode = 0;
	}
	
	    /**
	     * Shows the weight code test dialog; without a given code the last tested one is filled in.
	     */
	    final void showTestDialog(String code) {
			View content=LayoutInflater.from(self).inflate(R.layout.kody_wagowe_test,  null);	
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(self);		
			alertDialog.setView(content);
			EditText supplier = (EditText) content.findViewById(R.id.etKodWagowy);
			preferences = getApplicationContext().getSharedPreferences("PREF_KODY_WAGOWE", Activity.MODE_PRIVATE); 
			// A null code fills the field from the stored PREF_TEST_KODU_WAGOWEGO value, or with
			// empty text if none is stored.
			if( code == null )
				supplier.setText(preferences.getString("PREF_TEST_KODU_WAGOWEGO", ""));
			else
				supplier.setText(code);
			alertDialog.setCancelable(true).setPositiveButton("Testuj", new TestCodeDialogListener(this, supplier, 0))
					.setNegativeButton("Skanuj", new CodeDialogCancelListener(0, this));
			alertDialog.create().show();
	    }
 	    
	    
	    /**
	     * Called once AppSettings.scanBarcode has started the scanner, so that onActivityResult
	     * takes its answer.
	     */
	    final void scanBarcode() {
	    	this.brCode = 3;
	    }

	/**
	 * The called when activity is first created
	 */
    @Override
    public final void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kody_wagowe);
        
        this.useWeightCodesCheck = (CheckBox)findViewById(R.id.checkBoxUzywajKodyWagowe);
        this.useWeightCodesCheck.setChecked( AppSettings.getUseCodes() );
        codesList = (ListView)findViewById(R.id.lvKodyWagowe);
        ArrayList<String> list = new ArrayList<String>();
         
        // codeNames must hold at least codeCount entries or this loop throws
        // ArrayIndexOutOfBoundsException; a count of zero leaves the list empty.
        for( int i = 0; i < AppSettings.codeCount.intValue(); i++ ) {
            list.add(AppSettings.codeNames[i].toString());
        }
     
        MultiLayoutAdapter adapter = new MultiLayoutAdapter(this, list, 0);               
        codesList.setAdapter(adapter);       
                      
        saveButton = (Button)findViewById(R.id.btnZapisz);
        testButton = (Button)findViewById(R.id.btnTest);
        // Save and test take different listener classes, each given this activity and a mode
        // number.
        saveButton.setOnClickListener(new SaveSalesOptionsClickListener(this, 0));
        testButton.setOnClickListener(new SaveSettingsClickListener(this, 1));
        this.setTitle(this.getResources().getString(R.string.kody_wagowe));
        getActionBar().setIcon(R.drawable.barkod);
      } 
    
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
     	if (this.brCode == 3) {
     		// Cleared before parsing so that a later, unrelated result is not treated as a scan.
     		this.brCode = 0;
        	IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // IntentIntegrator returns null when requestCode is not its own, and then nothing
            // happens. Null contents mean the scan failed or was cancelled.
            if (result != null) {
                if (result.getContents() == null) {
                	AppSettings.showError(this, "B\u0142\u0105d podczas skanowania lub skanowanie anulowano!");
                }
                else
                	showTestDialog(result.getContents());
            }
     	}
    }	
	
    @Override
	protected final void onDestroy()
	{
		super.onDestroy(); 
	} 
    
    @Override
    public final void onStart()
    {
    	 super.onStart();
      } 


}
