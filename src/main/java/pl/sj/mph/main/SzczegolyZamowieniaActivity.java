/*
 * Shows one order (or invoice) in two tabs, a header and its items, and saves, prints, uploads and
 * summarises it. Both tabs and every action work on the shared order and item list held in
 * AppSettings, so changes in one tab appear in the other and in the summary. Saving and sending
 * first check that the list has items and then either ask how to print or go straight to a
 * background task. The static save helpers write to the database and can print and upload over
 * FTP; they collect failures in errorLog or errorDetails instead of throwing.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.tscdll.TSCActivity;

import java.io.File;
import java.util.ArrayList;

import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.database.DatabaseManager;
import app.database.FtpManager;
import app.invoice.AppException;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;
import app.printing.DocumentPrinter;
import app.product.OrderHeaderFragment;
import app.product.RowsReceiver;
import sale.model.LabelledAmount;
import sale.model.SaleTotals;

/**
 * Receives updated item lists from the items tab through receive(), which refreshes the header
 * tab.
 */
public class SzczegolyZamowieniaActivity extends FragmentActivity implements ExportColumnNames, RowsReceiver {
	
	private FragmentTabHost tabHost;
	private SJImageButton saveButton;
	private SJImageButton sendButton;
	
	/**
	 * Only the values 1 and 3 survive onCreate; 1 marks a new document, and saving then passes
	 * flag 1 to saveOrder.
	 */
	public int callType = 1;
    FtpManager ftpClient;
    /**
     * Collects the message of the first failure in saveAndUpload.
     */
    StringBuffer errorLog = new StringBuffer(); 
    /**
     * Collects saveDocument failures, each after a blank line.
     */
    StringBuffer errorDetails = new StringBuffer();
	ProgressDialog progressDialog;
	long savedId = 0;
	/**
	 * Passed to the print dialog when sending, unlike saving, which passes NONE.
	 */
	private int printMode = 1;
	public static final int NONE = 0;
	
	public SzczegolyZamowieniaActivity() {
		new TSCActivity();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.szczegoly_zamowienia);
		
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager());

		// The tab tags double as fragment tags, so refreshHeader and onActivityResult look the
		// fragments up by these same strings.
		tabHost.addTab(tabHost.newTabSpec("Nagłówek").setIndicator("Nagłówek", getResources().getDrawable(R.drawable.icon)), OrderHeaderFragment.class, null); 
		tabHost.addTab(tabHost.newTabSpec("Pozycje").setIndicator("Pozycje", getResources().getDrawable(R.drawable.icon)), OrderItemsFragment.class, null);
		getActionBar().setIcon(R.drawable.nowy_dokument); 
		this.setTitle("Zamówienie - szczegóły"); 
        // A print count of 1 is treated as an invoice, here for the title and in the print filter
        // bit 2.
        if (AppSettings.currentOrder.getPrintCount() == 1) {
        	this.setTitle("Faktura VAT - szczegóły"); 
        }
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		this.callType = extras.getInt("TYP_WYWOLANIA");
		// Any value other than 1, including the default 0 when the extra is absent, becomes 3.
		if (this.callType != 1) { 
			this.callType = 3;
		}
		
		saveButton = (SJImageButton)this.findViewById(R.id.btnZapisz);
		saveButton.showLeftImage(R.drawable.zapisz, this.getResources().getString(R.string.zapisz));
		// Priority 1 is the sent state (see the status dialog), so saving and sending are turned
		// off for it.
		if (AppSettings.currentOrder.getPriority() == 1)
			saveButton.setEnabled(false);
		saveButton.setOnClickListener(new ActionClickListener(4, this));
		
		sendButton = (SJImageButton)this.findViewById(R.id.btnWyslij);
		sendButton.showLeftImage(R.drawable.synchronizacja, this.getResources().getString(R.string.wyslij));
		if (AppSettings.currentOrder.getPriority() == 1)
			sendButton.setEnabled(false);
		sendButton.setOnClickListener(new ClickDispatcher(9, this));
	}
	
	/**
	 * Returns 1 when the shared item list has items; on an empty list it shows a warning dialog
	 * and returns 0, so callers can stop without further messages.
	 */
	private int hasPositions() {
		int hasRows = 0;
		if (AppSettings.linkedItems.size() == 0) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.uwaga)
			.setMessage(R.string.dokument_jest_pusty)
			.setPositiveButton(R.string.ok, 
					new CloseDialogListener(this, 1))
					.show();
		} else {
			hasRows = 1;
		}
		return hasRows;
	}
	
	/**
	 * Prints if asked, marks the order processed, writes it to the internal file "zamowienie.txt",
	 * uploads it to FTP and checks the remote size. Returns 1 on success and -1 on any failure,
	 * whose message goes to host.errorLog.
	 */
	static long saveAndUpload(SzczegolyZamowieniaActivity host, int printCopies) {
		long result = -1;
		DatabaseManager dbmg = null;
		boolean trxStarted = false;

		try {
			dbmg = new DatabaseManager(host.getApplicationContext());
			dbmg.open();
			dbmg.database.beginTransaction();
			trxStarted = true;
			DatabaseAccess dba = new DatabaseAccess(dbmg, host.getApplicationContext());
			AppSettings.appendNote(null);
			// The printed mark is committed in its own transaction before the upload starts, so it
			// stays even if the upload later fails.
			if (printCopies > 0) {
				DocumentPrinter.printOrder(AppSettings.printerType, AppSettings.getPrinterAddress(), 
						AppSettings.currentOrder, AppSettings.linkedItems, printCopies);
				//print successful
				if (AppSettings.getNotesText().length() == 0) {
					//update status in database
					if (!dba.markOrderPrinted(AppSettings.currentOrder.getUpdateTime()))
						throw new AppException("Błąd aktualizacji statusu drukowania.");
					AppSettings.currentOrder.setStatus(1);
				//print failed
				} else {
					throw new AppException("Błąd drukowania\n" 
							+ AppSettings.getNotesText());
				}
				dbmg.database.setTransactionSuccessful();
				dbmg.database.endTransaction();
				dbmg.database.beginTransaction();
			}
			// Marking the order processed stays uncommitted until the remote size check passes, so
			// a failed export or upload rolls it back in the finally block.
			if (!dba.markOrderProcessed(AppSettings.currentOrder.getUpdateTime()))
				throw new AppException("Błąd aktualizacji statusu."); 
			Zamowienia savedOrder = AppSettings.currentOrder;
			String error = dba.exportOrder(AppSettings.linkedItems, savedOrder);
			if (error != null)
				throw new AppException(AppSettings.currentOrder.getOrderNumber() + "\nBłąd zapisywania dokumentu do pliku.\n" + error); 
			File fileInfo = host.getFileStreamPath("zamowienie.txt");
			// A zero-length local file is treated as a failed export even when exportOrder
			// reported no error.
			if (fileInfo.length() == 0)
				throw new AppException("Błąd nr 2 zapisywania dokumentu do pliku.\nrozmiar 0"); 
			host.ftpClient = new FtpManager(host.getApplicationContext());
			if (host.ftpClient.connectWithPreferences()) {
				String remoteFileName = AppSettings.orderFileName(AppSettings.currentOrder);
				if (!host.ftpClient.uploadFromInternal("zamowienie.txt", remoteFileName, host.getApplicationContext())) {
					host.ftpClient.disconnect();
					throw new AppException("Błąd wysyłania dokumentu na  ftp."); 
				} else {
					long size = host.ftpClient.getFileSize(remoteFileName);
					host.ftpClient.disconnect();
					// A negative size means the size query failed, while zero means the upload
					// left an empty file; both abort before the commit.
					if (size < 0) {
						throw new AppException("Błąd sprawdzania rozmiaru dokumentu na ftp."); 
					}
					if (size == 0) {
						throw new AppException("Błąd nr 2 wysyłania dokumentu na ftp.\nrozmiar 0"); 
					}
					dbmg.database.setTransactionSuccessful();
				}
			} else {
				throw new AppException("Błąd połączenia ftp."); 
			}
			result = 1;
		} catch (Exception e) {
			host.errorLog.append(e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			// trxStarted stays true across the reopened transaction after printing, so whichever
			// transaction is open is ended here.
			if (dbmg != null) {
				if (trxStarted == true)
					dbmg.database.endTransaction();
				dbmg.close();
			}
		}
		return result;
	}
	
	/**
	 * Saves the order and its items in the database and, if printCopies is positive, prints them
	 * and marks the order printed. The returned value is the saved id or -1; a print failure is
	 * logged in errorDetails but leaves the saved id in result.
	 */
	static long saveDocument(SzczegolyZamowieniaActivity host, int printCopies) {
		long result = -1;
		DatabaseManager dbmg = null;

		try {
			dbmg = new DatabaseManager(host.getApplicationContext());
			dbmg.open();
			DatabaseAccess dba = new DatabaseAccess(dbmg, host.getApplicationContext());
			// A successful save returns the row id, which from then on serves as the order's
			// update time and is the key that markOrderPrinted and markOrderProcessed use.
			result = dba.saveOrder((host.callType == 1 ? 1 : 0), AppSettings.currentOrder, AppSettings.linkedItems);
			if (result != -1) {
				AppSettings.currentOrder.setUpdateTime(result);
			} else {
				throw new AppException("Błąd zapisywania dokumentu");
			}
			AppSettings.appendNote(null);
			if (printCopies > 0) {
				DocumentPrinter.printOrder(AppSettings.printerType, AppSettings.getPrinterAddress(), 
						AppSettings.currentOrder, AppSettings.linkedItems, printCopies);
				//print successful
				if (AppSettings.getNotesText().length() == 0 ) {
					//update status in database
					if (!dba.markOrderPrinted(AppSettings.currentOrder.getUpdateTime()))
						throw new AppException("Błąd aktualizacji statusu drukowania.");
					AppSettings.currentOrder.setStatus(1);
				//print failed
				} else {
					throw new AppException("Błąd drukowania\n" + AppSettings.getNotesText());
				}
			}
		} 
		catch (Exception e) {
			host.errorDetails.append("\n\n" + (e.getMessage() != null ? e.getMessage() : e.toString()));
		} 
		finally {
			if (dbmg != null) {
				dbmg.close();
			}
		}
		return result;
	}

	/**
     * @return 1 if successful
     *
     */
	final long saveOrPrint(int mode) {
		long result = 0;	// 0, nothing saved or printed
		if (hasPositions() == 0)
			return -1;
		if (mode == 0) {
			DatabaseAccess dba = new DatabaseAccess(null, this);
			result = dba.saveOrder(this.callType == 1 ? 1 : 0, AppSettings.currentOrder, 
					AppSettings.linkedItems); 
			if (result != -1) {
				AppSettings.currentOrder.setUpdateTime(result);
				result = 1;
			} else
				result = -1;
		} else {
			// The print dialog appears only with a printer set and a matching filter bit: bit 1
			// for orders (print count 0), bit 2 for invoices (print count 1). For example, with
			// printDocFilter 2 an invoice asks how to print but an order does not.
			if (AppSettings.printerType != 0 && 
					(( 	AppSettings.currentOrder.getPrintCount() == 0 &&
							(AppSettings.printDocFilter & 1) != 0) ||
							( 	AppSettings.currentOrder.getPrintCount() == 1 &&
									(AppSettings.printDocFilter & 2) != 0))) {
				showPrintDialog(NONE);
			} else {
				new SaveDocumentTask(this, NONE, 1).execute(new String[0]);
			}
		}
		return result;
	}
	
	/**
	 * Only new documents are checked for items here; edited ones go on even when empty. Without a
	 * print dialog the order is first saved on this thread, and it is sent only if that save gave
	 * it a nonzero update time.
	 */
	static void sendOrder(SzczegolyZamowieniaActivity host) {

		if (host.callType == 1 && 
				host.hasPositions() == 0)
			return;
		if (AppSettings.printerType != 0 && 
			(  ( 	AppSettings.currentOrder.getPrintCount() == 0 &&
					(AppSettings.printDocFilter & 1) != 0) ||
			   ( 	AppSettings.currentOrder.getPrintCount() == 1 &&
				    (AppSettings.printDocFilter & 2) != 0))) {
			host.showPrintDialog(host.printMode);
		} else {
			long result = host.saveOrPrint(NONE);
			if (result == -1) {
				Toast.makeText(host.getApplicationContext(), "Błąd podczas zapisywania dokumentu", 
						Toast.LENGTH_LONG).show();
				return;
			}
			if (AppSettings.currentOrder.getUpdateTime() == 0) {
				Toast.makeText(host.getApplicationContext(), "Błędny identyfikator!\nZamówienie nie zostanie wysłane!", 
						Toast.LENGTH_LONG).show();
				return;
			}
			new DocumentSaveTask(host, NONE, 1).execute(new String[0]);
		}
	}

	
	/**
	 * Builds the print-option dialog with the spinner preset to AppSettings.printOption; its OK
	 * listener receives the spinner and saveOrSend and carries the rest of the work.
	 */
	private void showPrintDialog(int saveOrSend) {
		    LayoutInflater li = LayoutInflater.from(this);
		    View qtyView = li.inflate(R.layout.jak_drukowac, null);
		 
		    AlertDialog.Builder qtyDialogBuilder = new AlertDialog.Builder(this);
		    qtyDialogBuilder.setView(qtyView);

		    Spinner printMode = (Spinner)qtyView.findViewById(R.id.spnJakDrukowac);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this.getApplicationContext(), R.array.jak_drukowac_dokument, R.layout.spinner);
			adapter.setDropDownViewResource(R.layout.spinner_drop_down);
			printMode.setAdapter(adapter);
			printMode.setSelection(AppSettings.printOption);
		    
			qtyDialogBuilder
		    	.setTitle("Drukowanie dokumentu")
	    		.setCancelable(true)
	    		.setPositiveButton("OK", 
				    new OrderDetailsDialogListener(
				    		this, 
				    		printMode, 
				    		saveOrSend, 
				    		0));
			AlertDialog qtyDialog = qtyDialogBuilder.create();		 
			qtyDialog.show();
	}

    /**
     * inflates the menu
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
    	boolean result;
    	// A sent order (priority 1), or a printed one (status 1) when the m_2.b check on nip
    	// returns 0, gets the read-only menu; the same test guards cancelling and deleting below.
    	if (AppSettings.currentOrder.getPriority() == 1 || 
    		(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "1234567890") == 0 && 
				AppSettings.currentOrder.getStatus() == 1)) {
    		getMenuInflater().inflate(R.menu.wyslane_zamowienie_menu, menu);
    	} else {
    		if (this.callType == 1) {
    			getMenuInflater().inflate(R.menu.nowe_zamowienie_menu, menu);
    		} else {
    			getMenuInflater().inflate(R.menu.edytuj_zamowienie_menu, menu);
    		}
    	}
        result = true;
    	return result;
    }
    
    /**
     * Overrides the menu item listener
     */
    @Override 
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_anuluj:
            if (AppSettings.currentOrder.getPriority() == 1 || 
        		(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "1234567890") == 0 &&  
    				AppSettings.currentOrder.getStatus() == 1)) {
            	return false;
            }
            // With activeIndex 0 the in-progress document is cleared and the screen closes with no
            // confirmation; any other value asks first.
            if (AppSettings.activeIndex == 0) { 
            	AppSettings.setInProgressDoc(getApplicationContext(), 0);
    	    	setResult(RESULT_CANCELED, new Intent());
                finish();
            	return true;
            }
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.ostrzezenie)
				.setMessage(R.string.ostrzezenie_tresc)
				.setPositiveButton(R.string.tak, 
						new CloseDialogListener(this, 0))
						.setNegativeButton(R.string.nie, null)
						.show();
			return true;
        case R.id.menu_wyslij_pdf:
            new OrderDocumentTask(this, 
            		AppSettings.currentOrder, 
            		AppSettings.linkedItems, 
            		getApplicationContext(), this, 1).execute(new String[0]);
            return true;
        case R.id.menu_pokaz_pdf:
            new OrderDocumentTask(this, 
            		AppSettings.currentOrder, 
            		AppSettings.linkedItems, 
            		getApplicationContext(), this, 0).execute(new String[0]);
            return true;
        case R.id.menu_drukuj:
        case R.id.menu_drukuj_zamowienie:
        	PrintOrderTask pot = new PrintOrderTask(this, this.getApplicationContext(), this,
        			AppSettings.printerType, AppSettings.getPrinterAddress(), AppSettings.currentOrder, 
        			AppSettings.linkedItems);
        	pot.execute(new String[0]);
        	return true;
        case R.id.menu_status_dokumentu:
        	// The priority before the dialog opens is given to the OK listener, which can then
        	// compare it with the chosen radio button.
        	int option = AppSettings.currentOrder.getPriority();
		    LayoutInflater li = LayoutInflater.from(this);
		    View qtyView = li.inflate(R.layout.status_dokumentu, null);
		 
		    AlertDialog.Builder qtyDialogBuilder = new AlertDialog.Builder(this);
		    qtyDialogBuilder.setView(qtyView);

		    RadioGroup rg = (RadioGroup)qtyView.findViewById(R.id.radioGroupStatusDokumentu);
		    switch (AppSettings.currentOrder.getPriority()) {
		    case 0: 
		    	rg.check(R.id.radioNowe);
		    	break;
		    // A sent order can only stay sent, so the other choices are disabled.
		    case 1: 
		    	rg.check(R.id.radioWyslane);
		    	RadioButton rbNowe = (RadioButton)qtyView.findViewById(R.id.radioNowe);
		    	rbNowe.setEnabled(false);
		    	RadioButton rbOdlozone = (RadioButton)qtyView.findViewById(R.id.radioOdlozone);
		    	rbOdlozone.setEnabled(false);
		    	break;
		    case 2: 
		    	rg.check(R.id.radioOdlozone);
		    	break;
		    default:
		    	rg.check(R.id.radioNowe);
		    	Toast.makeText(getApplicationContext(), "Niepoprawny status dokumentu", 
		    			Toast.LENGTH_LONG).show();
		    }
		    qtyDialogBuilder
	    	.setCancelable(false)
			.setPositiveButton("OK", 
					new OrderDetailsDialogListener(this, rg, option, 
							1))
							.setNegativeButton("Anuluj", 
									new CloseDialogListener(this, 2));
		    AlertDialog qtyDialog = qtyDialogBuilder.create();		 
		    qtyDialog.show();
            return true;
        case R.id.menu_podsumowanie_zamowienia:
        	// Builds the summary in a fresh SaleTotals: one row per item description with
        	// quantities added up, plus totals. Descriptions must match exactly to be merged.
        	ArrayList lst = AppSettings.linkedItems;
        	Zamowienia order = AppSettings.currentOrder;
        	AppSettings.dataStore = new SaleTotals();
            double subtotal = 0.00;
            double goodstotal = 0.00;
            double tax = 0.00;
            double difference = 0.00;
            int i;
        	for (i = 0 ; i < lst.size() ; i++) {
        		PozycjeZamowienia position = (PozycjeZamowienia) lst.get(i);
        		// check if summary entry exists already
        		int j;
        		for (j = 0 ; j < AppSettings.dataStore.items.size() ; j++) {
        			if (((LabelledAmount) AppSettings.dataStore.items.get(j)).label.compareTo(position.getDescription()) == 0) {
        				// if exists then add quantity
        				LabelledAmount ir = (LabelledAmount) AppSettings.dataStore.items.get(j);
        				ir.amount += position.getQuantity();
        				break;			
        			}
        		}
        		// else create new row for given position
        		if (j >= AppSettings.dataStore.items.size()) {
    				LabelledAmount ir = new LabelledAmount(position.getDescription(), position.getQuantity());
    				AppSettings.dataStore.items.add(ir);
        		}
        		// Items with packaging type "opak" count towards quantities but not towards the
        		// goods net total.
        		if (position.getPackagingType().compareTo("opak") != 0)
        			goodstotal += position.getCostNetTotal();
        	}
            // With goods total 100 and order net 120: tax = 20/120*100 ≈ 16.67, subtotal =
            // 20/100*100 = 20, difference = 20. All three stay 0 when the goods total is 0.
            if (Double.compare(goodstotal, 0) != 0) {
               	tax = (Double.compare(order.getTotalNetValue(), 0) == 0 ? 0.00 : 
            		((order.getTotalNetValue() - goodstotal) / order.getTotalNetValue() * 100));
               	subtotal = (Double.compare(goodstotal, 0.0) == 0 ? 0.00 : 
               		(((order.getTotalNetValue() - goodstotal) / goodstotal) * 100));
               	difference = (order.getTotalNetValue() - goodstotal);
            }
            // The value held in tax is stored through setSubtotal and the one in subtotal through
            // setTax.
            AppSettings.dataStore.setSubtotal(tax);
            AppSettings.dataStore.setTax(subtotal);
        	AppSettings.dataStore.setDiscount(difference);
        	AppSettings.dataStore.setTotal(goodstotal);
        	Intent iOrderSummary = new Intent(this.getApplicationContext(), PodsumowanieZamowieniaActivity.class);
        	this.startActivity(iOrderSummary);
        	return true;
        case R.id.menu_usun_zamowienie: 
            if (AppSettings.currentOrder.getPriority() == 1 || 
        		(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "1234567890") == 0  	&& 
    				AppSettings.currentOrder.getStatus() == 1)) {
            	return false;
            }
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.ostrzezenie)
			.setMessage(R.string.ostrzezenie_usun_zam_tresc)
			.setPositiveButton(R.string.tak, 
					new GenericDialogClickListener(12, this))
					.setNegativeButton(R.string.nie, null)
					.show();   
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * The header fragment is null until its tab has been created, so the update is skipped then.
     */
    final void refreshHeader() {
		OrderHeaderFragment ohf = (OrderHeaderFragment) this.getSupportFragmentManager().findFragmentByTag("Nagłówek");  
		if (ohf != null)
			ohf.setOrder(AppSettings.currentOrder);
    }

	@Override
	public final void receive(ArrayList updatedArray) {
		// The shared list is replaced, not copied into, so later changes by the sender affect the
		// totals here too.
		AppSettings.linkedItems = updatedArray;
		AppSettings.currentOrder.computeTotals(AppSettings.linkedItems);
		refreshHeader();
	}
	
	@Override
	public final void onBackPressed() {
		Intent data = new Intent();
		// The order header goes back to the caller on every back press, whether or not it was
		// saved.
		data.putExtra("NAGLOWEK_ZAMOWIENIA", AppSettings.currentOrder);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns from item picking: the stocked items that SalesDao returns are
		// appended, totals are recomputed, the currency is taken from pendingText, and both tabs
		// are refreshed.
		if (requestCode == 1) { 
			SalesDao saledba = new SalesDao(null, this);
	   		ArrayList items = saledba.getStockedItems();
	   		for (int i = 0 ; i < items.size() ; i++) {
	   	   		AppSettings.linkedItems.add((PozycjeZamowienia) items.get(i));
	   		}
	   		AppSettings.currentOrder.computeTotals(AppSettings.linkedItems);
	   		AppSettings.currentOrder.setCurrency(AppSettings.pendingText.toString());
	   		refreshHeader();
	  							
		   	// update items screen tab
			OrderItemsFragment sdf = (OrderItemsFragment) this.getSupportFragmentManager().findFragmentByTag("Pozycje");			
			if (sdf != null) {
				BaseAdapter ba = sdf.itemsAdapter;
				if (ba != null)
					ba.notifyDataSetChanged();
			}
		}
	}
}
