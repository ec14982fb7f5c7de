/*
 * Shows the sales options form. Each spinner gets an adapter and is pre-selected from an
 * AppSettings field. A stored value outside that spinner's accepted range selects position 0. Two
 * quantity fields accept decimal input through a DecimalInputFilter, and stored quantities outside
 * their allowed ranges are reset and saved before display. Saving is left to a click listener
 * created with mode 1.
 */
package pl.sj.mph.konfiguracja;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.dialog.DecimalInputFilter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

public class OpcjeSprzedazyActivity extends Activity implements ExportColumnNames {
	
	Spinner ponizejCenySpinner;
	Spinner poniezejStanuSpinner;
	Spinner nowaSprzedazSpinner;
	Spinner ktoraCenaSprzedazySpinner;
	Spinner pamietajUpustSpinner;
	Spinner sumujIlSpinner;
	Spinner nettoBruttoDokSpinner;
	Spinner cenyIndiwidualneSpinner;
	Spinner sortujPozycjeSpinner;

	EditText szybkaIloscEditText;
	EditText uwagaIloscEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.opcje_sprzedazy);
	    
		// This one adapter is shared by four spinners, each of which accepts only 0 or 1. For
		// example, a stored 5 selects position 0.
		ArrayAdapter<CharSequence> adapterTak_Nie = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.nie_tak, R.layout.spinner);

		adapterTak_Nie.setDropDownViewResource(R.layout.spinner_drop_down);

		ponizejCenySpinner = (Spinner) findViewById(R.id.spinSprPonizejCenyZak);
		ponizejCenySpinner.setAdapter(adapterTak_Nie);
	    int pozycja = AppSettings.warnBelowPrice;
	    if (pozycja == 0 || pozycja == 1) {
			ponizejCenySpinner.setSelection(pozycja);
	    } else {
			ponizejCenySpinner.setSelection(0);
	    }

		poniezejStanuSpinner = (Spinner) findViewById(R.id.spinSprPonizejStanu);
		poniezejStanuSpinner.setAdapter(adapterTak_Nie);
	    pozycja = AppSettings.warnBelowStock;
	    if (pozycja == 0 || pozycja == 1) {
			poniezejStanuSpinner.setSelection(pozycja);
	    } else {
			poniezejStanuSpinner.setSelection(0);
	    }

		ArrayAdapter<CharSequence> adapterNowaSprzedaz = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.nowa_sprzedaz, R.layout.spinner);

		adapterNowaSprzedaz.setDropDownViewResource(R.layout.spinner_drop_down);

		nowaSprzedazSpinner = (Spinner) findViewById(R.id.spinNowaSprzedaz);
		nowaSprzedazSpinner.setAdapter(adapterNowaSprzedaz);

	    // Only 0, 1 and 2 are accepted here; a stored 3 selects position 0.
	    pozycja = AppSettings.docType;
	    if (pozycja == 0 
	    		|| pozycja == 1 
	    		|| pozycja == 2) 
	    {
	    	nowaSprzedazSpinner.setSelection(pozycja);
	    } else {
	    	nowaSprzedazSpinner.setSelection(0);
	    }

	   	// With no price levels, a single "Cena 0" entry keeps the spinner from being empty.
	   	// Otherwise the first priceLevelCount names are copied, so priceNames must hold at least
	   	// that many entries.
	   	String[] nazwyPlacKtoraCena;
	   	if (AppSettings.priceLevelCount == 0) {
	   		nazwyPlacKtoraCena = new String[] { "Cena 0"} ;
	   	} else {
		   	nazwyPlacKtoraCena = new String[AppSettings.priceLevelCount];
		   	for (int i=0; i<AppSettings.priceLevelCount; i++) {
		   		nazwyPlacKtoraCena[i] = AppSettings.priceNames[i].toString();  
		   	}
	   	}
	   	
	   	ktoraCenaSprzedazySpinner = (Spinner) findViewById(R.id.spinKtoraCenaSpr);
	   	// When the lock reads "1", the spinner is disabled but still shows the stored price.
	   	if (AppSettings.priceChangeLock.toString().equals("1")) {
	   		ktoraCenaSprzedazySpinner.setEnabled(false);			   		
	   	}
		
		ArrayAdapter<String> adapterKtoraCena = new ArrayAdapter<String>(OpcjeSprzedazyActivity.this,
				R.layout.spinner, nazwyPlacKtoraCena);
	
		adapterKtoraCena.setDropDownViewResource(R.layout.spinner_drop_down);

		ktoraCenaSprzedazySpinner.setAdapter(adapterKtoraCena);
		// A valid source satisfies 0 ≤ priceSource < priceLevelCount. With 3 levels, a source of 3
		// selects position 0. With 0 levels every value fails the test, so the lone "Cena 0" entry
		// is selected.
		if (AppSettings.priceSource < 0
				|| AppSettings.priceSource >= AppSettings.priceLevelCount) {
			ktoraCenaSprzedazySpinner.setSelection(0);
		} else {
			ktoraCenaSprzedazySpinner.setSelection(AppSettings.priceSource);
		}

		pamietajUpustSpinner = (Spinner) findViewById(R.id.spinPamietajUpust);
		pamietajUpustSpinner.setAdapter(adapterTak_Nie);
	    pozycja = AppSettings.keepDiscount;
	    if (pozycja == 0 || pozycja == 1) {
			pamietajUpustSpinner.setSelection(pozycja);
	    } else {
			pamietajUpustSpinner.setSelection(0);
	    }

		sumujIlSpinner = (Spinner) findViewById(R.id.spinSumujIl);
		sumujIlSpinner.setAdapter(adapterTak_Nie);
	    pozycja = AppSettings.sumItems;
	    if (pozycja == 0 || pozycja == 1) {
	    	sumujIlSpinner.setSelection(pozycja);
	    } else {
	    	sumujIlSpinner.setSelection(0);
	    }

		ArrayAdapter<CharSequence> adapterNettoBrutto = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.netto_brutto, R.layout.spinner);

		adapterNettoBrutto.setDropDownViewResource(R.layout.spinner_drop_down);
	
		nettoBruttoDokSpinner = (Spinner) findViewById(R.id.spinDokWBrutto);
		nettoBruttoDokSpinner.setAdapter(adapterNettoBrutto);
	    pozycja = AppSettings.bruttoDocument;
	    if (pozycja == 0 || pozycja == 1) {
			nettoBruttoDokSpinner.setSelection(pozycja);
	    } else {
			nettoBruttoDokSpinner.setSelection(0);
	    }

	    szybkaIloscEditText = (EditText) findViewById(R.id.etSzybkaIloscSpr);
		// The phone input class brings up a numeric keypad, and the filter set next limits what is
		// accepted.
		szybkaIloscEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);		
		InputFilter[] filtry = new InputFilter[1];
	    filtry[0] = new DecimalInputFilter(7, 2);
		szybkaIloscEditText.setFilters(filtry);
	    // The fast quantity must lie strictly between 0 and 10000. A value of 0, 10000 or NaN
	    // (which Double.compare orders above every number) is replaced by 1.0 and saved before it
	    // is shown.
	    if (Double.compare(AppSettings.getFastQuantity(), 0.0)<=0 
	    		|| Double.compare(AppSettings.getFastQuantity(), 10000.0)>=0) 
	    {
	    	AppSettings.setFastQuantity(getApplicationContext(), 1.0);
	    }
	    szybkaIloscEditText.setText(AppSettings.formatAmount(AppSettings.getFastQuantity()));

	    uwagaIloscEditText = (EditText) findViewById(R.id.etUwagaIloscSpr);
		uwagaIloscEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);		
		filtry = new InputFilter[1];
	    filtry[0] = new DecimalInputFilter(7, 2);
		uwagaIloscEditText.setFilters(filtry);
	    // The note quantity must lie strictly between 0 and 10000000. An out-of-range value,
	    // including a stored 0, is written back as 0.0.
	    if (Double.compare(AppSettings.getNoteQuantity(), 0.0)<=0 
	    		|| Double.compare(AppSettings.getNoteQuantity(), 10000000.0)>=0) 
	    {
	    	AppSettings.setNoteQuantity(getApplicationContext(), 0.0);
	    }
	    uwagaIloscEditText.setText(AppSettings.formatAmount(AppSettings.getNoteQuantity()));

		ArrayAdapter<CharSequence> adapterInd = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.odbiorcy_platnika, R.layout.spinner);
	
		adapterInd.setDropDownViewResource(R.layout.spinner_drop_down);
	
		cenyIndiwidualneSpinner = (Spinner) findViewById(R.id.spinCenyInd);
		cenyIndiwidualneSpinner.setAdapter(adapterInd);
	    pozycja = AppSettings.priceIndex;
	    if (pozycja == 0 || pozycja == 1) {
			cenyIndiwidualneSpinner.setSelection(pozycja);
	    } else {
			cenyIndiwidualneSpinner.setSelection(0);
	    }

		ArrayAdapter<CharSequence> adapterSOrt = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.sortuj_pozycje_dok_spr, R.layout.spinner);
	
		adapterSOrt.setDropDownViewResource(R.layout.spinner_drop_down);
	
		sortujPozycjeSpinner = (Spinner) findViewById(R.id.spinSortujPozycje);
		sortujPozycjeSpinner.setAdapter(adapterSOrt);
	    // Nine sort orders are accepted, 0 through 8.
	    pozycja = AppSettings.sortOrder;
	    if (pozycja >= 0 && pozycja <= 8) {
			sortujPozycjeSpinner.setSelection(pozycja);
	    } else {
			sortujPozycjeSpinner.setSelection(0);
	    }

	    Button btn = (Button) findViewById(R.id.btnZapisz);
	    btn.setOnClickListener(new SaveSalesOptionsClickListener(this, 1));
	 
		this.setTitle("Opcje sprzedaży");

	    ActionBar bar = getActionBar();
	    bar.setIcon(R.drawable.konfiguracja);
	}
	 
	/**
	 * Both state methods only delegate to the superclass, so this class stores no extra values.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
