/*
 * Reads and writes the sales tables of an Android SQLite database: products (Towary) and their
 * barcodes (Barkody), contractors (Kontrahenci), the per-customer price list (Cennik_ind), order
 * items, cash-receipt items, manual entries and the weekly route (Trasowka). Every method works
 * through the shared dbHelper field and its database handle. Many methods create, open and later
 * close their own DatabaseManager when dbHelper is null and then reset the field to null; the
 * others use dbHelper as given and need it non-null. Search methods split the input into words and
 * turn each word into a LIKE clause with a bound argument, ANDed together. Methods that return a
 * Cursor leave closing it to the caller.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import app.database.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.model.Cennik_ind;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;

/**
 * Column-name arrays such as productFields, contractorFields, itemFields and barcodeFields are not
 * declared here, so they come from ExportColumnNames; every numeric getX(index) below is a
 * position in one of those arrays, so reordering an array shifts the meaning of those reads.
 */
public final class SalesDao implements ExportColumnNames
{
	/**
	 * Used to build a temporary DatabaseManager when dbHelper is null, and as the host for error
	 * Toasts.
	 */
	Context context;
	/**
	 * May be null. The lazy-open methods then create a manager for one call and set the field back
	 * to null; the other methods dereference it directly.
	 */
	DatabaseManager dbHelper;
	
	/**
	 * Zero-padded fields, largest unit first, so for ASCII digits the text sorts in time order;
	 * getStockedItems relies on that when its default sort is czas_dodania_spr ASC.
	 */
	private static String currentDateTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * Adds quantity to the sale quantity of the product whose _id_zew equals symbol. Returns the
	 * number of rows updated, 0 for an empty symbol, and -1 when no product matches or the update
	 * changes nothing. Unlike most writers here it does not open a manager itself, so dbHelper
	 * must be set, and symbol must not be null because its length is read.
	 */
	public final int updateGoodsStock(final String symbol, final double quantity)
	{
		int count = 0;

		ContentValues values = new ContentValues();
		
		String selection = "_id_zew='" + symbol + "'";
		String[] selectionArgs = null;

		// An empty symbol returns 0 before any query, which lets callers tell "nothing to do"
		// apart from the -1 "not found".
		if (symbol.length() == 0)
		{
			return count;
		}
		Cursor cursor = dbHelper.database.query("Towary", productFields, selection, selectionArgs, null, null, null);
		
		if (cursor != null && cursor.moveToFirst())
		{
			// Position 52 is the sale quantity (findGoods reads it as il_spr); positions 9 and 19
			// are the first net and first gross sale-price levels, the starts of the ten-element
			// price ranges read in findGoods.
			double il_spr = cursor.getDouble(52);
			double cena_n = cursor.getDouble(9);
			double cena_b = cursor.getDouble(19);

			// The prices are seeded only when the product has no sale quantity yet, so a later
			// call with the quantity already above zero keeps whatever price the line was given.
			if (Double.compare(il_spr, 0) == 0)
			{
				values.put("cena_spr_n", cena_n);
				values.put("cena_spr_b", cena_b);
				values.put("opcje_poz_zam", 1);
			}

			// Negative quantities subtract. Example: stored 2.0 plus -5.0 gives -3.0, which the
			// next line stores as 0.0, so the quantity never goes below zero.
			il_spr += quantity;

			values.put("il_spr", Double.compare(il_spr, 0) >= 0 ? il_spr : 0.0);
			// Refreshing the timestamp on every change moves the product to the end of the default
			// czas_dodania_spr ordering used by getStockedItems.
			values.put("czas_dodania_spr", currentDateTime());
			
			selection = "_id_zew='" + symbol + "'";
			count += dbHelper.database.update("Towary", values, selection, null);
			cursor.close();
			// update returns the number of affected rows; a zero count is reported as -1, like a
			// missing product.
			return (count != 0 ? count : -1);
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return -1;
	}
	

	/**
	 * Adds value to the stan column of the product with the given _id_zew, with a single SQL
	 * UPDATE so the addition happens in the database rather than by read-modify-write.
	 */
	public final void addGoodsStock(String strSymbol, double value)
	{
		boolean closeDB = false;
		
		String strWhere = " WHERE _id_zew='" + strSymbol + "'";

		// Rounded to two decimals by AppSettings.roundValue before it is written into the
		// statement as text.
		value = AppSettings.roundValue(value, 2);
		
		// closeDB records that this call owns the manager, so only a manager opened here is
		// closed, and the field returns to null for the next caller.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		
		String strSql = "UPDATE Towary SET stan=stan+" + String.valueOf(value) + strWhere;
		dbHelper.database.execSQL(strSql);
		
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
		
	}
	
	/**
	 * Clears the sale state of all products and all barcodes, for example after an order has been
	 * stored: quantities, discount, sale prices, options and the document fields go back to zero
	 * or empty.
	 */
	public final void resetStock()
	{
		boolean closeDB_local = false;
		boolean closeDB_global = false;
		ContentValues values = new ContentValues();
		String selection    = null;	
		String[] selArgs    = null;	
		
		// When dbHelper is null a manager is opened here and remembered through closeDB_global; it
		// is closed at the end, after both tables are updated.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB_global = true;
		}
		
		values.put("il_spr",  0.0);
		values.put("il_spr_barkody",  0.0);
		values.put("upust", 0.0);
		values.put("cena_spr_n", 0.0);
		values.put("cena_spr_b", 0.0);
		values.put("opcje_poz_zam", 0);
		values.put("j_miary_dok","");
		values.put("symbol_dok","");
		values.put("czas_dodania_spr", "");
		values.put("uwagi_dok", "");
		

		// Matches every row except one whose _id is 0, so in practice the whole table is reset.
		selection = "_id!=0";
		dbHelper.database.update("Towary", values, selection, selArgs);
		
		// dbm reuses the manager that the block above guaranteed, so both updates run on the same
		// connection.
		DatabaseManager dbm = dbHelper;
		ContentValues barcodeValues = new ContentValues();
		
		if (dbm == null)
		{
			dbm = new DatabaseManager(context);
			dbm.open();
			closeDB_local = true;
		}
		
		// Barkody keeps its own sale state (quantity, discount, zam_ prices, options, symbol),
		// which must be cleared separately from Towary.
		barcodeValues.put("il_spr",  0.0);
		barcodeValues.put("upust", 0.0);
		barcodeValues.put("zam_cena_spr_n", 0.0);
		barcodeValues.put("zam_cena_spr_b", 0.0);
		barcodeValues.put("opcje_poz_zam", 0);
		barcodeValues.put("zam_symbol","");
		
		selection = "_id!=0";
		dbm.database.update("Barkody", barcodeValues, selection, selArgs);

		if (closeDB_local)
		{
			dbm.close();
		}

		if (closeDB_global)
		{
			dbHelper.close();
			dbHelper = null;
		}

	}


	/**
	 * Looks up the customer-specific price of a product valid on the given date. Returns a
	 * Cennik_ind built from the first row the query returns, or null when none matches.
	 */
	public final Cennik_ind findPriceEntry(final String symbolTowaru, final String symbolKont, final String alt_id_kontrah_zew, final String date)
	{
		// With AppSettings.priceIndex == 1 and an alternative id other than "0", prices are looked
		// up under that alternative customer id; otherwise under symbolKont. The alternative id is
		// only read in the first case, because && stops early.
		String id_kontrah_zew = AppSettings.priceIndex == 1 && alt_id_kontrah_zew.compareTo("0") != 0 ? alt_id_kontrah_zew : symbolKont;

		// The range data_od <= date <= data_do is inclusive at both ends and compares text, so
		// date must use the same format as the stored bounds for the comparison to follow calendar
		// order.
		String selection = "id_kontrah_zew='" + id_kontrah_zew + "' AND " + 
				"id_towar_zew='" + symbolTowaru + "' AND data_od<='" + date + "' AND " +
				"data_do>='" + date + "'";

		Cursor cursor;
		boolean closeDB = false;
		Cennik_ind entry = null;

		// Lazily opens a manager if none is set; both return paths below close it again when
		// closeDB is true.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		cursor = dbHelper.database.query("Cennik_ind", priceListFields, selection, null, null, null, null);

		// With several overlapping validity ranges, only the first row returned is used; there is
		// no ORDER BY, so which one is not fixed by this query.
		if (cursor.moveToFirst() && !cursor.isAfterLast())
		{
			String kontrah_zew = cursor.getString(0);
			String towar_zew = cursor.getString(1);
			String nazwa_towaru = cursor.getString(2);
			Double cena_n = cursor.getDouble(3);
			Double cena_b = cursor.getDouble(4);
			Double vat = cursor.getDouble(5);
			String data_od = cursor.getString(6);
			String data_do = cursor.getString(7);
			cursor.getLong(8);

			entry = new Cennik_ind(kontrah_zew, towar_zew, nazwa_towaru, cena_n, cena_b, vat, data_od, data_do);
			cursor.close();

			if (closeDB)
			{
				dbHelper.close();
				dbHelper = null;
			}

			return entry;
		}

		cursor.close();
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}

		return null;
	}

	


	/**
	 * Pobiera listę kontrahentów
	 * 0: szuka od początku wg nazwy
	 * 1: szuka od początku wg symbolu
	 * 2: szuka od początku wg nip
	 * 3: szuka w adresie
	 * */
	public final Cursor searchClients(final int key, final String search_string)
	{
		// Needs dbHelper set. The returned Cursor belongs to the caller and must be closed there.
		Cursor cursor = null;
		String[] columns = contractorFields;
		String query = search_string;
		String order;
		ArrayList<String> args = new ArrayList<String>();

		// A null or empty string lists all contractors sorted by the plain nazwa column.
		if (query == null || query.length() == 0)
		{
			cursor = dbHelper.database.query("Kontrahenci", columns, null, null, null, null, "nazwa COLLATE LOCALIZED");
		}
		else
		{

			int idx = 0;
			StringBuffer where = new StringBuffer();
			where.setLength(0);

			ArrayList<String> words = new ArrayList<String>();
			StringBuffer word = new StringBuffer();
			word.setLength(0);

			// Splits on the space character only; runs of spaces yield no empty words. Example: "
			// ab  cd " gives ["ab", "cd"]. Tabs and other whitespace stay inside words.
			for (int i = 0; i < query.length(); i++)
			{
				if (query.charAt(i) != ' ')
				{
					word.append(query.charAt(i));
				}

				if (query.charAt(i) == ' ' && word.toString().length() > 0)
				{
					words.add(word.toString());
					word.setLength(0);
				}
			}

			if (word.length() > 0)
			{
				words.add(word.toString());
			}

			// Each word becomes "<column> like ?" with the argument "%WORD%", joined by AND, so
			// every word must appear somewhere in the column in any order. Example: key 0 and "ab
			// cd" produce "nazwa_upper like ? AND nazwa_upper like ?" with "%AB%" and "%CD%". The
			// upper-case columns are filled upper-case by saveClient, which is why the words are
			// upper-cased here.
			switch (key)
			{
			case 0:
				// nazawa
				while (idx < words.size())
				{
					where.append("nazwa_upper like ?");
					// A string of spaces only leaves no words, so the selection stays empty and
					// Android's query builder adds no WHERE: all contractors are returned.
					args.add("%" + words.get(idx).toUpperCase() + "%");
					idx++;
					if (idx < words.size())
					{
						where.append(" AND ");
					}
				}
				// Every valid key sorts by nazwa_upper; only the no-search branch sorts by the
				// original nazwa.
				order = "nazwa_upper COLLATE LOCALIZED";
				break;
			case 1:
				// symbol
				while (idx < words.size())
				{
					where.append("symbol_upper like ?");
					args.add("%" + words.get(idx).toUpperCase() + "%");
					idx++;
					if (idx < words.size())
					{
						where.append(" AND ");
					}
				}

				order = "nazwa_upper COLLATE LOCALIZED";
				break;
			case 2:
				// nip
				while (idx < words.size())
				{
					where.append("nip_bk like ?");
					args.add("%" + words.get(idx).toUpperCase() + "%");

					idx++;
					if (idx < words.size())
					{
						where.append(" AND ");
					}
				}

				order = "nazwa_upper COLLATE LOCALIZED";
				break;
			case 3:
				// adres
				while (idx < words.size())
				{
					where.append("adres_upper like ?");
					args.add("%" + words.get(idx).toUpperCase() + "%");
					idx++;
					if (idx < words.size())
					{
						where.append(" AND ");
					}
				}

				order = "nazwa_upper COLLATE LOCALIZED";
				break;
			// An unknown key shows a Toast, logs, and falls back to the full list instead of
			// returning null, so callers always get a cursor.
			default:
				Toast.makeText(context, "Niepoprawny parametr w getKontrahenci : " + String.valueOf(key), Toast.LENGTH_SHORT)
						.show();
				Log.d("SJ Towary", "Niepoprawny parametr w getKontrahenci : " + String.valueOf(key));
				// domyslnie szuka od poczatku wg nazawy
				cursor = dbHelper.database.query("Kontrahenci", columns, null, null, null, null, "nazwa COLLATE LOCALIZED");
				return cursor;
			}

			// The words travel as bound arguments in the order their placeholders were appended.
			cursor = dbHelper.database.query("Kontrahenci", columns, where.toString(), args.toArray(new String[args.size()]), null, null, order);
		}

		return cursor;
	}

	

	/**
	 * Returns the items of order id_zam as PozycjeZamowienia objects in a raw ArrayList. Each
	 * item's VAT comes from the product record, not from the order row.
	 */
	public final ArrayList getOrderItems(long id_zam)
	{

		boolean closeDB = false;
		// id_zam is a long, so writing it into the text produces a plain number.
		String selection = "id_zam=" + String.valueOf(id_zam);

		ArrayList items = new ArrayList();
		Cursor cursor1;
		Cursor cursor = null;

		// pobiera pozycje z zamaowienia
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		cursor = dbHelper.database.query("Zamowienia_poz", itemFields, selection, null, null, null, null);
		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{
				// The value at position 21 of itemFields is matched against Towary._id_zew to find
				// the product for this item.
				String id_tow_zew = cursor.getString(21);
				
				// uzupelnia pozycje danymi z kartoteki towaru
				String whereZew = "_id_zew='" + id_tow_zew + "'";
				// One extra query per order item; the cursor is closed before the next row so at
				// most two cursors are open at a time.
				cursor1 = dbHelper.database.query("Towary", productFields, whereZew, null, null, null, null);
				
				// Position 4 of the product row is the one findGoods reads as vat_z. A product
				// that no longer exists gives a VAT of 0.0 instead of skipping the item.
				double vat = cursor1 != null && cursor1.moveToFirst() ? cursor1.getDouble(4) : 0.0;

				if (cursor1 != null)
				{
				cursor1.close();
				}
				// Several constructor arguments are fixed (0L, id_zam, "") rather than read from
				// the row; the rest come from the positions of itemFields shown.
				items.add(new PozycjeZamowienia(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getDouble(3), cursor.getDouble(4), vat, cursor.getDouble(5), cursor.getDouble(6),
						cursor.getDouble(9), cursor.getDouble(14), cursor.getDouble(15), 0L, id_zam, cursor.getString(21),
						cursor.getLong(22), cursor.getLong(23), cursor.getString(24), cursor.getString(25),
						cursor.getString(26), 0L, "", cursor.getString(27), cursor.getString(28)));
				cursor.moveToNext();
			}
		}

		cursor.close();
		if (closeDB)
		{
			dbHelper.database.close();
			dbHelper.close();
			dbHelper = null;
		}

		return items;
	}

	/**
	 * Pobiera dane towaru z bazy danych
	 * */
	public final Towary findGoods(long _id, String search, String fieldName)
	{
		// Builds the WHERE from fieldName: "_id" compares numerically with _id, any other name
		// compares as text with search. Example: findGoods(0, "ABC", "_id_zew") gives
		// _id_zew='ABC', and findGoods(7, null, "_id") gives _id=7. Returns null when no product
		// matches.
		boolean closeDB = false;
		Towary towar = null;
		
		StringBuilder sb = new StringBuilder();
		if (fieldName.equals("_id"))
			{
			sb.append(fieldName).append("=").append(_id);
			}
		else
		{
			sb.append(fieldName).append("='").append(search).append("'");
		}

		final String selection = sb.toString();
		// Opens a manager lazily; the group and category lookups below reuse the same connection
		// before it is closed at the end.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}

		Cursor cursor = dbHelper.database.query("Towary", productFields, selection, null, null, null, null);
		if (cursor != null && cursor.moveToFirst())
		{
			final String symbol = cursor.getString(0);			
			final String nazwa_t = cursor.getString(1);
			final String jm = cursor.getString(2);
			final String indeks = cursor.getString(3);
			final double vat_z = cursor.getDouble(4);
			final double vat_s = cursor.getDouble(5);
			final double zak = cursor.getDouble(6);
			final double cena_n = cursor.getDouble(7);
			final double cena_b = cursor.getDouble(8);

			// Ten price levels each: positions 9–18 are net sale prices, 19–28 gross sale prices
			// and 29–38 minimum markups, copied into arrays indexed 0–9.
			final double[] cena_spr_n = new double[10];
			final double[] cena_spr_b = new double[10];
			final double[] narzut_min = new double[10];
			
			for (int i=0; i<10; i++)
			{
				cena_spr_n[i] = cursor.getDouble(i+9);
				cena_spr_b[i] = cursor.getDouble(i+19);
				narzut_min[i] = cursor.getDouble(i+29);
			}


			String grupa = "";
			String kategoria = "";
			String id_grupa = cursor.getString(43);
			Cursor cursor2;

			// Group id "0" means the product has no group, so the name stays empty; any other id
			// is resolved to the name in Grupy_towarowe.
			if (id_grupa.compareTo("0") == 0)
			{
				grupa = "";
			}
			else
			{
				String grWhere = "id_zew='" + id_grupa + "'";
				String[] grColumns = new String[]
				{ "nazwa" };
				
				// The temporary SalesDao wraps the same dbHelper, so the group query runs on the
				// current connection.
				SalesDao salesDao = new SalesDao(dbHelper, context);
				cursor2 = salesDao.dbHelper.database.query("Grupy_towarowe", grColumns, grWhere, null, null, null, null);

				if (cursor2 != null && cursor2.moveToFirst())
				{
					grupa = cursor2.getString(0);
					cursor2.close();
				}
				else
				{
					if (cursor2 != null)
					{
						cursor2.close();
					}
					// "???" marks a group id that has no row in Grupy_towarowe, so the screen
					// shows that the reference is dangling instead of an empty name.
					grupa = "???";
				}
			}

			// Category resolution follows the same rules as the group: "0" gives an empty name, an
			// unknown id gives "???".
			String id_kategoria = cursor.getString(44);
			if (id_kategoria.compareTo("0") == 0)
			{
				kategoria = "";
			}
			else
			{
				// pobiera nazwe kategori
				String kaWhere = "id_zew='" + id_kategoria + "'";
				String[] kaColumns = new String[]
				{ "nazwa" };

				DatabaseManager dm = dbHelper;
				cursor2 = dm.database.query("Kategorie", kaColumns, kaWhere, null, null, null, null);

				if (cursor2 != null && cursor2.moveToFirst())
				{
					kategoria = cursor2.getString(0);
					cursor2.close();
				}
				else
				{
					if (cursor2 != null)
					{
						cursor2.close();
					}
					kategoria = "???";
				}
			}

			// The remaining fields come from fixed positions of productFields: 45 volume text,
			// 49–58 codes, quantity and options, 63–71 package and alternative data.
			final String wolumen = cursor.getString(45);
			final String kod_kresk = cursor.getString(50);
			final String opis = cursor.getString(51);
			final double il_spr = cursor.getDouble(52);
			final double kod_symb = cursor.getDouble(53);
			final double il_spr_min = cursor.getDouble(54);
			final double il_spr_max = cursor.getDouble(55);
			final String symbol_kont = cursor.getString(57);
			final long opcje_poz = cursor.getLong(58);
			final long kod_zew = cursor.getLong(49);

			final double il_w_paczce = cursor.getDouble(63);
			final String kategoria_1 = cursor.getString(64);
			final String kategoria_2 = cursor.getString(65);
			final String nazwa_kas = cursor.getString(66);
			final String nazwa_super = cursor.getString(67);
			final String kod_producenta = cursor.getString(41);
			final String group_evstate = cursor.getString(68);
			final String symbol_dost = cursor.getString(70);
			final double alt_vat = cursor.getDouble(71);
			final long blokady = cursor.getLong(56);

			// Everything is read before the cursor is closed below, so the Towary object holds no
			// reference to the cursor.
			towar = new Towary(symbol, nazwa_t, jm, indeks, vat_z, vat_s, zak, cena_n, cena_b, cena_spr_n, cena_spr_b, narzut_min,
					grupa, id_grupa, kategoria, wolumen, kod_kresk, opis, il_spr, kod_symb, il_spr_min, il_spr_max, blokady, symbol_kont,
					opcje_poz, kod_zew, il_w_paczce, kategoria_1, kategoria_2, nazwa_kas, nazwa_super, kod_producenta,
					group_evstate, symbol_dost, alt_vat);
			}

		// The product cursor is closed on both the found and not-found paths; the manager is
		// closed only if this call opened it.
		if (cursor != null)
		{
			cursor.close();
		}

		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}

		return towar;
	}


	/**
	 * Pobiera listę towarów 0: szuka od początku wg nazwy 1: szuka od początku wg symbolu 2: szuka od początku wg indeksu 3: szuka w opisach 4: szuka w grupach 5: szuka w kategoriach
	 */

	public final Cursor searchGoods(final String id_kontrah_zew, final boolean complete_index, final boolean list_for_kontrah, final int key,
			final String search_string)
	{

		// Needs dbHelper set; the returned Cursor belongs to the caller. id_kontrah_zew is only
		// used when list_for_kontrah is true.
		Cursor cursor = null;
		final StringBuffer stringBuffer = new StringBuffer();
		String selection;
		String query = search_string;
		ArrayList<String> args = new ArrayList<String>();

		// Without search text the result is the same as getGoodsCursor with the same filters.
		if (query == null || query.length() == 0)
		{
			return getGoodsCursor(id_kontrah_zew, complete_index, list_for_kontrah);
		}
		else
		{

			int idx = 0;
			StringBuffer where = new StringBuffer();
			where.setLength(0);

			ArrayList<String> words = new ArrayList<String>();
			StringBuffer word = new StringBuffer();
			word.setLength(0);

			// AppSettings.itemSelection picks the matching mode: 0 splits into words that must
			// each be contained, 1 matches the whole text as a prefix ("TEXT%"), and any other
			// value requires exact equality. Words are split only in mode 0.
			if (AppSettings.itemSelection == 0)
			{
				for (int i = 0; i < query.length(); i++)
				{
					if (query.charAt(i) != ' ')
					{
						word.append(query.charAt(i));
					}

					if (query.charAt(i) == ' ' && word.toString().length() > 0)
					{
						words.add(word.toString());
						word.setLength(0);
					}
				}

				if (word.length() > 0)
				{
					words.add(word.toString());
				}

			}

			String[] columns = productFields;

			switch (key)
			{
			case 0:
				// nazawa
				if (AppSettings.itemSelection == 0)
				{
					ArrayList<String> words2 = new ArrayList<String>();
					// Polish letters are replaced in the name words because insertGoods stores
					// nazwa_upper after the same AppSettings.replacePolishChars step; without it,
					// words typed with Polish letters would not match. words2 is indexed in
					// parallel with words.
					words2.addAll(AppSettings.replaceAllPolish(words));

					while (idx < words.size())
					{

						where.append("nazwa_upper like ?");
						args.add("%" + words2.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words2.size())
						{
							where.append(" AND ");
						}
					}

				}
				else if (AppSettings.itemSelection == 1)
				{
					String pom = AppSettings.replacePolishChars(query);
					where.append("nazwa_upper like ?");
					args.add(pom.toUpperCase() + "%");
				}
				else
				{
					String pom = AppSettings.replacePolishChars(query);
					where.append("nazwa_upper =?");
					args.add(pom.toUpperCase());
				}
				// complete_index keeps only products that have a sale quantity on the product or
				// on a barcode.
				if (complete_index == true)
				{
					where.append(" AND (il_spr <> 0 OR il_spr_barkody <> 0)");
				}
				// list_for_kontrah keeps only products that have at least one row for this
				// customer in Cennik_ind.
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				cursor = dbHelper.database.query("Towary", columns, where.toString(), args.toArray(new String[args.size()]), null, null, "nazwa_upper COLLATE LOCALIZED");
				break;
			// Symbol search is a UNION of two SELECTs: products whose symbol matches and products
			// that own a matching barcode. UNION also drops a product found by both halves. The
			// raw SQL is used because query() cannot express a UNION.
			case 1:
				// symbol oraz kody kreskowe
				where.append("SELECT ");
				where.append(AppSettings.getFieldList());
				where.append(" FROM Towary WHERE ");

				if (AppSettings.itemSelection == 0)
				{
					while (idx < words.size())
					{
						where.append("Towary.symbol_upper like ?");
						args.add("%" + words.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					where.append("symbol_upper like ?");
					// Symbols are only upper-cased, not Polish-replaced, matching how insertGoods
					// fills symbol_upper.
					args.add(query.toUpperCase() + "%");
				}
				else
				{
					where.append("symbol_upper =?");
					args.add(query.toUpperCase());
				}

				if (complete_index == true)
				{

					where.append(" AND (Towary.il_spr <> 0 OR Towary.il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				where.append(" UNION ");
				where.append(" SELECT ");

				selection = AppSettings.getFieldList();

				where.append(selection);
				where.append(" FROM Towary, Barkody WHERE ");
				where.append("Towary._id_zew=Barkody.id_zew_towaru AND ");

				// idx is reset so the barcode half turns the same words into its own placeholders.
				// Their arguments are appended after the symbol arguments, matching the order of
				// the ? marks in the final SQL.
				idx = 0;
				if (AppSettings.itemSelection == 0)
				{
					while (idx < words.size())
					{
						where.append("Barkody.barkod_upper like ?");
						args.add("%" + words.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					where.append("Barkody.barkod_upper like ?");
					args.add(query.toUpperCase() + "%");
				}
				else
				{
					where.append("Barkody.barkod_upper =?");
					args.add(query.toUpperCase());
				}

				if (complete_index == true)
				{
					where.append(" AND (Towary.il_spr <> 0 OR Towary.il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				where.append(" COLLATE LOCALIZED");
				// Unlike the other branches this one has no ORDER BY, so rows come in whatever
				// order the UNION yields.
				cursor = dbHelper.database.rawQuery(where.toString(), args.toArray(new String[args.size()]));
				break;
				
			case 2:
				// indeks
				if (AppSettings.itemSelection == 0)
				{
					while (idx < words.size())
					{
						where.append("indeks_upper like ?");
						args.add("%" + words.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					where.append("indeks_upper like ?");
					args.add(query.toUpperCase() + "%");
				}
				else
				{
					where.append("indeks_upper =?");
					args.add(query.toUpperCase());
				}

				if (complete_index == true)
				{
					where.append(" AND (il_spr <> 0 OR il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				cursor = dbHelper.database.query("Towary", columns, where.toString(), args.toArray(new String[args.size()]), null, null, "nazwa_upper COLLATE LOCALIZED");
				break;

			case 3:
				// opis
				if (AppSettings.itemSelection == 0)
				{
					// Descriptions get the same Polish-letter replacement as names, because
					// insertGoods builds opis_upper with replacePolishChars as well.
					ArrayList<String> words2 = new ArrayList<String>();
					words2.addAll(AppSettings.replaceAllPolish(words));

					while (idx < words.size())
					{

						where.append("opis_upper like ?");
						args.add("%" + words2.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words2.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					String pom = AppSettings.replacePolishChars(query);
					where.append("opis_upper like ?");
					args.add(pom.toUpperCase() + "%");
				}
				else
				{
					String pom = AppSettings.replacePolishChars(query);
					where.append("opis_upper =?");
					args.add(pom.toUpperCase());
				}

				if (complete_index == true)
				{
					where.append(" AND (il_spr <> 0 OR il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				cursor = dbHelper.database.query("Towary", columns, where.toString(), args.toArray(new String[args.size()]), null, null, "nazwa_upper COLLATE LOCALIZED");
				break;

			// Group search builds the conditions first and then wraps them in a join of Towary
			// with Grupy_towarowe on grupa_t = id_zew, so only products with an existing group can
			// match. Group names are matched through Grupy_towarowe.nazwa_upper, which insertGroup
			// fills upper-cased.
			case 4:
			{
				if (AppSettings.itemSelection == 0)
				{
					while (idx < words.size())
					{
						where.append("Grupy_towarowe.nazwa_upper like ?");
						args.add("%" + words.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					where.append("Grupy_towarowe.nazwa_upper like ?");
					args.add(query.toUpperCase() + "%");
				}
				else
				{
					where.append("Grupy_towarowe.nazwa_upper =?");
					args.add(query.toUpperCase());
				}

				if (complete_index == true)
				{
					where.append(" AND (il_spr <> 0 OR il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				selection = AppSettings.getFieldList();
				stringBuffer.setLength(0);
				// The column list from AppSettings.getFieldList() replaces productFields here,
				// since the query is raw SQL over two tables.
				stringBuffer.append("SELECT " + selection + " FROM Towary,Grupy_towarowe WHERE Towary.grupa_t=Grupy_towarowe.id_zew AND " + where.toString());
				stringBuffer.append(" COLLATE LOCALIZED");
				cursor = dbHelper.database.rawQuery(stringBuffer.toString(), args.toArray(new String[args.size()]));
			}
				break;
				
			// Category search mirrors the group branch, joining Towary.kategoria_t to
			// Kategorie.id_zew and matching Kategorie.nazwa_upper.
			case 5:
			{
				if (AppSettings.itemSelection == 0)
				{
					while (idx < words.size())
					{
						where.append("Kategorie.nazwa_upper like ?");
						args.add("%" + words.get(idx).toUpperCase() + "%");
						idx++;
						if (idx < words.size())
						{
							where.append(" AND ");
						}
					}
				}
				else if (AppSettings.itemSelection == 1)
				{
					where.append("Kategorie.nazwa_upper like ?");
					args.add(query.toUpperCase() + "%");
				}
				else
				{
					where.append("Kategorie.nazwa_upper =?");
					args.add(query.toUpperCase());
				}

				if (complete_index == true)
				{
					where.append(" AND (il_spr <> 0 OR il_spr_barkody <> 0)");
				}
				if (list_for_kontrah == true)
				{
					where.append(" AND _id_zew IN ( ");
					where.append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='").append(id_kontrah_zew).append("'");
					where.append(")");
				}

				selection = AppSettings.getFieldList();
				stringBuffer.setLength(0);
				stringBuffer.append("SELECT " + selection + " FROM Towary,Kategorie WHERE Towary.kategoria_t=Kategorie.id_zew AND " + where.toString());
				stringBuffer.append(" COLLATE LOCALIZED");
				cursor = dbHelper.database.rawQuery(stringBuffer.toString(), args.toArray(new String[args.size()]));
			}
				break;
				
			// An unknown key shows a Toast, logs, and returns the unfiltered product list so the
			// caller still gets a cursor.
			default:
				Toast.makeText(context, "Niepoprawny parametr w getTowary : " + String.valueOf(key), Toast.LENGTH_SHORT).show();
				Log.d("SJ Towary", "Niepoprawny parametr w getTowary : " + String.valueOf(key));
				cursor = getGoodsCursor(id_kontrah_zew, complete_index, list_for_kontrah);
				break;
			}

		}

		return cursor;
	}


	/**
	 * Collects every line of the current sale: products with a nonzero il_spr, then barcodes with
	 * a nonzero il_spr, each as a PozycjeZamowienia in one raw ArrayList. Product lines come
	 * first, in the order chosen by AppSettings.sortOrder.
	 */
	public final ArrayList getStockedItems()
	{

		final String orderBy;
		boolean closeDB = false;
		boolean closeDB_local = false;
		ArrayList items = new ArrayList();
		Cursor cursor = null;
		String
				selection = "il_spr!=0";

		// Lazily opens a manager; it must stay open through the barcode loop, because findGoods
		// there reuses dbHelper and therefore does not close it.
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}

		// sortOrder 1–8 choose a column; any other value sorts by czas_dodania_spr, that is, by
		// when each product's quantity was last changed.
		switch (AppSettings.sortOrder)
		{
		case 1:
			orderBy = "nazwa ASC";
			break;
		case 2:
			orderBy = "symbol ASC";
			break;
		case 3:
			orderBy = "indeks ASC";
			break;
		case 4:
			orderBy = "opis ASC";
			break;
		case 5:
			orderBy = "grupa_t ASC";
			break;
		case 6:
			orderBy = "kategoria_t ASC";
			break;
		case 7:
			orderBy = "klucz ASC";
			break;
		case 8:
			orderBy = "symbol_dost ASC";
			break;
		default:
			orderBy = "czas_dodania_spr ASC";
			break;
		}

		cursor = dbHelper.database.query("Towary", productFields, selection, null, null, null, orderBy);

		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{
				String symbol_towaru = cursor.getString(64);
				String nazwa_towaru = cursor.getString(68);
				String j_miary = cursor.getString(67);
				double il_zam = cursor.getDouble(6);
				// Position 52 is the one updateGoodsStock writes as il_spr. It is rounded to three
				// decimals, so a value of 0.0004 becomes 0.000 and the line is skipped below even
				// though the query's il_spr != 0 let it through.
				double zam_cena_spr_n = AppSettings.roundValue(cursor.getDouble(52), 3);
				double vat = cursor.getDouble(4);
				double cena_n = cursor.getDouble(7);
				double cena_b = cursor.getDouble(8);
				double upust = cursor.getDouble(53);
				double narzut_min = cursor.getDouble(54);
				double koszt_zakupu = cursor.getDouble(55);
				long blokady = cursor.getLong(56);
				String symbol_kont = cursor.getString(57);
				long opcje_zam = cursor.getLong(58);
				long kod_zew = cursor.getLong(49);
				String tandem = cursor.getString(51);
				String paczka_towaru = cursor.getString(66);
				String symbol_dost = cursor.getString(70);

				if (Double.compare(zam_cena_spr_n, 0.0) != 0)
				{

					// Falls back to position 0 when the value at position 64 is null or empty, so
					// every line carries some symbol.
					if (symbol_towaru == null || symbol_towaru.length() == 0)
					{
						symbol_towaru = cursor.getString(0);
					}

					items.add(new PozycjeZamowienia(symbol_towaru, nazwa_towaru, j_miary, il_zam, zam_cena_spr_n, vat, narzut_min, koszt_zakupu,
							upust, cena_n, cena_b, blokady, 0L, symbol_kont, opcje_zam, kod_zew, "", "", "", 0L, tandem,
									paczka_towaru, symbol_dost));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = null;


		DatabaseManager dbm = dbHelper;

		if (dbm == null)
		{
			dbm = new DatabaseManager(context);
			dbm.open();
			closeDB_local = true;
		}
		// Barcode rows with their own sale quantity become separate order lines, priced with the
		// barcode's own zam_ prices.
		cursor = dbm.database.query("Barkody", barcodeFields, "il_spr!=0", null, null, null, null);

		if (closeDB_local)
		{
			dbm.close();
		}

		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{
				String bkod_tow_zew = cursor.getString(15);
				String paczka_towaru_barkody = cursor.getString(18);
				double zam_ilosc = cursor.getDouble(10);
				int opcje = cursor.getInt(14);
				double zam_cena_spr_n = cursor.getDouble(12);
				double zam_cena_spr_b = cursor.getDouble(13);
				double vat_barkody = cursor.getDouble(11);
				long rowid = cursor.getLong(16);

				// An empty package name at position 18 is replaced by position 0 of the barcode
				// row.
				if (paczka_towaru_barkody.length() == 0)
				{
					paczka_towaru_barkody = cursor.getString(0);
				}

				// Each barcode is resolved to its product by _id_zew. Barcodes whose product is
				// missing are skipped.
				Towary towar = findGoods(0, bkod_tow_zew, "_id_zew");

				if (towar != null)
				{
					String symbol_towaru = bkod_tow_zew;

					// The product's subcategory is preferred as the line symbol; its code is used
					// when the subcategory is null or empty.
					if (towar.getSubcategory() != null && towar.getSubcategory().length() > 0)
					{
						symbol_towaru = towar.getSubcategory();
					}
					else
					{
						symbol_towaru = towar.getCode();
					}

					items.add(new PozycjeZamowienia(symbol_towaru, paczka_towaru_barkody, towar.getCategory(), towar.getBasePrice().doubleValue(),
							zam_ilosc, towar.getPurchasePrice(), zam_cena_spr_n, zam_cena_spr_b, vat_barkody, towar.getNetPrice(), towar.getStock(),
							towar.getLastUpdated(), 0L, towar.getBarcode(), opcje, towar.getVersion(), "", "", "", rowid, towar.getDescription(),
							towar.getComment(), towar.getAltCode()));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = null;

		// Only a manager opened at the start of this call is closed, after both loops.
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}

		return items;
	}
	
	/**
	 * mDbHelper may be null; methods with a lazy-open block then work by opening a manager per
	 * call, while methods without one need a non-null manager.
	 */
	public SalesDao(DatabaseManager mDbHelper, final Context myContext)
	{
		dbHelper = mDbHelper;
		this.context = myContext;
	}
	
	/**
	 * Builds one order line from the Wpisy_reczne row with the given _id, or returns null. Needs
	 * dbHelper set.
	 */
	public final PozycjeZamowienia findManualEntry(long id)
	{
		String[] columns = manualEntryFields;
		final String selection = "_id=" + id;
		PozycjeZamowienia poz = null;

		Cursor cursor = dbHelper.database.query("Wpisy_reczne", columns, selection, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			// The value at position 6 is passed to the constructor and also shown as text with two
			// decimals and a percent sign: 23.0 becomes "23.00 %". String.format uses the default
			// locale, so with a comma decimal separator it reads "23,00 %".
			double vat_v = cursor.getDouble(6);
			double value = vat_v;
			double cena_n = cursor.getDouble(3);
			double upust = cursor.getDouble(5);
			
			String symbol_towaru = cursor.getString(0);
			String nazwa_towaru = cursor.getString(1);
			String jm = cursor.getString(4);
			String uwagi = cursor.getString(2);

			// 2048: opcje pozycji wpisanej recznie
			poz = new PozycjeZamowienia("", "", jm, vat_v, cena_n, 0.0,
					upust, 0.0, 0.0, 0.0, 0.0, 0L, id, "",
					2048L, 0L, symbol_towaru, nazwa_towaru, uwagi, 0L, "", 
					String.format("%.2f %%",value), "");
			// Derived amounts are recalculated before the line is returned, since the constructor
			// gets only the base values.
			poz.recalculate(2);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return poz;
	}

	/**
	 * Newest entries first, because saveManualEntry re-inserts an edited entry and so gives it the
	 * highest _id. The Cursor belongs to the caller.
	 */
	public final Cursor getManualEntries()
	{
		return dbHelper.database.query("Wpisy_reczne", manualEntryFields, null, null, null, null, "_id DESC");
	}

	/**
	 * Lists earlier order lines of one product for one customer by joining Zamowienia and
	 * Zamowienia_poz on the order id, newest first by the first column of orderFields.
	 */
	public final Cursor getOrderHistory(final String id_kontrah_zew, final String id_tow_zew)
	{

		final StringBuffer stringBuffer = new StringBuffer();
		Cursor cursor;
		int i;

		String kol = orderFields[0] + " DESC";
		final String orderBy = " ORDER BY " + kol;
		stringBuffer.setLength(0);

		// Uses the first seven names of orderFields as the select list, so that array must hold at
		// least seven entries. Example: a, b, c, d, e, f, g gives "a,b,c,d,e,f,g".
		for (i = 0; i < 7; i++)
		{
			stringBuffer.append(orderFields[i]);
			if (i + 1 < 7)
			{
				stringBuffer.append(",");
			}
		}

		String sql = "SELECT " + stringBuffer + " FROM Zamowienia,Zamowienia_poz WHERE Zamowienia._id_kontrah_zew='" + id_kontrah_zew
				+ "' AND Zamowienia_poz.id_tow_zew='" + id_tow_zew + "' AND Zamowienia._id=Zamowienia_poz.id_zam" + orderBy;

		cursor = dbHelper.database.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Inserts one customer price row with all values as given text. Returns the new row id, or -1
	 * when SQLiteDatabase.insert fails.
	 */
	public final long insertPriceEntry(final String id_kontrah_zew, final String id_towar_zew, final String nazwa_towaru, final String cena_n,
			final String cena_b, final String vat, final String data_od, final String data_do)
	{

		ContentValues values = new ContentValues();

		values.put("id_kontrah_zew", id_kontrah_zew);
		values.put("id_towar_zew", id_towar_zew);
		values.put("nazwa_towaru", nazwa_towaru);
		values.put("cena_n", cena_n);
		values.put("cena_b", cena_b);
		values.put("vat", vat);
		values.put("data_od", data_od);
		values.put("data_do", data_do);

		return dbHelper.database.insert("Cennik_ind", null, values);
	}

	/**
	 * Stores an upper-cased copy of the name in nazwa_upper, which the group search of searchGoods
	 * matches against. Returns the new row id or -1.
	 */
	public final long insertGroup(final String group_symbol, final String group_name)
	{

		ContentValues values = new ContentValues();

		values.put("nazwa", group_name);
		values.put("id_zew", group_symbol);
		values.put("nazwa_upper", group_name.toUpperCase());

		long id = dbHelper.database.insert("Grupy_towarowe", null, values);

		return id;
	}

	/**
	 * Opens the manager itself and closes the SQLiteDatabase in dbHelper.database before
	 * returning. Methods that use that handle without opening it therefore need open() to be
	 * called again after this.
	 */
	public final int countGoods()
	{

		Cursor cursor = null;
		int count = 0;

		dbHelper.open();
		cursor = dbHelper.database.rawQuery("SELECT COUNT(*) FROM Towary", null);

		// COUNT(*) always returns one row, so count is 0 only for an empty table or a failed
		// cursor.
		if (cursor != null && cursor.moveToFirst())
		{
			count = cursor.getInt(0);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		dbHelper.database.close();
		return count;
	}

	/**
	 * Same open, count and close sequence as countGoods, over Kontrahenci.
	 */
	public final int countClients()
	{

		Cursor cursor = null;
		int count = 0;

		dbHelper.open();
		cursor = dbHelper.database.rawQuery("SELECT COUNT(*) FROM Kontrahenci", null);

		if (cursor != null && cursor.moveToFirst())
		{
			count = cursor.getInt(0);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		dbHelper.database.close();
		return count;
	}

	/**
	 * Counts the route entries whose dzien_tyg equals day; the database handle is closed
	 * afterwards, as in countGoods.
	 */
	public final int countRouteByDay(int day)
	{

		Cursor cursor = null;
		int count = 0;

		dbHelper.open();
		cursor = dbHelper.database.rawQuery("SELECT COUNT(*) FROM Trasowka WHERE dzien_tyg=" + String.valueOf(day), null);

		if (cursor != null && cursor.moveToFirst())
		{
			count = cursor.getInt(0);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		dbHelper.database.close();
		return count;
	}

	/**
	 * Copies the cash-receipt item into a new Kp_poz row, opening a manager only if none is set.
	 * Returns the new row id or -1. The getter-to-column pairs are fixed here and must stay in
	 * step with the columns getDebtPaymentItems reads back.
	 */
	public final long insertDebtPayment(PozycjeKP kp)
	{

		long id = -1;
		boolean closeDB = false;
		ContentValues values = new ContentValues();

		values.put("data_powstania", kp.getCode());
		values.put("tytulem", kp.getDescription());
		values.put("winien", kp.getUnitPrice());
		values.put("regulacja", kp.getQuantity());
		values.put("id_zew_dlugu", kp.getNote());
		values.put("id_dlugu", kp.getDateModified());
		values.put("id_kp", kp.getDateSynced());

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		id = dbHelper.database.insert("Kp_poz", null, values);

		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}

		return id;
	}

	/**
	 * Returns all Kp_poz rows with the given id_kp as PozycjeKP objects. Like getOrderItems, it
	 * closes the database and the manager only when this call opened them.
	 */
	public final ArrayList getDebtPaymentItems(long id_kp)
	{
		boolean closeDB = false;
		String selection = "id_kp=" + String.valueOf(id_kp);
		ArrayList items = new ArrayList();
		Cursor cursor;

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		cursor = dbHelper.database.query("Kp_poz", cashRegisterFields, selection, null, null, null, null);
		if (cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{
				items.add(new PozycjeKP(cursor.getString(0), cursor.getString(1), cursor.getDouble(2),
						cursor.getDouble(3), cursor.getDouble(3), cursor.getString(4), cursor.getLong(7),
						cursor.getLong(5), id_kp));
				cursor.moveToNext();
			}
		}

		cursor.close();
		if (closeDB)
		{
			dbHelper.database.close();
			dbHelper.close();
			dbHelper = null;
		}

		return items;
	}

	/**
	 * nMethod 0 inserts a new contractor, and 1 replaces the row whose _id equals the given _id.
	 * Any other value writes nothing and returns 0. Otherwise the result is the row id from insert
	 * or replace, or -1 on failure.
	 */
	public final long saveClient(final int nMethod, final String symbol, final String nazwa, final String adres, final String bank_konto, final String Typ, final String Typ_opis,
			final String nip, final String nip_bk, final String sposob_pl, final String sposob_pl_opis,
			final String termin_pl, final String nazwisko_kontr, final String prop_procent, final String prop_cena, final String winien, final String ma, final String stan, final String limit,
			final String informacje_1, final String informacje_2, final String informacje_3, final String data_pom, final String ilosc_1, final String ilosc_2, final String kwota_1,
			final String kwota_2,
			final String nr_konta, final String rejestracja, final String id_centrali, final String opcje_kontr, final String strefa_dostaw_bistro,
			final String Identyfikator_dc, final String _id_zew, final String _id_platnika_zew, final String _id, final String email)
	{
		long id = 0;

		ContentValues values = new ContentValues();

		values.put("symbol", symbol);
		values.put("nazwa", nazwa);
		values.put("adres", adres);
		values.put("bank_konto", bank_konto);
		values.put("Typ", Typ);
		values.put("Typ_opis", Typ_opis);
		values.put("nip", nip);
		// The nip_bk value and the *_upper copies are stored upper-cased because searchClients
		// upper-cases the search words before matching them. These arguments must not be null.
		values.put("nip_bk", nip_bk.toUpperCase());
		values.put("sposob_pl", sposob_pl);
		values.put("sposob_pl_opis", sposob_pl_opis.toUpperCase());
		values.put("termin_pl", termin_pl);
		values.put("nazwisko_kontr", nazwisko_kontr);
		values.put("prop_procent", prop_procent);
		values.put("prop_cena", prop_cena);
		values.put("winien", winien);
		values.put("ma", ma);
		values.put("stan", stan);
		values.put("_limit", limit);
		values.put("informacje_1", informacje_1);
		values.put("informacje_2", informacje_2);
		values.put("informacje_3", informacje_3);
		values.put("data_pom", data_pom);
		values.put("ilosc_1", ilosc_1);
		values.put("ilosc_2", ilosc_2);
		values.put("kwota_1", kwota_1);
		values.put("kwota_2", kwota_2);
		values.put("nr_konta", nr_konta);
		values.put("rejestracja", rejestracja);
		values.put("id_centrali", id_centrali);
		values.put("opcje_kontr", opcje_kontr);
		values.put("strefa_dostaw_bistro", strefa_dostaw_bistro);
		values.put("Identyfikator_dc", Identyfikator_dc);
		values.put("_id_zew", _id_zew);
		values.put("_id_platnika_zew", _id_platnika_zew);
		values.put("symbol_upper", symbol.toUpperCase());
		values.put("nazwa_upper", nazwa.toUpperCase());
		values.put("adres_upper", adres.toUpperCase());
		values.put("email", email);

		if (nMethod == 0)
		{
			id = dbHelper.database.insert("Kontrahenci", null, values);
				}
		else if (nMethod == 1)
		{
			values.put("_id", _id);
			// SQLite REPLACE deletes any row that conflicts on a unique key such as _id and
			// inserts the new values, so columns not set here go back to their defaults.
			id = dbHelper.database.replace("Kontrahenci", null, values);
				}

		return id;
	}

	/**
	 * Deletes every row, since no WHERE is given; the four clear methods below need dbHelper set.
	 */
	public final void clearPriceList()
	{
		dbHelper.database.delete("Cennik_ind", null, null);
	}


	public final void clearGroups()
	{
		dbHelper.database.delete("Grupy_towarowe", null, null);
	}

	public final void clearClients()
	{
		dbHelper.database.delete("Kontrahenci", null, null);
	}

	public final void clearGoods()
	{
		dbHelper.database.delete("Towary", null, null);
	}

	/**
	 * Pobiera dane kontrahenta z bazy danych
	 */
	public final Kontrahenci findClient(final String where)
	{

		String[] columns = contractorFields;
		Cursor cursor;
		Kontrahenci contr = null;
		boolean closeDB = false;

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}

		cursor = dbHelper.database.query("Kontrahenci", columns, where, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			// The positions follow contractorFields; some of them (7, 11, 21–28 and others) are
			// not read into Kontrahenci.
			String symbol = cursor.getString(0);
			String nazwa_kont = cursor.getString(1);
			String adres = cursor.getString(2);
			String miasto = cursor.getString(3);
			int kod = cursor.getInt(4);
			String nip_lifr_reg = cursor.getString(5);
			String sposob_pl = cursor.getString(6);
			int termin_pl = cursor.getInt(8);
			String id_grupa = cursor.getString(9);
			int vat_t = cursor.getInt(10);
			double upust = cursor.getDouble(12);
			int cena_spr = cursor.getInt(13);
			double prop_cena = cursor.getDouble(14);
			double winien = cursor.getDouble(15);
			double stan = cursor.getDouble(16);
			double ma = cursor.getDouble(17);
			long rejestracja = cursor.getLong(29);
			long data_sprzedazy = cursor.getLong(32);
			String osoba_upowaz = cursor.getString(33);
			String email = cursor.getString(34);
			String telefon = cursor.getString(18);
			String strona_www = cursor.getString(19);
			String fax = cursor.getString(20);
			String Typ = cursor.getString(38);

			contr = new Kontrahenci(symbol, nazwa_kont, adres, miasto, kod, nip_lifr_reg,
				sposob_pl, termin_pl, id_grupa, vat_t, upust, cena_spr, prop_cena, winien,
				stan, ma, rejestracja, data_sprzedazy, osoba_upowaz, email, telefon, strona_www,
					fax, Typ);
			}
		if (cursor != null)
		{
			cursor.close();
		}
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
		return contr;
	}

	/**
	 * Removes the route entry with the given _id only; the waga values of the remaining entries
	 * are left as they are.
	 */
	public final void deleteRouteEntry(long id)
	{
		String selection = "_id=" + String.valueOf(id);
		dbHelper.database.delete("Trasowka", selection, null);
	}

	/**
	 * Zwraca _id kontrahenta przypisanego do wpisu trasy
	 */
	public final long getRouteClientId(long id)
	{
		String selection = "_id=" + String.valueOf(id);
		Cursor cursor = dbHelper.database.query("Trasowka", new String[]
		{ "id_kontrah_zew" }, selection, null, null, null, null);

		if (cursor != null && cursor.getCount() == 1)
		{
			cursor.moveToFirst();

			String clientWhere = "_id_zew='" + cursor.getString(0) + "'";
			// The route cursor is closed before the contractor query, so only one cursor is open
			// at a time.
			cursor.close();
			Cursor clientCursor = dbHelper.database.query("Kontrahenci", new String[]
			{ "_id" }, clientWhere, null, null, null, null);

			if (clientCursor != null && clientCursor.getCount() == 1)
			{
				clientCursor.moveToFirst();
				long clientId = clientCursor.getLong(0);
				clientCursor.close();
				return clientId;
			}

			if (clientCursor != null)
			{
				clientCursor.close();
			}
			return 0;
		}

		if (cursor != null)
		{
			cursor.close();
		}
		return 0;
	}

	/**
	 * Inserts a product from text values. spr_n, spr_b and narzut must each hold at least ten
	 * elements, one per price level. Returns the new row id or -1.
	 */
	public final long insertGoods(final String nazwa, final String symbol, final String indeks, final String jm_towaru, final String stan, final String vat_z, final String vat_s,
		final String cena_zak_n, final String cena_zak_b, final StringBuffer[] spr_n, final StringBuffer[] spr_b,
		final StringBuffer[] narzut, final String stan_min, final String stan_max, final String symbol_dost, final String nazwa_kas, final String id_grupa,
		final String id_kategoria, final String pkwiu, final String kod_kresk, final String il_j_przel, final String jed_j_przel, final String blokady,
		final String opis, final String tandem, final String _id, final String opis_vat_z, final String opis_vat_s, final String il_w_paczce)
	{

		ContentValues values = new ContentValues();

		values.put("nazwa", nazwa);
		values.put("symbol", symbol);
		values.put("indeks", indeks);
		values.put("jm_towaru", jm_towaru);
		values.put("stan", stan);
		values.put("vat_z", vat_z);
		values.put("vat_s", vat_s);
		values.put("cena_zak_n", cena_zak_n);
		values.put("cena_zak_b", cena_zak_b);
		values.put("cena_spr_n_1", spr_n[0].toString());
		values.put("cena_spr_n_2", spr_n[1].toString());
		values.put("cena_spr_n_3", spr_n[2].toString());
		values.put("cena_spr_n_4", spr_n[3].toString());
		values.put("cena_spr_n_5", spr_n[4].toString());
		values.put("cena_spr_n_6", spr_n[5].toString());
		values.put("cena_spr_n_7", spr_n[6].toString());
		values.put("cena_spr_n_8", spr_n[7].toString());
		values.put("cena_spr_n_9", spr_n[8].toString());
		values.put("cena_spr_n_10", spr_n[9].toString());
		values.put("cena_spr_b_1", spr_b[0].toString());
		values.put("cena_spr_b_2", spr_b[1].toString());
		values.put("cena_spr_b_3", spr_b[2].toString());
		values.put("cena_spr_b_4", spr_b[3].toString());
		values.put("cena_spr_b_5", spr_b[4].toString());
		values.put("cena_spr_b_6", spr_b[5].toString());
		values.put("cena_spr_b_7", spr_b[6].toString());
		values.put("cena_spr_b_8", spr_b[7].toString());
		values.put("cena_spr_b_9", spr_b[8].toString());
		values.put("cena_spr_b_10", spr_b[9].toString());
		values.put("narzut_min_1", narzut[0].toString());
		values.put("narzut_min_2", narzut[1].toString());
		values.put("narzut_min_3", narzut[2].toString());
		values.put("narzut_min_4", narzut[3].toString());
		values.put("narzut_min_5", narzut[4].toString());
		values.put("narzut_min_6", narzut[5].toString());
		values.put("narzut_min_7", narzut[6].toString());
		values.put("narzut_min_8", narzut[7].toString());
		values.put("narzut_min_9", narzut[8].toString());
		values.put("narzut_min_10", narzut[9].toString());

		values.put("stan_min", stan_min);
		values.put("stan_max", stan_max);
		values.put("symbol_dost", symbol_dost);
		values.put("nazwa_kas", nazwa_kas);
		values.put("grupa_t", id_grupa);
		values.put("kategoria_t", id_kategoria);
		values.put("pkwiu", pkwiu);
		values.put("klucz", kod_kresk);
		values.put("il_j_przel", il_j_przel);
		values.put("jed_j_przel", jed_j_przel);
		values.put("blokady", blokady);
		values.put("opis", opis);
		values.put("tandem", tandem);
		// A new product starts with no sale state: empty quantity, discount and sale prices, and
		// options "0", the same state resetStock sets.
		values.put("il_spr", "");
		values.put("upust", "");
		values.put("cena_spr_n", "");
		values.put("cena_spr_b", "");
		// The argument named _id is stored as _id_zew, the external key that barcodes, price lists
		// and order items refer to.
		values.put("_id_zew", _id);
		values.put("opcje_poz_zam", "0");
		// Name and description are stored Polish-replaced and upper-cased, symbol and index only
		// upper-cased; searchGoods prepares its search text the same way for each column.
		values.put("nazwa_upper", AppSettings.replacePolishChars(nazwa).toUpperCase());
		values.put("symbol_upper", symbol.toUpperCase());
		values.put("indeks_upper", indeks.toUpperCase());
		values.put("opis_upper", AppSettings.replacePolishChars(opis).toUpperCase());

		values.put("vat_z_opis", opis_vat_z);
		values.put("vat_s_opis", opis_vat_s);
		values.put("j_miary_dok", "");
		values.put("symbol_dok", "");
		values.put("czas_dodania_spr", "");
		values.put("uwagi_dok", "");
		values.put("il_w_paczce", il_w_paczce);

		return dbHelper.database.insert("Towary", null, values);
	}

	/**
	 * Writes the sale-line fields of the product with _id selected_id and stamps czas_dodania_spr
	 * with the current time, which moves it to the end of the default getStockedItems order.
	 */
	public final void updateGoodsDetails(long selected_id, double il_spr, double cena_spr_n, double cena_spr_b, double upust,
			long opcje_poz_zam, String nazwa_ind, String j_miary_dok, String symbol_dok, String uwagi_dok)
	{

		ContentValues values = new ContentValues();
		boolean closeDB = false;

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}

		values.put("il_spr", il_spr);
		values.put("cena_spr_n", cena_spr_n);
		values.put("cena_spr_b", cena_spr_b);

		values.put("upust", upust);
		values.put("opcje_poz_zam", opcje_poz_zam);
		values.put("nazwa_ind", nazwa_ind);
		values.put("j_miary_dok", j_miary_dok);
		values.put("symbol_dok", symbol_dok);
		values.put("czas_dodania_spr", currentDateTime());
		values.put("uwagi_dok", uwagi_dok);

		dbHelper.database.update("Towary", values, "_id=" + selected_id, null);

		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	/**
	 * Changes only uwagi_dok. The remark is bound as a parameter, so quotes inside it need no
	 * escaping.
	 */
	public final void updateGoodsRemarks(long selected_id, String uwagi_dok)
	{
		// uaktualnia uwagi do towaru

		boolean closeDB = false;

		String strWhere = " WHERE _id='" + selected_id + "'";
		
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		
		String strSql = "UPDATE Towary SET uwagi_dok=?" + strWhere;
		dbHelper.database.execSQL(strSql, new Object[]
		{ uwagi_dok });
		
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Counts all route entries of every day by walking a SELECT * cursor; needs dbHelper set.
	 */
	public final int countRouteClients()
	{

		Cursor cursor = null;
		int count = 0;

		cursor = dbHelper.database.rawQuery("SELECT * FROM Trasowka", null);
		count = cursor.getCount();
		cursor.close();
		cursor = null;

		return count;
	}

	/**
	 * Deletes any entry with the same symbol, name and remarks before inserting, so each such
	 * triple exists only once. The edited entry also receives a new, highest _id, which puts it
	 * first in getManualEntries.
	 */
	public final void saveManualEntry(final String symbol, final String nazwa, final String uwagi, final String j_miary, final String jedn_jm, 
			final String cena_n, final String vat)
	{

		boolean closeDB = false;
		String selection;

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		ContentValues values = new ContentValues();

		selection = "nazwa1=? AND nazwa2=? AND nazwa3=?";
		dbHelper.database.delete("Wpisy_reczne", selection, new String[] { symbol, nazwa, uwagi });

		values.put("nazwa1", symbol);
		values.put("nazwa2", nazwa);
		values.put("nazwa3", uwagi);
		values.put("ilosc", j_miary);
		values.put("jmiary", jedn_jm);
		values.put("cena_n", cena_n);
		values.put("vat", vat);

		dbHelper.database.insert("Wpisy_reczne", null, values);

		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Copies the order line into a new Zamowienia_poz row, opening a manager only if none is set.
	 * The getter-to-column pairs are fixed here; getOrderItems reads the stored columns back
	 * through itemFields positions. Returns the new row id or -1.
	 */
	public final long insertOrderItem(PozycjeZamowienia poz)
	{

		boolean closeDB = false;
		ContentValues values = new ContentValues();

		values.put("nazwa_towaru", poz.getProductCode());
		values.put("symbol_towaru", poz.getUnitName());
		values.put("jmiary", poz.getDescription());
		values.put("vat_spr", poz.getVatRate());

		values.put("ilosc", poz.getQuantity());

		values.put("cena_n_przed_upustem", poz.getNetUnitPrice());
		values.put("cena_b_przed_upustem", poz.getGrossUnitPrice());
		values.put("wart_n_przed_upustem", poz.getNetTotal());
		values.put("wart_b_przed_upustem", poz.getGrossTotal());
		values.put("upust", poz.getDiscountPercent());
		values.put("cena_n_po_upuscie", poz.getDiscountedNetPrice());

		values.put("cena_b_po_upuscie", poz.getDiscountedGrossPrice());
		values.put("wart_n_po_upuscie", poz.getDiscountedNetTotal());
		values.put("wart_b_po_upuscie", poz.getDiscountedGrossTotal());
		values.put("cena_z_n", poz.getCostNet());
		values.put("cena_z_b", poz.getCostGross());
		values.put("wart_z_n", poz.getCostNetTotal());
		values.put("wart_z_b", poz.getCostGrossTotal());
		values.put("zysk", poz.getMargin());

		values.put("id_zam", poz.getDateTo());
		values.put("id_tow_zew", poz.getBatchNumber());
		values.put("opcje", poz.getStatusFlags());
		values.put("blokady", poz.getVersion());
		values.put("nazwa_towaru_1", poz.getWarehouse());
		values.put("nazwa_towaru_2", poz.getLocation());
		values.put("nazwa_towaru_3", poz.getSerialNumber());
		values.put("vat_spr_opis", poz.getPackagingType());
		values.put("uwagi", poz.getNote());

		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}

		long id = dbHelper.database.insert("Zamowienia_poz", null, values);


		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}

		return id;
	}

	/**
	 * Adds value, rounded to two decimals, to the stan column of the contractor with this _id, in
	 * one SQL UPDATE.
	 */
	public final void addClientBalance(long id, double value)
	{

		boolean closeDB = false;

		String strWhere = " WHERE _id='" + String.valueOf(id) + "'";
		
		value = AppSettings.roundValue(value, 2);
		
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		
		String strSql = "UPDATE Kontrahenci SET stan=stan+" + String.valueOf(value) + strWhere;
		dbHelper.database.execSQL(strSql);
			
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
		
	}

	/**
	 * Zamienia wage wpisu trasy z sasiednim wpisem
	 * 3: przesuwanie w gore listy 4: przesuwanie w dol listy
	 */
	public final void swapRouteOrder(final int extra, final String _id, final String day)
	{

		String sql = "";
		String selection;
		Cursor cursor = null;
		long found_id = 0;
		int tracker_value = 0;
		int myValue = 0;

		StringBuffer stringBuffer = new StringBuffer();

		if (extra != 3 && extra != 4)
		{
			return;
		}

		selection = "SELECT waga FROM Trasowka WHERE _id=" + _id;
		cursor = dbHelper.database.rawQuery(selection, null);

		if (cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();

			tracker_value = cursor.getInt(0);
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return;
		}

		stringBuffer.setLength(0);
		// In SQLite a bare column next to MAX or MIN takes its value from the row holding that
		// extreme, so _id here is the neighbour's id. Example: weights 1, 2 and 3, current 2,
		// extra 3 finds the entry with weight 1.
		if (extra == 3)
		{
			stringBuffer.append("SELECT _id, MAX(waga) FROM Trasowka WHERE dzien_tyg=").append(String.valueOf(day))
					.append(" AND waga<").append(String.valueOf(tracker_value));
		}
		else
		{
			stringBuffer.append("SELECT _id, MIN(waga) FROM Trasowka WHERE dzien_tyg=").append(String.valueOf(day))
					.append(" AND waga>").append(String.valueOf(tracker_value));
		}

		cursor.close();
		cursor = dbHelper.database.rawQuery(stringBuffer.toString(), null);

		// An aggregate without GROUP BY always returns one row. When there is no neighbour its
		// values are NULL, which the cursor reads as 0, so the found_id == 0 check below is what
		// detects the top or bottom of the list.
		if (cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();

			found_id = cursor.getLong(0);
			myValue = cursor.getInt(1);
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return;
		}

		if (found_id == 0)
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return;
		}

		int res = 0;
		// Both updates run in one transaction, so if either fails the weights are rolled back and
		// no two entries are left with the same weight. Example: current 2 and neighbour 1 become
		// 1 and 2.
		dbHelper.database.beginTransaction();
		try
		{
			sql = "UPDATE Trasowka SET waga=" + String.valueOf(myValue) + " WHERE _id = " + _id;
			dbHelper.database.execSQL(sql);

			sql = "UPDATE Trasowka SET waga=" + String.valueOf(tracker_value) + " WHERE _id = " + found_id;
			dbHelper.database.execSQL(sql);

			dbHelper.database.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			res = -1;
		}
		dbHelper.database.endTransaction();

		if (res == -1)
		{
			Toast.makeText(context, "Błąd podczas wykonywania operacji!", Toast.LENGTH_LONG).show();
		}

		cursor.close();

	}

	/**
	 * Dodaje kontrahenta na koniec trasy danego dnia
	 */
	public final long insertGroupPrice(final String _id,final String day)
	{

		Cursor trasaCursor = null;
		Cursor cursor = null;

		String selection = "";

		long id = -1;
		int nr = 0;

		// sprawdza czy kontrahent juz istnieje
		selection = "SELECT * FROM Trasowka WHERE dzien_tyg=" + day + " AND id_kontrah_zew='" + _id + "'";

		trasaCursor = dbHelper.database.rawQuery(selection, null);
		if (trasaCursor != null && trasaCursor.getCount() <= 0)
		{
			trasaCursor.close();

			// pobiera najwyzsza wage
			selection = "SELECT MAX(waga) FROM Trasowka WHERE dzien_tyg=" + String.valueOf(day);
			cursor = dbHelper.database.rawQuery(selection, null);

			if (cursor == null)
			{
				return 0;
			}

			cursor.moveToFirst();
			// On a day with no entries MAX(waga) is NULL, which reads as 0, so the first entry
			// gets weight 1; otherwise the weight is one above the current maximum.
			nr = cursor.getInt(0) + 1;

			// id_kont, dzien_tyg, waga, byl_dok
			ContentValues values = new ContentValues();

			values.put("id_kontrah_zew", _id);
			values.put("dzien_tyg", day);
			values.put("waga", String.valueOf(nr));
			values.put("byl_dok", "0");

			id = dbHelper.database.insert("Trasowka", null, values);

			if (id == -1)
			{
				Toast.makeText(context, "Błąd podczas dodawania kontrahenta do trasy!", Toast.LENGTH_LONG).show();
			}

			cursor.close();

		}
		else
		{
			if (trasaCursor != null)
			{
				trasaCursor.close();
			}
			return 0;
		}

		return id;
	}

	/**
	 * Puts a contractor into the route of dzien_tyg next to the entry _id: mode 0 takes that
	 * entry's place and pushes it and everything after it down, mode 1 goes right after it.
	 * Returns 0 for an unknown mode, a contractor already on that day, or a missing entry;
	 * otherwise the new row id, or -1 on failure.
	 */
	public final long moveRouteEntry(final int mode, final String _id, final String _id_kontrah_zew, final String dzien_tyg)
	{

		StringBuffer stringBuffer = new StringBuffer();
		Cursor trasaCursor = null;
		Cursor cursor = null;

		String selection = "";
		String sql;
		long id = 0;
		int nr = 0;

		stringBuffer.setLength(0);

		if (mode != 0 && mode != 1)
		{
			return 0;
		}

		// sprawdza czy kontrahent juz istnieje
		selection = "SELECT * FROM Trasowka WHERE dzien_tyg=" + dzien_tyg + " AND id_kontrah_zew='" + _id_kontrah_zew + "'";
		trasaCursor = dbHelper.database.rawQuery(selection, null);

		if (trasaCursor != null && trasaCursor.getCount() <= 0)
		{
			trasaCursor.close();

			// pobiera wage wskazanego wpisu
			selection = "SELECT waga FROM Trasowka WHERE _id=" + _id;
			cursor = dbHelper.database.rawQuery(selection, null);

			if (cursor == null || cursor.getCount() == 0)
			{
				if (cursor != null)
				{
					cursor.close();
				}
				return 0;
			}

			cursor.moveToFirst();
			nr = cursor.getInt(0);

			// Choosing >= or > decides whether the target entry itself moves. Example: weights 1,
			// 2 and 3 with the target at 2: mode 0 shifts to 1, 3 and 4 and inserts at 2; mode 1
			// shifts to 1, 2 and 4 and inserts at 3.
			stringBuffer.append(mode == 0 ? ">=" : ">");

			dbHelper.database.beginTransaction();
			try
			{
				// zwieksza wagi dla wszystkich nastepnych od punktu wstawienia
				sql = "UPDATE Trasowka SET waga=waga +1  WHERE dzien_tyg = " + dzien_tyg + " AND waga" + stringBuffer.toString() + String.valueOf(nr);
				dbHelper.database.execSQL(sql);

				// wstawia miejsce jezeli mode == 0 to zostawia wage jezeli mode 1 to waga +1
				ContentValues values = new ContentValues();

				values.put("id_kontrah_zew", _id_kontrah_zew);
				values.put("dzien_tyg", dzien_tyg);
				values.put("waga", mode == 0 ? String.valueOf(nr) : String.valueOf(nr + 1));

				values.put("byl_dok", "0");
				id = dbHelper.database.insert("Trasowka", null, values);

				// The transaction is marked successful only when the insert returns a row id, so a
				// failed insert also undoes the weight shift.
				if (id != -1)
				{
					dbHelper.database.setTransactionSuccessful();
				}

			}
			catch (Exception e)
			{
				id = -1;
			}

			dbHelper.database.endTransaction();

			if (id == -1)
			{
				Toast.makeText(context, "Błąd podczas wykonywania operacji!", Toast.LENGTH_LONG).show();
			}

			cursor.close();
		}
		else
		{
			if (trasaCursor != null)
			{
				trasaCursor.close();
			}
			return 0;
		}

		return id;
	}

	/**
	 * Zmienia ilosc sprzedazy towarow o danym symbolu
	 */
	public final int updateStockBySymbol(double value, int platform, final String symbol)
	{

		int count = 0;

		ContentValues values = new ContentValues();
		String selection = "symbol='" + symbol + "' AND _id_zew LIKE '" + String.format("%02d", new Object[]
		{ platform }) + "%'";
		String[] selectionArgs = null;

		Cursor cursor = dbHelper.database.query("Towary", productFields, selection, selectionArgs, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{

			while (cursor.isAfterLast() == false)
			{
				// values is reused across rows, so it is cleared first; otherwise prices seeded
				// for one row would also be written to the next.
				values.clear();
				double il_spr = cursor.getDouble(52);
				long id = cursor.getLong(56);

				double cena_n = cursor.getDouble(9);
				double cena_b = cursor.getDouble(19);

				// As in updateGoodsStock, the prices and opcje_poz_zam 1 are seeded only when the
				// row had no sale quantity, and a negative result is clamped to 0.
				if (Double.compare(il_spr, 0) == 0)
				{
					values.put("cena_spr_n", cena_n);
					values.put("cena_spr_b", cena_b);
					values.put("opcje_poz_zam", 1);
				}

				il_spr += value;

				if (Double.compare(il_spr, 0.00) < 0)
				{
					il_spr = 0.000;
				}
				
				values.put("il_spr", il_spr);
				values.put("czas_dodania_spr", currentDateTime());

				count += dbHelper.database.update("Towary", values, "_id=" + id, null);
				cursor.moveToNext();
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return count;
	}

	/**
	 * Recomputes the byl_dok flag of the route: all entries are cleared first, then only today's
	 * weekday entries whose contractor has an order dated today are set to 1. Running the steps in
	 * the other order would wipe the fresh marks.
	 */
	public final void resetRouteVisits()
	{
		boolean closeDB = false;
		String sql;

		String today = AppSettings.today();
		int dayOfWeek = AppSettings.getTodayWeekday();
		
		if (dbHelper == null)
		{
			dbHelper = new DatabaseManager(context);
			dbHelper.open();
			closeDB = true;
		}
		
		sql = "UPDATE Trasowka SET byl_dok= 0";
		dbHelper.database.execSQL(sql);
			
		// The value from AppSettings.today() is compared as text with Zamowienia.data, so both
		// must use the same format.
		sql = "UPDATE Trasowka SET byl_dok= 1 WHERE id_kontrah_zew IN ( SELECT _id_kontrah_zew FROM Zamowienia WHERE data = '"
					+ today + "') AND dzien_tyg=" + String.valueOf(dayOfWeek);
		dbHelper.database.execSQL(sql);
		
		if (closeDB)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Returns true as soon as any product that has a sale quantity has bit 0x1000 set at position
	 * 58 of productFields, the column findGoods reads as opcje_poz. Example: options 0x1001 &
	 * 0x1000 = 0x1000, so the result is true. Needs dbHelper set.
	 */
	public final boolean hasFlaggedSaleItems()
	{
		Cursor cursor = dbHelper.database.query("Towary", productFields, "il_spr <> 0 OR il_spr_barkody <> 0", null, null, null,
				"nazwa_upper COLLATE LOCALIZED");

		if (cursor != null && cursor.moveToFirst())
		{
			while (cursor.isAfterLast() == false)
			{
				// opcje pozycji z ustawionym bitem 0x1000
				if ((cursor.getLong(58) & 0x1000L) == 0x1000L)
				{
					cursor.close();
					return true;
				}
				cursor.moveToNext();
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return false;
	}

	/**
	 * strFields is inserted as the select list as given. Rows come in route order, ascending waga,
	 * and the Cursor belongs to the caller.
	 */
	public final Cursor getRouteClients(final int day, final String strFields)
	{
		return dbHelper.database.rawQuery("SELECT " + strFields
				+ " FROM Kontrahenci,Trasowka WHERE _id_zew = Trasowka.id_kontrah_zew AND Trasowka.dzien_tyg=" + String.valueOf(day)
				+ " ORDER BY waga", null);
	}

	/**
	 * Pobiera listę kontrahentów z trasy danego dnia
	 * 0: szuka wg nazwy
	 * 1: szuka wg symbolu
	 * 2: szuka wg nip
	 * 3: szuka w adresie
	 * */
	public final Cursor searchRouteClients(final int key, final int day, final String search_string)
	{
		// The select list is the first seven names of customerFields joined by commas, so that
		// array must hold at least seven entries.
		StringBuffer fields = new StringBuffer();
		int idx = 0;
		fields.setLength(0);

		int col = 0;
		while (col < 7)
		{
			fields.append(customerFields[col]);
			col++;
			if (col < 7)
			{
				fields.append(",");
			}
		}

		String query = search_string;

		// Without search text the whole route of the day is returned in waga order.
		if (query == null || query.length() == 0)
		{
			return getRouteClients(day, fields.toString());
		}

		StringBuffer where = new StringBuffer();
		where.setLength(0);

		ArrayList<String> words = new ArrayList<String>();
		StringBuffer word = new StringBuffer();
		word.setLength(0);

		for (int i = 0; i < query.length(); i++)
		{
			if (query.charAt(i) != ' ')
			{
				word.append(query.charAt(i));
			}

			if (query.charAt(i) == ' ' && word.toString().length() > 0)
			{
				words.add(word.toString());
				word.setLength(0);
			}
		}

		if (word.length() > 0)
		{
			words.add(word.toString());
		}

		String column;
		ArrayList<String> args = new ArrayList<String>();

		// Unlike searchClients this matches the original columns rather than the *_upper ones.
		// SQLite LIKE ignores case for ASCII letters by default, so upper-cased words still match
		// lower-case ASCII text.
		switch (key)
		{
		case 0:
			column = "Kontrahenci.nazwa";
			break;
		case 1:
			column = "Kontrahenci.symbol";
			break;
		case 2:
			column = "Kontrahenci.nip_bk";
			break;
		case 3:
			column = "Kontrahenci.adres";
			break;
		// An unknown key shows a Toast, logs, and returns the unfiltered route of the day.
		default:
			Toast.makeText(context, "Niepoprawny parametr w getKontrahenci : " + String.valueOf(key), Toast.LENGTH_SHORT).show();
			Log.d("SJ Towary", "Niepoprawny parametr w getKontrahenci : " + String.valueOf(key));
			return getRouteClients(day, fields.toString());
		}

		while (idx < words.size())
		{
			where.append(column + " like ?");
			args.add("%" + words.get(idx).toUpperCase() + "%");
			idx++;
			if (idx < words.size())
			{
				where.append(" AND ");
			}
		}

		// The day filter is combined with the word conditions by AND; words made of spaces only
		// cannot reach here because the empty case already returned, but a string of spaces leaves
		// where empty after the trailing " AND ".
		return dbHelper.database.rawQuery("SELECT " + fields
				+ " FROM Kontrahenci,Trasowka WHERE Kontrahenci._id_zew = Trasowka.id_kontrah_zew AND Trasowka.dzien_tyg="
				+ String.valueOf(day) + " AND " + where.toString() + " ORDER BY waga", args.toArray(new String[args.size()]));
	}

	/**
	 * Lists products without text search, sorted by nazwa_upper. complete_index keeps products
	 * with a product or barcode sale quantity, and list_for_kontrah keeps products priced for the
	 * customer. Needs dbHelper set; the Cursor belongs to the caller.
	 */
	public final Cursor getGoodsCursor(final String id_kontrah_zew, final boolean complete_index, final boolean list_for_kontrah)
	{

		StringBuffer stringBuffer;
		String[] columns;
		Cursor cursor;
		String order = "nazwa_upper COLLATE LOCALIZED";
		String selection = "";

		stringBuffer = new StringBuffer();
		stringBuffer.setLength(0);

		if (complete_index == true)
		{
			stringBuffer.append("(il_spr <> 0 OR il_spr_barkody <> 0)");
		}
		if (list_for_kontrah == true)
		{
			// " AND " is added only when the first condition is present, so either filter works
			// alone.
			if (complete_index == true)
			{
				stringBuffer.append(" AND ");
			}
			stringBuffer.append("_id_zew IN ( ").append("SELECT DISTINCT id_towar_zew  FROM Cennik_ind WHERE Cennik_ind.id_kontrah_zew='")
					.append(id_kontrah_zew).append("')");
		}

		columns = productFields;
		// With both flags false the selection is empty and Android adds no WHERE, so all products
		// are returned.
		selection = stringBuffer.toString();
		cursor = dbHelper.database.query("Towary", columns, selection, null, null, null, order);

		return cursor;
	}
	
}
