/*
 * Shows the barcodes of the product passed as TOWAR in a list, or a message when there is no
 * product or no barcode. onCreate opens the database and keeps the cursor for the adapter.
 * onDestroy closes the cursor and then the database, checking each for null, because both stay
 * null when no product was passed.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.database.BarcodeListAdapter;
import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

/**
 * Lists the barcodes of the TOWAR passed in the intent, found by its external id.
 */
public class BarkodyActivity extends Activity implements ExportColumnNames {

	private DatabaseManager dbHelper;
	private Cursor barcodeCursor;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barkody);

		Towary towar = getIntent().getParcelableExtra("TOWAR");
		if (towar != null) {
			// The cursor and database stay open while the adapter reads them, until onDestroy.
			dbHelper = new DatabaseManager(getApplicationContext());
			dbHelper.open();
			barcodeCursor = new DatabaseAccess(dbHelper, getApplicationContext()).getBarcodes(towar.getBarcode());
		}

		ListView barcodeList = (ListView) findViewById(R.id.lvBarkody);
		// A null cursor (no TOWAR) and an empty one both lead to the message. The list is hidden
		// so that only the text shows.
		if (barcodeCursor != null && barcodeCursor.getCount() > 0) {
			barcodeList.setAdapter(new BarcodeListAdapter(getApplicationContext(), barcodeCursor, ExportColumnNames.barcodeFields, 0));
		} else {
			TextView emptyView = (TextView) findViewById(R.id.tvBrak);
			emptyView.setVisibility(View.VISIBLE);
			barcodeList.setVisibility(View.GONE);
			emptyView.setText("Brak barkodów");
		}
		setTitle(getResources().getString(R.string.barkody_title));
		getActionBar().setIcon(R.drawable.towary);
	}

	@Override
	protected final void onDestroy() {
		if (barcodeCursor != null)
			barcodeCursor.close();
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
}
