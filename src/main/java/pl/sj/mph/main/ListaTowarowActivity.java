/*
 * Lists goods from the sales database and, in order-entry modes, lets the user build a document's
 * lines from that list. onCreate reads the mode, the document kind and the contractor from the
 * intent, builds the order header, then sets up the spinner, the list and the search field in that
 * order, because the list query reads the spinner and the search setup needs the adapter. A typed
 * or scanned code goes through obsluzKod to dodajPozycje, which builds a line in przygotujPozycje
 * and opens the line details screen with request code 2. The list's plus and minus buttons call
 * zmienIlosc, which writes the new quantity straight to the database. After a change, przeliczSume
 * reloads the stocked items and recomputes the header totals and label, and odswiezListe requeries
 * the cursor and posts the row count to the handler for the title. One DatabaseManager backs both
 * repositories and is reopened whenever it has been cleared.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.invoice.AdapterCallback;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.database.BarcodeListAdapter;
import app.database.DatabaseManager;
import app.database.ProductCursorAdapter;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.Barkody;
import pl.sj.mph.model.KodWagowy;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;
import printing.EscPosCommands;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import sale.model.IndexedValue;

public class ListaTowarowActivity extends Activity implements Handler.Callback, ExportColumnNames, AdapterCallback
{
	
	private ListView lvTowary;
	private RelativeLayout rlSkanuj;
	private SJImageButton btnDalej;
	
	/**
	 * Built in initListe over cursor; each requery hands the new cursor to it through
	 * changeCursor.
	 */
	ProductCursorAdapter listAdapter;
	private DatabaseManager dbHelper;
	
	SJClearableEditText etWyszukaj;
	Spinner spinWyszukaj;
	/**
	 * Static and assigned in onCreate; it holds the search type position and search text that
	 * onPause saves and that initSpinner and initWyszukiwanie read back.
	 */
	private static SharedPreferences prefs;
	
	/**
	 * Created with no Looper argument, so handleMessage runs on the thread that builds the
	 * activity; it receives the row counts that odswiezListe posts.
	 */
	private Handler handler = new Handler(this);
	
	/**
	 * The last cursor from odswiezListe; onDestroy closes it.
	 */
	Cursor cursor;
	SalesDao towaryRepo;
	DatabaseAccess barkodyRepo;
	
	/**
	 * Built in onCreate only when a contractor is passed; while it is null, przeliczSume leaves
	 * every total at zero.
	 */
	Zamowienia zamowienie;
	private Kontrahenci kontrahent;

	/**
	 * 0 is the plain list. 1, 2 and 6 are order entry. 2 also adds AppSettings.linkedItems
	 * to the totals and labels the button "OK". On back, 1 and 2 return RESULT_OK and 6 returns
	 * 101.
	 */
	int typWywolania = 0;
	/**
	 * Document kind from JAKI_DOK: 0 puts an order number in the header and 1 an invoice number;
	 * any other value leaves the number empty.
	 */
	int jakiDok = 0;
	
	/**
	 * These are passed to the header constructor in onCreate while still zero, and przeliczSume
	 * later fills them from the header's getters.
	 */
	Double rabatPocz = 0.0, rabatKoncowy = 0.0;
	Double wartoscBrutto = 0.0, wartoscNetto = 0.0, wartoscVat = 0.0;
	String numerZam = new String();
	Double wartoscRabatu = 0.0, wartoscUpustu = 0.0, wartoscKaucji = 0.0;
	/**
	 * 1 when AppSettings.bruttoDocument is 1 or the contractor's type id is 3, else 0; onCreate
	 * copies it to AppSettings.priceMode and to the header.
	 */
	int trybCen = 0;
	Double wartoscOpakowan = 0.0;
	
	/**
	 * Stocked items reloaded by each przeliczSume call and handed to the summary screen by
	 * przejdzDalej.
	 */
	ArrayList<PozycjeZamowienia> pozycje = null;
	int biezacaPozycja = 0;
	/**
	 * Flags passed to searchGoods on every requery; the show-items dialog starts from their
	 * current values.
	 */
	boolean pokazZamawiane = false, pokazCenyInd = false;
	
	long ostatniCzas = 0L;
	/**
	 * While it is 3, onActivityResult treats any result as a scan result.
	 */
	int stanSkanowania = 0;
	
	/**
	 * Found only in order modes; przeliczSume skips the label while it is null.
	 */
	TextView tvWartoscZam;
	
	// <editor-fold defaultstate="collapsed" desc="Obsługa zdarzeń">
	
	static void przejdzDalej(ListaTowarowActivity activity)
	{
		Intent intent = new Intent(activity.getApplicationContext(), NoweZamowienieUzupelnijActivity.class);
		intent.putExtra("TYP_WYWOLANIA", 1);
		// Totals are recomputed first, so the header placed in the intent carries current values;
		// AppSettings.pendingText is set as the header's currency field.
		activity.przeliczSume();
		activity.zamowienie.setCurrency(AppSettings.pendingText.toString());
		intent.putExtra("NAGLOWEK_ZAMOWIENIA", activity.zamowienie);
		intent.putExtra("KONTRAHENT", activity.kontrahent);
		// The list that przeliczSume has just reloaded.
		intent.putParcelableArrayListExtra("POZYCJE_ZAMOWIENIA", activity.pozycje);
		intent.putExtra("TYP_WYWOLANIA", 1);
       			
		// The helper is closed and cleared before leaving. towaryRepo and barkodyRepo keep the
		// closed helper until onStart or onActivityResult with request code 1 rebuilds them.
		if (activity.dbHelper != null)
			activity.dbHelper.close();
		activity.dbHelper = null;
		
		// onActivityResult handles request code 1 by reopening the helper and then either
		// reloading totals or closing this screen.
		activity.startActivityForResult(intent, 1);
	}
	
    static void obsluzKod(ListaTowarowActivity activity, String kod)
    {

    	// An empty code does nothing.
    	if(kod.length() != 0)
    	{
    		KodWagowy kodWagowy;
    		// With codes enabled, a non-zero decode result replaces kod with the decoded symbol;
    		// kodWagowy is kept either way, so the checks below can read its digit count.
    		if(AppSettings.getUseCodes())
    		{	
	    		kodWagowy = new KodWagowy(activity);
	
				if(kodWagowy.decode(0, kod) != 0)
					kod = kodWagowy.getSymbol();
    		}
    		else
    			kodWagowy = null;
    		
			// Lookup order: by symbol first, then by barcode.
			Towary towar = activity.towaryRepo.findGoods(0L, kod, "symbol");
    		if(towar != null)
    		{
    			// A weight code with a non-zero digit count is refused when the product already
    			// has a non-zero getMinStock, so the same weighed item cannot be taken twice.
    			if(kodWagowy != null && kodWagowy.getDigitCount() != 0 && Double.compare(towar.getMinStock(), 0.0) != 0)
    			{
    				AppSettings.showError(activity, "Próba pobrania kodu wagowego nieudana!\nTowar został już pobrany!");
    				return;
    			}
    			activity.dodajPozycje(towar, 0L, kodWagowy);
    			return;
    		}
    	
    		// The barcode's description is used as the product's external id (_id_zew).
    		Barkody barkod = activity.barkodyRepo.getBarcode(0L, kod, "barkod");
    		
    		Towary towarBarkodu;
    		if(barkod == null || (towarBarkodu = activity.towaryRepo.findGoods(0L, barkod.getDescription(), "_id_zew")) == null)/* odnalezienie towaru w bazie */
    		{
    			AppSettings.showError(activity, "Brak towaru o takim symbolu!");
    			return;
    		}
    		
    		// Nazwa z komentarza barkodu, a gdy go brak - sam barkod
    		towarBarkodu.setNazwaBarkodu(barkod.getKomentarz().length() > 0 ? barkod.getKomentarz() : barkod.getCode());
    		// The barcode's amount, net and gross values and count are copied onto the product;
    		// przygotujPozycje reads getReorderLevel and getLastCost as the taken and retail
    		// prices and getFlags as the unit flag, so a barcode with gross value 0 falls through
    		// to the price-group lookup there.
    		towarBarkodu.setIloscBarkodu(barkod.getAmount());
    		towarBarkodu.setMaxStock(barkod.getNetValue());
    		towarBarkodu.setReorderLevel(barkod.getGrossValue());
    		towarBarkodu.setLastCost(barkod.getGrossValue());
    		towarBarkodu.setFlags(barkod.getCount());
    		
    		// The same weight-code rule as the symbol path, written as the inverse condition; here
    		// the barcode's timestamp is passed as ts.
    		if(kodWagowy == null || kodWagowy.getDigitCount() == 0 || Double.compare(towarBarkodu.getMinStock(), 0.0) == 0 )
			{
				activity.dodajPozycje(towarBarkodu, barkod.getTimestamp(), kodWagowy);
				return;
			}
    		
    		AppSettings.showError(activity, "Próba pobrania kodu wagowego nieudana!\nTowar został już pobrany!");
    	}
    }
    
    /**
     * The product is looked up by its row id and passed whole to the details screen.
     */
    static void otworzSzczegoly(ListaTowarowActivity activity, long selectedid)
    {
    	Intent intent = new Intent(activity.getApplicationContext(), SzczegolyTowaryActivity.class);
		intent.putExtra("TOWAR", activity.towaryRepo.findGoods(selectedid, null, "_id"));
		activity.startActivity(intent);
    }
    
    /**
     * With no weight code, przygotujPozycje skips its weight-quantity step.
     */
    static void dodajPozycjeBezKodu(ListaTowarowActivity activity, Towary towar, long ts)
    {
    	activity.dodajPozycje(towar, ts, null);
    }
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Aktywnosc">
	
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
 
        try
        {
        	// Without extras, the mode stays 0 and no contractor or header is set.
        	Bundle extras = getIntent().getExtras();
        	if (extras != null)
        	{
        		typWywolania = extras.getInt("TYP_WYWOLANIA");
        		jakiDok = extras.getInt("JAKI_DOK");
        		kontrahent = extras.getParcelable("KONTRAHENT");
        		
        		// The header exists only when a contractor is passed; przeliczSume and
        		// przejdzDalej depend on it.
        		if(kontrahent != null)
        		{
                	StringBuffer buffer = new StringBuffer();
                	
                	if(jakiDok == 0)
                		buffer.append(AppSettings.buildOrderNumber(getApplicationContext()));
                	if(jakiDok == 1)
                		buffer.append(AppSettings.buildInvoiceNumber(getApplicationContext()));
                	
                	trybCen = 0;
            		if(AppSettings.bruttoDocument == 1)
                		trybCen = 1;
                	if(kontrahent.getTypeId() == 3)
                		trybCen = 1;
            		AppSettings.priceMode = trybCen;
            		
            		// The header starts with zero totals and discounts, and its number field gets
            		// numerZam, an empty string.
            		zamowienie = new Zamowienia(buffer.toString(), kontrahent.getCode(), kontrahent.getName(),
            				kontrahent.getAddress(), kontrahent.getTaxId(), 0, AppSettings.today(), rabatPocz, rabatKoncowy,
            				kontrahent.getPriceLevel(), kontrahent.getPaymentForm(), kontrahent.getPaymentDays(), wartoscBrutto, wartoscNetto,
            				wartoscVat, numerZam, AppSettings.getRepresentativeId(getApplicationContext()), kontrahent.getLastUpdate(), 0, kontrahent.getSalesman(), 0L,
            				kontrahent.getVatStatus(), wartoscRabatu, wartoscUpustu, wartoscKaucji, 0, jakiDok, trybCen, wartoscOpakowan, AppSettings.today(), 
            				kontrahent.getTypeId(), kontrahent.getWebsite());
        		}
        		
        	}
        	
	    	// Mode 0 uses the plain layout; modes 1, 2 and 6 use the layout with the next button
	    	// and the totals label.
	    	if(typWywolania == 0)
	    		setContentView(R.layout.towary);
	    	else if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
	    	{
	    		setContentView(R.layout.towary_nowe_zamowienie);
	      		initBtnDalej();
	    	}
   	    
            // prefs must be set before initSpinner and initWyszukiwanie read the saved search type
            // and text.
            prefs = getApplicationContext().getSharedPreferences("PREF_KONFIG_LISTA_TOW_ACTIVITY", Context.MODE_PRIVATE);
               
		    // The spinner comes first because odswiezListe, called from initListe, reads its
		    // selected position; initWyszukiwanie comes after initListe because it attaches the
		    // filter to listAdapter.
		    initSpinner();
	    
		    initListe();
		    
		    initWyszukiwanie();
		    
		    getActionBar().setIcon(R.drawable.towary);
		    
		    AppSettings.buildFieldList();
		    
		    etWyszukaj.requestFocus();
		    
        }
        catch(Exception e)
        {
        	// A setup failure is only reported in a toast, and the activity stays open in whatever
        	// state it reached.
        	e.printStackTrace();
	        Toast.makeText(getApplicationContext(), "onCreate " + (e.getMessage() != null ? e.getMessage() : e.toString()), Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try
        {
            // The saved WARTOSC_ZAM text is not read back; the label is rebuilt from the database
            // instead.
            if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
            	przeliczSume();
        }
		catch(Exception e)
        {
			e.printStackTrace();
	        Toast.makeText(getApplicationContext(), "onRestoreInstanceState " + (e.getMessage() != null ? e.getMessage() : e.toString()), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		try
        {
		    if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
		    {
		    	// Only the label text is saved; the document lines themselves live in the
		    	// database.
		    	savedInstanceState.putString("WARTOSC_ZAM", tvWartoscZam.getText().toString());
			}
		 }
		catch(Exception e)
        {
			e.printStackTrace();
	        Toast.makeText(getApplicationContext(), "onSaveInstanceState " + (e.getMessage() != null ? e.getMessage() : e.toString()), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public final void onResume()
    {
        super.onResume();    
    	try
        {
		      // Replays the list animation on every return to the screen.
		      if(AppSettings.showAnimations == 1)
		      	lvTowary.scheduleLayoutAnimation();
      		  
		      if(AppSettings.clearSearchField == 1)
		      {
		      	etWyszukaj.setText("");
		      }
		      
		      // Keeps the soft keyboard hidden on return, even though the search field has focus.
		      ListaTowarowActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		      
          
        }
		catch(Exception e)
        {
			e.printStackTrace();
	        Toast.makeText(getApplicationContext(), "onResume " + (e.getMessage() != null ? e.getMessage() : e.toString()), Toast.LENGTH_SHORT).show();
        }
      
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
       
        // commit writes synchronously, so the search type and text are stored before the activity
        // can be killed.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREF_WYSZUKIWANIE_TOW", spinWyszukaj.getSelectedItemPosition());
        editor.putString("PREF_WYSZUKIWANIE_TOW_ET", etWyszukaj.getText().toString());
        editor.commit();
    }
    
    @Override
    public final void onBackPressed()
    {
    	// In modes 1, 2 and 6, leaving is blocked while hasFlaggedSaleItems is true; otherwise
    	// modes 1 and 2 return RESULT_OK and mode 6 returns 101, and mode 0 simply goes back.
    	if(typWywolania == 1 || typWywolania == 2)
    	{
    		if(towaryRepo.hasFlaggedSaleItems())
    		{
    			AppSettings.showError(ListaTowarowActivity.this, "Usuń pozycje z cenami indywidualnymi i spróbuj ponownie!");
    			return;
    		}
    		setResult(RESULT_OK, new Intent());
    	}
    	
    	if(typWywolania == 6)
    	{
    		if(towaryRepo.hasFlaggedSaleItems())
    		{
    			AppSettings.showError(ListaTowarowActivity.this, "Usuń pozycje z cenami indywidualnymi i spróbuj ponownie!");
    			return;
    		}
    		setResult(101, new Intent());
    	}
    	
    	super.onBackPressed();
    }
    
    @Override
    protected final void onDestroy()
    {
    	// The helper may already be null after przejdzDalej.
    	if (cursor != null)
    		cursor.close();
    	if (dbHelper != null)
    		dbHelper.close();
    	
        super.onDestroy();
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        try
        {
		    // Only the order modes rebuild here: a helper cleared by przejdzDalej is reopened,
		    // both repositories are rebound to it, and the list is requeried so quantities changed
		    // on other screens show.
		    if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
		    {
		    	if(dbHelper == null)
		    	{
		    		(dbHelper = new DatabaseManager(getApplicationContext())).open();
		    		towaryRepo = new SalesDao(dbHelper, getApplicationContext());
		    		barkodyRepo = new DatabaseAccess(dbHelper, getApplicationContext());
		    	}
		    	odswiezListe(etWyszukaj.getText().toString());
				listAdapter.changeCursor(cursor);
			}
        }
		catch(Exception e)
        {
			e.printStackTrace();
	        Toast.makeText(getApplicationContext(), "onStart " + (e.getMessage() != null ? e.getMessage() : e.toString()), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	
    	if(stanSkanowania == 3)
    	{
    		// This clears the flag before parsing, so later results take the request-code
    		// branches.
    		stanSkanowania = 0; // Koniecznie zerujemy stan skanowania 
    		
    		// IntentIntegrator.parseActivityResult returns null when the request code is not its
    		// scan code, and that case only clears the field.
    		IntentResult wynik = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (wynik != null)
			{
				if(wynik.getContents() != null)
				{
					etWyszukaj.setText(wynik.getContents());
				}
				else
				{
					AppSettings.showError(ListaTowarowActivity.this, "Błąd podczas skanowania lub skanowanie anulowano!");
					etWyszukaj.setText("");
				}
			}
			else
			{
				etWyszukaj.setText("");
			}
			
			// Filters the list by the new text and returns, so the request-code branches below are
			// skipped.
			listAdapter.getFilter().filter(etWyszukaj.getText().toString());
    		return;
    	}
    	
	    if (requestCode == 1)
	    {
	    	// Przy zapisywaniu zamówienia wywołanie nie zamyka aktywności, oraz wymusza zwolnienie zasobów, dlatego przy zwolnieniu potrzebne jest ponowne tworzenie dbHelper-a
	    	if(dbHelper == null)
	    		(dbHelper = new DatabaseManager(getApplicationContext())).open();
	    	// Rebuilt every time, because the old repositories still hold the helper that
	    	// przejdzDalej closed.
	    	towaryRepo = new SalesDao(dbHelper, getApplicationContext());
	    	barkodyRepo = new DatabaseAccess(dbHelper, getApplicationContext());
	    	
	    	
	    	if(resultCode == RESULT_OK)
	    	{
	    		// The summary screen returns the possibly edited header, and the totals are
	    		// recomputed on it.
	    		zamowienie = data.getParcelableExtra("NAGLOWEK_ZAMOWIENIA");
	    		przeliczSume();
	    	}
	    		
	    	// A cancel on the summary screen also closes this screen and passes RESULT_CANCELED to
	    	// the caller.
	    	if(resultCode == RESULT_CANCELED)
	    	{
	    		setResult(RESULT_CANCELED, new Intent());
	    		finish();
	    	}
	    }
	    
	    // Powrót ze szczegółów pozycji
		if(requestCode == 2 && resultCode == RESULT_OK)
		{
			przeliczSume();
			
			// The list reload and reselect below run only when this call returns 0.
			if(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0)
			{
				PozycjeZamowienia wybPoz = data.getParcelableExtra("POZYCJA_ZAMOWIENIA");
				if(wybPoz != null)
				{
					odswiezListe(etWyszukaj.getText().toString());
					listAdapter.changeCursor(cursor);
					lvTowary.setAdapter(listAdapter);
					
					int pos = 0;
						// Counts rows until column 56 equals the returned line's getDateFrom; with
						// no match, pos ends equal to the row count.
						if (cursor != null && cursor.moveToFirst())
						{
							while (!cursor.isAfterLast())
							{
								if (cursor.getLong(56) == wybPoz.getDateFrom())
								{
									break;
								}
								cursor.moveToNext();
								pos++;
							}
						}
					lvTowary.setSelection(pos);
					
				}
			}
		}
	}
	
	// </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Inicjacja">
		
		private void initListe()
		{
		
		   // The helper and both repositories are each created only if absent, so an existing
		   // instance is reused.
		   if(dbHelper == null)
				(this.dbHelper = new DatabaseManager(getApplicationContext())).open();
			
		   if(towaryRepo == null)
		   {
		    	towaryRepo = new SalesDao(dbHelper, getApplicationContext());
		   }
		   
		   if(barkodyRepo == null)
		   {
			   barkodyRepo = new DatabaseAccess(dbHelper, getApplicationContext());
		   }
			
		    
		    // The cursor must exist before the adapter below is built on it.
		    this.odswiezListe("");
		    
		    int activeLayout;
		    int priceGroup = AppSettings.priceSource;
		    // Plain mode, or no contractor, uses the simple row and the configured price source;
		    // order entry uses the contractor's price group unless a group price is set, and falls
		    // back to AppSettings.priceSource when that group is negative.
		    if((typWywolania != 1 && typWywolania != 6 && typWywolania != 2) || kontrahent == null)
		    {
		    	activeLayout = R.layout.towary_list_item;
		    }
		    else
		    {
		    	if(!AppSettings.isGroupPriceSet())
		    		priceGroup = kontrahent.getPriceGroup();
		    	if(priceGroup < 0) priceGroup = AppSettings.priceSource;
		    	activeLayout = R.layout.towary_list_item_nowe_zamowienie;
		    }
			
		    listAdapter = new ProductCursorAdapter(getApplicationContext(), activeLayout, cursor, ExportColumnNames.productFields, priceGroup, typWywolania, AppSettings.listStart, this);
	
		    
		    lvTowary = (ListView) findViewById(R.id.lvTowary);
	        lvTowary.setAdapter(listAdapter);
	        
	        // Animacje
		    if(AppSettings.showAnimations == 1)
		    {
		    	LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
		    	lvTowary.setLayoutAnimation(controller);
		    }
		    else
		    	lvTowary.setLayoutAnimation(null);
	        
		    rlSkanuj = (RelativeLayout) findViewById(R.id.rl_skanuj);
		    rlSkanuj.setOnClickListener(new ClickDispatcher(2, this));
	    	rlSkanuj.setVisibility((AppSettings.showScanButton == 1 ? RelativeLayout.VISIBLE : RelativeLayout.GONE));
	        
	    	lvTowary.setOnItemClickListener(new ListItemClickListener(2, this));
	    	// The context menu exists only in order modes; its handlers use towaryRepo and
	    	// barkodyRepo.
	    	if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
		    	registerForContextMenu(lvTowary);

		}
		
		private void initSpinner()
		{
			spinWyszukaj = (Spinner)findViewById(R.id.spinWyszukajTowar);
			
			ArrayAdapter<CharSequence> adapter = AppSettings.enlargeSearch == 1 ? ArrayAdapter.createFromResource(
			        getApplicationContext(), R.array.wyszukaj_towary_array, R.layout.spinner_duzy) : ArrayAdapter
					.createFromResource(getApplicationContext(), R.array.wyszukaj_towary_array, R.layout.spinner);
			
			adapter
					.setDropDownViewResource((AppSettings.enlargeSearch == 1
							? R.layout.spinner_drop_down_duzy : R.layout.spinner_drop_down));
			spinWyszukaj.setAdapter(adapter);
			// Restores the position saved in onPause, defaulting to 0; the selection listener is
			// attached after it.
			int selWyszukaj = prefs.getInt("PREF_WYSZUKIWANIE_TOW", 0);
			spinWyszukaj.setSelection(selWyszukaj);
			spinWyszukaj.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, 0));
			
		}

		private void initWyszukiwanie()
		{

		    
			// The totals label is looked up and filled before the search field is set up.
			if(typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
			{
				tvWartoscZam = (TextView) findViewById(R.id.tvWartoscZam);
				przeliczSume();
			}
				
   			etWyszukaj = (SJClearableEditText) findViewById(R.id.etWyszukajTowar);
   			if(AppSettings.enlargeSearch == 1)
   			{
   				etWyszukaj.setTextSize(getResources().getDimension(R.dimen.text_size_30));
   			}
   			etWyszukaj.setOnKeyListener(new ActivityKeyListener(this, 0));
		    // The saved text is set before FilterTextWatcher is added, so that watcher does not
		    // see the restored value.
		    etWyszukaj.setText(prefs.getString("PREF_WYSZUKIWANIE_TOW_ET", ""));
		    etWyszukaj.addTextWatcher(new FilterTextWatcher(2, this));
		
		    // Filter requests on listAdapter are answered by FilterQueryRunner.
		    listAdapter.setFilterQueryProvider(new FilterQueryRunner(this, 2));
		    
		}
		
		public final void initBtnDalej()
		{
		   	btnDalej = (SJImageButton) findViewById(R.id.btnDalej);
	    	btnDalej.showRightImage(getResources().getString(R.string.dalej));
	 		// Mode 2 relabels the button OK and drops its arrow image; in every order mode a click
	 		// goes to ActionClickListener with code 1.
	 		if(typWywolania == 2) 
	 		{ 
	 			btnDalej.setLabelText("OK"); 
	 			btnDalej.hideRightImage();  
	 		}
	 		btnDalej.setOnClickListener(new ActionClickListener(1, this));
		}
		
	// </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Opcje menu">
	    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Mode 0 shows no options menu.
        if(typWywolania == 0)
        	return false;
        getMenuInflater().inflate(R.menu.nowe_zamowienie_towary_menu, menu);
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_anuluj: {

            	// zmienIlosc sets activeIndex to 1, so only an untouched document cancels without
            	// the confirmation dialog.
            	if(AppSettings.activeIndex == 0)
            	{
            		// Brak zmian do potwierdzenia
            		AppSettings.setInProgressDoc(getApplicationContext(), 0);
            		setResult(RESULT_CANCELED, new Intent());
            		finish();
            		return true;
            	}
        	
                new AlertDialog.Builder(ListaTowarowActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.ostrzezenie)
                        .setMessage(R.string.ostrzezenie_tresc)
                        .setPositiveButton(R.string.tak, new ExitDialogListener(this, 0))
                        .setNegativeButton(R.string.nie, null).show();
                return true;
             }
            case R.id.menu_uwagi:
            {
                // Edits AppSettings.pendingText; the dialog cannot be cancelled, so it closes only
                // through its two buttons.
                final Dialog dialog = new Dialog(ListaTowarowActivity.this);
                dialog.setContentView(R.layout.edytuj_uwagi);
                dialog.setTitle("Uwagi do dokumentu");
                dialog.setCancelable(false);
                 
                final EditText etUwagi = (EditText) dialog.findViewById(R.id.etUwagiKontrahenta);
                etUwagi.setText(AppSettings.pendingText.toString());
                etUwagi.setSelection(etUwagi.getText().length());
                
                ((Button) dialog.findViewById(R.id.btnAnuluj)).setOnClickListener(new DialogButtonClickListener(this, dialog, 1));
                ((Button) dialog.findViewById(R.id.btnZapisz)).setOnClickListener(new DialogClickListener(this, etUwagi, dialog, 1));
 				
                dialog.setOnShowListener(new ShowKeyboardListener(this, etUwagi, 1));
                dialog.show();
                return true;
            }

            case R.id.menu_pokaz_towary:
            {
				   LayoutInflater inflater = LayoutInflater.from(ListaTowarowActivity.this);
				   View view = inflater.inflate(R.layout.pokaz_pozycje, null);
				   
				   AlertDialog.Builder builder = new AlertDialog.Builder(ListaTowarowActivity.this);
				   builder.setView(view);
				   
				   CheckBox checkBoxPokazZamawiane = (CheckBox) view.findViewById(R.id.checkBoxPokazZamawiane);
				   CheckBox checkBoxPokazCenyInd = (CheckBox) view.findViewById(R.id.checkBoxPokazCenyInd);

				   // The checkboxes start from the current filter flags, and OK hands both to
				   // CheckBoxDialogListener.
				   checkBoxPokazZamawiane.setChecked(pokazZamawiane);
				   checkBoxPokazCenyInd.setChecked(pokazCenyInd);

				   builder.setCancelable(false)
				          .setPositiveButton("OK", new CheckBoxDialogListener(ListaTowarowActivity.this, checkBoxPokazZamawiane, checkBoxPokazCenyInd, 0))
				          .setNegativeButton("Anuluj", new ExitDialogListener(ListaTowarowActivity.this, 1));

				   builder.create().show();   
              
                return true;

            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {

		// Item ids are the indexes of the string array that onCreateContextMenu adds.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();

		long selectedid = listAdapter.getItemId(info.position);
		
		switch (menuItemIndex)
		{
			case 0:
			{
				Towary towar = towaryRepo.findGoods(selectedid, null, "_id");
				
				// Delete is offered only when getMinStock plus getDiscount is above zero; for
				// example, 0 and 2 give 2, so the confirmation dialog opens.
				double quantity = towar.getMinStock();
				quantity += towar.getDiscount();
				
				if (Double.compare(quantity, 0.0) > 0)
				{	
	                new AlertDialog.Builder(ListaTowarowActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.ostrzezenie)
                    .setMessage(R.string.ostrzezenie_usun_poz_zam_tresc)
                    .setPositiveButton(R.string.tak,
                            new DeleteTowarListener(ListaTowarowActivity.this, selectedid, towar))
                    .setNegativeButton(R.string.nie, null).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Brak pozycji do usunięcia", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			case 1:
			{
				Towary towar = towaryRepo.findGoods(selectedid, null, "_id");
				
				// The list opens only when the product's barcode field has matching barcodes;
				// cancelling the dialog closes the cursor, and the item and button listeners also
				// receive it.
				if (barkodyRepo.countBarcodes(towar.getBarcode()) == 0)
				{
					Toast.makeText(getApplicationContext(), "Brak barkodów", Toast.LENGTH_SHORT).show();
				} else
				{
					final Dialog dialog = new Dialog(ListaTowarowActivity.this);
					dialog.setContentView(R.layout.lista_barkodow_spr);
					dialog.setTitle("Wybierz barkod");
					dialog.setCancelable(true);
					
					// A second access object on the same helper, used only for this dialog's
					// cursor.
					DatabaseAccess bazaBarkodow = new DatabaseAccess(dbHelper, getApplicationContext());
					final Cursor kursor = bazaBarkodow.getBarcodes(towar.getBarcode());
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							kursor.close();
						}
					});
					Log.d("SJ Towary", "cursor count: " + kursor.getCount());
					
					ListView list = (ListView) dialog.findViewById(R.id.lstBarkodow);
		
					list.setOnItemClickListener(new BarcodeItemClickListener(this, dialog, kursor, towar));
		
					((Button) dialog.findViewById(R.id.btnAnuluj)).setOnClickListener(new DialogClickListener(this, dialog, kursor));
		
					list.setAdapter(new BarcodeListAdapter(getApplicationContext(), kursor, ExportColumnNames.barcodeFields, 1));
		
					dialog.show();
				}
	
				break;
			}
			case 2:
			{
				Towary towar = towaryRepo.findGoods(selectedid, null, "_id");

				// Notes require a non-zero getMinStock; the layout's minimum width is 90% of the
				// visible frame, so a 1080-pixel frame gives 972.
				if (Double.compare(towar.getMinStock(), 0.0) != 0)
				{
	                final Dialog dialog = new Dialog(ListaTowarowActivity.this);
                    
                    Window window = this.getWindow();
                    Rect rectangle= new Rect();
                    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                    
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                    View layout = inflater.inflate(R.layout.uwagi_poz_dok_spr, null);
                    layout.setMinimumWidth((int)(rectangle.width() * 0.9f));
                    
                    dialog.setContentView(layout);
                    dialog.setTitle("Uwagi - " + (towar.getNazwaBarkodu() != null && towar.getNazwaBarkodu().length() > 0 ? towar.getNazwaBarkodu() : towar.getCode()));
                    dialog.setCancelable(true);
                     
                    final EditText etUwagi = (EditText) dialog.findViewById(R.id.etUwagi);
                    // The box starts from the product's getAltCode, with the cursor placed at the
                    // end.
                    etUwagi.setText(towar.getAltCode());
                    etUwagi.setSelection(etUwagi.getText().length());
                   
                    ((Button) dialog.findViewById(R.id.btnZapisz)).setOnClickListener(new SaveTextClickListener(this, selectedid, etUwagi, dialog));
                   
                    dialog.setOnShowListener(new ShowKeyboardListener(this, etUwagi, 0));
                    dialog.show();
	                    
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Najpierw zwiększ ilość towaru", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			default:
			{
				Toast.makeText(getApplicationContext(), "Niepoprawna opcja!!!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	
		return true;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{

		// The header shows the product code looked up by row id; each string in the array becomes
		// an item whose id and order are its index.
		if (v.getId() == R.id.lvTowary)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			Towary towar = towaryRepo.findGoods(info.id, null, "_id");
			menu.setHeaderTitle(towar.getCode());

			String[] menuItems = getResources().getStringArray(
					R.array.towary_nowe_zamowienie_context_menu);
			for (int i = 0; i < menuItems.length; i++)
			{
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}

	}
	
	// </editor-fold>
        
    // <editor-fold defaultstate="collapsed" desc="Metody pomocnicze">
    
	@Override
    public final boolean handleMessage(Message msg) {
        
        // Only messages with change code -1, as odswiezListe sends, update the title; for example,
        // 25 rows give the title followed by " (25)".
        int intCurrentCount = msg.getData().getInt("ilosc_tow");
        int intChangeCount = msg.getData().getInt("zmiana_ilosci_towarow");
        
        if(intChangeCount == -1)
        	this.setTitle(getResources().getString(R.string.towary_title) + " (" + String.valueOf(intCurrentCount) + ")");
        
        return true;
    }
    
    /**
     * Steps one product's quantity up (kierunek > 0) or down by AppSettings.getFastQuantity and
     * saves the result straight to the database, without opening the details screen.
     */
    @Override
    public final void zmienIlosc(int kierunek, long idTowaru)
    {
    	Towary towar = towaryRepo.findGoods(idTowaru, null, "_id");
    	if(towar == null)
    	{
    		Toast.makeText(getApplicationContext(), "Nie odnaleziono towaru w magazynie!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// Mode 1 skips the add-only steps in przygotujPozycje, namely the priceLimit discount and
    	// the weight quantity; a null result means a licence check already blocked the sale.
    	PozycjeZamowienia pozycja = przygotujPozycje(towar, 0L, null, 1);
    	if(pozycja == null)
    		return;
    	// Bit 8 of the version blocks the change with a toast.
    	if((pozycja.getVersion() & 8L) == 8L)
    	{
    		Toast.makeText(getApplicationContext(), "Towar z opcją 'Zakaz sprzedaży'", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// Only increases are checked by EscPosCommands.checkPosition, and a result of 1 stops the
    	// change.
    	if(kierunek > 0 && EscPosCommands.checkPosition(getApplicationContext(), this, pozycja.getUnitName(), pozycja.getProductCode(), towar, true) == 1)
    		return;
    	
    	// The quantity before the change is kept for AppSettings.applyLinkedGoods.
    	double poprzedniaIlosc = pozycja.getQuantity();
    	double krok = AppSettings.getFastQuantity();
    	
    	// A decrease is refused when getMinStock is 0 and getDiscount is not.
    	if(kierunek < 0 && Double.compare(towar.getMinStock(), 0.0) == 0 && Double.compare(towar.getDiscount(), 0.0) != 0)
    	{
    		Toast.makeText(getApplicationContext(), "Zmień ilość barkodu!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	double ilosc = pozycja.getQuantity();
    	if(kierunek > 0)
    		pozycja.setQuantity(ilosc + krok);
    	else
    	{
    		// The quantity is clamped at zero: 0.5 minus a step of 1 gives 0, not -0.5.
    		pozycja.setQuantity(ilosc - krok);
    		if(Double.compare(pozycja.getQuantity(), 0.0) < 0)
    			pozycja.setQuantity(0.0);
    	}
    	
    	// Bit 1, bit 0x1000000 or status code -2 clears the discount percent and recalculates with
    	// mode 4; recalculate(1) then runs on every change.
    	if((pozycja.getVersion() & 1L) == 1L || (pozycja.getVersion() & 0x1000000L) == 0x1000000L || pozycja.getStatusCode() == -2)
    	{
    		pozycja.setDiscountPercent(0.0);
    		pozycja.recalculate(4);
    	}
    	pozycja.recalculate(1);
    	
    	// Warns only on an increase that leaves a non-zero quantity above getWeight.
    	if(kierunek > 0 && AppSettings.warnBelowStock == 1 && Double.compare(pozycja.getQuantity(), pozycja.getWeight()) > 0
    			&& Double.compare(pozycja.getQuantity(), 0.0) != 0)
    	{
    		new AlertDialog.Builder(this)
    				.setIcon(android.R.drawable.ic_dialog_alert)
    				.setTitle(R.string.ostrzezenie)
    				.setMessage("Sprzedaż poniżej stanu magazynowego!")
    				.setPositiveButton(R.string.ok, null).setCancelable(false).show();
    	}
    	
    	// Marks the document as changed, so cancel in the options menu asks first.
    	AppSettings.activeIndex = 1;
    	// A zero quantity is saved with zero prices, discount and flags.
    	if(Double.compare(pozycja.getQuantity(), 0.0) == 0)
    		towaryRepo.updateGoodsDetails(pozycja.getDateFrom(), pozycja.getQuantity(), 0.0, 0.0, 0.0, 0L, "", pozycja.getDescription(), pozycja.getUnitName(), pozycja.getNote());
    	else
    		towaryRepo.updateGoodsDetails(pozycja.getDateFrom(), pozycja.getQuantity(), pozycja.getNetUnitPrice(), pozycja.getGrossUnitPrice(), pozycja.getDiscountPercent(), pozycja.getStatusFlags(), "",
    				pozycja.getDescription(), pozycja.getUnitName(), pozycja.getNote());
    	
    	// Linked goods, totals and list follow the saved change in this order; applyLinkedGoods
    	// gets both the old and the new quantity.
    	AppSettings.applyLinkedGoods(pozycja, poprzedniaIlosc, this, getApplicationContext());
    	przeliczSume();
    	odswiezListe(etWyszukaj.getText().toString());
    	listAdapter.changeCursor(cursor);
    }
    
    final Cursor odswiezListe(String parametr)
    {
        // With codes enabled and search type 1, a decodable weight code is searched by its symbol.
        int rodzajSortowania = this.spinWyszukaj.getSelectedItemPosition();
        
        if(AppSettings.getUseCodes() && rodzajSortowania == 1)
        {	
        	KodWagowy kod = new KodWagowy(this);
        	if (kod.decode(0, parametr) != 0)
        		parametr = kod.getSymbol();
        }
        
        // The contractor's salesman value is passed to the search, or an empty string when there
        // is no contractor.
        Cursor kursor = towaryRepo.searchGoods(kontrahent != null ? kontrahent.getSalesman() : "", pokazZamawiane, pokazCenyInd, rodzajSortowania, parametr);
        
        // Replaces the field without closing the previous cursor; callers pass the new one to
        // changeCursor.
        cursor = kursor;
        int sumaTow = kursor.getCount();
        Bundle bundle = new Bundle();
        bundle.putInt("ilosc_tow", sumaTow);
        bundle.putInt("zmiana_ilosci_towarow", -1);
        // The count goes through the handler, so the title is set later in handleMessage.
        Message msgTemp = new Message();
        msgTemp.setData(bundle);
        handler.sendMessage(msgTemp);
        
        return cursor;
    }
    
    final void przeliczSume()
	{
    	// Items are reloaded and totals reset on every call, so with no header the totals stay
    	// zero.
    	pozycje = towaryRepo.getStockedItems();
    	wartoscBrutto = 0.0d; wartoscNetto = 0.0d; wartoscVat = 0.0; wartoscRabatu = 0.0; wartoscUpustu = 0.0; wartoscKaucji = 0.0;
    	if(zamowienie != null)
    	{
    		// Mode 2 puts AppSettings.linkedItems ahead of the stocked items before totalling.
    		if(typWywolania == 2)
    		{
        		ArrayList<PozycjeZamowienia> rozszerzonaLista = new ArrayList<PozycjeZamowienia>(AppSettings.linkedItems);
        		for(int i = 0; i < pozycje.size(); i++)
        			rozszerzonaLista.add( pozycje.get(i) );
        		zamowienie.computeTotals(rozszerzonaLista);
    		}
    		else
    			zamowienie.computeTotals(pozycje);
    		
    		wartoscBrutto = zamowienie.getTotalQuantity();
    		wartoscNetto = zamowienie.getTotalNetValue();
    		wartoscVat = zamowienie.getTotalGrossValue();
    		wartoscRabatu = zamowienie.getMarginPercent();
    		wartoscUpustu = zamowienie.getMarkupPercent();
    		wartoscKaucji = zamowienie.getMarginValue();
    		wartoscOpakowan = zamowienie.getTotalWeight();

    	}
		if(tvWartoscZam != null)
		{
	        tvWartoscZam.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_20));
	        // A non-zero packaging value is added to gross: net 100.00, gross 123.00 and packaging
	        // 5.00 show "Netto: 100.00 zł / Brutto+Opak: 128.00 zł"; the decimal sign follows the
	        // default locale.
	        tvWartoscZam.setText( "Netto: " + String.format("%.2f", wartoscNetto) + " zł / Brutto" + (wartoscOpakowan.compareTo(0.0) != 0 ? "+Opak: " : ": ") + String.format("%.2f", wartoscOpakowan.compareTo(0.0) != 0 ? (wartoscBrutto + wartoscOpakowan) : wartoscBrutto) + " zł" );
	        
	        // Posted so TextSizeAdjuster runs after the new text has been laid out.
	        tvWartoscZam.post(new TextSizeAdjuster(this));
		}
	}
    
    private PozycjeZamowienia przygotujPozycje(Towary towar, long ts, KodWagowy kod, int trybPracy)
    {
    	
    	// Needs kontrahent to be set; getPhone is parsed below as three dates separated by |.
    	String sjdk = kontrahent.getPhone();
    	
    	String komentarz = towar.getBrand();
    	String regonFirmy = AppSettings.nip.toString().replaceAll("\\D+","");
    	boolean czyZablokowac = false;
    	
        // Dla wybranych firm sprzedaż alkoholu wymaga ważnych koncesji kontrahenta (piwo|wino|wódka)
        if((regonFirmy.compareTo("5691859212") == 0 || regonFirmy.compareTo("5691874163") == 0 || regonFirmy.compareTo("5691875820") == 0 || regonFirmy.compareTo("5691878830") == 0 || regonFirmy.compareTo("5691894131") == 0)
    		&& (komentarz.contains("+1") || komentarz.contains("+2") || komentarz.contains("+3")))
        {
        	String komunikat = null;
            // Needs two separators: "a|b|c" gives a, b and c; with fewer, the sale is blocked with
            // the format message.
            int nipGrp = sjdk.indexOf('|', 0);
            if(nipGrp >= 0)
            {
            	String koncesjaPiwo = sjdk.substring(0, nipGrp);
            	int poczatekWino = nipGrp + 1;
            	int koniecWino = sjdk.indexOf('|', poczatekWino);
	            if(koniecWino >= 0)
	            {
	            	String koncesjaWino = sjdk.substring(poczatekWino, koniecWino);
	            	String koncesjaWodka = sjdk.substring(koniecWino + 1);
	            	
	            	koncesjaPiwo = AppSettings.convertDate(koncesjaPiwo);
	            	koncesjaWino = AppSettings.convertDate(koncesjaWino);
	            	koncesjaWodka = AppSettings.convertDate(koncesjaWodka);
	            	
	            	String dzisiaj = AppSettings.today();
          
	            	// Each date counts only for goods carrying its tag: an empty date blocks, and
	            	// so does a date before today (daysBetween below 0); the first message found
	            	// is the one shown.
	            	if(koncesjaPiwo.length() > 0)
	            	{
	            		if(AppSettings.daysBetween(dzisiaj, koncesjaPiwo) < 0 && komentarz.contains("+1"))
	            			komunikat = "Koncesja na piwo wygasła!\nSprzedaż zablokowana!";
	            	}
	            	else if(komentarz.contains("+1"))
	            		komunikat = "Brak koncesji na piwo!\nSprzedaż zablokowana!";
	            	
	            	if(komunikat == null)
	            	{
		            	if(koncesjaWino.length() > 0)
		            	{
		            		if(AppSettings.daysBetween(dzisiaj, koncesjaWino) < 0 && komentarz.contains("+2"))
		            			komunikat = "Koncesja na wino wygasła!\nSprzedaż zablokowana!";
		            	}
		            	else if(komentarz.contains("+2"))
		            		komunikat = "Brak koncesji na wino!\nSprzedaż zablokowana!";
	            	}
	            	
	            	if(komunikat == null)
	            	{
		            	if(koncesjaWodka.length() > 0)
		            	{
		            		if(AppSettings.daysBetween(dzisiaj, koncesjaWodka) < 0 && komentarz.contains("+3"))
		            			komunikat = "Koncesja na wódkę wygasła!\nSprzedaż zablokowana!";
		            	}
		            	else if(komentarz.contains("+3"))
		            		komunikat = "Brak koncesji na wódkę!\nSprzedaż zablokowana!";
	            	}
            	}
	            else
	            {
	            	komunikat = "Pole koncesji w niepoprawnym formacie!\nSprzedaż zablokowana!";
	            }
            }
            else
            {
            	komunikat = "Pole koncesji w niepoprawnym formacie!\nSprzedaż zablokowana!";
            }
            
            if(komunikat != null)
            {
            	AppSettings.showError(this, komunikat);
            	czyZablokowac = true;
            }
        }
        
        
        if(czyZablokowac)
        {
        	return null;
        }
        
    	// Starting prices and unit flag come from the product, which obsluzKod may have filled
    	// from a barcode.
    	long flagaWybJednWOpakowaniu = towar.getFlags();
    	double cenaPobrana = towar.getReorderLevel(),
    	    cenaDetaliczna = towar.getLastCost();
    	
    	// Only when getMinStock is zero is the discount chosen again: the contractor's discount,
    	// or with groupDiscount "1" the group discount; with group prices set and a zero retail
    	// price, the prices come from the group's tier.
    	if(Double.compare(towar.getMinStock(), 0.0) == 0)
    	{
    		if(!AppSettings.groupDiscount.toString().equals("1") && !AppSettings.isGroupPriceSet())
    			towar.setMaxStock(kontrahent.getDiscount());
    		else
    		{
    			// Built with a null helper.
    			IndexedValue vToGetDiscount = new DatabaseAccess(null, getApplicationContext()).getGroupDiscount(kontrahent.getSalesman(), towar.getLongName());
    			
    			if(AppSettings.groupDiscount.toString().equals("1"))
    				towar.setMaxStock(vToGetDiscount.getValue());
    		
    			if(Double.compare(cenaDetaliczna, 0.0) == 0 && AppSettings.isGroupPriceSet())
    			{
    				int priceGroup = vToGetDiscount.getIndex();
    				if(priceGroup < 0)
    					priceGroup = AppSettings.priceSource;
    						
    				cenaPobrana = towar.getTierPrice(priceGroup);
    				cenaDetaliczna = towar.getTierMarkup(priceGroup);
    				// A zero flag becomes withFlag(priceGroup + 1, 0), so group 2 uses 3.
    				if(flagaWybJednWOpakowaniu == 0L)
    					flagaWybJednWOpakowaniu = AppSettings.withFlag(priceGroup + 1, flagaWybJednWOpakowaniu);
    			}
    			
    		}
    		
    	}
    	
    	// A retail price that is still zero falls back to the contractor's price group, or to
    	// priceSource when that group is negative.
    	if(Double.compare(cenaDetaliczna, 0.0) == 0)
    	{
    		int priceGroup = kontrahent.getPriceGroup();
    		if(priceGroup < 0)
    			priceGroup = AppSettings.priceSource;
    		
			cenaPobrana = towar.getTierPrice(priceGroup);
			cenaDetaliczna = towar.getTierMarkup(priceGroup);
			flagaWybJednWOpakowaniu = flagaWybJednWOpakowaniu == 0L ? AppSettings.withFlag(priceGroup + 1, flagaWybJednWOpakowaniu) : flagaWybJednWOpakowaniu;
    	}
    	
    	// With keepDiscount on and a positive priceLimit, that value replaces the discount, only
    	// when adding.
    	if(trybPracy == 0 && AppSettings.keepDiscount == 1 && Double.compare(0.0, AppSettings.priceLimit) < 0)
        {
        	towar.setMaxStock(AppSettings.priceLimit);
        }
    	
    	// The barcode name, when set, is used in place of the product code.
    	String katNrMag = (towar.getNazwaBarkodu() != null && towar.getNazwaBarkodu().length() > 0) ? towar.getNazwaBarkodu() : towar.getCode();
    	PozycjeZamowienia pozycja = new PozycjeZamowienia(
    			katNrMag,
    			towar.getName(),
    			towar.getCategory(),
    			towar.getBasePrice().doubleValue(),
    			towar.getMinStock(),
    			towar.getPurchasePrice(),
    			cenaPobrana,
    			cenaDetaliczna,
    			towar.getMaxStock(),
    			towar.getNetPrice(),
    			towar.getStock(),
    			towar.getLastUpdated(),
    			0L,
    			towar.getBarcode(),
    			flagaWybJednWOpakowaniu,
    			towar.getVersion(),
    			"",
    			"",
    			"",
    			ts,
    			towar.getDescription(),
    			towar.getComment(),
    			towar.getAltCode()
    			);
    	
    	// The decoded weight sets the quantity only when adding a product with zero getMinStock
    	// and a non-zero decoded quantity.
    	if(trybPracy == 0 && AppSettings.getUseCodes() && kod != null && kod.getDigitCount() != 0 && Double.compare(towar.getMinStock(), 0.0) == 0)
    	{
    		Toast.makeText(getApplicationContext(), "Pobrano kod wagowy: " + kod.getSymbol(), Toast.LENGTH_SHORT).show();
    		if(Double.compare(kod.getQuantity(), 0.0) != 0)
    		{
    			pozycja.setQuantity(kod.getQuantity());
    			pozycja.recalculate(1);
    		}
    	}
    	return pozycja;
    }
    
    final void dodajPozycje(Towary towar, long ts, KodWagowy kod)
    {
    
    	PozycjeZamowienia pozycja = przygotujPozycje(towar, ts, kod, 0);
    	if(pozycja == null)
    		return;
    	
    	// Unlike zmienIlosc, the no-sale bit only shows a toast here, and the details screen still
    	// opens.
    	if((pozycja.getVersion() & 8L) == 8L)
    	{
    		Toast.makeText(getApplicationContext(), "Towar z opcją 'Zakaz sprzedaży'", Toast.LENGTH_SHORT).show();
    	}

		Intent intent = new Intent(getApplicationContext(), SzczegolyTowaruNoweZamowienieActivity.class);
		intent.putExtra("POZYCJA_ZAMOWIENIA", pozycja);
		intent.putExtra("TOWAR", towar);
		intent.putExtra("KONTRAHENT", kontrahent);
		intent.putExtra("TYP_WYWOLANIA", 1);
		// On RESULT_OK, onActivityResult recomputes totals and may reselect the line's row.
		startActivityForResult(intent, 2);
        
    }
    
    // </editor-fold>
    
}
