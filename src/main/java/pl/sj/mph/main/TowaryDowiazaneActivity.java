/*
 * Lists the goods linked to one product's barcode, taken from the "TOWAR" extra, or shows a "none"
 * text when there are none. The database stays open while the screen exists because the list
 * adapter reads from its cursor; both are closed in onDestroy.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.database2.DatabaseAccess;
import app.database.DatabaseManager;
import app.database.DocumentCursorAdapter;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

public class TowaryDowiazaneActivity extends Activity implements ExportColumnNames {

	private DatabaseManager dbHelper;
	private Cursor barcodeCursor;
	private ListView barcodeList;
	private Towary towar;
	private TextView emptyView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barkody);

		// Without extras no cursor is created, and the empty text is shown.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			towar = (Towary) extras.getParcelable("TOWAR");
			dbHelper = new DatabaseManager(getApplicationContext());
			dbHelper.open(); 
			DatabaseAccess dba = new DatabaseAccess(dbHelper, 
					getApplicationContext());
			barcodeCursor = dba.getLinkedGoods(towar.getBarcode());
			Log.d("SJ Towary", "cursor count: " + barcodeCursor.getCount());
		}
		
		barcodeList = (ListView) findViewById(R.id.lvBarkody);
		// A cursor with no rows shows the empty text and hides the list.
		if (barcodeCursor != null && barcodeCursor.getCount() > 0) {
			DocumentCursorAdapter array;
			array = new DocumentCursorAdapter (this.getApplicationContext(), 
					R.layout.tow_dow_list_item, barcodeCursor,	ExportColumnNames.linkedGoodsFields,
					1); 
			barcodeList.setAdapter(array);
		} else {
			emptyView = (TextView) findViewById(R.id.tvBrak);
			emptyView.setVisibility(View.VISIBLE);
			barcodeList.setVisibility(View.GONE);
			emptyView.setText("Brak towarów dowiązanych"); 
		}
		setTitle(getResources().getString(R.string.tow_dow_title));
		getActionBar().setIcon(R.drawable.towary); 
	}
	
	@Override 
	protected final void onDestroy() {
		// The cursor is closed before the database it was read from.
		if (barcodeCursor != null)
			barcodeCursor.close();
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}
	
	@Override 
	public final void onStart() {
		super.onStart();
	}
}
