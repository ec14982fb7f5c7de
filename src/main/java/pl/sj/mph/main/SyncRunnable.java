package pl.sj.mph.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.database.DatabaseManager;
import app.database.FtpManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppException;
import app.invoice.AppSettings;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.Zamowienia;

/**
 * The sync thread. It sends the unsent orders, invoices and KP; a full sync (dataError 0) then
 * downloads d_dan.csv and the data files from the FTP catalogue, replaces each table with its
 * file, and with syncMode 1 fetches the photos of the images catalogue. Every data file is text:
 * the line "120", then one row a line, each field ended by ';', fields in the order of the import
 * helper's parameters. A file missing on the server leaves its table as it was.
 */
final class SyncRunnable implements Runnable {

	/** Data files, in import order, and the number of fields in each row. */
	static final String[] DATA_FILES = { "grupy_towarowe.txt", "kategorie.txt", "towary.txt", "barkody.txt",
			"towary_dowiazane.txt", "kontrahenci.txt", "dlugi.txt", "cennik_ind.txt", "uc_w_grupach.txt" };
	static final int[] FIELD_COUNTS = { 2, 2, 56, 11, 4, 36, 10, 8, 4 };

	final SynchronizacjaActivity activity;

	SyncRunnable(SynchronizacjaActivity activity) {
		this.activity = activity;
	}

	private void report(int status, String text) {
		Message message = activity.handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("status", status);
		data.putString("opis", text);
		message.setData(data);
		activity.handler.sendMessage(message);
	}

	@Override
	public void run() {
		SynchronizacjaActivity a = activity;
		Context context = a.getApplicationContext();
		a.towaryCount = a.towarySkipped = a.kontrahenciCount = a.kontrahenciSkipped = a.debtSkipped = 0;
		a.zdjeciaCount = a.zamowieniaCount = a.fakturyCount = a.kpCount = a.wersjaDanych = 0;
		report(0, "");
		int status = 1;
		String text = "";
		a.downloader = new FtpManager(context);
		a.dbHelper = new DatabaseManager(context);
		try {
			report(4, "Łączenie z serwerem FTP");
			if (!a.downloader.connectWithPreferences())
				throw new AppException("Błąd połączenia\nSprawdź połączenie z internetem\nSprawdź ustawienia FTP");
			a.dbHelper.open();
			a.orderRepoA = new SalesDao(a.dbHelper, context);
			a.debtRepoA = new DatabaseAccess(a.dbHelper, context);
			report(5, "Wysyłanie dokumentów");
			sendOrders(context);
			sendCashReceipts(context);
			if (SynchronizacjaActivity.dataError != 1) {
				report(6, "Pobieranie danych");
				String[] stamp = readStamp(context);
				for (int i = 0; i < DATA_FILES.length; i++) {
					report(7 + i, "Pobieranie: " + DATA_FILES[i]);
					importFile(context, i);
				}
				if (a.syncMode == 1) {
					report(16, "Pobieranie zdjęć");
					downloadPhotos(context);
				}
				AppSettings.saveSyncExport(context, AppSettings.convertDate(stamp[0]), stamp[1]);
				AppSettings.saveSyncDate(context);
				AppSettings.saveSyncTime(context);
				AppSettings.loadSettings(context);
				AppSettings.optionEnabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 2;
			text = e.getMessage() == null ? e.toString() : e.getMessage();
		} finally {
			a.downloader.disconnect();
			if (a.dbHelper.dbHelper != null)
				a.dbHelper.close();
		}
		report(status, text);
	}

	/**
	 * Each unsent order or invoice is written to zamowienie.txt, sent, checked on the server and
	 * then marked as processed.
	 */
	private void sendOrders(Context context) throws Exception {
		Cursor cursor = activity.debtRepoA.getUnsentOrders();
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(19);
				Zamowienia order = activity.debtRepoA.getOrder(id);
				String error = activity.debtRepoA.exportOrder(activity.orderRepoA.getOrderItems(id), order);
				if (error != null)
					throw new AppException(order.getOrderNumber() + "\nBłąd zapisywania dokumentu do pliku.\n" + error);
				send(context, "zamowienie.txt", AppSettings.orderFileName(order), order.getOrderNumber());
				activity.debtRepoA.markOrderProcessed(id);
				// jaki_dok: 0 order, 1 invoice
				if (order.getPrintCount() == 0)
					activity.zamowieniaCount++;
				else
					activity.fakturyCount++;
			}
		} finally {
			cursor.close();
		}
	}

	private void sendCashReceipts(Context context) throws Exception {
		Cursor cursor = activity.debtRepoA.getUnsentCashReceipts();
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(14);
				KP kp = activity.debtRepoA.getKP(id);
				if (activity.debtRepoA.exportKP(kp, activity.orderRepoA.getDebtPaymentItems(id)) == -1)
					throw new AppException(kp.getCode() + "\nBłąd zapisywania KP do pliku.");
				send(context, "kp.txt", AppSettings.cashFileName(kp), kp.getCode());
				activity.debtRepoA.markCashProcessed(id);
				activity.kpCount++;
			}
		} finally {
			cursor.close();
		}
	}

	private void send(Context context, String localName, String remoteName, String number) throws Exception {
		if (!activity.downloader.uploadFile(localName, remoteName, context))
			throw new AppException(number + "\nBłąd wysyłania dokumentu na  ftp.");
		if (activity.downloader.getRemoteFileSize(remoteName) <= 0)
			throw new AppException(number + "\nBłąd sprawdzania rozmiaru dokumentu na ftp.");
	}

	/**
	 * Downloads a file of the catalogue and opens it past its version line, or returns null when
	 * the server has no such file.
	 */
	private BufferedReader open(Context context, String name) throws Exception {
		if (!activity.downloader.downloadToInternal(context, name, name))
			return null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(context.getFileStreamPath(name)), "UTF-8"));
		String version = reader.readLine();
		if (version == null || !version.trim().equals("120")) {
			reader.close();
			try {
				activity.wersjaDanych = Integer.parseInt(version.trim());
			} catch (Exception e) {
				activity.wersjaDanych = -1;
			}
			throw new AppException("Różne wersje pliku " + name);
		}
		return reader;
	}

	/** Setting keys of d_dan.csv and the preference file that loadSettings reads each from. */
	static final String[][] SETTING_FILES = { { "IL_CEN_SPRZEDAZY|CENA\\d", "PREF_CENY_SPRZEDAZY" },
			{ "PREF_IL_MAG|MAG\\d\\d?", "PREF_NAZWY_MAGAZYNOW" }, { "IL_KODOW_WAGOWYCH|KOD_W\\d", "PREF_KODY_WAGOWE" },
			{ "PREF_UCG_UPUST|PREF_UCG_CENA", "PREF_UC_W_GRUPACH" },
			{ "PREF_ZAKAZ_SKZPL|PREF_ZAKAZ_RECZNEJ_ZMIANY_CENY_SPR|PREF_CZY_MOZNA_MODYFIKOWAC_NR_KP|PREF_DOSTEP_DO_FUNKCJI_SERWISOWYCH", "PREF_ZAKAZY" },
			{ "PREF_ZAKAZ_DOSTEPU_DO_KONFIGURACJI_LIST", "ZAKAZ_DOSTEPU_DO_KONFIGURACJI" } };

	/**
	 * d_dan.csv: the version line, then "date;HH:mm;", the time the server's data was exported,
	 * then head office's settings, one "KEY;value;" row each, stored where loadSettings reads them.
	 */
	private String[] readStamp(Context context) throws Exception {
		BufferedReader reader = open(context, "d_dan.csv");
		if (reader == null)
			throw new AppException("Brak pliku d_dan.csv na FTP");
		String line = reader.readLine();
		String[] stamp = line == null ? new String[0] : line.split(";");
		if (stamp.length < 2) {
			reader.close();
			throw new AppException("Błędny plik d_dan.csv");
		}
		while ((line = reader.readLine()) != null) {
			String[] f = line.split(";", -1);
			if (f.length > 1)
				saveSetting(context, f[0], f[1]);
		}
		reader.close();
		return stamp;
	}

	/** Counts are stored as numbers, the rest as text; a row with any other key is skipped. */
	private static void saveSetting(Context context, String key, String value) {
		if (key.equals("PREF_ZAKAZ_ZMIANY_CENY_SPR"))
			AppSettings.setPriceChangeLock(context, value);
		else if (key.equals("PREF_ZAKAZ_ZMIANY_UPUSTU"))
			AppSettings.setDiscountChangeLock(context, value);
		for (String[] file : SETTING_FILES) {
			if (!key.matches(file[0]))
				continue;
			SharedPreferences.Editor editor = context.getSharedPreferences(file[1], 0).edit();
			if (key.startsWith("IL_") || key.equals("PREF_IL_MAG") || key.endsWith("_LIST"))
				editor.putInt(key, Integer.parseInt(value.trim()));
			else
				editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Replaces one table with the rows of its file in one transaction. A row with too few fields,
	 * or one the database refuses, is skipped and counted for goods, customers and debts.
	 */
	private void importFile(Context context, int table) throws Exception {
		BufferedReader reader = open(context, DATA_FILES[table]);
		if (reader == null)
			return;
		DatabaseManager db = activity.dbHelper;
		db.database.beginTransaction();
		try {
			clear(table);
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0)
					continue;
				String[] f = line.split(";", -1);
				boolean saved = f.length > FIELD_COUNTS[table] && insert(table, f) != -1;
				if (table == 2) {
					if (saved) activity.towaryCount++; else activity.towarySkipped++;
				} else if (table == 5) {
					if (saved) activity.kontrahenciCount++; else activity.kontrahenciSkipped++;
				} else if (table == 6 && !saved) {
					activity.debtSkipped++;
				}
			}
			db.database.setTransactionSuccessful();
		} finally {
			db.database.endTransaction();
			reader.close();
		}
	}

	private void clear(int table) {
		SalesDao goods = activity.orderRepoA;
		DatabaseAccess data = activity.debtRepoA;
		switch (table) {
			case 0: goods.clearGroups(); break;
			case 1: data.deleteCategories(); break;
			case 2: goods.clearGoods(); break;
			case 3: data.deleteBarcodes(); break;
			case 4: data.deleteLinkedProducts(); break;
			case 5: goods.clearClients(); break;
			case 6: data.deleteDebts(); break;
			case 7: goods.clearPriceList(); break;
			default: data.deleteGroupDiscounts();
		}
	}

	private long insert(int table, String[] f) {
		SalesDao goods = activity.orderRepoA;
		DatabaseAccess data = activity.debtRepoA;
		switch (table) {
			case 0: return goods.insertGroup(f[0], f[1]);
			case 1: return data.insertCategory(f[0], f[1]);
			case 2: return goods.insertGoods(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8],
					prices(f, 9), prices(f, 19), prices(f, 29), f[39], f[40], f[41], f[42], f[43], f[44], f[45],
					f[46], f[47], f[48], f[49], f[50], f[51], f[52], f[53], f[54], f[55]);
			case 3: return data.insertBarcode(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]);
			case 4: return data.insertLinkedGoods(f[0], f[1], f[2], f[3]);
			// A row that gives the local id (_id) replaces by it, so debts can point at it.
			case 5: return goods.saveClient(f[34].length() == 0 ? 0 : 1, f[0], f[1], f[2], f[3], f[4], f[5], f[6],
					f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17], f[18], f[19], f[20],
					f[21], f[22], f[23], f[24], f[25], f[26], f[27], f[28], f[29], f[30], f[31], f[32], f[33],
					f[34], f[35]);
			case 6: return data.insertDebt(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
			case 7: return goods.insertPriceEntry(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
			default: return data.insertGroupDiscount(f[0], f[1], f[2], f[3]);
		}
	}

	/** Ten price fields from the given position, as insertGoods takes them. */
	private static StringBuffer[] prices(String[] f, int from) {
		StringBuffer[] values = new StringBuffer[10];
		for (int i = 0; i < 10; i++)
			values[i] = new StringBuffer(f[from + i]);
		return values;
	}

	/**
	 * Every .png or .jpg of the images catalogue, saved under its upper-case name where the
	 * product screens look for it.
	 */
	private void downloadPhotos(Context context) throws Exception {
		StringBuffer imagesCatalog = new StringBuffer();
		activity.downloader.loadPreferences(null, null, null, null, null, imagesCatalog);
		if (!activity.downloader.openDirectory(imagesCatalog.toString()))
			throw new AppException("Brak katalogu zdjęć na serwerze FTP: " + imagesCatalog);
		String[] names = activity.downloader.client.listNames();
		for (int i = 0; names != null && i < names.length; i++) {
			String name = names[i].substring(names[i].lastIndexOf('/') + 1);
			String lower = name.toLowerCase();
			if ((lower.endsWith(".png") || lower.endsWith(".jpg")) && activity.downloader.downloadToInternal(context, name, name.toUpperCase()))
				activity.zdjeciaCount++;
		}
	}
}
