/*
 * Shows a list of sales documents (orders and VAT invoices) filtered by search kind, search text
 * and a date range, backed by a database cursor. onCreate restores saved preferences, builds the
 * search spinner, opens the database and loads the first cursor through loadOrders before binding
 * it to the list adapter; later refreshes go through the adapter's filter and its query provider.
 * loadOrders posts the row count to this activity's own Handler, so handleMessage puts it in the
 * title. Copying a document from the context menu runs copyOrder, which works out margin, markup
 * and profit from the item totals and starts the editing activity with request code 1;
 * onActivityResult then refilters the list. The search settings are saved in onPause, and the
 * cursor and database are closed in onDestroy.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.database.DatabaseManager;
import app.database.OrderCursorAdapter;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

public class ListaZamowienActivity
   extends Activity
   implements Handler.Callback, ExportColumnNames
{
   /**
    * Static, so it is shared by every instance; each onCreate reassigns it, and onPause writes the
    * spinner position and search text back through it.
    */
   private static SharedPreferences configPrefs;

   /**
    * The activity is this Handler's callback, so the count messages posted by loadOrders arrive in
    * handleMessage on the thread that created the activity.
    */
   private Handler handler = new Handler(this);
   private Spinner searchSpinner;
   OrderCursorAdapter listAdapter;
   ListView listView;
   SJClearableEditText searchEditText;
   EditText dateFromEdit;
   EditText dateToEdit;
   Calendar calendar;
   DatePickerDialog.OnDateSetListener dateFromListener;
   DatePickerDialog.OnDateSetListener dateToListener;

   private DatabaseManager dbHelper;
   Cursor cursor;
   DatabaseAccess orderRepository;

   /**
    * Set by copyOrder and then copied onto the order it passes on; each copy resets them to zero
    * first.
    */
   Double marginPercent = 0.0;
   Double markupPercent = 0.0;
   Double profit = 0.0;

   ProgressDialog progressDialog;

   /**
    * onCreate reads these keys with true as the default, so both document kinds show until
    * saveShowFlags stores other values under the same file and keys.
    */
   private String prefFileName = "PREF_KTORE_DOKUMENTY_POKAZAC";
   private String showOrdersKey = "PREF_POKAZ_ZAMOWIENIA";
   private String showInvoicesKey = "PREF_POKAZ_FAKTURY";
   boolean showOrders = true;
   boolean showInvoices = true;

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.zamowienia);

      // This file holds the last search kind and text; they are restored below and written back in
      // onPause.
      configPrefs = getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_ZAM_ACTIVITY",
                                                                 Context.MODE_PRIVATE);

      SharedPreferences settingsShowFlags = getApplicationContext().
                                               getSharedPreferences(
                                                  prefFileName,
                                                  Context.MODE_PRIVATE);
      showOrders = settingsShowFlags.getBoolean(showOrdersKey, true);
      showInvoices = settingsShowFlags.getBoolean(showInvoicesKey, true);

      dateFromEdit = (EditText) findViewById(R.id.etZamowieniaOd);
      dateFromEdit.setText(AppSettings.today());
      dateToEdit = (EditText) findViewById(R.id.etZamowieniaDo);
      dateToEdit.setText(AppSettings.today());
      // With restricted access the date fields cannot be edited, so the range stays at today for
      // both ends.
      if (AppSettings.orderListAccess == 1)
      {
         dateFromEdit.setEnabled(false);
         dateToEdit.setEnabled(false);
      }
      // The shared Calendar whose time setDateText formats into one of the date fields.
      calendar = Calendar.getInstance();
      dateFromListener = new DatePickRouter(this, 1);
      dateToListener = new DatePickListener(this, 1);
      dateFromEdit.setOnClickListener(new ClickDispatcher(3, this));
      dateToEdit.setOnClickListener(new ActionClickListener(2, this));

      searchSpinner = (Spinner) findViewById(R.id.spinWyszukajZam);
      int wyszukiwanie = configPrefs.getInt("PREF_WYSZUKIWANIE_ZAM", 0);

      final ArrayAdapter<CharSequence> adapter;
      if (AppSettings.enlargeSearch == 1)
      {
         adapter =
            ArrayAdapter.createFromResource(getApplicationContext(),
                                            R.array.wyszukaj_zam_array,
                                            R.layout.spinner_duzy);
         adapter.setDropDownViewResource(R.layout.spinner_drop_down_duzy);
      }
      else
      {
         adapter =
            ArrayAdapter.createFromResource(getApplicationContext(),
                                            R.array.wyszukaj_zam_array,
                                            R.layout.spinner);
         adapter.setDropDownViewResource(R.layout.spinner_drop_down);
      }
      // Selection is restored only after the adapter is set, otherwise setAdapter resets it
      searchSpinner.setAdapter(adapter);
      // Selection is restored only after the adapter is set, otherwise setAdapter resets it
      searchSpinner.setSelection(wyszukiwanie);
      searchSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 1));

      // The database must be open before the repository is built, because the repository is given
      // this helper.
      if (dbHelper == null)
      {
         dbHelper = new DatabaseManager(getApplicationContext());
         dbHelper.open();
      }

      if (orderRepository == null)
      {
         orderRepository = new DatabaseAccess(dbHelper, getApplicationContext());
      }

      // The first load uses an empty filter and today's range. It must follow the spinner setup,
      // because loadOrders reads the spinner position, and must come before the adapter, which
      // wraps the cursor field that loadOrders sets.
      loadOrders("",
                 dateFromEdit.getText().toString(),
                 dateToEdit.getText().toString(),
                 showOrders,
                 showInvoices);

      listAdapter = new OrderCursorAdapter(getApplicationContext(), cursor, documentFields);
      listView = (ListView) findViewById(R.id.lvZamowienia);
      listView.setAdapter(listAdapter);

      listView.setOnItemClickListener(new ListItemClickListener(3, this));

      registerForContextMenu(listView);

      searchEditText = (SJClearableEditText) findViewById(R.id.etWyszukajZam);
      // A value of 1 selects the large layouts above and a larger text size here.
      if (AppSettings.enlargeSearch == 1)
         searchEditText.setTextSize(getResources().
                                       getDimension(R.dimen.text_size_30));

      // The saved text is set before the watcher is added, so restoring it does not fire the
      // watcher.
      searchEditText.setText(configPrefs.getString("PREF_WYSZUKIWANIE_ZAM_ET", ""));
      searchEditText.addTextWatcher(new TextChangedDispatcher(0, this));
      // Calls to the adapter's filter, such as those from setDateText and onActivityResult, go
      // through this provider.
      listAdapter.setFilterQueryProvider(new OrdersFilterQueryProvider(this));

      getActionBar().setIcon(R.drawable.zamowienia);
   }

   @Override
   public final void onPause()
   {
      super.onPause();
      // commit writes synchronously, so the values are stored before the activity can be killed
      // after pausing.
      SharedPreferences.Editor editor = configPrefs.edit();
      editor.putInt("PREF_WYSZUKIWANIE_ZAM", searchSpinner.getSelectedItemPosition());
      editor.putString("PREF_WYSZUKIWANIE_ZAM_ET", searchEditText.getText().toString());
      editor.commit();
   }

   @Override
   protected final void onDestroy()
   {
      // The cursor is closed before the database helper it reads from.
      if (cursor != null) cursor.close();
      if (dbHelper != null) dbHelper.close();
      super.onDestroy();
   }

   @Override
   public final void onCreateContextMenu(ContextMenu menu,
                                         View v,
                                         ContextMenu.ContextMenuInfo menuInfo)
   {
      if (v.getId() == R.id.lvZamowienia)
      {
         AdapterView.AdapterContextMenuInfo info =
            (AdapterView.AdapterContextMenuInfo) menuInfo;

         // info.id is the row id of the pressed list item; its order number becomes the menu
         // header.
         Zamowienia order = orderRepository.getOrder(info.id);
         menu.setHeaderTitle(order.getOrderNumber());

         String[] menuItems =
            this.getResources().
               getStringArray(R.array.lista_zamowien_context_menu);
         // Each item's id equals its index in the string array, and onContextItemSelected switches
         // on that id, so index 0 is the copy action (KOPIUJ) and any other entry reaches the
         // default toast.
         for (int i = 0; i<menuItems.length; i++) menu.add(Menu.NONE, i, i, menuItems[i]);
      }
   }

   @Override
   public final boolean onContextItemSelected(MenuItem item)
   {
      AdapterView.AdapterContextMenuInfo info =
         (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      int menuItemIndex = item.getItemId();
      // The document id is taken from the adapter by position rather than from info.id.
      long idDokumentu = listAdapter.getItemId(info.position);

      switch (menuItemIndex)
      {
         case KOPIUJ :
         {
            Zamowienia order = orderRepository.getOrder(idDokumentu);
            StringBuffer bufor = new StringBuffer();

            // A print count of 0 gives the order wording and any other count gives the VAT invoice
            // wording, for example "Czy skopiować fakturę VAT nr " followed by the number.
            if (order.getPrintCount() == 0)
            {
               bufor.append("Czy skopiować zamówienie nr ");
            }
            else
            {
               bufor.append("Czy skopiować fakturę VAT nr ");
            }

            bufor.append(order.getOrderNumber());

            // Only the positive button acts, passing the id to OrderCopyClickListener; the
            // negative button just dismisses the dialog.
            new AlertDialog.Builder(this)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle(R.string.ostrzezenie)
               .setMessage(bufor.toString())
               .setPositiveButton(R.string.tak, new OrderCopyClickListener(this, idDokumentu))
               .setNegativeButton(R.string.nie, null)
               .show();

            break;
         }
         default :
         {
            Toast.makeText(getApplicationContext(),
                           "Niepoprawna opcja!!!",
                           Toast.LENGTH_SHORT).show();
            break;
         }
      }

      // Returns true for every item, so no context item falls through to other handlers.
      return true;
   }

   /**
    * Must match the index of the copy entry in the context-menu string array.
    */
   private static final int KOPIUJ = 0;

   private void startNewDocument(int docMode)
   {
      // interruptFlag 1 means work is already running, so a second request only shows a toast.
      // Otherwise the flag is set before startExport, so a repeated tap is rejected. docMode is 0
      // for a new order and 1 for a new invoice.
      if (AppSettings.interruptFlag == 1)
      {
         Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.system_w_trakcie_pracy),
                        Toast.LENGTH_SHORT).show();
         return;
      }
      else
      {
         AppSettings.interruptFlag = 1;

         AppSettings.startExport(1, docMode, this, getApplicationContext());
      }
   }

   @Override
   protected final void onActivityResult(int requestCode,
                                         int resultCode,
                                         Intent data)
   {
      // Request code 1 comes from copyOrder. Whatever the result code, the current search text is
      // applied again so the list reloads.
      if (requestCode == 1)
      {
         listAdapter.getFilter().filter(searchEditText.getText().toString());
         listAdapter.notifyDataSetChanged();
      }
   }

   static void setDateText(ListaZamowienActivity activity, EditText dateEdit)
   {
      // Locale.US keeps ASCII digits; the pattern gives a four-digit year and a zero-padded month
      // and day, such as day 5 of month 3 ending in "-03-05".
      dateEdit.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(activity.calendar.getTime()));
      // Refiltering with the current text makes the new date take effect at once.
      activity.listAdapter.getFilter().filter(activity.searchEditText.getText().toString());
   }

   /**
    * Writes the two flags to the same file and keys that onCreate reads; the activity's showOrders
    * and showInvoices fields are not changed here.
    */
   static void saveShowFlags(ListaZamowienActivity activity,
                             Context context,
                             boolean showOrders,
                             boolean showInvoices)
   {
      SharedPreferences.Editor editor =
         context.getSharedPreferences(activity.prefFileName, Context.MODE_PRIVATE).edit();
      editor.putBoolean(activity.showOrdersKey, showOrders);
      editor.putBoolean(activity.showInvoicesKey, showInvoices);
      editor.commit();
   }

   static void copyOrder(ListaZamowienActivity activity, long idDokumentu)
   {
      Zamowienia order = activity.orderRepository.getOrder(idDokumentu);
      // The document's sent count becomes the global price mode for the copy.
      int dokumentRezerwacji = order.getSentCount();
      AppSettings.priceMode = dokumentRezerwacji;

      // When this call on AppSettings.nip returns 0, docKind is chosen from the number prefix:
      // "PW/" gives 0, "RW/" 1 and "WZ/" 2, and any other prefix leaves 0.
      if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0)
      {
         AppSettings.docKind = 0;
         if (order.getOrderNumber().startsWith("PW/")) AppSettings.docKind = 0;
         if (order.getOrderNumber().startsWith("RW/")) AppSettings.docKind = 1;
         if (order.getOrderNumber().startsWith("WZ/")) AppSettings.docKind = 2;
      }

      SalesDao docAccess = new SalesDao(null, activity.getApplicationContext());
      ArrayList<PozycjeZamowienia> pozycje =
         docAccess.getOrderItems(idDokumentu);

      activity.marginPercent = 0.0;
      activity.markupPercent = 0.0;
      activity.profit = 0.0;
      double sumaNetto = 0.0;
      double sumaNettoBezRabatu = 0.0;
      // Sums the two per-item totals over every item; an empty list leaves both sums at 0.
      for (int i = 0; i<pozycje.size(); i++)
      {
         sumaNettoBezRabatu += pozycje.get(i).getDiscountedNetTotal();
         sumaNetto += pozycje.get(i).getNetTotal();
      }

      // When sumaNetto is 0, this whole block is skipped and margin, markup and profit stay at the
      // zero set above.
      if (Double.compare(sumaNetto, 0.0) != 0)
      {
         if (Double.compare(sumaNettoBezRabatu, 0.0) == 0)
         {
            activity.marginPercent = 0.0;
         }
         else
         {
            // For example, sumaNettoBezRabatu 120 and sumaNetto 100 give margin 20/120*100 ≈
            // 16.67, markup 20/100*100 = 20 and profit 20.
            activity.marginPercent =
               (sumaNettoBezRabatu - sumaNetto)/sumaNettoBezRabatu*100.0;
         }

         if (Double.compare(sumaNetto, 0.0) == 0)
         {
            activity.markupPercent = 0.0;
         }
         else
         {
            activity.markupPercent =
               (sumaNettoBezRabatu - sumaNetto)/sumaNetto*100.0;
         }

         activity.profit = sumaNettoBezRabatu - sumaNetto;
      }

      order.setMarginPercent(activity.marginPercent);
      order.setMarkupPercent(activity.markupPercent);
      order.setMarginValue(activity.profit);

      // Reset before the editing activity starts.
      AppSettings.activeIndex = 0;

      Intent intencja =
         new Intent(activity.getApplicationContext(),
                    NoweZamowienieUzupelnijActivity.class);
      // Call type 3, with the header and item list as extras. Request code 1 makes
      // onActivityResult refresh the list when the editing activity returns.
      intencja.putExtra("TYP_WYWOLANIA", 3);
      intencja.putExtra("NAGLOWEK_ZAMOWIENIA", order);
      intencja.putParcelableArrayListExtra("POZYCJE_ZAMOWIENIA", pozycje);
      activity.startActivityForResult(intencja, 1);
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu)
   {
      MenuInflater inflater = getMenuInflater();
      // When this call on AppSettings.nip returns 0, an extra menu is inflated before the common
      // menu, so its items come first.
      if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "8390400041") == 0)
         inflater.inflate(R.menu.kontrahent_ekodarpol_menu, menu);
      inflater.inflate(R.menu.lista_zamowien_menu, menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.lista_zamowien_nowe_zamowienie :
         {
            startNewDocument(0);
            return true;
         }

         case R.id.lista_zamowien_nowa_faktura :
         {
            startNewDocument(1);
            return true;
         }

         case R.id.menu_dosylki_ekodarpol :
         {
            // Runs OrdersLoadTask with the representative id read from AppSettings.
            new OrdersLoadTask(this,
                               this,
                               false,
                               AppSettings.getRepresentativeId(getApplicationContext())).execute();
            return true;
         }

         case R.id.lista_zamowien_raport :
         {
            // With restricted access, the report is refused with a toast.
            if (AppSettings.orderListAccess == 1)
            {
               Toast.makeText(getApplicationContext(),
                              "Dostęp do dokumentów sprzedaży OGRANICZONY!",
                              Toast.LENGTH_LONG).show();
               return true;
            }

            new ZamowieniaReportTask(this, this).execute(new String[0]);
            return true;
         }

         case R.id.lista_zamowien_pokaz :
         {
            LayoutInflater li = LayoutInflater.from(this);
            View view = li.inflate(R.layout.zamowienia_pokaz, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(view);

            final CheckBox pokazZam =
               (CheckBox) view.findViewById(R.id.checkBoxPokazZamowienia);
            final CheckBox pokazFakt =
               (CheckBox) view.findViewById(R.id.checkBoxPokazFaktury);
            // The check boxes start from the current flags, and with cancel disabled the dialog
            // closes only through OK or Anuluj.
            pokazZam.setChecked(showOrders);
            pokazFakt.setChecked(showInvoices);

            alertDialogBuilder
               .setCancelable(false)
               .setPositiveButton("OK", new CheckBoxDialogListener(this, pokazZam, pokazFakt, 1))
               .setNegativeButton("Anuluj", new GenericDialogClickListener(3, this));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return true;
         }

         default :
         {
            return super.onOptionsItemSelected(item);
         }
      }
   }

   final Cursor loadOrders(String filter,
                           String dateFromString,
                           String dateToString,
                           boolean showOrders,
                           boolean showInvoices)
   {
      // The spinner position is the search kind, so the query follows the current spinner choice.
      int searchKind = searchSpinner.getSelectedItemPosition();
      cursor = orderRepository.
                  getOrders(searchKind,
                            filter,
                            dateFromString,
                            dateToString,
                            showOrders,
                            showInvoices);
      // The count goes out as a message with the change flag set to -1, which is the only value
      // handleMessage acts on.
      int iloscZamowien = cursor.getCount();

      Bundle b = new Bundle();
      b.putInt("ilosc_zam", iloscZamowien);
      b.putInt("zmiana_ilosci_zamowien", -1);
      Message msg = new Message();
      msg.setData(b);
      handler.sendMessage(msg);

      return cursor;
   }

   @Override
   public final boolean handleMessage(Message message)
   {
      Bundle b = message.getData();
      int iloscZamowien = b.getInt("ilosc_zam");

      // For example, 12 rows give a title like the base title followed by " (12)".
      if (b.getInt("zmiana_ilosci_zamowien") == -1)
         setTitle(getResources().getString(R.string.zamowienia_title) +
                     " (" + String.valueOf(iloscZamowien) + ")");

      return true;
   }
}
