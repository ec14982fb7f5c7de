/*
 * Screen that fills seven text fields from AppSettings when it is created. The four company name
 * lines are read by index 0 to 3, then the NIP, then two bank accounts by index 0 and 1. onCreate
 * binds each field from the dane_firmy layout before filling it, then sets the title and
 * action-bar icon; onStart and onDestroy only pass through to the base class.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

/**
 * Activity z danymi firmy
 */
public class DaneFirmyActivity extends Activity implements ExportColumnNames 
{
	private EditText nip;
	private EditText bankAccount1;
	private EditText bankAccount2;
	private EditText companyName1;
	private EditText companyName2;
	private EditText companyName3;
	private EditText companyName4;
	
    @Override
    public final void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dane_firmy);
        this.companyName1 = (EditText) findViewById(R.id.etFirma1);
        this.companyName2 = (EditText) findViewById(R.id.etFirma2);
        this.companyName3 = (EditText) findViewById(R.id.etFirma3);
        this.companyName4 = (EditText) findViewById(R.id.etFirma4);
        this.nip = (EditText) findViewById(R.id.etNIP);
        this.bankAccount1 = (EditText) findViewById(R.id.etKontoBank1);
        this.bankAccount2 = (EditText) findViewById(R.id.etKontoBank2);
         
        // Each getter result is turned into text with toString, so a null from AppSettings would
        // throw NullPointerException here.
        this.companyName1.setText(AppSettings.getCompanyLine(0).toString());
        this.companyName2.setText(AppSettings.getCompanyLine(1).toString());
        this.companyName3.setText(AppSettings.getCompanyLine(2).toString());
        this.companyName4.setText(AppSettings.getCompanyLine(3).toString());
        this.nip.setText(AppSettings.getNip().toString());
        this.bankAccount1.setText(AppSettings.getBankAccount(0).toString());
        this.bankAccount2.setText(AppSettings.getBankAccount(1).toString());
        
        this.setTitle( this.getResources().getString(R.string.dane_firmy) );
        // getActionBar returns null under a theme without an action bar, so this line relies on
        // the activity having one.
        this.getActionBar().setIcon(R.drawable.id_przedstawiciela);
      } 
 
     
    @Override
    public final void onStart()
    {
    	 super.onStart();
    }
    
    @Override
	protected final void onDestroy()
	{
		super.onDestroy();  
	} 

}
