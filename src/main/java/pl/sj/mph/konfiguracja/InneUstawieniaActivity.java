package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

/**
 * Activity dla Innych ustawien z aplikacji
 */
public class InneUstawieniaActivity extends Activity implements ExportColumnNames 
{
 	 /**
 	  * Each spinner's selection index equals the stored AppSettings value it shows.
 	  */
 	 EditText productLinesInput;
	 Spinner animationsSpinner;
	 Spinner orderListAccessSpinner;
	 Spinner showScanButtonSpinner;
	 Spinner enlargeSearchSpinner;
	 Spinner itemSelectionSpinner;
	 Spinner mainMenuSpinner;
	 EditText customerLinesInput;
	 Spinner symbolsKeyboardSpinner;
	 Spinner showFreshDataInfoSpinner;
	 Spinner clearSearchFieldSpinner;
	
	/**
	 * The called when activity is first created
	 */
    @Override
    public final void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inne_ustawienia);
        // One adapter over R.array.nie_tak serves every yes/no spinner below. Its positions 0 and
        // 1 follow the array order, which must match the stored values.
        ArrayAdapter<CharSequence> yesNoArrayAdapter;
     
        productLinesInput = (EditText)findViewById(R.id.etLinieNazwyTow);
        customerLinesInput = (EditText)findViewById(R.id.etLinieNazwyKon);
        productLinesInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        customerLinesInput.setRawInputType(Configuration.KEYBOARD_12KEY);
        // a line count outside 1..9 is reset to 1 and stored
        if( (AppSettings.listStart <= 0 ) || (AppSettings.listStart >= 10 ) ) {  
        	Context context = getApplicationContext();
            // The static field is corrected before saving, so later readers of AppSettings see 1
            // as well.
            AppSettings.listStart = 1;
        	// Stored in the "PREF_NR_PREF_LINIE_LISTA" file under "PREF_LINIE_LISTA_TOW"; commit
        	// writes synchronously.
        	SharedPreferences sharedpreferences = context.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", Activity.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sharedpreferences.edit();
        	editor.putInt("PREF_LINIE_LISTA_TOW",AppSettings.listStart); 
        	editor.commit();
        }
        productLinesInput.setText(String.valueOf(( AppSettings.listStart)));
        
        
        // Same rule for listEnd, stored in the same file under "PREF_LINIE_LISTA_KON".
        if( (AppSettings.listEnd <= 0 ) || ( AppSettings.listEnd >= 10 ) ) {  
        	Context context = getApplicationContext();
        	AppSettings.listEnd = 1;
            SharedPreferences sharedpreferences = context.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", Activity.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sharedpreferences.edit();
        	editor.putInt("PREF_LINIE_LISTA_KON",AppSettings.listEnd); 
        	editor.commit();
        }
        customerLinesInput.setText(String.valueOf(( AppSettings.listEnd)));
        
        // "czyscPoleWyszukania", default = 0 
        clearSearchFieldSpinner = (Spinner) findViewById(R.id.spinCzyscPoleWyszukiania);
   
   	    // Create an ArrayAdapter from the resource file strings
    	yesNoArrayAdapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.nie_tak,R.layout.spinner);
     	// specify what the dropdown design should look like (must be defined in ArrayAdapter)
    	yesNoArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
     	// Apply the adapter to the spinner
     	clearSearchFieldSpinner.setAdapter(yesNoArrayAdapter);		
     	// Out-of-range values only change the shown selection; unlike the line counts, AppSettings
     	// is not corrected. The fallback is 0 for clearSearchField, mainMenuType, itemSelection,
     	// enlargeSearch and showScanButton. It is 1 for showAnimations, orderListAccess,
     	// showNewDataInfo and symbolKeyboard.
     	if( ((AppSettings.clearSearchField == 1) || ( AppSettings.clearSearchField == 0 )   ))
     		clearSearchFieldSpinner.setSelection(AppSettings.clearSearchField);
     	else
     		clearSearchFieldSpinner.setSelection(0);
         // end clearSearchField
      	
     	// showAnimations ... ok to use the current ararray adapter
     	animationsSpinner = (Spinner) findViewById(R.id.spinAnimacje);
        // Apply the adapter to the spinner
        animationsSpinner.setAdapter(yesNoArrayAdapter);
      	if( ((AppSettings.showAnimations == 0) || ( AppSettings.showAnimations == 1)   ))
      		animationsSpinner.setSelection(AppSettings.showAnimations);
      	else
      		animationsSpinner.setSelection(1);
        // end showAnimations
      
       	// Orderlist access
       	 orderListAccessSpinner = (Spinner) findViewById(R.id.spinDostepDoListyZamowien);
       	 // R.array.pelny_ograniczony needs at least two entries, ordered as orderListAccess values
       	 // 0 and 1.
       	 ArrayAdapter<CharSequence> orderListAccessAdapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.pelny_ograniczony,R.layout.spinner);
       	 orderListAccessAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
         // Apply the adapter to the spinner
       	 orderListAccessSpinner.setAdapter(orderListAccessAdapter);
       	 if( ((AppSettings.orderListAccess == 0) || ( AppSettings.orderListAccess == 1)   ))
       		orderListAccessSpinner.setSelection(AppSettings.orderListAccess);
       	 else
       		orderListAccessSpinner.setSelection(1);
       	// end Orderlist access
       
       	// mainMenu type list
      	 mainMenuSpinner = (Spinner) findViewById(R.id.spinMenuGlowne);
         // R.array.menu_glowne order must match mainMenuType 0 and 1. KonfiguracjaActivity
         // compares mainMenuType on back press to decide whether to restart the app.
         ArrayAdapter<CharSequence> mainMenuAdapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.menu_glowne,R.layout.spinner);
         mainMenuAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
         // Apply the adapter to the spinner
         mainMenuSpinner.setAdapter(mainMenuAdapter); 
         if( ((AppSettings.mainMenuType == 0) || ( AppSettings.mainMenuType == 1)   ))
      		mainMenuSpinner.setSelection(AppSettings.mainMenuType);
      	 else
      		mainMenuSpinner.setSelection(0);
      	// end mainMenu type list
       
       	 // showFreshDataInfo
      	 showFreshDataInfoSpinner = (Spinner) findViewById(R.id.spinNoweDaneInfo);
        // Apply the adapter to the spinner
    	showFreshDataInfoSpinner.setAdapter(yesNoArrayAdapter); 
    	if( ((AppSettings.showNewDataInfo == 1) || ( AppSettings.showNewDataInfo == 0)   ))
     		showFreshDataInfoSpinner.setSelection(AppSettings.showNewDataInfo);
     	else
     		showFreshDataInfoSpinner.setSelection(1);
    	// end showFreshDataInfo
    	
    	// symbolic keyboard
  	    symbolsKeyboardSpinner = (Spinner) findViewById(R.id.spinKlawiaturaSymbol);
        // Apply the adapter to the spinner
    	symbolsKeyboardSpinner.setAdapter(yesNoArrayAdapter); 
    	if( ((AppSettings.symbolKeyboard == 0) || ( AppSettings.symbolKeyboard == 1)   ))
       		symbolsKeyboardSpinner.setSelection(AppSettings.symbolKeyboard);
     	else
       		symbolsKeyboardSpinner.setSelection(1);
    	// end symbolic keyboard
    	
     	// Item selection type list
   	    itemSelectionSpinner = (Spinner) findViewById(R.id.spinSelekcjaTowarow);
   	    // R.array.selekcja_towarow needs three entries, since itemSelection accepts 0 to 2.
   	    ArrayAdapter<CharSequence> itemSelectionAdapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.selekcja_towarow,R.layout.spinner);
   	 	itemSelectionAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
     // Apply the adapter to the spinner
   	 	itemSelectionSpinner.setAdapter(itemSelectionAdapter); 
   	 	if( ((AppSettings.itemSelection == 0) || ( AppSettings.itemSelection == 1 ) || ( AppSettings.itemSelection == 2 )  ))
	       	 itemSelectionSpinner.setSelection(AppSettings.itemSelection);
	     else
	   	     itemSelectionSpinner.setSelection(0);
     	// end of Item selection type list
   	 	
   	 	 // tak-nie
     	enlargeSearchSpinner = (Spinner) findViewById(R.id.spinPowiekszPoleWyszukiwania);
	    // Apply the adapter to the spinner
   	    enlargeSearchSpinner.setAdapter(yesNoArrayAdapter); 
   	 	if( ((AppSettings.enlargeSearch == 0) || ( AppSettings.enlargeSearch == 1) ))
	       	 enlargeSearchSpinner.setSelection(AppSettings.enlargeSearch);
	     else
	   	     enlargeSearchSpinner.setSelection(0);
     	// end of  enlage search spinner
   	 	
   	 	// show Scan Item
     	showScanButtonSpinner = (Spinner) findViewById(R.id.spinPokazPrzyciskSkanowaniaTowaru);
	    // Apply the adapter to the spinner
   	    showScanButtonSpinner.setAdapter(yesNoArrayAdapter); 
   	 	if( ((AppSettings.showScanButton == 0) || ( AppSettings.showScanButton == 1) ))
	       	 showScanButtonSpinner.setSelection(AppSettings.showScanButton);
	     else
	   	     showScanButtonSpinner.setSelection(0);
     	// end of  show Scan Item spinner
   	 	
   	// save settings
		((Button)findViewById(R.id.btnZapisz)).setOnClickListener(new SaveSettingsClickListener(this, 0));		  
		this.setTitle("Dodatkowa konfiguracja");
	    this.getActionBar().setIcon(R.drawable.konfiguracja );
      } 

    /**
     * Both overrides only defer to super; this class saves and restores no state of its own.
     */
    @Override
    protected final void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState); 
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);    	 
    }
    
 }
