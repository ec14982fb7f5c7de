/*
 * Displays a cash report that the caller passes as a parcelable KPRaport extra, writing its values
 * into seven text fields, and offers a print menu item. The report is read once in onCreate and
 * kept in a field, so printing later sends that same object, with the printer type and address
 * from AppSettings, to KpReportPrintTask.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.invoice.AppSettings;
import pl.sj.mph.model.KPRaport;
import pl.sj.mph.mph.R;

/**
 * Raport kasowy z parcela KP_RAPORT: KP, sprzedaż gotówkowa i razem. Bez parcela pola zostają puste.
 */
public class KPRaportActivity extends Activity {
	EditText dateFromField, dateToField, kpCountField, kpTotalField, salesCountField, salesTotalField, totalField;
	KPRaport report;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kp_raport);

		dateFromField = (EditText) findViewById(R.id.etKPOd);
		dateToField = (EditText) findViewById(R.id.etKPDo);
		kpCountField = (EditText) findViewById(R.id.etIloscKP);
		kpTotalField = (EditText) findViewById(R.id.etWplatyKP);
		salesCountField = (EditText) findViewById(R.id.etIloscDok);
		salesTotalField = (EditText) findViewById(R.id.etGotowka);
		totalField = (EditText) findViewById(R.id.etRazem);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			report = bundle.getParcelable("KP_RAPORT");

		// The report's getters carry other meanings here: code and name fill the two date fields,
		// count and quantity fill the two document counts, and total, price and tax fill the three
		// sums.
		if (report != null) {
			dateFromField.setText(report.getCode());
			dateToField.setText(report.getName());
			kpCountField.setText(String.valueOf(report.getCount()));
			// Amounts get two decimals, and any comma from the default locale becomes a dot before
			// the currency is appended; 1234.5 shows as 1234.50 followed by zł.
			kpTotalField.setText(String.format("%.2f ", report.getTotal()).replace(",", ".") + " zł");
			salesCountField.setText(String.valueOf(report.getQuantity()));
			salesTotalField.setText(String.format("%.2f ", report.getPrice()).replace(",", ".") + " zł");
			totalField.setText(String.format("%.2f ", report.getTax()).replace(",", ".") + " zł");
		}

		setTitle("Kasa - raport");
		getActionBar().setIcon(R.drawable.raport);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kp_raport_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_drukuj) {
			new KpReportPrintTask(this, this, AppSettings.printerType, AppSettings.getPrinterAddress(), report).execute(new String[0]);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
