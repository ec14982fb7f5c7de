/*
 * Shows the route list of contractors for the weekday picked in a spinner, lets the user search
 * it, change entries through a context menu, and starts a new sale for a chosen contractor.
 * onCreate opens the database and runs queryContractors. That call's row count reaches
 * handleMessage through the Handler and updates the title, and its cursor feeds the list adapter.
 * Route changes start ListaKontrahentowActivity with request code 2, and onActivityResult then
 * acts on wybrana_opcja and idKontrahenta, which must be set before that start. A sale opens
 * SzczegolyKontrahentaActivity with request code 1. The search choice and search text are saved in
 * shared preferences in onPause and restored in onCreate.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.database.CustomerListAdapter;
import app.database.DatabaseManager;
import app.database.WeekdaySpinnerAdapter;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

public class TrasowkaActivity extends Activity implements Handler.Callback, ExportColumnNames {
	private Cursor miKontrahent;
	private DatabaseManager dbHelper;
	private SalesDao miDostep;
	/**
	 * Created with this activity as callback, so queryContractors' messages end in handleMessage
	 * on this handler's looper thread.
	 */
	private Handler handler = new Handler(this); // odbiera ilosc kontrahentow
	/**
	 * Static, so every instance shares it; it is assigned in onCreate before any read.
	 */
	private static SharedPreferences prefs;
	private Spinner searchSpinner, weekdaySpinner;
	/**
	 * Row id of the list entry the context menu was opened on, kept for onActivityResult and the
	 * remove dialog.
	 */
	long idKontrahenta;
	/**
	 * -1 means a plain add; 0 or 1 come from the context menu and select moveRouteEntry in
	 * onActivityResult.
	 */
	private int wybrana_opcja = -1;
	SalesDao miDostep1;
	SJClearableEditText etWyszukajKontrah;		
	CustomerListAdapter lvAdapter;
	ListView lvKontrahenci;

	/**
	 * Chooses the document type for a sale on the row itemId. With AppSettings.docType 0 the user
	 * picks in a dialog; otherwise the setting is mapped and passed straight to
	 * openContractorDetails.
	 */
	static void startNewSale(TrasowkaActivity activity, long itemId)
	{
		int jakiDokument = AppSettings.docType;
		if (jakiDokument == 0)
		{
			final Dialog dialog = new Dialog(activity);
			dialog.setContentView(R.layout.jaki_dokument_spr);
			dialog.setTitle("Nowa sprzedaż");
			dialog.setCancelable(true);
			final SJImageButton butZamowienie = (SJImageButton) dialog.findViewById(R.id.btnZamowienie);
			butZamowienie.showLeftImage(R.drawable.nowy_dokument, activity.getResources().getString(R.string.zamowienie));
			// Both dialog buttons get listeners built with the same activity, dialog and row id.
			butZamowienie.setOnClickListener(new TrasowkaConfirmListener(activity, dialog, itemId));

			final SJImageButton butFaktura = (SJImageButton) dialog.findViewById(R.id.btnFaktura);
			butFaktura.showLeftImage(R.drawable.nowy_dokument, activity.getResources().getString(R.string.faktura));
			butFaktura.setOnClickListener(new TrasowkaCancelListener(activity, dialog, itemId));
			dialog.show();
		}
		else
		{
			// Setting 1 becomes document value 0 and setting 2 becomes 1, matching the two dialog
			// buttons. Any other setting, e.g. 5, shows a toast and opens nothing.
			if (jakiDokument == 1)
				jakiDokument = 0;
			else if (jakiDokument == 2)
				jakiDokument = 1;
			else
			{
				Toast.makeText(activity.getApplicationContext(), "Niepoprawny parametr: " + jakiDokument, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.openContractorDetails(jakiDokument, itemId);
		}
	}
	/**
	 * Maps the list row id kontr to a contractor id, loads that contractor and, unless the overdue
	 * block stops it, opens the details screen with the contractor and docValue as extras.
	 */
	final void openContractorDetails(int docValue, long kontr)
	{
		Intent activityIntent = new Intent(getApplicationContext(), SzczegolyKontrahentaActivity.class);
		long contractorId = miDostep1.getRouteClientId(kontr);

		// A contractor id of 0 means the route row did not resolve, so only a toast is shown.
		if (contractorId == 0)
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Niepoprawny id kontrahenta!!!", Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			boolean czyDodacDoBazy = true;
			// The contractor is looked up through a raw where-clause built from the numeric id.
			final Kontrahenci kontrahenci = miDostep.findClient("_id=" + contractorId);
			Context appContext = getApplicationContext();
			String salesMan = kontrahenci.getSalesman();
			// blokada sprzedazy z przeterminowanymi dokumentami tylko dla wybranego NIP
			boolean czyBlokadaPrzeterminowanych = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "5981462457") == 0;

			// When the block applies, any overdue document of the contractor stops the sale before
			// the details screen opens. getSalesman holds the contractor's _id_zew (column 33).
			if (czyBlokadaPrzeterminowanych)
			{
				// Any count above zero shows the error and leaves czyDodacDoBazy false, so the
				// details screen is not started.
				if (new DatabaseAccess(null, appContext).countOverdueDebts(salesMan) > 0)
				{
					AppSettings.showError(this, "Sprzedaż zablokowana!\n\nKontrahent ma przeterminowane dokumenty!");
					czyDodacDoBazy = false;
				}
			}
			if (czyDodacDoBazy)
			{ getApplicationContext();
				activityIntent.putExtra("KONTRAHENT", kontrahenci);
				// TYP_WYWOLANIA 6 and JAKI_DOK tell SzczegolyKontrahentaActivity how it was
				// started and which document to create.
				activityIntent.putExtra("TYP_WYWOLANIA", 6);
				activityIntent.putExtra("JAKI_DOK", docValue);
				// Request code 1 routes the result to the branch in onActivityResult that closes
				// this screen.
				startActivityForResult(activityIntent, 1); // czeka na wynik z SzczegolyKontrahenta
			}
		}
	}
	
	// wyszukuje kontrahentow
    final Cursor queryContractors(String wartosc)
    {
        // Searches route clients by the search-mode spinner position, the weekday spinner position
        // and the text, so both spinners and miDostep1 must exist before this runs.
        int wybranyWiersz = searchSpinner.getSelectedItemPosition();
        miKontrahent = miDostep1.searchRouteClients(wybranyWiersz, weekdaySpinner.getSelectedItemPosition(), wartosc);
		// The count is posted rather than applied here, so the title updates after the current
		// call returns.
		int ilosc = miKontrahent.getCount();
		Bundle b = new Bundle();
		b.putInt("ilosc_kontrah", ilosc);
		// -1 is the only marker handleMessage reacts to when setting the title.
		b.putInt("zmiana_ilosci_kontrah", -1);

		Message msg = new Message();
		msg.setData(b);
		handler.sendMessage(msg);

        // The new cursor replaces the field; onDestroy closes whichever cursor the field holds
        // last.
        return miKontrahent;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.trasowka);

		// One private preferences file holds the search-mode position and the last search text for
		// this list.
		prefs = getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_KONTRAH_ACTIVITY", this.MODE_PRIVATE);

		// SPINNER - wybor rodzaju wyszukania
		searchSpinner = (Spinner) findViewById(R.id.spinWyszukajKontrah);

		ArrayAdapter<CharSequence> adapter2 = null;
		// enlargeSearch 1 switches the spinner to the large row and drop-down layouts; any other
		// value uses the normal ones.
		if (AppSettings.enlargeSearch == 1)
		{
			adapter2 = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.wyszukaj_kontrah_array, R.layout.spinner_duzy);
			adapter2.setDropDownViewResource(R.layout.spinner_drop_down_duzy);
		}
		else
		{
			adapter2 = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.wyszukaj_kontrah_array, R.layout.spinner);
			adapter2.setDropDownViewResource(R.layout.spinner_drop_down);
		}

		searchSpinner.setAdapter(adapter2);

		// Defaults to position 0 when nothing was saved yet.
		int wybrany_wiersz = prefs.getInt("PREF_WYSZUKIWANIE_KONTRAH", 0);

		searchSpinner.setSelection(wybrany_wiersz);
		searchSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 5));

		weekdaySpinner = (Spinner)findViewById(R.id.spnDzienTyg);
		
		String[] nazwyDniTyg = getResources().getStringArray(R.array.dni_tygodnia);
		ArrayList<String> nazwyDniTyg2 = new ArrayList<String>();
		
		for (String nazwa : nazwyDniTyg)
			nazwyDniTyg2.add(nazwa);
		
		WeekdaySpinnerAdapter adapter3 = new WeekdaySpinnerAdapter(this, nazwyDniTyg2);
		weekdaySpinner.setAdapter(adapter3);
		// The weekday spinner starts on today, so the first query lists today's route.
		weekdaySpinner.setSelection(AppSettings.getTodayWeekday());
		weekdaySpinner.setOnItemSelectedListener(new ItemSelectedDispatcher(this, 2));

		// baza danych
		dbHelper = new DatabaseManager(getApplicationContext());
		// The database is opened before the DAOs are built and before the first query needs it.
		dbHelper.open();
		
		miDostep = new SalesDao(dbHelper, getApplicationContext());
		miDostep1 = new SalesDao(dbHelper, getApplicationContext());

		// LISTA KONTRAHENTOW
        miKontrahent = queryContractors(prefs.getString("PREF_WYSZUKIWANIE_KONTRAH_ET", ""));

		// The cursor from the initial query feeds the adapter; customerFields comes from
		// ExportColumnNames.
		lvAdapter = new CustomerListAdapter(getApplicationContext(), miKontrahent, customerFields, AppSettings.listEnd);
		lvKontrahenci = (ListView) findViewById(R.id.lvKontrahenci);
		lvKontrahenci.setAdapter(lvAdapter);
		// showAnimations 1 turns on the list layout animation; any other value clears it.
		if (AppSettings.showAnimations == 1)
		{
			LayoutAnimationController anim2 = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
			lvKontrahenci.setLayoutAnimation(anim2);
		}
		else
			lvKontrahenci.setLayoutAnimation(null);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lvKontrahenci);

		lvKontrahenci.setOnItemClickListener(new ItemClickDispatcher(3, this));

		// WYSZUKIWARKA
		etWyszukajKontrah = (SJClearableEditText) findViewById(R.id.etWyszukajKontrah);
		if (AppSettings.enlargeSearch == 1)
		{
			etWyszukajKontrah.setTextSize(getResources().getDimension(R.dimen.text_size_30));
		}
		// Restores the text saved in onPause, the same value used for the initial query.
		etWyszukajKontrah.setText(prefs.getString("PREF_WYSZUKIWANIE_KONTRAH_ET", ""));
		etWyszukajKontrah.addTextWatcher(new FilterTextWatcher(4, this));

		// dostarcza zapytanie dla filtra listy
		lvAdapter.setFilterQueryProvider(new FilterQueryRunner(this, 3));
		getActionBar().setIcon(R.drawable.kontrahenci);
		
		// Starts in add mode, so a result from the options-menu add is treated as an insert.
		wybrana_opcja = -1;
	}

	@Override
	public void onResume() {
		super.onResume();

		// With clearSearchField 1, each return to the screen empties the search box.
		if (AppSettings.clearSearchField == 1)
		{
			etWyszukajKontrah.setText("");
		}

		// Keeps the soft keyboard hidden when the screen comes back.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	// ODBIERA ILOSC KONTRAHENTOW
	@Override
	public boolean handleMessage(Message msg) {
		int ilosc = msg.getData().getInt("ilosc_kontrah");
		int zmiana_ilosci_kontrah = msg.getData().getInt("zmiana_ilosci_kontrah");

		// Other senders may post a different marker, and those messages leave the title as it is.
		if (zmiana_ilosci_kontrah == -1)
			setTitle(getResources().getString(R.string.kontrahenci_title) + " (" + String.valueOf(ilosc) + ")");

		return true;
	}

	// odbiera id kontrahenta wybranego do trasy
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the contractor picker started from the options menu or context menu
        // items 0 and 1.
        if (requestCode == 2)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;

                // The picker returns the contractor's external id; a missing or empty one ends
                // handling with no change.
                String idKontrahentaZewnetrzny = bundle.getString("TRASOWKA_ID_KONTRAH_ZEW");

                if (idKontrahentaZewnetrzny == null || idKontrahentaZewnetrzny.length() == 0)
                    return;
                
                int wybranyDzienTyg = weekdaySpinner.getSelectedItemPosition();
                
                long wykonywanaOperacja = 1; 
                // wybrana_opcja picks the operation: -1 inserts the picked contractor for the
                // weekday, and 0 or 1 pass the option, the row id and the picked id to
                // moveRouteEntry. Any other value keeps wykonywanaOperacja at 1, so only the
                // refresh below runs.
                if (wybrana_opcja == -1)
                {
                	wykonywanaOperacja = miDostep1.insertGroupPrice(idKontrahentaZewnetrzny, String.valueOf(wybranyDzienTyg));
                }
                if (wybrana_opcja == 0)
                {
                	wykonywanaOperacja = miDostep1.moveRouteEntry(wybrana_opcja, String.valueOf(idKontrahenta), idKontrahentaZewnetrzny, String.valueOf(wybranyDzienTyg));
                }
                if (wybrana_opcja == 1)
                {
                	wykonywanaOperacja = miDostep1.moveRouteEntry(wybrana_opcja, String.valueOf(idKontrahenta), idKontrahentaZewnetrzny, String.valueOf(wybranyDzienTyg));
                }
                
				// A result of 0 shows the trasowka_kontrahent_istnieje warning and the list is not
				// refreshed.
				if (wykonywanaOperacja == 0)
				{
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.uwaga)
					.setMessage(R.string.trasowka_kontrahent_istnieje)
					.setPositiveButton(R.string.ok, null)
					.setCancelable(false)
					.show();
				}
				else
				{
					// wybrany dzien to dzisiaj
					if (wybranyDzienTyg == AppSettings.getTodayWeekday())
						miDostep1.resetRouteVisits();
					// Re-runs the list filter with the current text so the change shows.
					lvAdapter.getFilter().filter(etWyszukajKontrah.getText().toString());
				}
           }
        }
        // Coming back from SzczegolyKontrahentaActivity, any result code other than 101 closes
        // this activity as well.
        if (requestCode == 1)
        {
            // powrot z SzczegolyKontrahenta
            if (resultCode != 101)
            {
            	finish();
            }

        }
	}
	
	@Override
	public void onBackPressed()
	{
		// With activeIndex 0 the screen closes at once and the in-progress document setting is
		// reset to 0; otherwise the user must confirm first.
		if (AppSettings.activeIndex == 0)
		{
            super.onBackPressed();	
            AppSettings.setInProgressDoc(getApplicationContext(), 0);
		}
		else
		{
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.ostrzezenie)
		.setMessage(R.string.ostrzezenie_tresc)
		.setPositiveButton(R.string.tak, new DialogActionListener(13, this))
		.setNegativeButton(R.string.nie, null)
		.show();
		}
	}

	// ZAPISUJE POZYCJE SPINNERA PRZY ZAMKNIECIU ACTIVITY
	@Override
	public void onPause() {
		super.onPause();

		// Saved here so the next onCreate restores the same search mode and text.
		SharedPreferences.Editor edytor = prefs.edit();
		edytor.putInt("PREF_WYSZUKIWANIE_KONTRAH", searchSpinner.getSelectedItemPosition());
		edytor.putString("PREF_WYSZUKIWANIE_KONTRAH_ET", etWyszukajKontrah.getText().toString());
		edytor.commit();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		int opcja = item.getItemId();

		// The row id and option are stored first, because the picker result and the confirmation
		// listener read them later.
		idKontrahenta = lvAdapter.getItemId(info.position);
		wybrana_opcja = opcja;
		Intent i;
		switch (opcja)
		{
		// Options 0 and 1 both open the picker the same way; they differ only in the wybrana_opcja
		// value passed on to moveRouteEntry.
		case 0:
			i = new Intent(getApplicationContext(), ListaKontrahentowActivity.class);
			i.putExtra("TYP_WYWOLANIA", 5);
			startActivityForResult(i, 2);
			return true;
		case 1:
			i = new Intent(getApplicationContext(), ListaKontrahentowActivity.class);
			i.putExtra("TYP_WYWOLANIA", 5);
			startActivityForResult(i, 2);
			return true;
		// Removal runs only through the confirm dialog's listener, which reads idKontrahenta and
		// wybrana_opcja from this activity.
		case 2:
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ostrzezenie)
			.setMessage(R.string.ostrzezenie_usun_kontrah_z_trasy)
			.setPositiveButton(R.string.tak, new GenericDialogClickListener(16, this))
			.setNegativeButton(R.string.nie, null)
			.show();
			return true;
		
		// Options 3 and 4 reorder the entry within the chosen weekday at once and refresh the list
		// without leaving the screen.
		case 3:
		case 4:
			miDostep1.swapRouteOrder(opcja, String.valueOf(idKontrahenta), String.valueOf(weekdaySpinner.getSelectedItemPosition()));
			lvAdapter.getFilter().filter(etWyszukajKontrah.getText().toString());
			return true;
		// Any other id falls back to add mode and reports the option as invalid.
		default:
			wybrana_opcja = -1;
			Toast toast = Toast.makeText(getApplicationContext(), "Niepoprawna opcja!!!", Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}
	}

	// TWORZY MENU dla listview
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
		if (v.getId() == R.id.lvKontrahenci) {

			// The header names the weekday at the spinner's position in dni_tygodnia.
			menu.setHeaderTitle("Trasa - " + getResources().getStringArray(R.array.dni_tygodnia)[weekdaySpinner.getSelectedItemPosition()]);
			
			String[] menuItems = getResources().getStringArray(R.array.trasowka_context_menu);

			// Item ids equal array indices, so the order of trasowka_context_menu decides which
			// case of onContextItemSelected each entry hits.
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}

		}
	}

	// TWORZY MENU dla activity
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.trasowka_menu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the last cursor and the database helper opened in onCreate.
		if (miKontrahent != null)
			miKontrahent.close();
		if (dbHelper != null)
			dbHelper.close();
		super.onDestroy();
	}

	// OBSLUGUJE WYBOR Z MENU TWORZONEGO W activity
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id)
		{
		case R.id.menu_trasowka_dodaj_kontrah:
			// Resets to add mode so onActivityResult inserts instead of moving a stale entry.
			wybrana_opcja = -1;
			Intent intent = new Intent(getApplicationContext(), ListaKontrahentowActivity.class);
			intent.putExtra("TYP_WYWOLANIA", 5);
			startActivityForResult(intent, 2);
            return true;
		}
		return super.onOptionsItemSelected(item);

	}
}
