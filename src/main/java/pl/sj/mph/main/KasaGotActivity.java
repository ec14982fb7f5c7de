/*
 * Lists cash receipts (KP) between two dates, narrowed by a search mode chosen in a spinner and a
 * search text, and opens them or starts new ones. queryEntries runs each database query, keeps the
 * newest cursor in a field and posts the row count through the handler so handleMessage puts it in
 * the title. The spinner position and search text are saved in onPause and restored in onCreate
 * from a private preference file. Screens started with request code 1 receive documents through
 * AppSettings static fields, and any return from them refilters the list.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.database.DatabaseManager;
import app.database.DocumentListAdapter;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.mph.R;

/**
 * Kasa: lista dokumentów KP z zakresu dat, wyszukiwanie po kontrahencie lub numerze KP.
 */
public class KasaGotActivity extends Activity implements Handler.Callback, ExportColumnNames {
	private static SharedPreferences configPrefs;

	/**
	 * Created with this activity as its callback on the thread that builds the activity, so the
	 * count message is handled on that thread even when a query runs elsewhere.
	 */
	private Handler handler = new Handler(this);
	private Spinner searchSpinner;
	DocumentListAdapter adapter;
	ListView listView;
	SJClearableEditText searchField;
	EditText dateFromEdit;
	EditText dateToEdit;
	Calendar calendar;
	DatePickerDialog.OnDateSetListener dateSetListener;
	DatePickerDialog.OnDateSetListener dateToListener;
	ProgressDialog progressDialog;

	private DatabaseManager dbHelper;
	Cursor cursor;
	DatabaseAccess cashRepository;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kasa_got);

		configPrefs = getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_KP_ACTIVITY", Context.MODE_PRIVATE);

		dateFromEdit = (EditText) findViewById(R.id.etKPOd);
		// Both ends of the date range start at today's date from AppSettings.
		dateFromEdit.setText(AppSettings.today());
		dateToEdit = (EditText) findViewById(R.id.etKPDo);
		dateToEdit.setText(AppSettings.today());
		calendar = Calendar.getInstance();
		dateSetListener = new DatePickRouter(this, 0);
		dateToListener = new DatePickListener(this, 0);
		dateFromEdit.setOnClickListener(new ClickDispatcher(1, this));
		dateToEdit.setOnClickListener(new ActionClickListener(0, this));

		searchSpinner = (Spinner) findViewById(R.id.spinWyszukajKP);
		// AppSettings.enlargeSearch equal to 1 selects the large spinner layouts and, further
		// down, a larger search text size; any other value keeps the normal ones.
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.wyszukaj_kp_array, AppSettings.enlargeSearch == 1 ? R.layout.spinner_duzy : R.layout.spinner);
		spinnerAdapter.setDropDownViewResource(AppSettings.enlargeSearch == 1 ? R.layout.spinner_drop_down_duzy : R.layout.spinner_drop_down);
		searchSpinner.setAdapter(spinnerAdapter);
		// Restores the last search mode, falling back to mode 0 when none was saved.
		searchSpinner.setSelection(configPrefs.getInt("PREF_WYSZUKIWANIE_KP", 0));

		// The database stays open for the activity's whole life because the cursor and the
		// repository depend on it; onDestroy closes both.
		dbHelper = new DatabaseManager(getApplicationContext());
		dbHelper.open();
		cashRepository = new DatabaseAccess(dbHelper, getApplicationContext());

		searchField = (SJClearableEditText) findViewById(R.id.etWyszukajKP);
		if (AppSettings.enlargeSearch == 1)
			searchField.setTextSize(getResources().getDimension(R.dimen.text_size_30));
		searchField.setText(configPrefs.getString("PREF_WYSZUKIWANIE_KP_ET", ""));

		// This must run before the adapter is built, because it fills the cursor field the adapter
		// is created with.
		queryEntries(searchField.getText().toString(), dateFromEdit.getText().toString(), dateToEdit.getText().toString());
		adapter = new DocumentListAdapter(getApplicationContext(), R.layout.kp_list_item, cursor, cashOrderFields, 1);
		adapter.setFilterQueryProvider(new FilterQueryRunner(this, 0));
		listView = (ListView) findViewById(R.id.lvKP);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickDispatcher(0, this));

		// Listeners are attached after the list exists, because both refilter it.
		searchSpinner.setOnItemSelectedListener(new ItemSelectedDispatcher(this, 0));
		searchField.addTextWatcher(new FilterTextWatcher(0, this));

		getActionBar().setIcon(R.drawable.kp);
	}

	@Override
	public final void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putInt("PREF_WYSZUKIWANIE_KP", searchSpinner.getSelectedItemPosition());
		editor.putString("PREF_WYSZUKIWANIE_KP_ET", searchField.getText().toString());
		// commit writes synchronously, so the search is stored before the activity can be killed
		// after pausing.
		editor.commit();
	}

	@Override
	protected final void onDestroy() {
		if (cursor != null) cursor.close();
		if (dbHelper != null) dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Nowe zapytanie wg pozycji wyszukiwania (0 kontrahent, 1 nr KP); liczba KP trafia do tytułu.
	 */
	final Cursor queryEntries(String filter, String dateFrom, String dateTo) {
		cursor = cashRepository.getCashReceipts(searchSpinner.getSelectedItemPosition(), filter, dateFrom, dateTo);
		Bundle b = new Bundle();
		// Each call replaces the cursor field. For example, three matching KP give a title of the
		// kasa_title text followed by (3).
		b.putInt("ilosc_kp", cursor.getCount());
		Message msg = new Message();
		msg.setData(b);
		// The title is set through the handler rather than here, so this method may be called off
		// the UI thread.
		handler.sendMessage(msg);
		return cursor;
	}

	@Override
	public final boolean handleMessage(Message message) {
		setTitle(getResources().getString(R.string.kasa_title) + " (" + message.getData().getInt("ilosc_kp") + ")");
		return true;
	}

	/**
	 * Otwiera KP do edycji (TYP 8).
	 */
	static void openDocument(KasaGotActivity activity, long id) {
		// The KP and its items are loaded by id into shared AppSettings fields, and activeIndex is
		// reset to 0, before the details screen starts with call type 8.
		AppSettings.currentCashDoc = activity.cashRepository.getKP(id);
		AppSettings.cashItems = new SalesDao(null, activity.getApplicationContext()).getDebtPaymentItems(id);
		AppSettings.activeIndex = 0;
		Intent intent = new Intent(activity.getApplicationContext(), SzczegolyKPActivity.class);
		intent.putExtra("TYP_WYWOLANIA", 8);
		activity.startActivityForResult(intent, 1);
	}

	static void updateDateField(KasaGotActivity activity, EditText dateEdit) {
		// Formats the calendar as zero-padded year-month-day with the US locale, which keeps the
		// digits ASCII, then refilters with the current search text.
		dateEdit.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(activity.calendar.getTime()));
		activity.adapter.getFilter().filter(activity.searchField.getText().toString());
	}

	/**
	 * Nowe KP: wybór kontrahenta z listy z typem wywołania 7 (z długów) lub 9 (wpłata).
	 */
	private void startNewKP(int callType) {
		AppSettings.activeIndex = 0;
		Intent intent = new Intent(getApplicationContext(), ListaKontrahentowActivity.class);
		intent.putExtra("TYP_WYWOLANIA", callType);
		startActivityForResult(intent, 1);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Any result for request 1, including a cancel, refilters the list, so new or changed
			// KP appear under the current search text.
			adapter.getFilter().filter(searchField.getText().toString());
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.kasa_got_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_kp_z_dlugow:
				startNewKP(7);
				return true;
			case R.id.menu_kp_wplata:
				startNewKP(9);
				return true;
			case R.id.menu_kp_raport:
				new KPRaportTask(this).execute(new String[0]);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
