/*
 * Keeps the app's settings in static fields read from many SharedPreferences files. It also offers
 * helpers for document numbering, date text, Polish-letter cleanup, linked-goods stock updates and
 * sales summaries. loadSettings fills most fields at start-up, and each setter updates its field
 * and commits the same key at once. Numbering methods reload the representative id and counters
 * from preferences before building text of the form prefix + (counter + 1) + suffix. All state is
 * static, and the prefs handle is shared, so each loader repoints it in turn.
 */
package app.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.m_2;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.dialog.OpenDocumentTask;
import com.google.zxing.integration.android.IntentIntegrator;

import pl.sj.mph.mph.R;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.OrderItemTotals;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.TowaryDowiazane;
import pl.sj.mph.model.Zamowienia;

import sale.model.SaleTotals;
import sale.model.WeighedItem;

/**
 * Ustawienia aplikacji i funkcje pomocnicze.
 */
public final class AppSettings implements ExportColumnNames {

	/**
	 * dane firmy
	 */
	public static StringBuffer[] companyLines;
	/**
	 * bank i rachunek bankowy
	 */
	public static StringBuffer[] bankAccounts;
	/**
	 * nip firmy 
	 */
	public static StringBuffer nip;
	/**
	 * nazwy cen sprzedazy
	 */
	public static StringBuffer[] priceNames;
	/**
	 * ilosc cen sprzedazy
	 */
	public static Integer priceLevelCount = 1;
	/**
	 * nazwy magazynow
	 */
	public static StringBuffer[] warehouseNames;
	/**
	 * ilosc magazynow
	 */
	public static Integer warehouseCount = 0;
	
	public static Zamowienia currentOrder;
	public static ArrayList<PozycjeZamowienia> linkedItems;
	
	/**
	 * aktualny dokument KP
	 */
	public static KP currentCashDoc;
	public static ArrayList<PozycjeKP> cashItems;
	/**
	 * zmiana danych dokumentu (1 = zmieniono)
	 */
	public static int dataChanged = 0;
	/**
	 * pomin pytanie o wydruk etykiety
	 */
	public static int skipLabelPrompt = 0;
	public static SaleTotals dataStore;
	public static Double[] defaultQuantities = { 23.0, 8.0, 5.0, 0.0 };
	
	/**
	 * czy uzywamy kodow wagowych
	 */
	private static boolean useCodes = false;
	/**
	 * data ostatniej synchronizacji
	 */
	private static StringBuffer syncDate = new StringBuffer();
	/**
	 * godzina ostatniej synchronizacji
	 */
	private static StringBuffer syncTime = new StringBuffer();
	
	/**
	 * In-memory copies of the last export date and time; getSyncDate and getSyncTime reread them
	 * from preferences, and saveSyncExport writes them.
	 */
	private static StringBuffer exportDate = new StringBuffer();
	private static StringBuffer exportTime = new StringBuffer();

	/**
	 * ilosc kodow wagowych
	 */
	public static Integer codeCount = 0;
	/**
	 * nazwy kodow wagowych
	 */
	public static StringBuffer[] codeNames;
	public static boolean optionEnabled = false;
	/**
	 * identyfikator przedstawiciela 
	 */
	public static StringBuffer representativeId = new StringBuffer();
	/**
	 * prefiks numeru KP
	 */
	public static StringBuffer cashPrefix = new StringBuffer();
	/**
	 * sufiks numeru KP
	 */
	public static StringBuffer cashSuffix = new StringBuffer();

	/**
	 * prefiks numeru faktury
	 */
	public static StringBuffer invoicePrefix = new StringBuffer();
	/**
	 * sufiks numeru faktury
	 */
	public static StringBuffer invoiceSuffix = new StringBuffer();
	/**
	 * numer ostatniego dokumentu KP
	 */
	public static long cashNumber;
	/**
	 * numer ostatniej faktury
	 */
	public static long invoiceNumber;
	/**
	 * numer ostatniego zamowienia
	 */
	public static long orderNumber;
	
	/**
	 * Raw map from Polish letters to plain letters with boxed Character keys and values, built by
	 * replacePolishChars on its first call.
	 */
	private static HashMap polishCharMap;
	
	/**
	 * Shared handle that nearly every loader repoints at its own preferences file; a caller that
	 * needs one file across calls to other loaders must keep its own reference.
	 */
	private static SharedPreferences prefs;
	public static int activeIndex = 0;
	public static StringBuffer unusedText = new StringBuffer();
	/**
	 * adres ftp do synchronizacji
	 */
	public static StringBuffer ftpHost = new StringBuffer();
	
	public static StringBuffer tempBuffer = new StringBuffer();
	/**
	 * Returned as text by getSynchLog.
	 */
	public static StringBuffer synchLog = new StringBuffer();
	/**
	 * upusty w grupach
	 */
	public static StringBuffer groupDiscount = new StringBuffer();
	/**
	 * cena w grupach
	 */
	public static StringBuffer groupPrice = new StringBuffer();
	/**
	 * zakaz zmiany ceny sprzedazy
	 */
	public static StringBuffer priceChangeLock = new StringBuffer();
	/**
	 * zakaz recznej zmiany ceny sprzedazy
	 */
	public static StringBuffer manualPriceLock = new StringBuffer();
	/**
	 * SKZPL
	 */
	public static StringBuffer skzplLock = new StringBuffer();
	/**
	 * blokada zmiany upustow
	 */
	public static StringBuffer discountChangeLock = new StringBuffer();
	/**
	 * numer KP mozna zmieniac
	 */
	public static StringBuffer cashNumberEditable = new StringBuffer();
	/**
	 * dostep do funkcji serwisowych
	 */
	public static StringBuffer serviceAccess = new StringBuffer();
	/**
	 * linie listy towarow
	 */
	public static int listStart = 1;
	/**
	 * linie listy kontrahentow
	 */
	public static int listEnd = 1;
	/**
	 * czysc pole wyszukiwania towaru
	 */
	public static int clearSearchField = 0;
	/**
	 * pokazuj animacje list
	 */
	public static int showAnimations = 1;
	/**
	 * pokazuj informacje o spr ponizej ceny zakupu
	 */
	public static int warnBelowPrice = 0;
	/**
	 * pokazuj informacje o spr ponizej stanu
	 */
	public static int warnBelowStock = 0;
	/**
	 * dostep do listy zamowien
	 */
	public static int orderListAccess = 0;
	/**
	 * zakaz dostepu do konfiguracji
	 */
	public static int configLock = 0;
	/**
	 * jakie menu glowne
	 */
	public static int mainMenuType = 0;
	/**
	 * czy pokazywac informacje o nowych danych
	 */
	public static int showNewDataInfo = 1;
	/**
	 * typ dokumentu sprzedazy
	 */
	public static int docType = 1;
	/**
	 * ktora cena sprzedazy jest domyslna
	 */
	public static int priceSource = 0;
	/**
	 * czy pamietac upust
	 */
	public static int keepDiscount = 0;
	public static double priceLimit = -1d;
	/**
	 * czy sumowac ilosci pozycji towarowych
	 */
	public static int sumItems = 0;
	
	/**
	 * klawiatura symbolowa
	 */
	public static int symbolKeyboard = 0;
	/**
	 * selekcja towarow
	 */
	public static int itemSelection = 0;
	
	/**
	 * dokumenty w brutto
	 */
	public static int bruttoDocument = 0;
	
	/**
	 * fastQuantity is loaded from text by loadSettings, and getFastQuantity turns values of zero
	 * or less into 1; noteQuantity is read through getNoteQuantity.
	 */
	public static double fastQuantity = 1d, noteQuantity = 0d;
	
	/**
	 * powiekszenie pola wyszukiwania
	 */
	public static int enlargeSearch = 0;  

	/**
	 * czy pokazac przycisk skanowania towarow
	 */
	public static int showScanButton = 0;

	/**
	 * typ dokumentu dla nowego zamowienia
	 */
	public static int newOrderDocType = 0;
	
	/**
	 * czy byl skrot
	 */
	public static int wasShortcut = 0;
	
	/**
	 * lista pol towarow do zapytania
	 */
	private static final StringBuffer fieldListBuffer = new StringBuffer();
	
	/**
	 * typ drukarki
	 */
	public static int printerType = 0;
	/**
	 * adres drukarki
	 */
	public static StringBuffer printerAddress = new StringBuffer();
	
	/**
	 * Collected line by line through appendNote and returned by getNotesText.
	 */
	public static StringBuffer notesText = new StringBuffer();
	
	/**
	 * Collected line by line through appendRemark; passing null to appendRemark empties it.
	 */
	public static StringBuffer remarksText = new StringBuffer();
	/**
	 *  jak drukowac KP
	 */
	public static int printMode = 1;
	public static int printOption = 1;
	/**
	 * ceny 0 - netto, 1 - brutto
	 */
	public static int priceMode = 0;
	
	/**
	 * kodowanie dla drukarki ELZAB
	 */
	public static int elzabEncoding = 0;
	
	/**
	 * czy drukowac uwagi
	 */
	public static boolean printRemarks = false;
	/**
	 * czy drukowac linie na podpis
	 */
	public static boolean printSignature = false;
	/**
	 * czy drukowac upust
	 */
	public static boolean printDiscount = false;
	/**
	 * czy drukowac symbol towaru
	 */
	public static boolean printSymbol = false;
	
	/**
	 * jakie dokumenty drukowac
	 */
	public static int printDocFilter = 7;
	public static StringBuffer pendingText = new StringBuffer();
	/**
	 * startExport sets this back to 0 when a year change stops an export.
	 */
	public static int interruptFlag = 0;
	/**
	 * czy dokument jest w trakcie wystawiania
	 */
	public static int inProgressDoc = 0;
	public static StringBuffer cacheText = new StringBuffer();
	/**
	 * rodzaj dokumentu: 0 - PW, 1 - RW, 2 - WZ
	 */
	public static int docKind = 0;
	/**
	 * stosowane ceny indywidualne
	 */
	public static int priceIndex = 0;
	
	/**
	 * sortowanie pozycji w dokumencie sprzedazy
	 */
	public static int sortOrder = 0;
	
	/**
	 * uwzglednia w magazynie towary dowiazane do towaru glownego oraz tandem
	 */
	public static void applyLinkedGoods(PozycjeZamowienia p, double timesToSatisfy, Context context, Context context2) {
		// One database connection is shared by the three access objects below; it is closed after
		// the tandem update, before any toast is shown.
		DatabaseManager db = new DatabaseManager(context2);
		db.open();		
		DatabaseAccess dba = new DatabaseAccess(db, context2);
		SalesDao magRepo = new SalesDao(db, context2);
		DatabaseAccess towRepo = new DatabaseAccess(db, context2);
		
		String symbol = p.getBatchNumber();
		// Stock moves by the item quantity less timesToSatisfy, e.g. quantity 5 with
		// timesToSatisfy 2 moves 3 units through every link.
		double quantity = p.getQuantity() - timesToSatisfy;
		double linkedQuantity;
		
		// This local list shadows the static linkedItems field, which this method leaves
		// untouched; each cursor row is copied into TowaryDowiazane in column order 0 to 4.
		ArrayList<TowaryDowiazane> linkedItems = new ArrayList<TowaryDowiazane>();
		Cursor cursor = dba.getLinkedGoods(symbol);
		// moveToFirst is false on an empty result, so an item without links goes straight to the
		// tandem step.
		if(cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				linkedItems.add(new TowaryDowiazane(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getDouble(3), cursor.getLong(4)));
				cursor.moveToNext();
			}
		}
		cursor.close();

		int result = 0, itemResult, i;
		for(i = 0; i < linkedItems.size(); i++) {
			//towar dowiazany z podanym symbolem
			if(linkedItems.get(i).getName().length() != 0) {
				// Each link scales the quantity by its own amount, e.g. 3 × 0.5 = 1.5 units.
				linkedQuantity = quantity * linkedItems.get(i).getAmount();
				// itemResult adds up what both updates return; 0 means neither found the linked
				// item in the warehouse given by its sort order.
				itemResult = magRepo.updateStockBySymbol(linkedQuantity, linkedItems.get(i).getSortOrder(), linkedItems.get(i).getName());
				itemResult += towRepo.addCountedQuantity(linkedQuantity, linkedItems.get(i).getSortOrder(), linkedItems.get(i).getName());
				if(itemResult == 0) {
					// The warehouse code is the sort order as two digits followed by four zeros,
					// e.g. 3 gives "030000", the form getWarehouseName reads.
					Toast toast = Toast.makeText(context2, "Nie znaleziono towaru dowi\u0105zanego  " + linkedItems.get(i).getName() + " w magazynie " +
						AppSettings.getWarehouseName(String.format("%02d%s", linkedItems.get(i).getSortOrder(), "0000")), Toast.LENGTH_LONG);
					toast.show();
					// Vibration uses the first context, while the database and toasts use
					// context2, so both must be valid here.
					Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500L);
				}
				// result collects the counts of all links, and it is reported once after the loop.
				result += itemResult;
			}
		}
		//sprawdzanie dowiazania do tandemu
		int tandemResult = magRepo.updateGoodsStock(p.getGroupCode(), quantity);
		db.close();

		if(result != 0)  {
			// A total of 1 gives the singular text; larger totals append the count, e.g. 3.
			Toast toast = Toast.makeText(context2, result == 1 ? "Uwzgl\u0119dniono towar dowi\u0105zany" : "Uwzgl\u0119dniono towary dowi\u0105zane: " + result,
				Toast.LENGTH_LONG);
			toast.show();
		}
		String message;
		// -1 reports a missing tandem in the group code's warehouse, other values of 0 or less end
		// silently, and positive values show a confirmation.
		if(tandemResult == -1) {
			message = "Nie odnaleziono tandemu w magazynie " + getWarehouseName(p.getGroupCode());
		}
		else {
			if(tandemResult <= 0) {
				return;
			}
			message = "Uwzgl\u0119dniono tandem";
		}
		Toast.makeText(context2, message, Toast.LENGTH_LONG).show();
	}
    
    
    
	/**
	 * prefiks numeru faktury
	 */
    public static String getInvoicePrefix(Context context) {
    	String userName;
        // The stored start text wins; without one, the default is FV/ plus the representative id
        // and a slash, e.g. id AB gives FV/AB/.
        prefs = context.getSharedPreferences("PREF_NR_FAKTURY", 0);
    	if(invoicePrefix == null) {
    		invoicePrefix = new StringBuffer();
    	}
    	invoicePrefix.setLength(0);
    	//ustawienia numeracji faktur, zanim ponizsze metody podmienia prefs
    	SharedPreferences invoicePrefs = prefs;
    	// These calls also refresh the static representativeId and orderNumber fields and repoint
    	// prefs.
    	loadRepresentative(context);
    	loadOrderNumber(context);
        
    	// loadRepresentative defaults to PH, so the bare FV/ form appears only when an empty id is
    	// stored.
    	if(representativeId.length() != 0)
        	userName = new StringBuffer("FV/").append(representativeId.toString()).append("/").toString();
        else
        	userName = "FV/";
    	invoicePrefix.append(invoicePrefs.getString("PREF_NR_FAKTURY_POCZATEK", userName));
        return invoicePrefix.toString();
    }
    
    /**
     * prefiks numeru KP
     */
    public static String getCashPrefix(Context context) {
    	String userName;
        // Same scheme as the invoice prefix, with KP/ and the PREF_NR_KP file. loadCashNumber here
        // also sets cashNumber to 0 when the stored year differs.
        prefs = context.getSharedPreferences("PREF_NR_KP", 0);
    	if(cashPrefix == null) {
            cashPrefix = new StringBuffer();
    	}
        cashPrefix.setLength(0);
        //ustawienia numeracji KP, zanim ponizsze metody podmienia prefs
        SharedPreferences cashPrefs = prefs;
    	loadRepresentative(context);
    	loadCashNumber(context);
        
        if(representativeId.length() != 0)
        	userName = new StringBuffer("KP/").append(representativeId.toString()).append("/").toString();
        else
        	userName = "KP/";
        
        cashPrefix.append(cashPrefs.getString("PREF_NR_KP_POCZATEK", userName));
        return cashPrefix.toString();
    }
    
    
    
    /**
     * wczytuje ustawienia aplikacji
     * @param context
     */
    public static void loadSettings(Context context) {
        int i;
        //dane firmy
    	prefs = context.getSharedPreferences("PREF_DANE_FIRMY", 0);
        // nip is read first because isDemo depends on it; with no stored nip, isDemo is true and
        // the demo texts fill company and bank lines that have no stored value.
        nip = new StringBuffer();
        nip.append(prefs.getString("PREF_NIP_FIRMY", "0000000000"));
        String companyName[] = {"Firma demonstracyjna", "Miasto demonstracyjne", "Ulica demonstracyjna 123", "Polska"};
        // Four company lines keyed by nfLabels and two bank lines keyed by kbLabels;
        // saveCompanyData writes the same keys into these same arrays.
        companyLines = new StringBuffer[4];
        for (i = 0; i < companyLines.length; i++) {
            companyLines[i] = new StringBuffer();
            companyLines[i].append(prefs.getString(ExportColumnNames.nfLabels[i], isDemo()?companyName[i]:""));
        }
        
        String bankName[] = {"Bank demonstracyjny", "00 0000 0000 0000 0000 0000 0000 "};
        bankAccounts = new StringBuffer[2];
        for (i = 0; i < bankAccounts.length; i++) {
            bankAccounts[i] = new StringBuffer();
            bankAccounts[i].append(prefs.getString(ExportColumnNames.kbLabels[i], isDemo()?bankName[i]:""));
        }
        
        //typy cen sprzedazy
    	prefs = context.getSharedPreferences("PREF_CENY_SPRZEDAZY", 0);
        priceLevelCount = prefs.getInt("IL_CEN_SPRZEDAZY", 1);
        // Ten price names are always built, whatever priceLevelCount holds; each one defaults to
        // its own key name.
        priceNames = new StringBuffer[10];
        for (i = 0; i < priceNames.length; i++) {
            priceNames[i] = new StringBuffer();
            priceNames[i].append(prefs.getString(ExportColumnNames.priceLabels[i], ExportColumnNames.priceLabels[i]));
        }
        //magazyny
    	prefs = context.getSharedPreferences("PREF_NAZWY_MAGAZYNOW", 0);
        warehouseCount = prefs.getInt("PREF_IL_MAG", 0);
        // The 100-slot array is allocated once, and its buffers are cleared and refilled in place,
        // so warehouseCount must stay at or below 100. Each name defaults to MAG plus its index.
        if(warehouseNames == null) warehouseNames = new StringBuffer[100];
        for (i = 0; i < warehouseCount; i++) {
            if(warehouseNames[i] == null) warehouseNames[i] = new StringBuffer();
            warehouseNames[i].setLength(0);
            warehouseNames[i].append(prefs.getString("MAG"+i, "MAG"+i));
        }
        //kody wagowe
    	prefs = context.getSharedPreferences("PREF_KODY_WAGOWE", 0);
        codeCount = prefs.getInt("IL_KODOW_WAGOWYCH", 0);
        // Ten weighed-code names keyed by warehouseCodeLabels, whatever codeCount holds; the
        // default is empty text.
        codeNames = new StringBuffer[10];
        for (i = 0; i < 10; i++) {
            codeNames[i] = new StringBuffer();
            codeNames[i].append(prefs.getString(ExportColumnNames.warehouseCodeLabels[i], ""));
        }
    	prefs = context.getSharedPreferences("PREF_KODY_WAGOWE", 0);
        useCodes = prefs.getBoolean("PREF_CZY_UZYWAC_KODOW_WAGOWYCH", false);
        
        //upusty i ceny w grupach
        prefs = context.getSharedPreferences("PREF_UC_W_GRUPACH", 0);
        // The checks in this class (isDiscountChangeLocked, isGroupPriceSet) count only "1" as on,
        // so the empty default means off.
        if(groupDiscount == null) groupDiscount = new StringBuffer();
        groupDiscount.setLength(0);
        groupDiscount.append(prefs.getString("PREF_UCG_UPUST", ""));
        if(groupPrice == null) groupPrice = new StringBuffer();
        groupPrice.setLength(0);
        groupPrice.append(prefs.getString("PREF_UCG_CENA", ""));

        //zakaz zmiany cen sprzedazy
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(priceChangeLock == null) priceChangeLock = new StringBuffer();
        priceChangeLock.setLength(0);
        priceChangeLock.append(prefs.getString("PREF_ZAKAZ_ZMIANY_CENY_SPR", ""));

        //zakaz zmiany upustow
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(discountChangeLock == null) discountChangeLock = new StringBuffer();
        discountChangeLock.setLength(0);
        discountChangeLock.append(prefs.getString("PREF_ZAKAZ_ZMIANY_UPUSTU", ""));

        //skzpl
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(skzplLock == null) skzplLock = new StringBuffer();
        skzplLock.setLength(0);
        skzplLock.append(prefs.getString("PREF_ZAKAZ_SKZPL", ""));

        //zakaz recznej zmiany cen sprzedazy
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(manualPriceLock == null) manualPriceLock = new StringBuffer();
        manualPriceLock.setLength(0);
        manualPriceLock.append(prefs.getString("PREF_ZAKAZ_RECZNEJ_ZMIANY_CENY_SPR", ""));

        //czy mozna modyfikowac numer KP
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(cashNumberEditable == null) cashNumberEditable = new StringBuffer();
        cashNumberEditable.setLength(0);
        cashNumberEditable.append(prefs.getString("PREF_CZY_MOZNA_MODYFIKOWAC_NR_KP", ""));

        //dostep do funkcji serwisowych
        prefs = context.getSharedPreferences("PREF_ZAKAZY", 0);
        if(serviceAccess == null) serviceAccess = new StringBuffer();
        serviceAccess.setLength(0);
        serviceAccess.append(prefs.getString("PREF_DOSTEP_DO_FUNKCJI_SERWISOWYCH", ""));

        //linie listy towarow
        prefs = context.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", 0);
        listStart = prefs.getInt("PREF_LINIE_LISTA_TOW", 1);
        //linie listy kontrahentow
        prefs = context.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", 0);
        listEnd = prefs.getInt("PREF_LINIE_LISTA_KON", 1);
        //czy czyscic pole wyszukiwania towaru
        prefs = context.getSharedPreferences("CZYSC_POLE_WYSZUKIWANIA", 0);
        clearSearchField = prefs.getInt("PREF_CZYSC_POLE_WYSZUKIWANIA_TOWAR", 0);
        //czy pokazywac animacje
        prefs = context.getSharedPreferences("POKAZ_ANIMACJE", 0);
        showAnimations = prefs.getInt("POKAZ_ANIMACJE_LIST", 1);
        //czy sumowac ilosci
        prefs = context.getSharedPreferences("PREF_SUMUJ_IL", 0);
        sumItems = prefs.getInt("PREF_SUMUJ_IL_LIST", 0);
        //pokazuj info spr. ponizej ceny zakupu
        prefs = context.getSharedPreferences("POKAZ_INFO_SPR_PONIZEJ_CENY_ZAK", 0);
        warnBelowPrice = prefs.getInt("POKAZ_INFO_SPR_PONIZEJ_CENY_ZAK_LIST", 0);
        //pokazuj info spr. ponizej stanu
        prefs = context.getSharedPreferences("POKAZ_INFO_SPR_PONIZEJ_STANU", 0);
        warnBelowStock = prefs.getInt("POKAZ_INFO_SPR_PONIZEJ_STANU_LIST", 0);
        //dostep do listy zamowien
        prefs = context.getSharedPreferences("DOSTEP_DO_LISTY_ZAMOWIEN", 0);
        orderListAccess = prefs.getInt("PREF_DOSTEP_DO_LISTY_ZAMOWIEN_LIST", 0);
        //jakie menu glowne
        prefs = context.getSharedPreferences("PREF_JAKIE_MENU_GLOWNE", 0);
        mainMenuType = prefs.getInt("PREF_JAKIE_MENU_GLOWNE_LIST", 0);
        //czy pokazywac informacje o nowych danych
        prefs = context.getSharedPreferences("PREF_NOWE_DANE_INFO", 0);
        showNewDataInfo = prefs.getInt("PREF_NOWE_DANE_INFO_POKAZ", 1);

        //sprzedaz - jaki dokument
        prefs = context.getSharedPreferences("PREF_SPR_JAKI_DOK", 0);
        //w wersji demo inna wartosc domyslna
        if(isDemo() == true) docType = prefs.getInt("PREF_SPR_JAKI_DOK_LIST", 0);
        else docType = prefs.getInt("PREF_SPR_JAKI_DOK_LIST", 1);

        //ktora cena sprzedazy ma byc domyslna
        prefs = context.getSharedPreferences("PREF_SPR_KTORA_CENA_SPR", 0);
        priceSource = prefs.getInt("PREF_SPR_KTORA_CENA_SPR_LIST", 0);
        //zapamietywanie upustow
        prefs = context.getSharedPreferences("PREF_PAMIETAJ_UPUST", 0);
        keepDiscount = prefs.getInt("PREF_PAMIETAJ_UPUST_LIST", 0);
        //zakaz dostepu do konfiguracji
        prefs = context.getSharedPreferences("ZAKAZ_DOSTEPU_DO_KONFIGURACJI", 0);
        configLock = prefs.getInt("PREF_ZAKAZ_DOSTEPU_DO_KONFIGURACJI_LIST", 0);
        //klawiatura symbolowa
        prefs = context.getSharedPreferences("PREF_KLAWIATURA_SYMBOL", 0);
        symbolKeyboard = prefs.getInt("PREF_KLAWIATURA_SYMBOL_LIST", 1);
        //dokumenty w brutto
        prefs = context.getSharedPreferences("PREF_DOK_W_BRUTTO", 0);
        bruttoDocument = prefs.getInt("PREF_DOK_W_BRUTTO_LIST", 0);
        // Builds the cached product field list now, so later queries reuse it without rebuilding.
        buildFieldList();

    	prefs = context.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0);
        printerType = prefs.getInt("PREF_DRUK_TYP_DRUKARKI", 0);
        if (printerType < 0 || printerType > 4) {
            printerType = 0;
        }
    	prefs = context.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0);
        printerAddress.setLength(0);
        printerAddress.append(prefs.getString("PREF_ADRES_TYP_DRUKARKI", ""));
    	prefs = context.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0);
        printMode = prefs.getInt("PREF_JAK_DRUKOWAC_KP", 1);
        // Spinner positions of jak_drukowac_dokument (0..2); anything else falls back to 1.
        if(printMode < 0 || printMode > 2)
        	printMode = 1;

    	prefs = context.getSharedPreferences("PREF_ELZAB_D10", 0);
        elzabEncoding = prefs.getInt("PREF_ELZAB_D10_KODOWANIE", 0);
        
    	prefs = context.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0);
        printRemarks = prefs.getBoolean("PREF_DOK_SPR_DRUKUJ_UWAGI", false);
    	prefs = context.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0);
        printSignature = prefs.getBoolean("PREF_DOK_SPR_DRUKUJ_PODPIS", false);
    	prefs = context.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0);
        printDiscount = prefs.getBoolean("PREF_DOK_SPR_DRUKUJ_WART_UPUSTU", false);
    	prefs = context.getSharedPreferences("PREF_CO_DRUKOWAC_NA_DOK_SPR", 0);
        printSymbol = prefs.getBoolean("PREF_DOK_SPR_DRUKUJ_SYMBOL_TOWARU", false);
        
        //selekcja towarow
        prefs = context.getSharedPreferences("PREF_SELEKCJA_TOWAROW", 0);
        itemSelection = prefs.getInt("PREF_SELEKCJA_TOWAROW_LIST", 0);
        
        //szybka ilosc
        prefs = context.getSharedPreferences("PREF_SZYBKA_ILOSC_SPR", 0);
    	// The quantity is stored as text; text that does not parse falls back to 1.0.
    	// setFastQuantity writes it with a dot, so Double.valueOf can read it back.
    	try {
    		fastQuantity = Double.valueOf(prefs.getString("PREF_SZYBKA_ILOSC_SPR_LISTA", "1.0"));
    	}
    	catch(NumberFormatException e) {
    		fastQuantity = 1.0d;
    	}
        
    	prefs = context.getSharedPreferences("PREF_UWAGA_ILOSC_SPR", 0);
    	try {
    		// Note quantity text that does not parse falls back to 0.0.
    		noteQuantity = Double.valueOf(prefs.getString("PREF_UWAGA_ILOSC_SPR_LISTA", "0.0"));
    	}
    	catch(NumberFormatException e) {
    		noteQuantity = 0.0d;
    	}
        
        //powiekszenie pola wyszukiwania
        prefs = context.getSharedPreferences("PREF_POWIEKSZ_POLE_WYSZUKIWANIA", 0);
        enlargeSearch = prefs.getInt("PREF_POWIEKSZ_POLE_WYSZUKIWANIA_LISTA", 0);

        //czy byl skrot
        prefs = context.getSharedPreferences("PREF_BYL_SKROT", 0);
        wasShortcut = prefs.getInt("PREF_BYL_SKROT_LISTA", 0);

        //pokazac przycisk skanowania towarow
        prefs = context.getSharedPreferences("PREF_POKAZ_PRZYCISK_SKANOWANIA_TOWARU", 0);
        showScanButton = prefs.getInt("PREF_POKAZ_PRZYCISK_SKANOWANIA_TOWARU_LISTA", 0);

        //jakie dok. drukowac
        prefs = context.getSharedPreferences("PREF_JAKIE_DOK_DRUKOWAC", 0);
        printDocFilter = prefs.getInt("PREF_JAKIE_DOK_DRUKOWAC_INT", 7);
        
        //stosowac ceny indywidualne, 0 - nie
        prefs = context.getSharedPreferences("PREF_STOSUJ_CENY_IND", 0);
        priceIndex = prefs.getInt("PREF_STOSUJ_CENY_IND_LIST", 0);
        
        //typ dokumentu dla nowych zamowien
        prefs = context.getSharedPreferences("PREF_TYP_DOK_OCEL_NOWE_ZAM", 0);
        newOrderDocType = prefs.getInt("PREF_TYP_DOK_OCEL_NOWE_ZAM_LISTA", 0);

        //sortowanie pozycji w dokumentach sprzedazy
        prefs = context.getSharedPreferences("PREF_SORTUJ_POZ_W_DOK_SPR", 0);
        sortOrder = prefs.getInt("PREF_SORTUJ_POZ_W_DOK_SPR_LIST", 0);
        
 }
    
    public static int checkFtpConfigured(Activity activity) {
    	// Returns 1 when ftpHost holds text; otherwise it shows a warning dialog on the activity
    	// and returns 0, so the caller can stop before syncing.
    	if(ftpHost.toString().length() == 0) {
    		new AlertDialog.Builder(activity)
    		.setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(R.string.uwaga)
    		.setMessage("Synchronizacja nie mo\u017cliwa!\nProsz\u0119 w\u0142\u0105czy\u0107 wszystkie uprawnienia aplikacji i skonfigurowa\u0107 ponownie ustawienia FTP!")
    		.setPositiveButton(R.string.ok, null)
    		.show();
    		return 0;
    	}
    	
    	return 1;
    }
    
    /**
     * zapisuje zakaz zmiany ceny sprzedazy
     * @param index
     * @param context
     */
    public static void setPriceChangeLock(Context context, String index) {
    	// The in-memory flag is set first, then the same key that loadSettings reads is committed,
    	// so both hold the same text; commit writes synchronously.
    	priceChangeLock.setLength(0);
    	priceChangeLock.append(index);
    	
    	SharedPreferences prefs = context.getSharedPreferences("PREF_ZAKAZY", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_ZAKAZ_ZMIANY_CENY_SPR", priceChangeLock.toString());
        ed.commit();
    }    

    /**
     * Same pattern as setPriceChangeLock, for the discount lock key that isDiscountChangeLocked
     * checks through the in-memory buffer.
     */
    public static void setDiscountChangeLock(Context context, String index) {
    	discountChangeLock.setLength(0);
    	discountChangeLock.append(index);
    	
    	SharedPreferences prefs = context.getSharedPreferences("PREF_ZAKAZY", Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_ZAKAZ_ZMIANY_UPUSTU", discountChangeLock.toString());
        ed.commit();
    }    
    
    public static void saveCompanyData(Context context, StringBuffer[] aCompanyLines, StringBuffer[] aBankAccounts, StringBuffer aNip) {
        int i;
        // Copies into the existing buffers, so loadSettings must have run first. Exactly four
        // company and two bank entries are read, a null entry becomes an empty line, and aNip must
        // not be null.
        for (i = 0; i < 4; i++) {
     		companyLines[i].setLength(0);
     		if(aCompanyLines[i] != null) {
     			companyLines[i].append(aCompanyLines[i].toString());
     		} else {
     			companyLines[i].append("");
    		}
     	}
        for (i = 0; i < 2; i++) {
     		bankAccounts[i].setLength(0);
     		if(aBankAccounts[i] != null) {
     			bankAccounts[i].append(aBankAccounts[i].toString());
     		} else {
     			bankAccounts[i].append("");
    		}
     	}
    	nip.setLength(0);
    	nip.append(aNip.toString());

        SharedPreferences prefs = context.getSharedPreferences("PREF_DANE_FIRMY", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
		for(i = 0; i < 4; i++) ed.putString(ExportColumnNames.nfLabels[i], companyLines[i].toString());
		for(i = 0; i < 2; i++) ed.putString(ExportColumnNames.kbLabels[i], bankAccounts[i].toString());
        ed.putString("PREF_NIP_FIRMY", nip.toString());
        ed.commit();
    }    

    /**
     * Updates the in-memory flag returned by getUseCodes and commits the key that loadSettings
     * reads.
     */
    public static void setUseCodes(Context context, boolean index) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_KODY_WAGOWE", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
    	useCodes = index;
        ed.putBoolean("PREF_CZY_UZYWAC_KODOW_WAGOWYCH", index);
        ed.commit();
    }
    
    public static void setRepresentativeId(Context context, String index) {
    	representativeId.setLength(0);
    	// The id is stored upper-cased, e.g. "ab1" becomes "AB1", and it then appears in the
    	// default number prefixes.
    	representativeId.append(index.toUpperCase());

        SharedPreferences prefs = context.getSharedPreferences("PREF_ID_PRZEDSTAWICIELA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_ID_PRZEDSTAWICIELA_NAZWA", representativeId.toString());
        ed.commit();
    }    

    public static void setCashNumber(Context context, long index) {
    	// The current two-digit year is stored with the number, so loadCashNumber can restart
    	// numbering at 0 in a new year.
    	cashNumber = index;

        SharedPreferences prefs = context.getSharedPreferences("PREF_NR_KP", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("PREF_NR_KP_NR", cashNumber);
        ed.putLong("PREF_NR_KP_ROK", currentYearShort());
        ed.commit();
    }    

    public static void setFastQuantity(Context context, double index) {
    	fastQuantity = index;

        SharedPreferences prefs = context.getSharedPreferences("PREF_SZYBKA_ILOSC_SPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // Two decimals with a dot, e.g. 1.5 is stored as "1.50", which Double.valueOf in
        // loadSettings can parse.
        ed.putString("PREF_SZYBKA_ILOSC_SPR_LISTA", String.format(Locale.US, "%.2f", fastQuantity));
        ed.commit();
    }    

    public static void setNoteQuantity(Context context, double index) {
    	noteQuantity = index;

        SharedPreferences prefs = context.getSharedPreferences("PREF_UWAGA_ILOSC_SPR", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // Stored with no decimals, so 2.6 is saved as "3" and reloads as 3.0.
        ed.putString("PREF_UWAGA_ILOSC_SPR_LISTA", String.format("%.0f", noteQuantity));
        ed.commit();
    }    

    public static void setInProgressDoc(Context context, int index) {
    	// The value is kept in memory and committed at once; startExport reads the stored value,
    	// so a 1 left behind by an interrupted session triggers its dialog.
    	inProgressDoc = index;

        SharedPreferences prefs = context.getSharedPreferences("PREF_W_TRAKCIE_WYSTAWIANIA_DOK", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("PREF_W_TRAKCIE", inProgressDoc);
        ed.commit();
    }    
    
	/**
	 * skanowanie kodu kreskowego
	 * @param activity
	 */
	public static int scanBarcode(Activity activity) {
		// Any exception while building or starting the scan is shown as a toast, using its message
		// or toString when the message is null, and yields 0; 1 only means the scan was started.
		try {
			IntentIntegrator scanner = new IntentIntegrator(activity);
	    	scanner.addExtra("PROMPT_MESSAGE", "Zeskanuj kod kreskowy");
	    	scanner.addExtra("SCAN_CAMERA_ID", 0);
	    	scanner.addExtra("BARCODE_IMAGE_ENABLED", false);
	    	scanner.addExtra("SCAN_ORIENTATION_LOCKED", false);
	    	scanner.initiateScan();
			return 1;
		}
		catch(Exception e) {
			Toast toast = Toast.makeText(activity, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG);
			toast.show();
			return 0;
		}
	}
    
    public static String buildOrderNumber(Context context) {
    	StringBuffer name = new StringBuffer();
        loadRepresentative(context);
        loadOrderNumber(context);

        // A type prefix is added only when m_2.b returns 0: docKind 0, 1 and 2 give PW/, RW/ and
        // WZ/, and other values give none.
        if(m_2.b(nip, "\\D+", "", "7772077839") == 0) {
			switch(docKind) {
				case 0:
					name.append("PW/");
					break;
				case 1:
					name.append("RW/");
					break;
				case 2:
					name.append("WZ/");
					break;
			}
        }
        // The number is the stored counter plus one, not saved here, e.g. docKind 2, id PH and
        // counter 7 give WZ/PH/8/ followed by the two-digit year.
        name.append(representativeId).append("/").append(orderNumber + 1L)
        .append("/").append(currentYearShort());
        return name.toString();
    }
 
    public static void startExport(int index, int itemId, Activity activity, Context context) {
    	// A year change shows its warning, clears interruptFlag and ends without opening anything;
    	// checkYearChange has already stored the new year, so the next call goes on.
    	if(checkYearChange(activity, context)) {
        	AppSettings.interruptFlag = 0;
    		return;
    	}

    	// The in-progress flag is read from its own file, not from memory, so a flag left by an
    	// earlier run counts.
    	prefs = context.getSharedPreferences("PREF_W_TRAKCIE_WYSTAWIANIA_DOK", Context.MODE_PRIVATE);
        inProgressDoc = prefs.getInt("PREF_W_TRAKCIE", 0);

        // A leftover flag asks the user in a dialog: the yes button gets a CloseClickListener and
        // the no button an OpenClickListener, each given the same index, item id, activity and
        // context.
        if(AppSettings.inProgressDoc == 1) {
            new AlertDialog.Builder(activity)
        	.setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.uwaga)
            .setMessage(R.string.awaria)
            .setPositiveButton(R.string.tak, new CloseClickListener(index, itemId, activity, context))
            .setNegativeButton(R.string.nie, new OpenClickListener(index, itemId, activity, context))
            .show();
        }
        else {
            // With no leftover flag, the document is opened in the background through
            // OpenDocumentTask, which is started with an empty argument array.
            OpenDocumentTask task = new OpenDocumentTask(index, itemId, activity, context, true, null);
            task.execute(new String[0]);
        }
    }    
    
    /**
     * konwersja daty do formatu yyyy-MM-dd
     * @return
     */
    public static String convertDate(String date1) {
    	SimpleDateFormat sdf;
    	
    	// Text of up to 8 characters is read as yy.MM.dd and longer text as dd.MM.yyyy; both are
    	// returned as yyyy-MM-dd.
    	if(date1.length() <= 8) {
        	sdf = new SimpleDateFormat("yy.MM.dd");
        	try {
        		// A leading letter C to J stands for the year's tens digit 2 to 9. The next
        		// character must be a digit, and the character at index 2 is replaced by a dot
        		// before parsing.
        		if(date1.startsWith("C") || date1.startsWith("D") ||
        			date1.startsWith("E") || date1.startsWith("F") ||
                	date1.startsWith("G") || date1.startsWith("H") ||
                	date1.startsWith("I") || date1.startsWith("J")
        		) {
            		StringBuffer num = new StringBuffer();

            		if(date1.startsWith("C"))
                		num.append("2");
            		else if(date1.startsWith("D"))
                		num.append("3");
            		else if(date1.startsWith("E"))
                		num.append("4");
            		else if(date1.startsWith("F"))
                		num.append("5");
            		else if(date1.startsWith("G"))
                		num.append("6");
            		else if(date1.startsWith("H"))
                		num.append("7");
            		else if(date1.startsWith("I"))
                		num.append("8");
            		else if(date1.startsWith("J"))
                		num.append("9");
            		// Integer.valueOf throws on a non-digit, and the catch below turns that into
            		// today's date.
            		num.append(String.valueOf(Integer.valueOf(date1.substring(1, 2))));
            		num.append(".").append(date1.substring(3));
            		date1 = num.toString();
        		}
            	return new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(date1));
        	} catch (Exception e) {
        		e.printStackTrace();
        		// Short input that fails returns today's date, while long input that fails returns
        		// an empty string.
        		return (today());
        	}
    	}
    	else {
        	sdf = new SimpleDateFormat("dd.MM.yyyy");
        	try {
            	return new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(date1));
        	} catch (Exception e) {
        		e.printStackTrace();
        		return ("");
        	}
    	}
    }
    
    /**
     * zwraca dzisiejsza date
     * @return
     */
    public static String today() {
    	return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
    
    /**
     * zwraca biezaca godzine
     * @return
     */
    public static String now() {
    	return new SimpleDateFormat("HH:mm").format(new java.util.Date());
    }
    
    /**
     * sprawdza czy to wersja demonstracyjna (brak nip lub nip zerowy)
     * @return
     */
    public static boolean isDemo() {
    	// True when nip was never loaded or still equals the default used by loadSettings.
    	if(nip == null) return(true);
    	else return(nip.toString().compareTo("0000000000") == 0);
    }
    
    /**
     * zwraca rok dwucyfrowo
     * @return
     */
    public static long currentYearShort() {
    	// Takes characters 2 and 3 of the yyyy-MM-dd text, the last two digits of the year, as a
    	// number; the numbering suffixes and year checks use it.
    	return(Long.parseLong(today().substring(2, 4)));
    }
    
    public static boolean getUseCodes() {
    	return(useCodes);
    }
    
    public static boolean isDiscountChangeLocked() {
    	// Only the exact text "1" counts as locked; empty or any other text is unlocked.
    	if(discountChangeLock.toString().equals("1")) {
    		return(true);
    	}
    	else {
    		return(false);
    	}
    }
    
    public static String getSyncDate(Context context) {
    	// Each call rereads the stored export date into exportDate; "---" means no export was
    	// saved.
    	prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", 0);
    	exportDate.setLength(0);
    	exportDate.append(prefs.getString("PREF_SYNCH_DATA_EKSP", "---"));
    	return(exportDate.toString());
    }
    
    public static boolean isPrintSignature() {
    	return(printSignature);
    }
    
    public static boolean isPrintRemarks() {
    	return(printRemarks);
    }
    
    public static boolean isPrintDiscount() {
    	return(printDiscount);
    }
    
    /**
     * zwraca linie danych firmy
     * @param index
     * @return
     */
    public static String getCompanyLine(int index) {
    	// Indexes above 3 give "???"; a negative index throws, and companyLines must have been
    	// filled by loadSettings.
    	if(index > 3) return("???");
    	return(companyLines[index].toString());
    }
    /**
     * zwraca godzine eksportu
     * @return
     */
    public static String getSyncTime(Context context) {
    	prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", 0);
    	exportTime.setLength(0);
    	exportTime.append(prefs.getString("PREF_SYNCH_GODZ_EKSP", "---"));
    	return(exportTime.toString());
    }
    
    public static String getRepresentativeId(Context context) {
    	// Rereads the id from preferences, so a value stored by setRepresentativeId shows at once.
    	loadRepresentative(context);
    	return(representativeId.toString());
    }
    
    public static String getBankAccount(int index) {
    	// Indexes above 1 give "???"; a negative index throws.
    	if(index > 1) return("???");
    	return(bankAccounts[index].toString());
    }
    
    public static int getPriceMode() {
    	// Any value other than 0 or 1 is reset to 0 and kept, so callers only ever see those two.
    	if(priceMode != 0 && priceMode != 1) {
    		priceMode = 0;
    	}
    	return(priceMode);
    }
    
    public static String getNip() {
    	// nip starts null, so this throws NullPointerException until loadSettings has run.
    	return(nip.toString());
    }
    
   	public static String getSynchLog() {
   		return(synchLog.toString());
   	}

    public static double getFastQuantity() {
    	// A quantity of zero or less is replaced by 1, and the field keeps that value.
    	if(Double.compare(fastQuantity, 0.0) <= 0) fastQuantity = 1d;
    	return(fastQuantity);
    }
    
    public static double getNoteQuantity() {
    	// Negative values are turned into 0 and kept; 0 stays 0.
    	if(Double.compare(noteQuantity, 0.0) <= 0) noteQuantity = 0d;
    	return(noteQuantity);
    }
    
    /**
     * zastepuje polskie znaki odpowiednikami bez ogonkow
     * @param s
     * @return
     */
	public static String replacePolishChars(String s) {
		// The map is built on the first call and reused afterwards.
		if(polishCharMap == null || polishCharMap.size() == 0) {
			polishCharMap =  new HashMap();
			
			polishCharMap.put('\u0142', 'l');
			polishCharMap.put('\u0105', 'a');
			polishCharMap.put('\u0107', 'c');
			polishCharMap.put('\u0119', 'e');
			polishCharMap.put('\u0142', 'l');
			polishCharMap.put('\u0144', 'n');
			polishCharMap.put('\u00f3', 'o');
			polishCharMap.put('\u015b', 's');
			polishCharMap.put('\u017a', 'z');
			polishCharMap.put('\u017c', 'z');
			polishCharMap.put('\u0142', 'l');
			polishCharMap.put('\u0104', 'A');
			polishCharMap.put('\u0106', 'C');
			polishCharMap.put('\u0118', 'E');
			polishCharMap.put('\u0141', 'L');
			polishCharMap.put('\u0143', 'N');
			polishCharMap.put('\u00d3', 'O');
			polishCharMap.put('\u015a', 'S');
			polishCharMap.put('\u0179', 'Z');
			polishCharMap.put('\u017b', 'Z');
	        polishCharMap.put('\u0141', 'L');
		}
        // null gives an empty string; otherwise mapped characters are replaced in place, so the
        // length never changes, e.g. "żółć" becomes "zolc".
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s);
        Character ch;
        for (int i = 0; i < s.length(); i++) {
            // charAt is boxed to Character to match the keys; characters without a mapping stay as
            // they are.
            ch = (Character) polishCharMap.get(sb.charAt(i));
            if (ch != null) {
                sb.setCharAt(i, ch);
            }
        }
        return sb.toString();
    }

	/**
	 * suma (cena - upust) * ilosc dla pozycji
	 * @param al
	 * @return
	 */
	public static double totalValue(ArrayList al){
		// The discount is an amount per unit (net price less discounted net price), and nothing is
		// rounded, e.g. price 10, discount 1.5 and quantity 3 give 25.5. Every element must be a
		// PozycjeZamowienia.
		double retVal = 0.0;
		for (int i = 0; i < al.size(); i++){
			double q = ((PozycjeZamowienia)al.get(i)).getQuantity();
			// The inner difference cancels, so each term equals the discounted net price times the
			// quantity; an empty list gives 0.0.
			retVal += (((PozycjeZamowienia)al.get(i)).getNetUnitPrice() - (((PozycjeZamowienia)al.get(i)).getNetUnitPrice() - ((PozycjeZamowienia)al.get(i)).getDiscountedNetPrice())) * q;
		}
		return retVal;
	}        
       
	/**
	 * pobiera identyfikator przedstawiciela
	 * @param context
	 */
	public static void loadRepresentative(Context context) {
		prefs = context.getSharedPreferences("PREF_ID_PRZEDSTAWICIELA", 0);
    	// The default id is PH; the buffer is reused, so anyone holding representativeId sees the
    	// new text.
    	if(representativeId == null) representativeId = new StringBuffer();
    	representativeId.setLength(0);
        representativeId.append(prefs.getString("PREF_ID_PRZEDSTAWICIELA_NAZWA", "PH"));
    }

	/**
     * sufiks numeru faktury
     */
    public static String getInvoiceSuffix(Context context) {
    	String userName;

    	prefs = context.getSharedPreferences("PREF_NR_FAKTURY", Context.MODE_PRIVATE);
    	if(invoiceSuffix == null) {
    		invoiceSuffix = new StringBuffer();
    	}
    	invoiceSuffix.setLength(0);
    	// The default suffix is a slash plus the two-digit year, read from the same file as the
    	// invoice prefix.
    	userName = new StringBuffer("/").append(String.valueOf(currentYearShort())).toString();
    	invoiceSuffix.append(prefs.getString("PREF_NR_FAKTURY_KONIEC", userName));
        return invoiceSuffix.toString();
    }
    
    /**
     * sufiks numeru KP
     */
    public static String getCashSuffix(Context context) {
    	String userName;
    	prefs = context.getSharedPreferences("PREF_NR_KP", Context.MODE_PRIVATE);
    	if(cashSuffix == null) {
    		cashSuffix = new StringBuffer();
    	}
    	cashSuffix.setLength(0);

    	// Same default as the invoice suffix, taken from the PREF_NR_KP file.
    	userName = new StringBuffer("/").append(String.valueOf(currentYearShort())).toString();
    	cashSuffix.append(prefs.getString("PREF_NR_KP_KONIEC", userName));
        return cashSuffix.toString();
    }
    
    /**
     * laduj numer faktury
     * @param context
     */
    public static void loadInvoiceNumber(Context context) {
    	prefs = context.getSharedPreferences("PREF_NR_FAKTURY", 0);
    	// The invoice counter is loaded with no year check, unlike loadCashNumber.
    	invoiceNumber = prefs.getLong("PREF_NR_FAKTURY_NUMER", 0L);
    }
    
    /**
     * laduj numer KP; po zmianie roku numeracja od zera
     * @param context
     */
    public static void loadCashNumber(Context context) {
    	long currentYear = currentYearShort();
    	prefs = context.getSharedPreferences("PREF_NR_KP", 0);
    	cashNumber = prefs.getLong("PREF_NR_KP_NR", 0L);
    	// A stored year different from the current one sets the in-memory counter to 0;
    	// preferences are not changed here.
    	if(prefs.getLong("PREF_NR_KP_ROK", 0L) != currentYear) {
    		cashNumber = 0L;
    	}
    }
    
    /**
     * aktualny dzien tygodnia (indeks)
     */
    public static int getTodayWeekday() {
    	// Today's weekday, 0 for Monday through 6 for Sunday.
    	return(weekdayIndex(today()));
    }
    
    /**
     * laduj numer zamowienia
     * @param context
     */
    public static void loadOrderNumber(Context context) {
    	prefs = context.getSharedPreferences("PREF_NR_ZAMOWIENIA", 0);
    	orderNumber = prefs.getLong("PREF_NR_ZAMOWIENIA_NR", 0L);
    }

    /**
     * zwraca indeks dnia tygodnia (0 - poniedzialek)
     * @param aDate
     * @return
     */
    public static int weekdayIndex(String aDate) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	java.util.Date date;
    	try {
    		// Text that does not parse returns 0, the same value as Monday.
    		date = sdf.parse(aDate.toString());
    	} catch (ParseException e1) {
    		e1.printStackTrace();
    		return(0);
    	}
    	java.util.Calendar calendar = Calendar.getInstance();
    	calendar.setTime(date);
    	// Calendar numbers its days starting from Sunday, so each constant is mapped to the
    	// Monday-based index one by one.
    	int day = calendar.get(Calendar.DAY_OF_WEEK);
    	
		if(Calendar.MONDAY == day) {
    		return(0);
    	}
		else if(Calendar.TUESDAY == day) {
    		return(1);
    	}
		else if(Calendar.WEDNESDAY == day) {
    		return(2);
    	}
		else if(Calendar.THURSDAY == day) {
    		return(3);
    	}
		else if(Calendar.FRIDAY == day) {
    		return(4);
    	}
		else if(Calendar.SATURDAY == day) {
    		return(5);
    	}
		else if(Calendar.SUNDAY == day) {
    		return(6);
    	}
    	return(0);
    }
    
    public static String getFieldList() {
    	String str;
    	// Built on first use; buildFieldList also returns the cached text, so both paths give the
    	// same string.
    	if(fieldListBuffer.length() == 0) {
    		str = buildFieldList();
    	}
    	else {
        	str = fieldListBuffer.toString();
    	}
    	return(str);
    }
    
    /**
     * zwraca date ostatniej synchronizacji
     * @param context
     * @return
     */
    public static String getSyncLastDate(Context context) {
    	prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", 0);
    	syncDate.setLength(0);
    	syncDate.append(prefs.getString("PREF_SYNCH_OST_DATA", "---"));
    	return(syncDate.toString());
    }
    
    /**
     * zwraca identyfikator urzadzenia
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
    	String androidId = null;
    	TelephonyManager telephonyManager;
    	// The telephony id is tried only on API 28 and below; a null or empty result falls back to
    	// Settings.Secure.ANDROID_ID.
    	if (Build.VERSION.SDK_INT <= 28
    			&& (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
    		androidId = telephonyManager.getDeviceId();
    	}
    	if(androidId == null || androidId.length() == 0)
    		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	
    	return(androidId);
    }
    
    /**
     * zwraca godzine ostatniej synchronizacji
     * @param context
     * @return
     */
    public static String getSyncLastTime(Context context) {
    	prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", 0);
    	syncTime.setLength(0);
    	syncTime.append(prefs.getString("PREF_SYNCH_OST_GODZ", "---"));
    	return(syncTime.toString());
    }
    
    public static void showError(Context context, String str) {
        // Warning dialog whose OK button only closes it; the context must be able to show dialogs,
        // such as an Activity.
        new AlertDialog.Builder(context)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.uwaga)
        .setMessage(str)
        .setPositiveButton(R.string.ok, null)
        .show();

    }

	public static String getNotesText() {
		return(notesText.toString());
	}

    public static String getPrinterAddress() {
    	return(printerAddress.toString());
    }
    
	/**
	 * formatuje wartosc do 4 miejsc po przecinku
	 * @param quantity kwota
	 * @return
	 */
	public static String formatAmount(double quantity) {
		// Up to four decimals with trailing zeros dropped, e.g. 1.50 gives "1.5" and 2.123456
		// gives "2.1235"; the separator follows the default locale.
		return(new DecimalFormat("##.####").format(quantity));
	}
    
    /**
     * zaokraglenie wartosci do podanej ilosci miejsc po przecinku
     * @param total
     * @param accuracy
     * @return
     */
    public static double roundValue(double total, int accuracy) {
    	final double base = 10f;
    	final double offset = 1.0;

    	// After scaling, a tiny offset of 10^-(accuracy+3) is added, so values held just under a
    	// half still round up. E.g. 2.675 with accuracy 2 scales to 267.49999999999997, becomes
    	// about 267.50001, rounds to 268 and gives 2.68.
    	total = (double)((double)(total * Math.pow(base, accuracy) + offset / Math.pow(base, accuracy + 3)));
    	total = (double)(Math.round(total) / Math.pow(base, accuracy));
    	return(total);
    }
    
    /**
     * wyszukuje nazwe magazynu na podstawie kodu
     * @param aCode kod magazynu
     * @return
     */
	public static String getWarehouseName(String aCode) {
		int i;
		int codeValue = 0;
		// Codes shorter than 2 characters give an empty name; the first two characters must be
		// digits, or Integer.valueOf throws.
		if(aCode.length() < 2) {
			return "";
		}
		codeValue = Integer.valueOf(aCode.substring(0, 2));
		
		for(i = 0; i < warehouseCount; i++) {
			if(warehouseNames[i] != null &&
			codeValue == Integer.valueOf(warehouseNames[i].toString().substring(0, 3))) {
				return(warehouseNames[i].toString().substring(3));
			}
		}
		// Without a match the name is generic with the number, e.g. "Magazyn 3".
		return("Magazyn " + codeValue);
	}    

    /**
     * kolejny numer faktury - na podstawie numeru z ustawien
     */
    public static String buildInvoiceNumber(Context context) {
        StringBuffer name = new StringBuffer();
        // getInvoicePrefix and getInvoiceSuffix fill the static buffers used below. E.g. prefix
        // FV/AB/, counter 12 and suffix /yy give FV/AB/13/yy.
        getInvoicePrefix(context);
        loadInvoiceNumber(context);
        getInvoiceSuffix(context);
        name.append(invoicePrefix.toString() + (invoiceNumber + 1) + invoiceSuffix.toString());
        return name.toString();
    }

    /**
     * kolejny numer KP - na podstawie numeru z ustawien
     */
    public static String buildCashNumber(Context context) {
        StringBuffer name = new StringBuffer();
        // getCashPrefix already loads the cash counter, and the second load reads the same value;
        // the result is built like the invoice number, from the KP buffers.
        getCashPrefix(context);
        loadCashNumber(context);
        getCashSuffix(context);
        name.append(cashPrefix.toString() + (cashNumber + 1) + cashSuffix.toString());
        return name.toString();
    }

    /**
     * rozpakowuje archiwum zip do podanego katalogu
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // Each entry is checked against the canonical target path; a name that resolves
            // outside it, through .. or an absolute path, aborts with IOException before that
            // entry is written.
            String targetPath = targetDirectory.getCanonicalPath();
            byte[] buffer = new byte[8192];
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    return;
                }
                File file = new File(targetDirectory, entry.getName());
                //wpis nie moze wskazywac poza katalog docelowy
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + entry.getName());
                }
                // A directory entry creates itself, and a file entry creates its parent, so
                // archives without directory entries still unpack.
                File dir = entry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                // Existing files are overwritten, and each output stream is closed even when a
                // write fails.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the buffered and file streams beneath it.
            zis.close();
        }
    }

	/**
	 * sprawdza zmiane roku kalendarzowego, informuje o tym uzytkownika i zwraca true
	 */
	public static boolean checkYearChange(Activity activity, Context context) {
		boolean result = false;
    	final String STR_YEAR_CHANGE = "PREF_ZMIANA_ROKU";
    	final String STR_YEAR_CHANGE_NOTE = "PREF_ZMIANA_ROKU_NUMERACJA";
    	
        prefs = context.getSharedPreferences(STR_YEAR_CHANGE_NOTE, 0);

        //czy zapamietany rok rozni sie od biezacego
        result = prefs.getLong(STR_YEAR_CHANGE, currentYearShort()) != currentYearShort();
        
        if(result) {
        	showError(activity, "Wykryto zmian\u0119 roku kalendarzowego.\nUpewnij si\u0119, \u017ce numeracja dokument\u00f3w zosta\u0142a wyzerowana.");
        }
        
        //zapamietuje biezacy rok
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong(STR_YEAR_CHANGE, currentYearShort());
        ed.commit();
        return(result);
    }

	/**
	 * liczba dni miedzy dwiema datami w formacie yyyy-MM-dd
	 * @return
	 */
	public static int daysBetween(String aDate1, String aDate2) {
		int numberOfDays = 0;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	java.util.Date date1;
    	java.util.Date date2;
    	try {
    		date1 = sdf.parse(aDate1.toString());
    	} catch (ParseException e1) {
    		e1.printStackTrace();
    		return(0);
    	}
    	try {
    		date2 = sdf.parse(aDate2.toString());
    	} catch (ParseException e1) {
    		e1.printStackTrace();
    		return(0);
    	}
    	// Positive when aDate2 is later; if either date fails to parse, the result is 0.
    	long timeBetween = date2.getTime() - date1.getTime();
    	// One day in milliseconds, 86,400,000, which fits in an int.
    	long oneDay = 1000 * 60 * 60 * 24;
    	//zaokraglenie, bo przy zmianie czasu doba nie ma 24 godzin
    	numberOfDays = (int) Math.round((double) timeBetween / oneDay);
    	return (numberOfDays);
	}

	/**
	 * zastapienie przecinka kropka, zostawia tylko pierwsza kropke
	 * @param aString
	 * @return
	 */
	public static String normalizeDecimal(String aString) {
		if(aString.length() == 0) {
			return(aString);
		}
		// E.g. "1,234.5" gives "1.2345": the comma becomes the kept dot and the later dot is
		// dropped.
		String str0 = aString.replace(',', '.');
		StringBuffer str1 = new StringBuffer();
		int pointCount = 0;
		for(int i = 0; i < str0.length(); i++) {
			char ch = str0.charAt(i);
			if(ch == '.' && pointCount == 0) {
				str1.append(ch);
				pointCount++;
			}
			if(ch != '.') {
				str1.append(ch);
			}
		}
		return(str1.toString());
	}
	
    /**
     * zapisuje date ostatniej synchronizacji
     */
	public static void saveSyncDate(Context context) {
    	// Puts today's date into the in-memory buffer and under the key that getSyncLastDate
    	// reads.
    	syncDate.setLength(0);
        StringBuffer sDate = syncDate.append(today());

        SharedPreferences prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_SYNCH_OST_DATA", sDate.toString());
        ed.commit();
    }

	/**
	 * zapisuje godzine ostatniej synchronizacji
	 * @param context
	 */
	public static void saveSyncTime(Context context) {
    	// Puts the current time into the in-memory buffer and under the key that getSyncLastTime
    	// reads.
    	syncTime.setLength(0);
        StringBuffer sTime = syncTime.append(now());

        SharedPreferences prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_SYNCH_OST_GODZ", sTime.toString());
        ed.commit();
	}

	
	/**
	 * zapisuje date i godzine eksportu
	 * @param context
	 */
	public static void saveSyncExport(Context context, String aDate, String aTime) {
    	// Keeps the in-memory copies and the stored keys read by getSyncDate and getSyncTime in
    	// step.
    	exportDate.setLength(0);
        StringBuffer sDate = exportDate.append(aDate);
    	exportTime.setLength(0);
        StringBuffer sTime = exportTime.append(aTime);

        SharedPreferences prefs = context.getSharedPreferences("PREF_SYNCHRONIZACJA", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PREF_SYNCH_DATA_EKSP", sDate.toString());
        ed.putString("PREF_SYNCH_GODZ_EKSP", sTime.toString());
        ed.commit();
    }
	
	public static ArrayList replaceAllPolish(ArrayList aList) {
		ArrayList resultList = new ArrayList();
		for(int i = 0; i < aList.size(); i++) {
			// Each element must be a String or null; null becomes an empty string through
			// replacePolishChars.
			resultList.add(replacePolishChars((String) aList.get(i)));
		}
		return resultList;
	}
	
	public static long withFlag(int num, long aCode) {
		long result = aCode;
		// 6143 is 4096 + 2047, every bit a case below can set (1 through 1024, and 4096), so the
		// old flag is cleared before the new one is set.
		final long Filter = 6143;
		result = result & ~Filter;//wyzerowanie
		long k = 0;
		// num 1 to 10 set bits 1 to 512, -1 sets 1024 and -2 sets 4096. Any other num sets
		// nothing, leaving aCode with those bits cleared. E.g. aCode 8197 with num 3 gives 8196.
		switch(num) {
			case 1: k = 1;break;
			case 2: k = 2;break;
			case 3: k = 4;break;
			case 4: k = 8;break;
			case 5: k = 16;break;
			case 6: k = 32;break;
			case 7: k = 64;break;
			case 8: k = 128;break;
			case 9: k = 256;break;
			case 10: k = 512;break;
			case -1: k = 1024;
				break;
			case -2: k = 4096;
			default: break;//zwrot bez zmian
		}
		
		result = result | k;
		
		return result;
	}
	
	public static boolean isGroupPriceSet() {
		// Only the exact text "1" counts as set.
		if(groupPrice.toString().equals("1")) {
    		return(true);
    	}
    	else {
    		return(false);
    	}
   }
	
    public static void appendRemark(String s) {
    	// null clears all remarks, empty text is ignored, and other text is added on its own line,
    	// e.g. "a" then "b" gives "a\nb".
    	if(s == null) {
    		remarksText.setLength(0);
    		return;
    	}
    	if(s.length() != 0) {
    		if(remarksText.length() > 0) {
    			remarksText.append("\n");
    		}
    		remarksText.append(s);
    	}
    }
   
    public static void appendNote(String s) {
    	// Same rules as appendRemark, applied to notesText.
    	if(s == null) {
        	notesText.setLength(0);
    		return;
    	}
    	
    	if(s.length() == 0) return;
    	if(notesText.length() > 0) {
        	notesText.append("\n");
    	}
    	notesText.append(s);
    }
   
    /**
     * nazwa pliku zamowienia lub faktury
     * @param aOrder
     * @return
     */
    public static String orderFileName(Zamowienia aOrder) {
        StringBuffer str = new StringBuffer();
        // The name is today's date, client id and document number joined without separators,
        // the number's '/' as '_' so that it stays one file name. Document type 0 gives ".zam",
        // any other type gives ".fak".
        str.append(today()).append(aOrder.getStatusText()).append(aOrder.getOrderNumber().replace('/', '_'));
        if(aOrder.getPrintCount() == 0) {
            str.append(".zam");
        } else {
            str.append(".fak");
        }
        return(str.toString());
    }

    /**
     * nazwa pliku KP
     * @param aKP
     * @return
     */
    public static String cashFileName(KP aKP) {
        StringBuffer str = new StringBuffer();
        // The name is today's date, client id and KP number ('/' as '_') joined without
        // separators, then ".kp".
        str.append(today()).append(aKP.getCategory()).append(aKP.getCode().replace('/', '_'));
        str.append(".kp");
        return(str.toString());
    }
	public static String buildFieldList() {
		// Built once: the final buffer is never cleared here. productFields must have at least 72
		// entries, each emitted as "Towary.X AS X" with commas between and none after the last.
		if(fieldListBuffer.length() != 0) {
			return(fieldListBuffer.toString());
		}
		for(int i = 0; i < 72; i++) {
			fieldListBuffer.append("Towary." + ExportColumnNames.productFields[i] + " AS " + ExportColumnNames.productFields[i]);
			if(i != 71) fieldListBuffer.append(",");
		}
		return(fieldListBuffer.toString());
	}
	
	/**
	 * zestawienie opakowan z pozycji dokumentu sprzedazy (najwyzej 10 pozycji)
	 * @param aList
	 * @return
	 */
	public static ArrayList aggregatePackages(ArrayList aList) {
		int j, i;
		ArrayList packages = new ArrayList();
		for(i = 0; i < aList.size(); i++) {
			// Only lines whose packaging type is exactly "opak" take part; other lines are
			// skipped.
			if(((PozycjeZamowienia) aList.get(i)).getPackagingType().compareTo("opak") == 0) {
        		double minusq, plusq;
        		// A negative quantity counts in minusq and a positive one in plusq, e.g. -3 gives
        		// minusq 3 and plusq 0.
        		if(Double.compare(((PozycjeZamowienia) aList.get(i)).getQuantity(), 0.0) < 0) {
        			minusq = (double) (-((PozycjeZamowienia) aList.get(i)).getQuantity());
        			plusq = 0.0;
        		}
        		else {
        			minusq = 0.0;
        			plusq = (double) (((PozycjeZamowienia) aList.get(i)).getQuantity());
        		}
        		// An entry matches on product code and exact discounted net price, so one code at
        		// two prices gives two entries.
        		for(j = 0; j < packages.size(); j++) {
        			if(((WeighedItem) packages.get(j)).getName().compareTo(((PozycjeZamowienia) aList.get(i)).getProductCode()) == 0 &&
        				Double.compare(((WeighedItem) packages.get(j)).getUnitPrice(), ((PozycjeZamowienia) aList.get(i)).getDiscountedNetPrice()) == 0) {
        					break;
        				}
        		}
        		// At most 10 entries are kept. A new kind beyond that goes to the last entry
        		// through setUnnamed and setFixedAmount with price × quantity, e.g. 2.5 × 4 = 10.
        		if(j == packages.size()) {
        			//element nie zostal znaleziony
        			if(packages.size() >= 10) {
        				//brak miejsca - wartosc doliczana do ostatniej pozycji
        				((WeighedItem) packages.get(packages.size() - 1)).setUnnamed();
        				double quantity = ((PozycjeZamowienia) aList.get(i)).getQuantity();
        				double voucherValue = ((PozycjeZamowienia) aList.get(i)).getDiscountedNetPrice() * quantity;
        				((WeighedItem) packages.get(packages.size() - 1)).setFixedAmount(voucherValue);
        			}
        			else {
                		final WeighedItem mkr = new WeighedItem(((PozycjeZamowienia) aList.get(i)).getProductCode(),
								plusq, minusq, ((PozycjeZamowienia) aList.get(i)).getDiscountedNetPrice());
        				packages.add(mkr);
        			}
        		}
        		else {
        			((WeighedItem) packages.get(j)).addQuantity(plusq);
        			((WeighedItem) packages.get(j)).addCount(minusq);
        		}
			}
		}
		return(packages);
	}

	/**
	 * podsumowanie pozycji dokumentu sprzedazy wg stawek VAT
	 * @param aData
	 * @return
	 */
	public static ArrayList buildSummaryLines(ArrayList aData) {
		int muchina = 0;
		ArrayList results = new ArrayList();
		int i;
		i = 0;
		// Lines are grouped by packaging type, compared with each total's getCode, and the results
		// keep first-seen order.
		while(muchina < aData.size()) {
			for(i = 0; i < results.size(); i++) {
				if(((OrderItemTotals) results.get(i)).getCode().compareTo(((PozycjeZamowienia) aData.get(muchina)).getPackagingType()) == 0) {
					break;
				}
			}
			if(i == results.size()) {
				//element nie zostal znaleziony
				OrderItemTotals mkr;
				// A new "opak" group starts with zero money values and only the packaging value;
				// other groups start from the line's net, VAT difference and gross.
				if(((PozycjeZamowienia) aData.get(muchina)).getPackagingType().compareTo("opak") == 0) {
						mkr = new OrderItemTotals(((PozycjeZamowienia) aData.get(muchina)).getVatRate(), 0.0d, 0.0d, 0.0d,
						((PozycjeZamowienia) aData.get(muchina)).getPackagingType(), ((PozycjeZamowienia) aData.get(muchina)).getPackagingValue());
				}
				else
				{
					mkr = new OrderItemTotals(((PozycjeZamowienia) aData.get(muchina)).getVatRate(),
						((PozycjeZamowienia) aData.get(muchina)).getDiscountedNetTotal(),
						((PozycjeZamowienia) aData.get(muchina)).getDiscountedGrossTotal() - ((PozycjeZamowienia) aData.get(muchina)).getDiscountedNetTotal(),
						((PozycjeZamowienia) aData.get(muchina)).getDiscountedGrossTotal(),
						((PozycjeZamowienia) aData.get(muchina)).getPackagingType(),
						((PozycjeZamowienia) aData.get(muchina)).getPackagingValue());
				}
				results.add(mkr);
			}
			else {
        		// Later lines add the packaging value for "opak"; otherwise they add net through
        		// addNetValue in net mode, or gross through addQuantity in gross mode.
        		if(((PozycjeZamowienia) aData.get(muchina)).getPackagingType().compareTo("opak") == 0) {
        			((OrderItemTotals) results.get(i)).addWeight(((PozycjeZamowienia) aData.get(muchina)).getPackagingValue());
        		}
        		else {
                	int mode = getPriceMode();
        			if(mode == 0) {
        				((OrderItemTotals) results.get(i)).addNetValue(((PozycjeZamowienia) aData.get(muchina)).getDiscountedNetTotal());
        			}
        			else {
            			((OrderItemTotals) results.get(i)).addQuantity(((PozycjeZamowienia) aData.get(muchina)).getDiscountedGrossTotal());
        			}
        		}
			}
			muchina++;
		}
		// The second pass derives the missing figures for each group other than "opak", with
		// getUnitPrice used as the percentage rate.
		for(i = 0; i < results.size(); i++) {
			if(((OrderItemTotals) results.get(i)).getCode().compareTo("opak") != 0) {
	        	int mode = getPriceMode();
	        	if(mode == 0) {
	        		double netto = ((OrderItemTotals) results.get(i)).getNetValue();
	        		// Net mode works from net to VAT and gross, e.g. net 100 at 23 gives VAT 23.00
	        		// and gross 123.00, stored through setGrossValue and setQuantity.
	        		double vat = roundValue((((OrderItemTotals) results.get(i)).getUnitPrice() / (double) 100.0 * netto), 2);
	        		double brutto = roundValue(netto + vat, 2);
	        		((OrderItemTotals) results.get(i)).setQuantity(brutto);
	        		((OrderItemTotals) results.get(i)).setGrossValue(vat);
	        	}
	        	else {
	        		double brutto = ((OrderItemTotals) results.get(i)).getQuantity();
	        		// Gross mode rounds the net back out of the gross, and VAT is the unrounded
	        		// difference, e.g. gross 123 at 23 gives net 100.00 and VAT 23.00.
	        		double netto = roundValue(brutto / (1d + ((OrderItemTotals) results.get(i)).getUnitPrice() / 100d), 2);
	        		((OrderItemTotals) results.get(i)).setNetValue(netto);
	        		double vat = brutto - netto;
	        		((OrderItemTotals) results.get(i)).setGrossValue(vat);
	        	}
			}
		}
		return(results);
	}

}
