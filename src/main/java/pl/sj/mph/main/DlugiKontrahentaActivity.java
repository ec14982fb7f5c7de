/*
 * Shows the debts of the customer passed as KONTRAHENT, filtered by a radio id kept in shared
 * preferences. onCreate reads the stored choice, opens the database and gives the debt cursor to a
 * DocumentListAdapter. The show menu opens a radio dialog set to the current choice, and its OK
 * goes to DiscountDialogClickListener. applyFilter writes the chosen id to the preference that
 * onCreate reads.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.database.DatabaseManager;
import app.database.DocumentListAdapter;
import app.database2.DatabaseAccess;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

/**
 * Lists the debts of the customer passed as KONTRAHENT: all, overdue or not yet due, as chosen in
 * the show menu. The choice is kept in the same preference as on the debt regulation screen.
 */
public class DlugiKontrahentaActivity extends Activity implements ExportColumnNames {
	private DatabaseManager dbHelper;
	private ListView listView;
	private static final String prefShowKey = "PREF_KTORE_DLUGI_POKAZAC";
	private static final String prefShowIdKey = "PREF_KTORE_DLUGI_POKAZAC_ID";
	Kontrahenci kontrahent;
	DatabaseAccess database;
	int selectedId;
	Cursor debts;
	DocumentListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlugi_kontrahenta);

		selectedId = getSharedPreferences(prefShowKey, 0).getInt(prefShowIdKey, 0);
		// Any stored value other than the two known radio ids, including the default 0, falls back
		// to showing all debts.
		if (selectedId != R.id.radioPokazPrzeterminowane && selectedId != R.id.radioPokazNieprzeterminowane)
			selectedId = R.id.radioPokazWszystkie;

		kontrahent = getIntent().getParcelableExtra("KONTRAHENT");
		// Requires the KONTRAHENT extra. Runs of whitespace in the name collapse to single spaces
		// for the title.
		setTitle(kontrahent.getName().replaceAll("\\s+", " "));

		dbHelper = new DatabaseManager(getApplicationContext());
		dbHelper.open();
		database = new DatabaseAccess(dbHelper, getApplicationContext());
		// The radio id itself is passed as the filter, together with the customer's getSalesman
		// value.
		debts = database.getDebts(selectedId, kontrahent.getSalesman());

		listView = (ListView) findViewById(R.id.lvDlugi);
		adapter = new DocumentListAdapter(getApplicationContext(), R.layout.dlugi_kontrahenta_list_item, debts, debtFields, 0);
		listView.setAdapter(adapter);
		getActionBar().setIcon(R.drawable.kontrahenci);
	}

	/**
	 * commit writes synchronously, so the id is stored before the caller goes on.
	 */
	static void applyFilter(DlugiKontrahentaActivity activity, Context context, int which) {
		SharedPreferences.Editor edit = context.getSharedPreferences(prefShowKey, 0).edit();
		edit.putInt(prefShowIdKey, which);
		edit.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dlugi_kontrahenta_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_pokaz)
			return super.onOptionsItemSelected(item);
		View pokazView = LayoutInflater.from(this).inflate(R.layout.dlugi_kontrahenta_pokaz, null);
		RadioGroup pokazRadio = (RadioGroup) pokazView.findViewById(R.id.radioGroupPokazDlugi);
		// The dialog starts on the current choice. Cancel closes it without storing anything, and
		// the back key does not dismiss it.
		pokazRadio.check(selectedId);
		new AlertDialog.Builder(this).setView(pokazView).setCancelable(false)
				.setPositiveButton("OK", new DiscountDialogClickListener(0, pokazRadio, this))
				.setNegativeButton("Anuluj", null).show();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Detaching the adapter closes its cursor before the database that the cursor reads is
		// closed.
		adapter.changeCursor(null);
		dbHelper.close();
		super.onDestroy();
	}
}
