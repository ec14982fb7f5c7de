/*
 * Shows the earlier sales of the product TOWAR to the customer KONTRAHENT, using the barcode
 * screen's layout with a sales-history adapter. The query runs only when both extras are present.
 * Otherwise, or when it returns no rows, the list is hidden and a message is shown. onDestroy
 * closes the cursor and then the database, each only if it was opened.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.database.SalesHistoryAdapter;
import app.database2.SalesDao;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

/**
 * Lists the earlier sales of the TOWAR to the KONTRAHENT passed in the intent, newest first.
 */
public class HistoriaSprzedazyActivity extends Activity implements ExportColumnNames {

	private DatabaseManager dbHelper;
	private Cursor historyCursor;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The barcode list layout is shared, so its lvBarkody and tvBrak views hold the history
		// and the empty message.
		setContentView(R.layout.barkody);

		Towary towar = getIntent().getParcelableExtra("TOWAR");
		Kontrahenci kontrahent = getIntent().getParcelableExtra("KONTRAHENT");
		if (towar != null && kontrahent != null) {
			dbHelper = new DatabaseManager(getApplicationContext());
			dbHelper.open();
			// The query is keyed by the customer's getSalesman value and the product's getBarcode
			// value.
			historyCursor = new SalesDao(dbHelper, getApplicationContext()).getOrderHistory(kontrahent.getSalesman(), towar.getBarcode());
		}

		ListView historyList = (ListView) findViewById(R.id.lvBarkody);
		if (historyCursor != null && historyCursor.getCount() > 0) {
			historyList.setAdapter(new SalesHistoryAdapter(getApplicationContext(), historyCursor, ExportColumnNames.orderFields));
		} else {
			TextView emptyView = (TextView) findViewById(R.id.tvBrak);
			emptyView.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
			emptyView.setText("Brak historii sprzedaży");
		}
		setTitle(getResources().getString(R.string.historia_sprzedazy_title));
		getActionBar().setIcon(R.drawable.towary);
	}

	@Override
	protected final void onDestroy() {
		if (historyCursor != null)
			historyCursor.close();
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
}
