/*
 * Lists debt rows from the repository and lets the user settle them into a draft cash receipt
 * (KP), which it then passes to the details screen. onCreate restores the saved list filter,
 * builds the KP from the contractor passed as the KONTRAHENT extra and opens the database. onStart
 * then reloads the sum and the cursor each time the screen becomes visible. The options menu opens
 * dialogs whose OK and Cancel listeners receive this activity, and saveFilter stores a filter id
 * in the same preference file that onCreate reads. openSzczegoly totals the settled items and
 * hands the KP and the items to SzczegolyKPActivity, and a cancel from that screen closes this one
 * too.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.database.DebtRegulationCursorAdapter;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

public class RegulacjaDluguKontrahentaActivity extends Activity implements ExportColumnNames{
	private DatabaseManager dbHelper;
	private SJImageButton btnDalej;
	private ListView listRegulacje;
	Kontrahenci kontrahent;
	DatabaseAccess debtRepository;
	/**
	 * Draft receipt built in onCreate only when a KONTRAHENT extra is present; openSzczegoly
	 * replaces its amount before launching the details screen.
	 */
	KP kp = null; 
	long kpId = 0;
	TextView sumaView;
    /**
     * Holds one of three radio-button view ids, used both to preselect the filter dialog and as
     * the filter argument of getDebts.
     */
    int pokazFilter;
    /**
     * Preference file name and the key inside it; the value stored under the key is a radio-button
     * view id, not a small index.
     */
    private String prefShowKey = "PREF_KTORE_DLUGI_POKAZAC";
    private String prefShowIdKey = "PREF_KTORE_DLUGI_POKAZAC_ID";	
	DebtRegulationCursorAdapter adapter;
	Cursor cursor; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regulacja_dlugu_kontrahenta);
		
		// Mode 0 is Context.MODE_PRIVATE. A stored value that matches none of the three radio ids,
		// including the default 0 on first run, falls back to showing all, so pokazFilter is
		// always one of these three ids.
		SharedPreferences regPrefs = getApplicationContext().getSharedPreferences(prefShowKey, 0);
		int pokaz = regPrefs.getInt(prefShowIdKey, 0);
	    switch (pokaz)
	    {
	        case R.id.radioPokazWszystkie:
	        case R.id.radioPokazPrzeterminowane:
	        case R.id.radioPokazNieprzeterminowane:
	            break;
	        default:
	            pokaz = R.id.radioPokazWszystkie;
	            break;
	    }		    
	    pokazFilter = pokaz;		
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) 
		{
			kontrahent = extras.getParcelable("KONTRAHENT");
			
			if (kontrahent != null)
			{
				// The receipt gets a fresh cash number, today's date, amount 0.0 and the
				// contractor's identifying fields; the amount is recomputed from the settled items
				// in openSzczegoly.
				kp = new KP(AppSettings.buildCashNumber(getApplicationContext()), null, kontrahent.getCode(),
						kontrahent.getName(), kontrahent.getAddress(), kontrahent.getTaxId(), 0L, AppSettings.today(), 0.0, "", AppSettings.getRepresentativeId(getApplicationContext()),
						kontrahent.getLastUpdate(), 0, 0, 0L, kontrahent.getSalesman(), kontrahent.getLastOrder());
				
			}
			
			dbHelper = new DatabaseManager(getApplicationContext());
			dbHelper.open();
			debtRepository = new DatabaseAccess(dbHelper, getApplicationContext());
			// This first cursor always uses the all filter; onStart, which runs after onCreate,
			// replaces it with one built for pokazFilter.
			cursor = debtRepository.getDebts(R.id.radioPokazWszystkie, kontrahent.getSalesman());
			Log.d("SJ Towary", "cursor count: " + cursor.getCount());
		}

		//////////////
		//suma
		//////////////
		sumaView = (TextView) findViewById(R.id.tvSuma);
		// Starts at zero until onStart computes the real sum. %.2f follows the default locale, so
		// 12.5 shows as 12,50 under a Polish locale.
		sumaView.setText(String.format("Suma: %.2f zł", 0.0));
		
		///////////////
		//regulacje
		///////////////
        listRegulacje = (ListView) findViewById(R.id.lvRegulacje);
        adapter = new DebtRegulationCursorAdapter(getApplicationContext(), cursor, debtFields);
        listRegulacje.setAdapter(adapter);
        listRegulacje.setOnItemClickListener(new ListItemClickListener(5, this));
		
		//////////////
		//dalej
		//////////////
		btnDalej = (SJImageButton)findViewById(R.id.btnDalej);
		btnDalej.showRightImage(getResources().getString(R.string.dalej));
		btnDalej.setOnClickListener(new ClickDispatcher(5, this));

		///////////////
		//ustawienia naglowka
		///////////////
		setTitle(getResources().getString(R.string.dlugi_title));
        getActionBar().setIcon(R.drawable.dlugi);
	}
	
	/**
	 * Writes which into the same file and key that onCreate reads, so the choice survives
	 * restarts; commit() writes synchronously. It only stores the id: neither pokazFilter nor the
	 * cursor changes here.
	 */
	static void saveFilter(RegulacjaDluguKontrahentaActivity activity, Context context, int which)
	{
		SharedPreferences regPrefs = context.getSharedPreferences(activity.prefShowKey, 0);
        SharedPreferences.Editor edit = regPrefs.edit();
	    edit.putInt(activity.prefShowIdKey, which);
        edit.commit();
	}
	
	
	//////////////////////
	//MENU
	/////////////////////
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nowe_kp_zaznacz_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_ureguluj_kwota:
	              {
	            	// Counts the rows of the cursor currently shown, so an empty list under the
	            	// current filter refuses the amount dialog.
	            	if (cursor.getCount() == 0)
					{
	            		Toast.makeText(getApplicationContext(), "Brak dokumentów do uregulowania.", Toast.LENGTH_LONG).show();
	            		return true;    		
					}
					
					LayoutInflater li = LayoutInflater.from(this);
					View wplataView = li.inflate(R.layout.ureguluj_kwota, null);
		
					AlertDialog.Builder wplataDialogBuilder = new AlertDialog.Builder(this);
					
					wplataDialogBuilder.setView(wplataView);
					wplataDialogBuilder.setTitle("Kwot wpłaty");
					
					final EditText dialogInput = (EditText) wplataView.findViewById(R.id.etWplata);
					// The dialog reads nothing itself; the text field is handed to
					// PokazDialogOkListener with mode 0, and Cancel goes to
					// RegulacjaDialogClickListener mode 1.
					dialogInput.setRawInputType(InputType.TYPE_CLASS_PHONE);
					
				    wplataDialogBuilder
				    .setCancelable(false)
				    .setPositiveButton("OK",
				      new PokazDialogOkListener(0, dialogInput, this))
				    .setNegativeButton("Anuluj",
				      new RegulacjaDialogClickListener(this, 1));	    				
					
					AlertDialog wplataDialog = wplataDialogBuilder.create();
					// Keeps the keyboard open while the dialog shows, so the amount can be typed
					// at once.
					wplataDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);    	
					
					wplataDialog.show();
	            }
			return true;

	          case R.id.menu_pokaz:
	              {
	            	LayoutInflater li = LayoutInflater.from(this);
	  				View pokazView = li.inflate(R.layout.dlugi_kontrahenta_pokaz, null);
	  	
	  				AlertDialog.Builder pokazDialogBuilder = new AlertDialog.Builder(this);
	  				
	  				pokazDialogBuilder.setView(pokazView);
	  				
	  				final RadioGroup pokazRadio = (RadioGroup)pokazView.findViewById(R.id.radioGroupPokazDlugi);
	  				// Preselecting works because pokazFilter stores a radio-button id rather than
	  				// an index.
	  				pokazRadio.check(pokazFilter);
	  				
	  			    pokazDialogBuilder
	  			    .setCancelable(false)
	  			    .setPositiveButton("OK",
	  			      new PokazDialogOkListener(1, pokazRadio, this))
	  			    .setNegativeButton("Anuluj",
	  			      new RegulacjaDialogClickListener(this, 2));	    				
	  				
	  				AlertDialog pokazDialog = pokazDialogBuilder.create();
	  				
	  				pokazDialog.show();
	            }
	              return true;
	          case R.id.menu_anuluj:
	        	  		// With activeIndex 0, finish() is called and, with no return in this
	        	  		// branch, control continues into default, so the superclass result is
	        	  		// returned. Otherwise the user must confirm, and
	        	  		// GenericDialogClickListener mode 5 handles Yes.
	        	  		if (AppSettings.activeIndex == 0)
	        	  			finish();
	        	  		else
	        	  		{
	              			new AlertDialog.Builder(this)
	              			.setIcon(android.R.drawable.ic_dialog_alert)
	              			.setTitle(R.string.ostrzezenie)
	              			.setMessage(R.string.ostrzezenie_tresc)
	              			.setPositiveButton(R.string.tak, new GenericDialogClickListener(5, this) )
	              			.setNegativeButton(R.string.nie, null)
	              			.show();
	              			return true;
	        	  		}
	          default:
	              return super.onOptionsItemSelected(item);
	          }
	}	
	
	public void openSzczegoly()
	{
		Intent szczegolyIntent = new Intent(getApplicationContext(), SzczegolyKPActivity.class);
		
		ArrayList<PozycjeKP> cashItems = new ArrayList<PozycjeKP>();
		// The empty list created above is replaced by the repository's list of settled items.
		cashItems = debtRepository.getSettledDebts();
		
		double total = 0;
		
		// Each item's getQuantity() is added as its amount: items of 120.00 and -150.00 give
		// -30.00, which fails the check below and launches nothing.
		for (int i = 0; i < cashItems.size(); i++)
			total += cashItems.get(i).getQuantity();
		
		kp.setAmount(total);
		
		if (Double.compare(kp.getAmount(), 0.00) < 0)
		{
	    	new AlertDialog.Builder(this)
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	    	.setTitle(R.string.uwaga)
	    	.setMessage(R.string.kp_ujemne)
	    	.setPositiveButton(R.string.ok, null)
	    	.show();
	    	
	    	return;
		}
		
		szczegolyIntent.putExtra("TYP_WYWOLANIA", 7);
		// The receipt and its items travel through static AppSettings fields, not through the
		// intent; only the call type 7 is an extra.
		AppSettings.currentCashDoc = kp;
		AppSettings.cashItems = cashItems;
		startActivityForResult(szczegolyIntent, 1);		
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the details screen. When it comes back cancelled, this screen reports
		// RESULT_CANCELED to its own caller and closes, so the cancel reaches further back; other
		// results leave this screen open.
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				setResult (Activity.RESULT_CANCELED, new Intent());
				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// With activeIndex 0 the screen closes with result code 102; otherwise leaving needs
		// confirmation, handled by RegulacjaDialogClickListener mode 0.
		if (AppSettings.activeIndex == 0)
		{
			setResult (102, new Intent());
			super.onBackPressed();
		}
		else
		{
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ostrzezenie)
			.setMessage(R.string.ostrzezenie_tresc)
			.setPositiveButton(R.string.tak, new RegulacjaDialogClickListener(this, 0) )
			.setNegativeButton(R.string.nie, null)
			.show();
		}
	}	
	
	@Override
	protected void onDestroy() {
		// The cursor is closed before the database it reads from.
		if (cursor != null)
			cursor.close();
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();		
	}	
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Runs on every return to the screen, including after the details screen;
		// toggleDebtSettlement is called with id 0L and its return value is shown as the sum.
		double regSum = debtRepository.toggleDebtSettlement(0L, kontrahent.getSalesman());
		sumaView.setText(String.format("Suma: %.2f zł", regSum));
		
		// Reloads the list with the chosen filter, so a filter picked in the dialog takes effect
		// here.
		cursor = debtRepository.getDebts(pokazFilter, kontrahent.getSalesman());
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
 	}	
}
