/*
 * Read-only screen for a sales report passed in the intent as the ZAMOWIENIA_RAPORT parcel: the
 * two date fields, document count, gross, VAT and net sums, payment split, and margin, markup and
 * profit. onCreate looks up every view and fills them only when a report is present, leaving the
 * form empty otherwise. Money values are formatted to two decimals with a dot separator. The
 * packaging and total rows appear only for a non-zero packaging amount. A zero margin, markup or
 * profit shows either an empty field or a no-purchase-price note, depending on getAmountEleven.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import app.invoice.ExportColumnNames;
import pl.sj.mph.model.ZamowieniaRaport;
import pl.sj.mph.mph.R;

public class ZamowieniaRaportActivity extends Activity implements ExportColumnNames {
	EditText dateFromField, dateToField, documentCountField, totalField, bruttoField, vatField, nettoField, packagingField, cashField, cardField, paymentTermField, marginField, markupField, profitField;
	TableRow totalRow, packagingRow;
	ZamowieniaRaport report;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zamowienia_raport);
		
		dateFromField = (EditText) findViewById(R.id.etZamowieniaOd);
		dateToField = (EditText) findViewById(R.id.etZamowieniaDo);
		documentCountField = (EditText) findViewById(R.id.etIloscDok);
		totalField = (EditText) findViewById(R.id.etRazem);		
		bruttoField = (EditText) findViewById(R.id.etBrutto);
		vatField = (EditText) findViewById(R.id.etVAT);
		nettoField = (EditText) findViewById(R.id.etNetto);
		packagingField = (EditText) findViewById(R.id.etOpakowania);		
		cashField = (EditText) findViewById(R.id.etGotowka);
		cardField = (EditText) findViewById(R.id.etKarta);
		paymentTermField = (EditText) findViewById(R.id.etTermin);
		marginField = (EditText) findViewById(R.id.etMarza);
		markupField = (EditText) findViewById(R.id.etNarzut);
		profitField = (EditText) findViewById(R.id.etZysk);
		totalRow = (TableRow) findViewById(R.id.trRazem);
		packagingRow = (TableRow) findViewById(R.id.trOpakowania);
		
		Bundle bundle = getIntent().getExtras();

		// Without extras, report stays null and every field keeps its layout default.
		if (bundle != null)
		{
			report = bundle.getParcelable("ZAMOWIENIA_RAPORT");
		} 
        
        if (report != null)
        {
        	dateFromField.setText(report.getCode());
			dateToField.setText(report.getName());
			documentCountField.setText(String.valueOf(report.getCount()));
			// Any comma from the locale's decimal format becomes a dot; e.g. 1234,5 formats as
			// "1234.50 " and gets " zł" appended.
			bruttoField.setText(String.format("%.2f ", report.getAmountOne()).replace(",", ".") + " zł");
			vatField.setText(String.format("%.2f ", report.getAmountTwo()).replace(",", ".") + " zł");
			nettoField.setText(String.format("%.2f ", report.getAmountThree()).replace(",", ".") + " zł");
			// The total is gross plus packaging, e.g. 100.00 + 12.00 shows 112.00. With zero
			// packaging both rows are hidden, and the total field is not filled.
			if (Double.compare(report.getAmountTen(),  0) != 0)
			{
				packagingField.setText(String.format("%.2f ", report.getAmountTen()).replace(",", ".") + " zł");
				totalField.setText(String.format("%.2f ", (report.getAmountOne() + report.getAmountTen())).replace(",", ".") + " zł");
			}
			else
			{
				totalRow.setVisibility(View.GONE);
				packagingRow.setVisibility(View.GONE);
			}
			cashField.setText(String.format("%.2f ", report.getAmountFour()).replace(",", ".") + " zł");
			cardField.setText(String.format("%.2f ", report.getAmountFive()).replace(",", ".") + " zł");
			paymentTermField.setText(String.format("%.2f ", report.getAmountSix()).replace(",", ".") + " zł");
			// A zero margin is left blank when getAmountEleven is non-zero, and otherwise replaced
			// by the "Brak ceny zakupu" note.
			if (Double.compare(report.getAmountSeven(), 0) == 0)
			{
				if (Double.compare(report.getAmountEleven(),  0) != 0)
					marginField.setText("");
				else
					marginField.setText("Brak ceny zakupu");
			}
			else
				marginField.setText(String.format("%.2f ", report.getAmountSeven()).replace(",", ".") + " %");
			// Markup follows the same zero rule as margin, shown as a percentage.
			if (Double.compare(report.getAmountEight(), 0) == 0)
			{
				if (Double.compare(report.getAmountEleven(),  0) != 0)
					markupField.setText("");
				else
					markupField.setText("Brak ceny zakupu");
			}
			else
				markupField.setText(String.format("%.2f ", report.getAmountEight()).replace(",", ".") + " %");
			// Profit follows the same zero rule but is shown in zł.
			if (Double.compare(report.getAmountNine(), 0) == 0)
			{
				if (Double.compare(report.getAmountEleven(), 0) != 0)
					profitField.setText("");
				else
					profitField.setText("Brak ceny zakupu");
			}
			else
				profitField.setText(String.format("%.2f ", report.getAmountNine()).replace(",", ".") + " zł");
        }

        setTitle("Sprzedaż - raport");
        getActionBar().setIcon(R.drawable.raport);
	}

	/**
	 * Only the base state is saved; onCreate refills every field from the intent each time.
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
