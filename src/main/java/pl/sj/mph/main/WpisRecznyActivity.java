/*
 * Form for a manual order line or service: two name fields, a third text field, quantity, unit,
 * net unit price and a VAT rate picked from a spinner. onCreate wires watchers and listeners to
 * the fields and fills them from the POZYCJA_ZAMOWIENIA parcel when one is passed. It then opens
 * its own database helper, which onDestroy closes. updateTotals reads only the current field and
 * spinner state, so it gives the same result whatever triggered it. The options menu offers
 * deleting the line, behind a confirmation dialog, unless NR_POZ is -1.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.product.DecimalInputFilter;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.mph.R;

public class WpisRecznyActivity extends Activity implements ExportColumnNames {
	/**
	 * Order id from the intent; fillFromOrderItem searches for a matching VAT rate only when it is
	 * non-zero.
	 */
	long orderId = 0;
	EditText nameField1;
	EditText nameField2;
	EditText netField;
	EditText quantityField;
	EditText unitField;
	EditText priceField;
	Spinner vatSpinner;	
	private Button nameButton;
	private SJImageButton saveButton;
	private TextView totalText;
	/**
	 * Line number from NR_POZ; -1 hides the delete menu.
	 */
	private int itemNumber = 0;
	private DatabaseManager dbHelper;
	SalesDao contractorRepo;
	
	/**
	 * Computes net and gross totals of the line from quantity, net unit price and the rate at the
	 * VAT spinner's position, then writes both to totalText.
	 */
	static void updateTotals(WpisRecznyActivity tr)
	{
		double netto = 0, ilosc = 0, brutto = 0, quantityTotal = 0;
		
		
		// Empty or unparsable text leaves the value at 0, so the totals show 0.00 instead of
		// failing.
		try {ilosc = Double.parseDouble(tr.quantityField.getText().toString());}
		catch (NumberFormatException e) {}

		try {netto = Double.parseDouble(tr.priceField.getText().toString());}
		catch (NumberFormatException e) {}
		
		// Gross unit price is the net price plus the rate as a percentage, rounded to two
		// decimals. For example, net 10 at a rate of 23 gives 10 * 23 / 100 + 10 = 12.30.
		double stawka = AppSettings.roundValue(AppSettings.defaultQuantities[tr.vatSpinner.getSelectedItemPosition()] * netto / 100 + netto, 2); 

		quantityTotal = AppSettings.roundValue(netto * ilosc, 2);
		// Gross is the rounded gross unit price times quantity, so quantity 3 at 12.30 gives
		// 36.90, next to a net of 30.00.
		brutto = AppSettings.roundValue(ilosc * stawka, 2);
		// String.format uses the default locale, so the decimal separator can be a comma.
		tr.totalText.setText("Netto: " + String.format("%.2f", quantityTotal) + " zł / Brutto: " + String.format("%.2f", brutto) + " zł");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wpis_reczny);
		
        nameButton = (Button) findViewById(R.id.btnNazwa);
        saveButton = (SJImageButton) findViewById(R.id.btnZapisz);
        saveButton.showTextOnly(getResources().getString(R.string.zapisz));
        totalText = (TextView) findViewById(R.id.tvWartoscPoz);
        nameField1 = (EditText) findViewById(R.id.etNazwa1);
        nameField2 = (EditText) findViewById(R.id.etNazwa2);
        netField = (EditText) findViewById(R.id.etNazwa3);
		quantityField = (EditText) findViewById(R.id.etIlosc);
        // The phone input type brings up a numeric keypad for quantity and price.
        quantityField.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        unitField = (EditText) findViewById(R.id.etJednMiary);        
        priceField = (EditText) findViewById(R.id.etCenaN);
        priceField.setRawInputType(android.text.InputType.TYPE_CLASS_PHONE);
        // DecimalInputFilter is applied to the price field only.
        priceField.setFilters(new InputFilter[] { new DecimalInputFilter()});
		vatSpinner = (Spinner) findViewById(R.id.spnVAT);
		
       	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.stawki_vat, R.layout.spinner);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
        vatSpinner.setAdapter(adapter);

		nameField1.addTextChangedListener(new ManualEntryFocusWatcher(this, 0));
		nameField2.addTextChangedListener(new ReceiptFocusWatcher(this, 0));
		nameField2.setOnKeyListener(new ActivityKeyListener2(this, 2));
		netField.setOnKeyListener(new ActivityKeyListener(this, 1));

		quantityField.addTextChangedListener(new ManualEntryFocusWatcher(this, 1));		
		priceField.addTextChangedListener(new ReceiptFocusWatcher(this, 1));
		vatSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 6));
        nameButton.setOnClickListener(new ActionClickListener(6, this));		
		saveButton.setOnClickListener(new ClickDispatcher(11,  this));

		Bundle extras = getIntent().getExtras();
		// Expects the starting intent to carry extras; a missing ID_ZAMOWIENIA or NR_POZ reads as
		// 0.
		orderId = extras.getLong("ID_ZAMOWIENIA");
		itemNumber = extras.getInt("NR_POZ");
		PozycjeZamowienia pozycja = extras.getParcelable("POZYCJA_ZAMOWIENIA");

		if (pozycja != null)
		{
			// Pre-fills before the database helper is opened, which works because filling touches
			// only the views.
			fillFromOrderItem(pozycja, orderId);
		}
		
		// Each helper is created only if not already present.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(getApplicationContext());
			dbHelper.open();
		}
		if (contractorRepo == null)
			contractorRepo = new SalesDao(dbHelper, getApplicationContext());

        setTitle("Wpis ręczny / usługa");
        getActionBar().setIcon(R.drawable.nowy_dokument);
	}
	/**
	 * Copies the order line into the form. Quantity and price are shown only when greater than
	 * zero, so a zero leaves the field empty.
	 */
	public void fillFromOrderItem(PozycjeZamowienia pozycja, long orderId)
	{
		nameField1.setText(pozycja.getWarehouse());
		nameField2.setText(pozycja.getLocation());
		netField.setText(pozycja.getSerialNumber());
		quantityField.setText(Double.compare(pozycja.getQuantity(), 0) == 1 ? Double.toString(pozycja.getQuantity()) : "");
		unitField.setText(pozycja.getDescription());
		priceField.setText(Double.compare(pozycja.getNetUnitPrice(), 0) == 1 ? Double.toString(pozycja.getNetUnitPrice()) : "");
		
		int vatIndex = 0;
		// With an order id, the first four rates are searched for an exact match. A match such as
		// index 2 selects that spinner position; no match returns and leaves the spinner as it is.
		// Without an order id the spinner is set to position 0.
		if (orderId != 0) {
			for (int i = 0; ; i++) {
				// brak pasujacej stawki - wybor w spinnerze bez zmian
				if (i >= 4)
					return;
				Double vat = AppSettings.defaultQuantities[i];
				if (Double.compare(vat, pozycja.getVatRate()) == 0) {
					vatIndex = i;
					break;
				}
			}
		}
		vatSpinner.setSelection(vatIndex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete menu appears for every line number except -1.
		if (itemNumber != -1)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.wpis_reczny_edycja_zam_menu, menu);
		}
		return true;
	}	
	@Override
	protected void onDestroy() {
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case R.id.menu_usun_pozycje_edycja_zamowienia: 
			// Deletion runs only through the confirm dialog's listener.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ostrzezenie)
			.setMessage(R.string.ostrzezenie_usun_poz_zam_tresc)
			.setPositiveButton(R.string.tak, new DialogActionListener(14, this))
			.setNegativeButton(R.string.nie, null)
			.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
}
