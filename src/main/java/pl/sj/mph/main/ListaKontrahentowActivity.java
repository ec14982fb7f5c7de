/*
 * Shows a searchable list of customers (kontrahenci) read from the local database and routes a
 * tapped customer to the customer details screen in one of several modes. The mode comes from the
 * TYP_WYWOLANIA extra stored in call_type, and the result codes coming back from the details
 * screen decide whether this list stays open, refreshes, or finishes with a result for its own
 * caller. Each search replaces the shared cursor and posts a Message whose count the handler
 * writes into the title. The spinner position and search text are saved in onPause and restored in
 * onCreate, and the database opened in onCreate is closed in onDestroy.
 */
package pl.sj.mph.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.database.CustomerStatusAdapter;
import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

/**
 * Acts as the Handler.Callback for its own handler, so handleMessage receives the customer counts
 * that refreshCursor posts.
 */
public class ListaKontrahentowActivity extends Activity implements Handler.Callback, ExportColumnNames {

    SJClearableEditText search_field;
    CustomerStatusAdapter adapter;
    private ListView listView = null;
    private DatabaseManager database = null;
    private SalesDao _kontrahenci_data_source = null;
    /**
     * Static, so all instances share it; onCreate reassigns it each time, and onPause writes
     * through it.
     */
    private static SharedPreferences preferences;
    private Spinner searchSpinner;
    /**
     * Holds the most recent result of refreshCursor; onDestroy closes whichever cursor is here at
     * that point.
     */
    private Cursor cursor;
    /**
     * Built in a field initializer with this activity as callback, so queued messages are
     * delivered to handleMessage on the thread's looper rather than inline.
     */
    private Handler handler = new Handler( this );

    /**
     * Besides 0 and 1, the code also checks 7 and 9 in onActivityResult and onBackPressed, and
     * sends 5 to the details screen for route selection.
     */
    int call_type = 0; // 0 - domyślny, 1 - sprzedaż
    int document_type = 0;

    // otwiera szczegóły kontrahenta; przy sprzedaży blokuje kontrahenta z przeterminowanymi dokumentami
    static void openContractorDetails(ListaKontrahentowActivity activity, long id) {
        // The where clause is built from the row id, e.g. id 42 gives "_id=42".
        Kontrahenci kontrahent = activity._kontrahenci_data_source.findClient("_id=" + id);
        boolean cancel;

        // jeśli sprzedaż
        if (activity.call_type == 1) {

            // blokada obowiązuje tylko dla wskazanego NIP
            cancel = (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "5981462457") == 0) &&
                    new DatabaseAccess(null, activity.getApplicationContext()).countOverdueDebts(kontrahent.getSalesman()) > 0;

            if (cancel) {
                AppSettings.showError(activity, "Sprzedaż zablokowana!\n\nKontrahent ma przeterminowane dokumenty!");
                return;
            }
        }

        if (activity.call_type == 1) {

            cancel = (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "5981462457") == 0) &&
                    new DatabaseAccess(null, activity.getApplicationContext()).countOverdueDebts(kontrahent.getSalesman()) > 0;

            if (cancel) {
                AppSettings.showError(activity, "Sprzedaż zablokowana!\n\nKontrahent ma przeterminowane dokumenty!");
                return;
            }
        }


        // Request code 1 brings the result back to onActivityResult, which may finish this list
        // depending on call_type.
        Intent intencja = new Intent(activity.getApplicationContext(), SzczegolyKontrahentaActivity.class);

        intencja.putExtra("KONTRAHENT", kontrahent);
        intencja.putExtra("TYP_WYWOLANIA", activity.call_type);
        intencja.putExtra("JAKI_DOK", activity.document_type);

        activity.startActivityForResult(intencja, 1);
    }

    // pokazuje szczegóły wybranego kontrahenta
    static void editContractor(ListaKontrahentowActivity activity, long id) {


        // No TYP_WYWOLANIA or JAKI_DOK extras are added here; request code 3 makes
        // onActivityResult re-run the current filter when the details screen returns.
        Intent intent = new Intent(activity.getApplicationContext(), SzczegolyKontrahentaActivity.class);

        intent.putExtra("KONTRAHENT", activity._kontrahenci_data_source.findClient("_id=" + id));

        activity.startActivityForResult(intent, 3);
    }

    // otwiera szczegóły kontrahenta w trybie dodawania do trasy
    static void selectForRoute(ListaKontrahentowActivity activity, long id) {

        Intent intent = new Intent(activity.getApplicationContext(), SzczegolyKontrahentaActivity.class);

        Kontrahenci customer = activity._kontrahenci_data_source.findClient("_id=" + id);

        // nowego kontrahenta nie można dodać do trasy
        if (customer.getSalesman().equals("NOWY")) {

            Toast.makeText(activity.getApplicationContext(), "Dodanie nowego kontrahenta do trasy nie jest możliwe", Toast.LENGTH_LONG).show();

        } else {
            intent.putExtra("KONTRAHENT", customer);
            // Mode 5 marks route selection, and request code 2 makes onActivityResult pass the
            // external customer id back to the caller.
            intent.putExtra("TYP_WYWOLANIA", 5);

            activity.startActivityForResult(intent, 2);
        }
    }

    final Cursor refreshCursor(String filterText) {
        // The spinner position chooses which search searchClients runs, so the same text can match
        // different fields.
        int wybrane_wyszukiwanie = searchSpinner.getSelectedItemPosition();

        // pobranie nowego kursora i nadpisanie istniejącego
        cursor = _kontrahenci_data_source.searchClients(wybrane_wyszukiwanie, filterText);
        int ilosc_kontrah = cursor.getCount();
        Bundle b = new Bundle();

        b.putInt("ilosc_kontrah", ilosc_kontrah); // ilość kontrahentów
        // handleMessage changes the title only when this flag is -1.
        b.putInt("zmiana_ilosci_kontrah", -1);  // -1 aktualizuje ilość kontrahentów w tytule
        Message msg = new Message();
        msg.setData(b);
        // zmień w titlebar ilość kontrahentów
        handler.sendMessage(msg);
        return cursor;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kontrahenci);

        preferences = getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_KONTRAH_ACTIVITY",
                Context.MODE_PRIVATE);

        ArrayAdapter<CharSequence> spinnerAdapter;
        int dropDownLayout;

        searchSpinner = (Spinner) findViewById(R.id.spinWyszukajKontrah);

        // Create an ArrayAdapter using the string array and a default spinner layout
        if (AppSettings.enlargeSearch == 1) {
            spinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.wyszukaj_kontrah_array,
                    R.layout.spinner_duzy);
            dropDownLayout = R.layout.spinner_drop_down_duzy;
        } else {
            spinnerAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.wyszukaj_kontrah_array,
                    R.layout.spinner);
            dropDownLayout = R.layout.spinner_drop_down;
        }
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(dropDownLayout);
        // Apply the adapter to the spinner
        searchSpinner.setAdapter(spinnerAdapter);

        // Restores the saved search mode (default 0) before the selection listener is attached at
        // the next lines.
        int wybrane_wyszukiwanie = preferences.getInt("PREF_WYSZUKIWANIE_KONTRAH", 0);

        searchSpinner.setSelection(wybrane_wyszukiwanie); // ustaw wartosc z preferencji
        ItemSelectedDispatcher selectedListener = new ItemSelectedDispatcher(this, 1);
        searchSpinner.setOnItemSelectedListener(selectedListener);

        // This connection stays open for the activity's lifetime and is closed in onDestroy.
        database = new DatabaseManager(getApplicationContext());
        database.open();

        _kontrahenci_data_source = new SalesDao(database, getApplicationContext());
        // 1. wpierw pobierz kursor ze wszystkimi danymi
        refreshCursor("");

        // 2. dopiero wtedy stwórz Adapter i przekaż mu wybrane kolumny bazy danych
        adapter = new CustomerStatusAdapter(getApplicationContext(), cursor, ExportColumnNames.contractorFields,
                AppSettings.listEnd);

        listView = (ListView) findViewById(R.id.lvKontrahenci);
        listView.setAdapter(adapter);

        if (AppSettings.showAnimations == 1) {
            // Animation for the listview.
            LayoutAnimationController listAnimationController = AnimationUtils.loadLayoutAnimation(this,
                    R.anim.list_layout_controller);
            listView.setLayoutAnimation(listAnimationController);
        } else
            listView.setLayoutAnimation(null);

        int list_action = 1;
        listView.setOnItemClickListener(new ItemClickDispatcher(list_action, this));

        // edittext wyszukiwanie kontrahenta
        search_field = (SJClearableEditText) findViewById(R.id.etWyszukajKontrah);

        if (AppSettings.enlargeSearch == 1) {
            float size = getResources().getDimension(R.dimen.text_size_30);
            search_field.setTextSize(size);
        }

        // The saved search text is put back before the text watcher and filter provider are
        // attached.
        search_field.setText(preferences.getString("PREF_WYSZUKIWANIE_KONTRAH_ET", ""));
        search_field.addTextWatcher(new FilterTextWatcher(1, this));
        adapter.setFilterQueryProvider(new FilterQueryRunner(this, 1));

        final ActionBar ab = getActionBar();
        ab.setIcon(R.drawable.kontrahenci);

        // Without extras call_type stays 0, which later means plain Back handling and no document
        // menu.
        Bundle extras = getIntent().getExtras();
        // pobierz przekazane parametry z innej activity
        if (extras != null) {
            call_type = extras.getInt("TYP_WYWOLANIA");
            document_type = extras.getInt("JAKI_DOK");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_anuluj:
                // With no document in progress (activeIndex 0), the in-progress marker is reset
                // and the list closes at once.
                if (AppSettings.activeIndex == 0) {
                    AppSettings.setInProgressDoc(getApplicationContext(), 0);

                    this.finish();
                    return super.onOptionsItemSelected(item);
                }

                // pytanie o potwierdzenie anulowania
                if (AppSettings.activeIndex != 0) {
                    // With a document in progress, closing waits for confirmation, and the
                    // positive button hands off to GenericDialogClickListener with code 2.
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_tresc)
                            .setPositiveButton(R.string.tak, new GenericDialogClickListener(2, this))
                            .setNegativeButton(R.string.nie, null).show();
                    return true;
                }
                if (AppSettings.activeIndex == 0) {
                    this.finish();
                    return true;
                }

                break;
            case R.id.menu_nowy_kontrahent:
                Intent intent = new Intent(getApplicationContext(), NowyKontrahentActivity.class);
                // Request code 3 makes the list refresh when the new-customer screen returns.
                startActivityForResult(intent, 3);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onResume() {
        super.onResume();


        // When the clearSearchField setting is 1, the field is emptied on every resume, including
        // on return from a details screen.
        if (AppSettings.clearSearchField == 1)
            search_field.setText(""); // pole wyszukiwania ma być puste

        // ukryj klawiaturę
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // A missing key reads as 0, so a message without the -1 flag leaves the title unchanged;
        // for 12 rows the title becomes the customers title followed by " (12)".
        int ilosc_kontrah = msg.getData().getInt("ilosc_kontrah");

        int zmiana_ilosci = msg.getData().getInt("zmiana_ilosci_kontrah");
        if (zmiana_ilosci == -1)
            setTitle(this.getResources().getString(R.string.kontrahenci_title) + " (" + String.valueOf(ilosc_kontrah)
                    + ")");

        return true;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 1) // powrót ze szczegółów kontrahenta
        {
            switch (resultCode) {
                case RESULT_OK: {
                    // A confirmed choice closes this list with RESULT_OK only for call types 7 and
                    // 9; in other modes the list stays open.
                    if (call_type == 7 || call_type == 9) {
                        Intent dane = new Intent();
                        setResult(RESULT_OK, dane);
                        finish();
                    }
                    break;
                }
                case RESULT_CANCELED: {
                    // Cancelling on the details screen also closes this list, returning control to
                    // this activity's caller.
                    this.finish();
                    break;
                }
            }
        }

        if (requestCode == 2) // powrót z dodawania kontrahenta do trasy
        {
            switch (resultCode) {
                case RESULT_OK: { // przekaż zewnętrzne ID kontrahenta do trasówki
                    // The extras are read only in the OK branch, and when they are absent an empty
                    // id is sent back.
                    Bundle extras = intent.getExtras();
                    Intent dane = new Intent();
                    setResult(RESULT_OK, dane);
                    String id_zew;
                    if (extras != null)
                        id_zew = extras.getString("TRASOWKA_ID_KONTRAH_ZEW");
                    else
                        id_zew = "";
                    dane.putExtra("TRASOWKA_ID_KONTRAH_ZEW", id_zew);

                    finish();

                    break;
                }
                case RESULT_CANCELED: {
                    finish();

                    break;
                }
                // Result code 101 leaves the list open without setting a result.
                case 101: {
                    break;
                }

            }
        }

        if (requestCode == 3) // powrót z edycji lub dodawania kontrahenta
        {
            // odśwież listę kontrahentów
            adapter.getFilter().filter(search_field.getText().toString());

        }

    }

    @Override
    public final void onBackPressed() {
        // In the default mode Back behaves normally, with no document checks.
        if (call_type == 0) {
            super.onBackPressed();
            return;
        }

        if (AppSettings.activeIndex == 0) {
            AppSettings.setInProgressDoc(getApplicationContext(), 0);

            // Only for call types 7 and 9 does Back report RESULT_OK to the caller.
            if (call_type == 7 || call_type == 9) {
                Intent dane = new Intent();
                setResult(RESULT_OK, dane);
            }
            super.onBackPressed();
            return;
        }

        // With a document in progress, Back asks for confirmation, and DialogActionListener with
        // code 0 handles the yes button.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_tresc)
                .setPositiveButton(R.string.tak, new DialogActionListener(0, this))
                .setNegativeButton(R.string.nie, null).show();
    }

    // **************** MENU OPCJI

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nowy_kontrahent_menu, menu);

        // The document menu is added only when call_type is not 0, so the default mode shows only
        // the new-customer menu.
        if (call_type == 0)
            return true;

        inflater.inflate(R.menu.nowy_dokument_menu, menu);
        return true;
    }

    @Override
    protected final void onDestroy() {
        // Closes the last cursor and then the database that was opened in onCreate.
        if (cursor != null)
            cursor.close();

        if (database != null)
            database.close();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREF_WYSZUKIWANIE_KONTRAH", searchSpinner.getSelectedItemPosition());
        editor.putString("PREF_WYSZUKIWANIE_KONTRAH_ET", search_field.getText().toString());
        // commit writes synchronously, so the values are stored before the activity can be
        // destroyed, ready for the next onCreate.
        editor.commit();
    }
}
