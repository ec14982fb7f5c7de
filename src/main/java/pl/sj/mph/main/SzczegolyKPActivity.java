/*
 * Shows a two-tab editor for the document held in AppSettings.currentCashDoc and its item list
 * AppSettings.cashItems: a header tab and a positions tab, which hands edited items back through
 * accept. The save and send buttons, the menu and the back key all work on that shared state. They
 * check that the list is not empty and the total is not negative, then save through
 * DatabaseAccess.saveKP, optionally print, and for sending export to the local file kp.txt and
 * upload it over FTP. A quantity of 1 on the document marks it as sent: sendToFtp sets it, and
 * while it holds, the buttons are disabled and a reduced menu is shown.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.database.FtpManager;
import app.database2.DatabaseAccess;
import app.invoice.AppException;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.printing.DocumentPrinter;
import app.product.PaymentHeaderFragment;
import app.product.RowsConsumer;
import pl.sj.mph.interfejsy.SJImageButton;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

public class SzczegolyKPActivity extends FragmentActivity implements ExportColumnNames, RowsConsumer {
	public static final int INITIAL_VALUE = 0;
	private SJImageButton saveButton;
	private SJImageButton sendButton;
	private FragmentTabHost tabHost;
	/**
	 * Typ dokumentu - wystawienie, edycja
	 */
	private int documentType = 7;
	/**
	 * Okno podczas upload'owania pliku etc.
	 */
	ProgressDialog progressDialog;
	/**
	 * Uchwyt do connectu ftp.
	 */
	private FtpManager ftpClient;
	/**
	 * String wyjaśniający przyczynę niepowodzenia wysyłania.
	 */
	StringBuffer errorMessages = new StringBuffer();
	/**
	 * String wyjaśniający przyczynę niepowodzenia zapisywania dokumentu.
	 */
	StringBuffer saveErrors = new StringBuffer();
	/**
	 * Print mode that sendDocument passes to the print dialog; saveDocument passes 0 instead.
	 */
	private int printMode = 1;
	long timestamp = 0;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szczegoly_kp);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager());

		tabHost.addTab(
				tabHost.newTabSpec("Nagłówek").setIndicator("Nagłówek",
						getResources().getDrawable(R.drawable.icon)), PaymentHeaderFragment.class, null);
		tabHost.addTab(
				tabHost.newTabSpec("Pozycje").setIndicator("Pozycje",
						getResources().getDrawable(R.drawable.icon)), KpPositionsFragment.class, null);

		TabWidget tw = (TabWidget) tabHost.findViewById(android.R.id.tabs);
		for(int i = 0;i < tw.getChildCount(); i++) {
	        TextView tv = (TextView)tw.getChildTabViewAt(i).findViewById(android.R.id.title);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
	    }

	    getActionBar().setIcon(R.drawable.nowy_dokument);
	    setTitle("Szczegóy KP");

		// The intent must carry extras, or getExtras() returns null and this line throws; when the
		// key is absent, getInt gives 0, which the check below turns into 8 (edit).
		documentType = getIntent().getExtras().getInt("TYP_WYWOLANIA");

		// Only 7 and 9 mean a new document. Every other value is treated as an edit (8), which
		// changes the menu, back handling, the empty check and the first argument to
		// saveKP.
		if (documentType != 7 && documentType != 9)
			documentType = 8;

		// Przycisk "zapisz".
		saveButton = (SJImageButton) findViewById(R.id.btnZapisz);
		saveButton.showLeftImage(R.drawable.zapisz, getResources().getString(R.string.zapisz));
		// A document already marked as sent (quantity 1) cannot be saved or sent again from this
		// screen; the menu and the cancel item apply the same check.
		if (AppSettings.currentCashDoc.getQuantity() == 1) {
			saveButton.setEnabled(false);
		}
		saveButton.setOnClickListener(new KpDetailsClickListener(this, 0));

		// Przycisk "wyślij".
		sendButton = (SJImageButton) findViewById(R.id.btnWyslij);
		sendButton.showLeftImage(R.drawable.synchronizacja, getResources().getString(R.string.wyslij));
		if (AppSettings.currentCashDoc.getQuantity() == 1) {
			sendButton.setEnabled(false);
		}
		sendButton.setOnClickListener(new KpDetailsClickListener(this, 1));

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// For a sent document the reduced menu replaces both the new and the edit menus, whatever
		// the document type.
		if (AppSettings.currentCashDoc.getQuantity() == 1) {
			getMenuInflater().inflate(R.menu.wyslane_kp_menu, menu);
			return true;
		}

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(
				(documentType == 7 || documentType == 9) ?
				R.menu.nowe_kp_menu : R.menu.edycja_kp_menu, menu);
		return true;
	}

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu){
    	// Poza nowym i edytowanym dokumentem, bez drukarki wyłącz pierwszą pozycję menu.
		if (!(documentType == 7 || documentType == 9)) {
			if (AppSettings.printerType == 0) {
				MenuItem mi = menu.getItem(0);
				mi.setEnabled(false);
			}
		}
    	return true;
    }

	/**
	 * Sprawdzenie pustości dokumentu.
	 */
	private int isNotEmpty() {
		// Returns 1 or 0 rather than a boolean; on 0 the warning dialog is already on screen, so
		// callers only need to stop.
		if (AppSettings.cashItems.size() == 0) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.uwaga).setMessage(R.string.dokument_jest_pusty)
				.setPositiveButton(R.string.ok, new FinishDialogClickListener(this, 1))
				.show();
			return 0;
		}
		return 1;
	}

	/**
	 * Sumaryczna wartość kp.
	 */
	private int isTotalNonNegative() {
		// Double.compare orders -0.0 below 0.0, so a total of -0.0 also raises the warning; 0.0
		// and any positive total pass.
		if (Double.compare(AppSettings.currentCashDoc.getAmount(), 0.0) < 0) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.uwaga).setMessage(R.string.kp_ujemne)
				.setPositiveButton(R.string.ok, null)
				.show();
			return 0;
		}
		return 1;
	}

	@Override
	public final void onBackPressed() {
		// Edit mode leaves directly only when AppSettings.activeIndex is 0; any other value asks
		// for confirmation first.
		if (documentType != 7 && documentType != 9) {
			if (AppSettings.activeIndex == 0) {
				super.onBackPressed();
			} else {
				new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_tresc)
					.setPositiveButton(R.string.tak, new FinishDialogClickListener(this, 0))
					.setNegativeButton(R.string.nie, null)
					.show();
			}
		} else {
			// A new document goes back to the caller as the "NAGLOWEK_KP" extra with RESULT_OK.
			// putExtra only accepts it because the document type is Serializable or Parcelable.
			Intent intent = new Intent();
			intent.putExtra("NAGLOWEK_KP", AppSettings.currentCashDoc);
			setResult(RESULT_OK, intent);
	    	super.onBackPressed();
		}
	}

	/**
	 * Obsługa pozycji menu.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_anuluj:
				//jeśli dokument "zamknięty", nie wykonuj czynności poniżej.
				if (AppSettings.currentCashDoc.getQuantity() == 1) {
					return (false);
				}

				//Sprawdzenie pustości dokumentu.
				if (AppSettings.cashItems.size() == 0) {
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
					finish();
				} else {
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.ostrzezenie).setMessage(R.string.ostrzezenie_tresc)
					.setPositiveButton(R.string.tak, new DialogActionListener(3, this))
					.setNegativeButton(R.string.nie, null)
					.show();
				}
		        return true;
			// Drukowanie KP.
			case R.id.menu_drukuj :
			// Both print menu items start the same task with the current printer settings,
			// document and items; the document is not saved first.
			case R.id.menu_drukuj_kp :
				KpDocumentPrintTask kpPrintTask = new KpDocumentPrintTask(
						this, getApplicationContext(), this,
						AppSettings.printerType, AppSettings.getPrinterAddress(),
						AppSettings.currentCashDoc,
						AppSettings.cashItems);
				kpPrintTask.execute(new String[0]);
				return true;
			// Pokaz KP w pdf.
			case R.id.menu_pokaz_pdf :
				OpenPdfTask openPdfTask = new OpenPdfTask(this, getApplicationContext(), this);
				openPdfTask.execute(new String[0]);
				// Unlike the other cases this one breaks instead of returning, so the superclass
				// still receives the item.
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dialog "Drukowanie KP".
	 */
	private void showPrintDialog(int mode) {
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.jak_drukowac, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogLayout);

        Spinner printOption = (Spinner) dialogLayout.findViewById(R.id.spnJakDrukowac);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this
				.getApplicationContext(), R.array.jak_drukowac_dokument,
				R.layout.spinner);
		adapter.setDropDownViewResource(R.layout.spinner_drop_down);
		printOption.setAdapter(adapter);

		// The spinner starts at the global AppSettings.printMode, not at this activity's printMode
		// field; mode is only passed through to the listener.
		printOption.setSelection(AppSettings.printMode);

		// The dialog is cancelable and has no negative button, so dismissing it does nothing more.
		builder.setTitle("Drukowanie KP")
			.setCancelable(true)
			.setPositiveButton("OK", new KpDialogClickListener(this, printOption, mode, 0));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * ZAPISYWANIE
	 *
	 * @return -1 nie zapisano.
	 */
	final long saveDocument(int savingMode) {
		// Sprawdzenie czy dokument pusty.
		if (!(documentType == 7 || documentType == 9) || isNotEmpty() != 0) {
			// Sprawdzenie poprawnoki sumy.
			if (isTotalNonNegative() != 0) {
				long itemId = -1;
				// Najpierw zapisz.
				if (savingMode == 0) {
					DatabaseAccess databaseAccessProduct = new DatabaseAccess(null, this);
					// Quantity is reset to 0 before the database write, so the stored copy is not
					// marked as sent. The id from saveKP is then kept in the document's time
					// field, which later calls use as its database id.
					AppSettings.currentCashDoc.setQuantity(0);
					itemId = databaseAccessProduct.saveKP((documentType == 7 || documentType == 9) ? 1 : 0, AppSettings.currentCashDoc, AppSettings.cashItems);
					if (itemId != -1) {
						AppSettings.currentCashDoc.setTime(itemId);
					} else
						return (-1);
					// Results: -1 means a failed check or save, 1 means saved in mode 0, and 0
					// means the work was handed to a dialog or a background task.
					return (1);
				}
				else {
					// Drukowanie.
					// The dialog asking how to print appears only with a printer configured and
					// the bit with value 4 set in printDocFilter. Otherwise the document is saved
					// without printing.
					if (AppSettings.printerType != 0 && (AppSettings.printDocFilter & 4) != 0) {
						showPrintDialog(0);
					} else {
						DocumentSaveTask documentSaveTask = new DocumentSaveTask(this, 0, 0);
						documentSaveTask.execute(new String[0]);
					}
					return (0);
				}
			}
		}
		return (-1);
	}

	/**
	 * Wysyłanie KP - zapis, ewentualny wydruk, wysyłka.
	 */
	static void sendDocument(SzczegolyKPActivity activity) {
		int type = activity.documentType;
		// The same checks as in saveDocument run here first. In the else branch saveDocument(0)
		// repeats them, and since they have just passed they show no second dialog.
		if ((!(type == 7 || type == 9) || activity.isNotEmpty() != 0) && activity.isTotalNonNegative() != 0) {
			if (AppSettings.printerType != 0 && (AppSettings.printDocFilter & 4) != 0) {
				activity.showPrintDialog(activity.printMode);
			} else {
				Context context;
				String message;
				if (activity.saveDocument(0) == -1) {
					context = activity.getApplicationContext();
					message = "Błąd podczas zapisywania KP";
				} else {
					// A saved document whose id came back as 0 is not sent; the user gets the
					// "wrong id" toast instead.
					if (AppSettings.currentCashDoc.getTime() != 0) {
						SaveDocumentTask kpSendTask = new SaveDocumentTask(activity, 0, 0);
						kpSendTask.execute(new String[0]);
						return;
					}
					context = activity.getApplicationContext();
					message = "Błędny identyfikator!\nKP nie zostanie wysłane!";
				}
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Wydruk (gdy copies > 0), zapis KP do pliku i wysyłka na ftp w transakcji.
	 *
	 * @return -1 niepowodzenie.
	 */
	static long sendToFtp(SzczegolyKPActivity activity, int copies) {
		// Returns the value from exportKP on success and -1 on any failure. The reason is appended
		// to errorMessages with no separator, and nothing here clears that buffer.
		long result = -1;
		DatabaseManager db = null;
		boolean inTransaction = false;
		try {
			db = new DatabaseManager(activity.getApplicationContext());
			db.open();
			// The send status is written inside this transaction, so any exception before
			// setTransactionSuccessful rolls markCashProcessed back. The flag makes the finally block end a
			// transaction only if one was actually begun, for example not when open() throws.
			db.database.beginTransaction();
			inTransaction = true;

			DatabaseAccess databaseAccess = new DatabaseAccess(db, activity.getApplicationContext());
			AppSettings.appendNote(null);
			if (copies > 0) {
				int printerType = AppSettings.printerType;
				DocumentPrinter.printKp(printerType, AppSettings.getPrinterAddress(),
						AppSettings.currentCashDoc, AppSettings.cashItems, copies);
				// After printing, any text in the shared notes counts as a print failure and
				// becomes part of the exception message.
				if (AppSettings.getNotesText().length() != 0) {
					throw new AppException("Błąd drukowania\n" + AppSettings.getNotesText());
				}
				if (!databaseAccess.markCashPrinted(AppSettings.currentCashDoc.getTime())) {
					throw new AppException("Błąd aktualizacji statusu drukowania.");
				}
				AppSettings.currentCashDoc.markDone(1);
				// Zatwierdzenie statusu wydruku przed wysyłką.
				db.database.setTransactionSuccessful();
				db.database.endTransaction();
				db.database.beginTransaction();
			}

			AppSettings.currentCashDoc.setQuantity(1);
			if (!databaseAccess.markCashProcessed(AppSettings.currentCashDoc.getTime())) {
				throw new AppException("Błąd aktualizacji statusu.");
			}
			long exported = databaseAccess.exportKP(AppSettings.currentCashDoc, AppSettings.cashItems);
			if (exported == -1) {
				throw new AppException("Błąd zapisywania KP do pliku.");
			}
			// File.length returns 0 for a missing file as well as an empty one, so both cases stop
			// the send before any FTP connection is made.
			if (activity.getFileStreamPath("kp.txt").length() == 0) {
				throw new AppException("Błąd nr 2 zapisywania KP do pliku.\nrozmiar 0");
			}

			activity.ftpClient = new FtpManager(activity.getApplicationContext());
			if (!activity.ftpClient.connect()) {
				throw new AppException("Błąd połączenia ftp.");
			}
			String remoteName = AppSettings.cashFileName(AppSettings.currentCashDoc);
			if (!activity.ftpClient.uploadFile("kp.txt", remoteName, activity.getApplicationContext())) {
				// Each failure after a successful connect disconnects before throwing, because the
				// finally block only closes the database. A failed connect throws without a
				// disconnect.
				activity.ftpClient.disconnect();
				throw new AppException("Błąd wysyłania KP na  ftp.");
			}
			long remoteSize = activity.ftpClient.getRemoteFileSize(remoteName);
			if (remoteSize < 0) {
				activity.ftpClient.disconnect();
				throw new AppException("Błąd sprawdzania rozmiaru KP na ftp.");
			}
			// A negative remote size means the size query failed, while 0 means the upload arrived
			// empty; both are treated as a failed send.
			if (remoteSize == 0) {
				activity.ftpClient.disconnect();
				throw new AppException("Błąd nr 2 wysyłania KP na ftp.\nrozmiar 0");
			}
			activity.ftpClient.disconnect();
			db.database.setTransactionSuccessful();
			result = exported;
		} catch (Exception e) {
			// The rolled-back document is stored with quantity 0, so the in-memory copy matches it.
			AppSettings.currentCashDoc.setQuantity(0);
			activity.errorMessages.append(e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			if (db != null) {
				if (inTransaction) {
					db.database.endTransaction();
				}
				db.close();
			}
		}
		return result;
	}

	/**
	 * Odświeżenie zakładki nagłówka.
	 */
	static void refreshHeader(SzczegolyKPActivity activity) {
		// FragmentTabHost registers each tab's fragment under its tab tag, so lookup by "Nagłówek"
		// finds the header fragment, or null if that tab has not been created yet.
		PaymentHeaderFragment f = (PaymentHeaderFragment) activity.getSupportFragmentManager().findFragmentByTag("Nagłówek");
		if (f != null) {
			f.setDocument(AppSettings.currentCashDoc);
		}
	}

	/**
	 * Zapis KP i wydruk (gdy copies > 0).
	 *
	 * @return -1 nie zapisano.
	 */
	static long saveAndPrint(SzczegolyKPActivity activity, int copies) {
		// There is no transaction here: the save stays in the database even if printing fails. For
		// example, if saveKP returns 42 and the printer reports an error, the method still returns
		// 42 and only saveErrors records the failure, prefixed by a blank line.
		long itemId = -1;
		DatabaseManager db = null;
		try {
			db = new DatabaseManager(activity.getApplicationContext());
			db.open();
			DatabaseAccess databaseAccess = new DatabaseAccess(db, activity.getApplicationContext());
			AppSettings.currentCashDoc.setQuantity(0);
			int type = activity.documentType;
			// The first argument is 1 for a new document (types 7 and 9) and 0 for an edit, the
			// same mapping saveDocument uses.
			itemId = databaseAccess.saveKP((type == 7 || type == 9) ? 1 : 0, AppSettings.currentCashDoc, AppSettings.cashItems);
			if (itemId == -1) {
				throw new AppException("Błąd zapisywania KP");
			}
			AppSettings.currentCashDoc.setTime(itemId);
			AppSettings.appendNote(null);
			if (copies > 0) {
				int printerType = AppSettings.printerType;
				DocumentPrinter.printKp(printerType, AppSettings.getPrinterAddress(),
						AppSettings.currentCashDoc, AppSettings.cashItems, copies);
				if (AppSettings.getNotesText().length() != 0) {
					throw new AppException("Błąd drukowania\n" + AppSettings.getNotesText());
				}
				if (!databaseAccess.markCashPrinted(AppSettings.currentCashDoc.getTime())) {
					throw new AppException("Błąd aktualizacji statusu drukowania.");
				}
				AppSettings.currentCashDoc.markDone(1);
			}
		} catch (Exception e) {
			activity.saveErrors.append("\n\n" + (e.getMessage() != null ? e.getMessage() : e.toString()));
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return itemId;
	}

	@Override
	public final void accept(ArrayList payments) {
		// The list is kept as the shared item list without copying, and each element must be a
		// PozycjeKP, or the cast below throws ClassCastException.
		AppSettings.cashItems = payments;
		double totalPayment = 0;
		for (int i = 0; i < AppSettings.cashItems.size(); i++) {
			PozycjeKP p = (PozycjeKP) AppSettings.cashItems.get(i);
			// The document amount is the sum of each item's getQuantity value; for example, items
			// of 10.5 and 4.5 give 15.0, and an empty list gives 0.0.
			totalPayment += p.getQuantity();
		}
		AppSettings.currentCashDoc.setAmount(totalPayment);

		// Pushes the new total to the header tab in the same way as refreshHeader, and skips it if
		// that fragment does not exist yet.
		PaymentHeaderFragment f = (PaymentHeaderFragment) getSupportFragmentManager().findFragmentByTag("Nagłówek");
		if (f != null) {
			f.setDocument(AppSettings.currentCashDoc);
		}

	}

}
