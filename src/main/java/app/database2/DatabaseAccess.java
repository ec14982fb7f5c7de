/*
 * Reads and writes the app's SQLite tables for barcodes, client remarks, debts, cash receipts
 * (Kasa_got) and orders (Zamowienia with Zamowienia_poz), and writes receipts and orders to
 * semicolon-separated text files. saveKP and saveOrder each run in one transaction. In that
 * transaction they first undo an earlier save of the same document, restoring debt balances or
 * goods stock, then delete and reinsert it, so an edit is always a delete plus insert. Debt
 * payment runs in two steps: allocatePayment or toggleDebtSettlement mark rows through regulacja
 * and wart_regulacji, then getSettledDebts turns the marked rows into receipt items. Status 0
 * marks documents not yet processed; markOrderProcessed and markCashProcessed set 1, and
 * deleteSentOrders removes orders with status 1.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import app.database.DatabaseManager;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import pl.sj.mph.model.Barkody;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.KPRaport;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.model.ZamowieniaRaport;
import pl.sj.mph.mph.R;

import sale.model.IndexedValue;

/**
 * Android SQLite access to stock, debts, orders and cash receipts. Methods that test dbHelper for
 * null open a temporary DatabaseManager, close it before returning and clear the field again, so
 * the next such call opens another. Methods without the test
 * need dbHelper already open. getCashReport and getOrdersReport always replace dbHelper with a
 * newly opened manager.
 */
public final class DatabaseAccess implements ExportColumnNames
{
    /**
     * Passed on to every SalesDao and nested DatabaseAccess created below, so their reads and
     * writes run on this same connection and join any transaction begun on it.
     */
    DatabaseManager dbHelper;
    /**
     * Used to open DatabaseManager instances, reach SharedPreferences, app-private files and
     * string resources, and show toasts.
     */
    Context context;

    /**
     * Returns the Towary_dowiazane rows linked to the given source goods id, ordered by
     * symbol_tow_doc; an empty id gives null rather than an empty cursor, so callers must test for
     * null. The caller closes the cursor, and dbHelper must already be open.
     */
    public final Cursor getLinkedGoods(String kontrahentIdzew)
    {
        if(kontrahentIdzew.length()==0)
            return null;

        String selection = "id_zew_tow_zr=?";

        Cursor myCursor =
                dbHelper.database.query(
                        "Towary_dowiazane",
                        ExportColumnNames.linkedGoodsFields,
                        selection,
                        new String[] { kontrahentIdzew },
                        null,
                        null,
                        "symbol_tow_doc ASC");

        return myCursor;
    }

    /**
     * Returns column 0 of the first Kontrahenci_dod row for the client's external id, or "" when
     * the id is empty or no row exists. Both branches close the cursor and, when this call opened
     * its own connection, close that too before returning.
     */
    public final String getClientRemarks(String kontrahentIdzew)
    {
        if(kontrahentIdzew.length()==0)
            return "";

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        String searchString = "id_zew_kontrah=?";

        Cursor myCursor =
                dbHelper.database.query(
                        "Kontrahenci_dod",
                        ExportColumnNames.genericFields,
                        searchString,
                        new String[] { kontrahentIdzew },
                        null,
                        null,
                        null);

        if(myCursor != null && myCursor.moveToFirst())
        {
            String result= myCursor.getString(0);

            myCursor.close();

            if(otwarldb)
            {
                dbHelper.close();
                dbHelper = null;
            }

            return result;
        }
        else
        {
            if(myCursor != null)
            {
                myCursor.close();
            }

            if(otwarldb)
            {
                dbHelper.close();
                dbHelper = null;
            }

            return "";
        }

    }

    /**
     * Writes a count, net and gross price, discount, options and target symbol to one Barkody row,
     * then recomputes the goods total. The Barkody update must come first, because sumBarcodeStock
     * then sums il_spr over all barcodes of kod including the new value. Since dbHelper is set by
     * then, sumBarcodeStock reuses this connection instead of opening and closing another.
     */
    public final void updateBarcode(String kod, long id, double ilosc, double cena, double cenaBrutto, double upust, long opcje, String kodDocelowy)
    {
        ContentValues initialValues;
        boolean otwarldb = false;

        initialValues = new ContentValues();

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        initialValues.put("il_spr", Double.valueOf(ilosc));
        initialValues.put("zam_cena_spr_n", Double.valueOf(cena));
        initialValues.put("zam_cena_spr_b", Double.valueOf(cenaBrutto));
        initialValues.put("upust", Double.valueOf(upust));
        initialValues.put("opcje_poz_zam", Long.valueOf(opcje));
        initialValues.put("zam_symbol", kodDocelowy);

        // id is a long joined into the where clause, so no argument binding is needed.
        dbHelper.database.update("Barkody", initialValues, "_id="+id, null);

        initialValues = new ContentValues();

        // Example: barcodes of kod holding il_spr 2 and 3 after the update give il_spr_barkody 5
        // on the Towary row whose _id_zew equals kod.
        initialValues.put("il_spr_barkody", sumBarcodeStock(kod));

        dbHelper.database.update("Towary", initialValues, "_id_zew=?", new String[] { kod });

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return;
    }

    /**
     * Adds a manually counted quantity to every Barkody row whose barkod equals kod and whose
     * id_zew_towaru starts with the zero-padded two-digit wydajkaInt, and returns how many rows
     * were updated. dbHelper must already be open, because the query runs on it with no null test
     * and the SalesDao is built on it.
     */
    public final int addCountedQuantity(double iloscReczna, int wydajkaInt, String kod)
    {
        ContentValues initialValues = new ContentValues();
        // The SalesDao shares dbHelper, so goods lookups and the Towary update below use the same
        // connection.
        SalesDao salesDao = new SalesDao(dbHelper, context);
        int changed = 0;

        Cursor myCursor;
        String whereClause = "barkod=? AND id_zew_towaru LIKE ?";
        // Example: wydajkaInt 7 gives the LIKE pattern "07%", so an id_zew_towaru of "07ABC"
        // matches; a value of 100 or more gives three digits with no padding.
        String[] whereArgs = new String[] { kod, String.format("%02d",wydajkaInt)+"%" };

        myCursor = dbHelper.database.query("Barkody", ExportColumnNames.barcodeFields, whereClause, whereArgs, null, null, null);

        if(myCursor != null && myCursor.moveToFirst())
        {
            while (!myCursor.isAfterLast()) {

                // initialValues is reused across rows; clearing it stops prices put for an earlier
                // row from being written to a row whose count is already nonzero.
                initialValues.clear();

                double ilosc = myCursor.getDouble(10);//il_spr
                long myId = myCursor.getLong(16);
                String symbolTowaru = myCursor.getString(15);

                // A stored count of exactly zero is treated as the row's first count, so net and
                // gross prices are taken from the first entry of the goods tier arrays; rows
                // already counted keep their stored prices.
                if(Double.compare(ilosc, 0)==0)
                {
                    // Looks the goods up by _id_zew using the barcode row's goods symbol; if none
                    // is found, the row still gets the new quantity but no prices.
                    Towary towary = salesDao.findGoods(0, symbolTowaru, "_id_zew");

                    if(towary != null)
                    {
                        double[] tierPrices=towary.getTierPrices();
                        double cena = tierPrices[0];
                        initialValues.put("zam_cena_spr_n", Double.valueOf(cena));

                        //cena towaru brutto
                        double[] tierMarkups = towary.getTierMarkups();
                        double cenaBrutto = tierMarkups[0];
                        initialValues.put("zam_cena_spr_b", Double.valueOf(cenaBrutto));
                    }
                }

                //uaktualnij ilość spisaną w tabeli Barkody
                initialValues.put("il_spr", Double.valueOf(ilosc + iloscReczna));
                // The new count is the old one plus the manual one, e.g. il_spr 4 and iloscReczna
                // 2.5 store 6.5; a negative iloscReczna lowers it.
                changed += dbHelper.database.update("Barkody", initialValues, "_id="+myId, null);

                //uaktualnij ilość spisaną w tabeli Towary
                ContentValues towaryValues = new ContentValues();
                // Recomputed after each row update so the total includes it; when several matching
                // rows belong to the same goods, the total is rewritten once per row, and the last
                // write holds the full sum.
                towaryValues.put("il_spr_barkody", Double.valueOf(sumBarcodeStock(symbolTowaru)));
                salesDao.dbHelper.database.update("Towary", towaryValues, "_id_zew=?", new String[] { symbolTowaru });

                myCursor.moveToNext();
            }
        }

        if(myCursor != null)
            myCursor.close();

        return changed;
    }

    /**
     * Stores the remarks text for a client. A COUNT on Kontrahenci_dod decides between updating
     * uwagi on the existing rows and inserting a new row. An empty external id returns before any
     * database work.
     */
    public final void saveClientRemarks(long kontrahentId, String kontrahZew, String uwagi)
    {
        ContentValues initialValues;

        boolean otwarldb=false;

        if(kontrahZew.length()==0)
            return;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        String whereClause = "id_zew_kontrah=?";
        String[] whereArgs = new String[] { kontrahZew };

        // The count binds the external id as an argument, so the id text needs no quoting.
        String query = "SELECT COUNT(*) FROM Kontrahenci_dod WHERE "+whereClause;

        Cursor cursor = dbHelper.database.rawQuery(query, whereArgs);

        if(cursor != null && cursor.moveToFirst() && cursor.getInt(0)!=0)
        {
            initialValues = new ContentValues();

            initialValues.put("uwagi", uwagi);

            // The update reuses the count's where clause and arguments, so if several rows share
            // the id, all of them receive the text.
            dbHelper.database.update("Kontrahenci_dod", initialValues, whereClause, whereArgs);

            cursor.close();

            if(otwarldb)
            {
                dbHelper.close();
                dbHelper = null;
            }

            return;
        }
        //else INSERT

        initialValues = new ContentValues();

        //Kontrahenci_dod
        String id_kontrah = String.valueOf(kontrahentId);
        String id_zew_kontrah = kontrahZew;
        // A new row gets the remarks, empty strings in the nine spare columns, and both the
        // external and the numeric client id, the latter stored as text.
        initialValues.put("uwagi", uwagi);
        initialValues.put("string1", "");
        initialValues.put("string2", "");
        initialValues.put("string3", "");
        initialValues.put("double1", "");
        initialValues.put("double2", "");
        initialValues.put("double3", "");
        initialValues.put("int1", "");
        initialValues.put("int2", "");
        initialValues.put("int3", "");
        initialValues.put("id_zew_kontrah", id_zew_kontrah);
        initialValues.put("id_kontrah", id_kontrah);

        // The insert result is not checked; a failed insert leaves the client without remarks and
        // reports nothing.
        dbHelper.database.insert("Kontrahenci_dod", null, initialValues);

        if(cursor != null)
            cursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return;

    }

    /**
     * Saves a cash receipt and its payment items in one transaction, and returns the new Kasa_got
     * id or a negative value when the header insert, an item insert or any exception fails. A
     * nonzero kp.getTime() is treated as the _id of an existing receipt, which is replaced. A
     * nonzero operacja also advances the stored cash number, but only after a successful save.
     */
    public final long saveKP(int operacja, KP kp, ArrayList pozycjeKP)
    {
        ContentValues initialValues = new ContentValues();

        //Kasa_got
        initialValues.put("nr_kp", kp.getCode());
        // Which getter feeds which column is fixed by these puts; getKP reads the same table back
        // by column position, so the two must change together.
        initialValues.put("tresc", kp.getName());
        initialValues.put("symbol_kontrah", kp.getBarcode());
        initialValues.put("nazwa_kontrah", kp.getSymbol());
        initialValues.put("adres_kontrah", kp.getGroup());
        initialValues.put("nip_kontrah", kp.getUnit());
        initialValues.put("typ_dok", kp.getCreatedAt());
        initialValues.put("data", kp.getDescription());
        initialValues.put("wplata", Double.valueOf(kp.getAmount()));
        initialValues.put("uwagi", kp.getNote());
        initialValues.put("id_ph", kp.getComment());
        initialValues.put("opcje_kontr", kp.getUpdatedAt());
        initialValues.put("status", kp.getQuantity());
        initialValues.put("byl_druk", kp.getStatus());
        initialValues.put("_id_kontrah_zew", kp.getCategory());
        initialValues.put("_id_kontrah", kp.getModifiedAt());
        // An uppercase copy of the value put in nazwa_kontrah, searched by getCashReceipts with
        // LIKE.
        initialValues.put("nazwa_kontrah_upper", kp.getSymbol().toUpperCase());

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        long newId=0;
        long valueToReturn=0;

        // All three helpers share dbHelper, so their writes join the transaction begun below and
        // are rolled back with it.
        SalesDao salesDao = new SalesDao(dbHelper, context);
        DatabaseAccess databaseAccess = new DatabaseAccess(dbHelper, context);
        SalesDao indyDB2 = new SalesDao(dbHelper, context);

        // Everything up to endTransaction belongs to this transaction, including the balance
        // updates done through setPozostalo and addClientBalance.
        dbHelper.database.beginTransaction();

        try {

            Log.d("SJ Towary", "zapiszKP) idKP=" + String.valueOf(kp.getTime()));

            double suma=0;
            // Editing first undoes the old receipt: each earlier payment item is added back to its
            // debt's pozostalo, and suma collects their total before the old header and items are
            // deleted.
            if(kp.getTime() != 0)
            {
                //uaktualnij pozycję
                String whereClause = "_id="+String.valueOf(kp.getTime());
                String pozWhClause = "id_kp="+String.valueOf(kp.getTime());

                //Cofnij przydzielone do długów płatności z poprzedniego zapisu.
                ArrayList<PozycjeKP> docPozycjeKPArr = salesDao.getDebtPaymentItems(kp.getTime());
                for(int i=0; i < docPozycjeKPArr.size(); i++)
                {
                    long idDlugu = ((PozycjeKP)docPozycjeKPArr.get(i)).getDateModified();
                    double wartRozliczenia = ((PozycjeKP)docPozycjeKPArr.get(i)).getQuantity();

                    // setPozostalo finds dbHelper set and so runs on this connection, inside the
                    // transaction.
                    databaseAccess.setPozostalo(idDlugu, wartRozliczenia);

                    suma+=((PozycjeKP)docPozycjeKPArr.get(i)).getQuantity();
                }

                dbHelper.database.delete("Kasa_got", whereClause, null);
                dbHelper.database.delete("Kp_poz", pozWhClause, null);
            }

            //Insert
            newId = dbHelper.database.insert("Kasa_got", null, initialValues);
            // The receipt is always reinserted, so an edited receipt gets a new id rather than
            // keeping its old one.
            valueToReturn = newId;

            // If the header insert fails, no items are written and valueToReturn stays -1, so the
            // transaction is rolled back.
            if(newId != -1)
            {
                // Each item receives the new receipt id, is inserted, and has its amount
                // subtracted from its debt; the first failed insert stops the loop, and since
                // valueToReturn is then -1 the transaction is not marked successful.
                for(int i=0; i < pozycjeKP.size(); i++)
                {
                    //Przydział id kp do płatności.
                    ((PozycjeKP)pozycjeKP.get(i)).setDateSynced(newId);

                    //Zapisz płatność
                    valueToReturn = salesDao.insertDebtPayment((PozycjeKP)pozycjeKP.get(i));
                    if(valueToReturn==-1)
                        break;

                    //Odejmij wartość płatności od rozliczanego długu
                    databaseAccess.setPozostalo(((PozycjeKP)pozycjeKP.get(i)).getDateModified(), -((PozycjeKP)pozycjeKP.get(i)).getQuantity());
                    suma-=((PozycjeKP)pozycjeKP.get(i)).getQuantity();
                }
            }

            // suma is the net change to the client balance: old payments minus new ones. Example:
            // an edit whose old items totalled 100 and new items 60 adds 40; a new receipt with
            // items worth 60 adds -60.
            indyDB2.addClientBalance(kp.getModifiedAt(), suma);

            if(valueToReturn != -1)
            {
                // The counter is incremented only inside this success branch, so a failed save
                // leaves the receipt number where it was.
                dbHelper.database.setTransactionSuccessful();

                //Zapisz nowy numer dok.
                if(operacja != 0)
                {
                    AppSettings.loadCashNumber(context);
                    AppSettings.setCashNumber(context, AppSettings.cashNumber + 1);
                }
            }


        }
        catch(Exception exception)
        {
            valueToReturn=-1;
        }
        finally
        {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise every
            // delete, insert and balance change above is rolled back.
            dbHelper.database.endTransaction();

            if(otwarldb)
            {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }
        }

        // On success the header id is returned, not the id of the last item inserted.
        if(valueToReturn >= 0)
            return newId;
        else
            return valueToReturn;
    }

    /**
     * Returns the Zamowienia rows with status 0, which markOrderProcessed has not yet set to 1;
     * the caller closes the cursor, and dbHelper must be open.
     */
    public final Cursor getUnsentOrders()
    {
        String whereClause = "status="+String.valueOf(0);

        Cursor cursor = dbHelper.database.query("Zamowienia", documentFields, whereClause, null, null, null, null);

        return cursor;
    }

    /**
     * Saves an order the same way saveKP saves a receipt. When order.getUpdateTime() is nonzero it
     * is used as the _id of an existing order: its items' quantities are added back to goods
     * stock, and the order and its items are deleted. The order is then inserted, and each item is
     * saved and subtracted from stock. Returns the new id, or a negative value on failure.
     */
    public final long saveOrder(int operacja, Zamowienia order, ArrayList pozZam)
    {
        ContentValues initialValues = new ContentValues();
        SharedPreferences prefs;

        initialValues.put("nr_dok", order.getOrderNumber());
        initialValues.put("symbol_konrah", order.getClientName());
        initialValues.put("nazwa_konrah", order.getClientCode());
        initialValues.put("adres_konrah", order.getDate());
        initialValues.put("nip_konrah", order.getDocumentNumber());
        initialValues.put("typ_dok", Integer.valueOf(order.getQuantityTotal()));
        initialValues.put("data", order.getComment());
        initialValues.put("zaplacono", order.getNetAmount());
        initialValues.put("pozostalo", order.getGrossAmount());
        initialValues.put("sposob_pl", Integer.valueOf(order.getPaymentDays()));
        initialValues.put("sposob_pl_opis", order.getPaymentForm());
        initialValues.put("termin_pl", Integer.valueOf(order.getLineCount()));
        initialValues.put("brutto_og", order.getTotalQuantity());
        initialValues.put("netto_og", order.getTotalNetValue());
        initialValues.put("vat_og", order.getTotalGrossValue());
        initialValues.put("uwagi", order.getCurrency());
        initialValues.put("id_ph", order.getDeliveryPlace());
        initialValues.put("opcje_kontr", Long.valueOf(order.getCreationTime()));
        initialValues.put("status", Integer.valueOf(order.getPriority()));
        initialValues.put("_id_kontrah_zew", order.getStatusText());
        initialValues.put("_id_platnika_zew", order.getDiscountText());
        // An uppercase copy of the value written to nazwa_konrah, which getOrders searches with
        // LIKE.
        initialValues.put("nazwa_konrah_upper", order.getClientCode().toUpperCase());
        initialValues.put("byl_druk", Integer.valueOf(order.getStatus()));
        // getPrintCount feeds jaki_dok, the document kind that getOrders and the reports filter
        // on; below, the same value picks which number counter advances.
        initialValues.put("jaki_dok", Integer.valueOf(order.getPrintCount()));
        initialValues.put("n_czy_b", Integer.valueOf(order.getSentCount()));
        initialValues.put("opakowania", order.getTotalWeight());
        initialValues.put("data_spr", order.getRemarks());
        initialValues.put("nowy_kontrah_typ", Integer.valueOf(order.getVersion()));
        initialValues.put("nowy_kontrah_email", order.getExtraInfo());

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        // idxz keeps the header id, because valueToReturn is overwritten by each item insert.
        long idxz = 0;
        long valueToReturn=0;

        SalesDao salesDao = new SalesDao(dbHelper, context);
        SalesDao salesDao2 = new SalesDao(dbHelper, context);

        // Stock changes made through salesDao2 share this connection, so they commit or roll back
        // together with the order rows.
        dbHelper.database.beginTransaction();

        try {

            //Uaktualnij
            if(order.getUpdateTime() != 0)
            {
                String whereClause = "_id="+String.valueOf(order.getUpdateTime());
                String pozZOWhereClause = "id_zam="+String.valueOf(order.getUpdateTime());

                //Przywróć stany towarów z poprzedniego zapisu
                ArrayList<PozycjeZamowienia> pozycjeZamowieniaArr = salesDao.getOrderItems(order.getUpdateTime());
                for(int i=0; i < pozycjeZamowieniaArr.size(); i++)
                {
                    // Stock is keyed by each item's getBatchNumber; adding the positive quantity
                    // restores what the earlier save removed.
                    salesDao2.addGoodsStock(((PozycjeZamowienia)pozycjeZamowieniaArr.get(i)).getBatchNumber(),((PozycjeZamowienia)pozycjeZamowieniaArr.get(i)).getQuantity());
                }

                //Usuń
                dbHelper.database.delete("Zamowienia", whereClause, null);
                dbHelper.database.delete("Zamowienia_poz", pozZOWhereClause, null);
            }

            //Insert
            idxz = valueToReturn = dbHelper.database.insert("Zamowienia", null, initialValues);

            // The edited order is reinserted under a new _id, so callers holding the old id must
            // switch to the returned one.
            if(valueToReturn != -1)
            {
                //Zamowienia_poz
                for(int i=0; i < pozZam.size(); i++)
                {
                    //Przydział id zamówienia do pozycji.
                    ((PozycjeZamowienia)pozZam.get(i)).setDateTo(idxz);

                    //Zapisz pozycję.
                    valueToReturn = salesDao.insertOrderItem((PozycjeZamowienia) pozZam.get(i));

                    // Stock is lowered before the -1 check, but a failed item leaves the
                    // transaction unsuccessful, so that change is rolled back as well.
                    salesDao2.addGoodsStock(((PozycjeZamowienia)pozZam.get(i)).getBatchNumber(), - ((PozycjeZamowienia)pozZam.get(i)).getQuantity());

                    if(valueToReturn==-1)
                        break;
                }
            }

            // Only a full run without a failed insert marks the transaction successful and
            // advances a counter.
            if(valueToReturn!=-1)
            {
                dbHelper.database.setTransactionSuccessful();

                if(operacja != 0)
                {

                    // Kind 0 advances the order counter, and any other kind advances the invoice
                    // counter. Each counter is loaded into AppSettings, incremented, and committed
                    // synchronously to its own preferences file; for example, 41 becomes 42.
                    if(order.getPrintCount()==0)
                    {
                        //Zapisanie nowego nr. zamówienia.
                        AppSettings.loadOrderNumber(context);
                        AppSettings.orderNumber++;

                        prefs = context.getSharedPreferences("PREF_NR_ZAMOWIENIA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putLong("PREF_NR_ZAMOWIENIA_NR", AppSettings.orderNumber);
                        editor.commit();
                    }
                    else
                    {
                        AppSettings.loadInvoiceNumber(context);
                        AppSettings.invoiceNumber++;

                        prefs = context.getSharedPreferences("PREF_NR_FAKTURY", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putLong("PREF_NR_FAKTURY_NUMER", AppSettings.invoiceNumber);

                        editor.commit();
                    }

                }

            }

        }
        catch(Exception exception) {
            valueToReturn = -1;
        }
        finally {

            dbHelper.database.endTransaction();

            if(otwarldb) {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }

        }

        if(valueToReturn>=0)
            return idxz;
        else
            return valueToReturn;
    }

    /**
     * Returns the number of Barkody rows for goods external id kod, or 0 when there are none.
     */
    public final int countBarcodes(String kod)
    {
        boolean otwarldb=false;

        int ileKodow=0;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);

            dbHelper.open();

            otwarldb=true;
        }
        String query = "SELECT COUNT(*) FROM Barkody WHERE id_zew_towaru=?";
        Cursor cursor = dbHelper.database.rawQuery(query, new String[] { kod });

        if(cursor != null && cursor.moveToFirst())
            ileKodow=cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return ileKodow;
    }

    /**
     * Returns the total of il_spr over the barcode rows of kod; updateBarcode and
     * addCountedQuantity copy it into Towary.il_spr_barkody.
     */
    public final double sumBarcodeStock(String kod)
    {
        boolean otwarldb=false;
        double sumaIloscSpr=0;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }
        String query = "SELECT SUM(il_spr) FROM Barkody WHERE id_zew_towaru=?";
        Cursor cursor = dbHelper.database.rawQuery(query, new String[] { kod });

        if(cursor != null && cursor.moveToFirst())
            sumaIloscSpr=cursor.getDouble(0);

        if(cursor != null)
            cursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return sumaIloscSpr;
    }

    /**
     * Returns 0 unless the Dlugi row with _id idKontr exists and has regulacja -1. Only then does
     * it count the client's debts, found by external id idKont, whose regulacja is not -1. A
     * missing row leaves regul at 0, which also gives 0. dbHelper must be open.
     */
    public final int countSettledDebts(long idKontr, String idKont)
    {
        String[] colFields = ExportColumnNames.debtFields;

        String whereClause = "_id="+String.valueOf(idKontr);
        Cursor cursor = dbHelper.database.query("Dlugi", colFields, whereClause, null, null, null, null);
        int regul = 0;

        // Column 11 of debtFields is read as the regulacja value.
        if(cursor != null && cursor.moveToFirst())
            regul = cursor.getInt(11); //idx regulacji

        // Any value other than -1, including the 0 left when no row was found, ends the method
        // here.
        if(regul != -1)
        {
            if(cursor != null)
                cursor.close();

            return 0;
        }

        if(cursor != null)
            cursor.close();

        String query = "SELECT COUNT(*) FROM Dlugi WHERE id_zew_kontrah = ? AND regulacja<>-1";
        Cursor countCursor = dbHelper.database.rawQuery(query, new String[] { idKont });

        if(countCursor != null && countCursor.moveToFirst())
        {
            int myCount = countCursor.getInt(0);
            countCursor.close();

            return myCount;
        }

        if(countCursor != null)
            countCursor.close();

        return 0;
    }

    /**
     * Returns the barcode rows of goods kod ordered by barkod, or null when kod is empty.
     */
    public final Cursor getBarcodes(String kod)
    {
        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        // The length test comes after the null test, so for an empty kod this call may already
        // have opened a connection of its own.
        if(kod.length()==0)
            return null;

        String whereClause = "id_zew_towaru=?";
        Cursor cursor = dbHelper.database.query("Barkody", ExportColumnNames.barcodeFields, whereClause, new String[] { kod }, null, null, "barkod ASC");

        if(otwarldb)
        {
            // The rows are read in before the own database closes, so the cursor stays readable.
            cursor.getCount();
            dbHelper.close();
            dbHelper = null;
        }

        return cursor;
    }

    /**
     * No connection is opened here. dbHelper_ may be null, in which case the self-opening methods
     * open their own, and the others need open() first.
     */
    public DatabaseAccess(DatabaseManager dbHelper_, Context context_)
    {
        dbHelper = dbHelper_;
        context = context_;
    }

    /**
     * Searches orders within a day range and the chosen document kinds, by client name (orderBy 0)
     * or by number (orderBy 1). The filter is uppercased and wrapped in % for a substring match. A
     * null or empty filter returns the plain range query, and an unknown orderBy returns it too,
     * after a toast and a log entry.
     */
    public final Cursor getOrders(int orderBy, String filter, String startDate, String endDate, boolean orders, boolean invoices)
    {
        StringBuffer zam = new StringBuffer();

        // Both ends are inclusive. The stored data is cut to a YYYY-MM-DD day and compared with
        // date() of each argument, so any time part in the bound values is dropped.
        zam.append("(strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND ");

        // Each flag adds its own kind, or '9999' in its place, so the parenthesised OR always
        // keeps the same shape. Example: orders true and invoices false give (jaki_dok='0' OR
        // jaki_dok='9999').
        if(orders)
            zam.append("(jaki_dok='0'");
        else
            zam.append("(jaki_dok='9999'");
        if(invoices)
            zam.append(" OR jaki_dok='1') AND ");
        else
            zam.append(" OR jaki_dok='9999') AND ");
        // The kind clause built above is dropped on this path; getOrdersByDateRange builds its own
        // from the same flags.
        if((filter == null)||(filter.length()==0))
        {
            return getOrdersByDateRange(startDate, endDate, orders, invoices);
        }

        String colFields[] = ExportColumnNames.documentFields;
        // Three bound arguments: the two dates and the pattern; for example, filter "ab" becomes
        // "%AB%".
        String[] likeArgs = new String[] { startDate, endDate, "%" + filter.toUpperCase() + "%" };

        switch(orderBy)
        {
            case 0:

                zam.append("(nazwa_konrah_upper like ?)");

                return dbHelper.database.query("Zamowienia", colFields, zam.toString(), likeArgs, null, null, null);

            case 1:
                // nr_dok is not stored uppercased, but SQLite LIKE ignores ASCII case by default,
                // so the uppercased pattern still matches lowercase letters.
                zam.append("(nr_dok like ?)");

                return dbHelper.database.query("Zamowienia", colFields, zam.toString(), likeArgs, null, null, null);
        }

        // The message is both shown as a toast and logged before falling back to the unfiltered
        // range.
        String message = "Niepoprawny parametr w getZamowienia : "+String.valueOf(orderBy);

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();

        Log.d("SJ Towary", message);

        return getOrdersByDateRange(startDate, endDate, orders, invoices);
    }

    /**
     * Uses the same inclusive day range and kind clause as getOrders, without the search term; the
     * caller closes the cursor.
     */
    public final Cursor getOrdersByDateRange(String startDate, String endDate, boolean orders, boolean invoices)
    {

        StringBuffer query = new StringBuffer();
        String[] colFields;

        query.append("(strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND ");

        if(orders)
            query.append("(jaki_dok='0'");
        else
            query.append("(jaki_dok='9999'");
        if(invoices)
            query.append(" OR jaki_dok='1')");
        else
            query.append(" OR jaki_dok='9999')");

        colFields = ExportColumnNames.documentFields;

        return dbHelper.database.query("Zamowienia", colFields, query.toString(), new String[] { startDate, endDate }, null, null, null);
    }

    /**
     * Builds one Zamowienia from its row by column position in documentFields. Columns 19 and 22
     * are not read; the given idzam and three 0.0 values fill constructor slots instead. Returns
     * null when no row has this id, and dbHelper must be open.
     */
    public final Zamowienia getOrder(long idzam)
    {

        Zamowienia zam = null;

        // idzam is a long, so it can be joined into the clause without binding.
        String whereClause = "_id="+idzam;
        String colFields[] = ExportColumnNames.documentFields;
        Cursor cursor = dbHelper.database.query("Zamowienia", colFields, whereClause, null, null, null, null);

        if(cursor != null && cursor.moveToFirst())
            zam = new Zamowienia(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getString(6),
                cursor.getDouble(7),
                cursor.getDouble(8),
                cursor.getInt(9),
                cursor.getString(10),
                cursor.getInt(11),
                cursor.getDouble(12),
                cursor.getDouble(13),
                cursor.getDouble(14),
                cursor.getString(15),
                cursor.getString(16),
                cursor.getInt(17),
                cursor.getInt(18),
                cursor.getString(20),
                idzam,
                cursor.getString(21),
                0.0,
                0.0,
                0.0,
                cursor.getInt(23),
                cursor.getInt(24),
                cursor.getInt(25),
                cursor.getDouble(26),
                cursor.getString(27),
                cursor.getInt(28),
                cursor.getString(29));

        if(cursor != null)
            cursor.close();

        return zam;
    }

    /**
     * Inserts one barcode row with every value stored as the given text, an empty zam_symbol and
     * an uppercase copy of barkod. Returns the new row id or -1, and dbHelper must be open.
     */
    public final long insertBarcode(
            String _id_zew,
            String barkod,
            String mnoznik,
            String kodDocelowy,
            String stanpocz,
            String cena_sp_n,
            String cena_sp_b,
            String opis,
            String opcje,
            String plu,
            String pozycja)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put("barkod", barkod);
        initialValues.put("mnoznik", mnoznik);
        initialValues.put("kod_docelowy", kodDocelowy);
        initialValues.put("stan_pocz", stanpocz);
        initialValues.put("cena_sp_n", cena_sp_n);
        initialValues.put("cena_sp_b", cena_sp_b);
        initialValues.put("opis", opis);
        initialValues.put("opcje", opcje);
        initialValues.put("plu", plu);
        initialValues.put("pozycja", pozycja);
        initialValues.put("id_zew_towaru", _id_zew);
        initialValues.put("zam_symbol", "");
        initialValues.put("barkod_upper", barkod.toUpperCase()); //wielkie litery do porównywania

        return dbHelper.database.insert("Barkody", null, initialValues);
    }

    /**
     * Inserts one debt. The symbol, title and document type are stored uppercase and the rest as
     * given. Returns the row id or -1.
     */
    public final long insertDebt(
            String kontrahSymbol,
            String tytulem,
            String typ,
            String wymagalnoscPl,
            String dataPowst,
            String kwota,
            String pozostalo,
            String idKontrZew,
            String dlugId,
            String id_kontrah) {

        ContentValues initialValues = new ContentValues();
        String value = "";

        //Dlugi
        value = kontrahSymbol;
        // The reused local value only carries each argument to its column; it keeps nothing
        // between puts.
        initialValues.put("symbol_kontrah", value.toUpperCase());

        value = tytulem;
        initialValues.put("tytulem", value.toUpperCase());

        value = typ;
        initialValues.put("typ_dokumentu", value.toUpperCase());

        value = wymagalnoscPl;
        initialValues.put("termin_platnosci", value);

        value = dataPowst;
        initialValues.put("data_powstania", value);

        value = kwota;
        initialValues.put("wartosc_dlugu", value);

        value = pozostalo;
        initialValues.put("pozostalo", value);

        value = idKontrZew;
        initialValues.put("id_zew_kontrah", value);

        value = dlugId;
        initialValues.put("id_zew_dlugu", value);

        value = id_kontrah;
        initialValues.put("id_kontrah", value);

        return dbHelper.database.insert("Dlugi", null, initialValues);
    }

    /**
     * Inserts one discount row for a client and goods group; getGroupDiscount reads it back by the
     * same two ids.
     */
    public final long insertGroupDiscount(String kontrahZew, String grupa, String upust, String cena) {

        ContentValues initialValues = new ContentValues();
        String value = "";

        //UC_w_grupach
        value = kontrahZew;
        initialValues.put("id_kontrah_zew", value);

        value = grupa;
        initialValues.put("id_grupy_zew", value);

        value = upust;
        initialValues.put("upust", value);

        value = cena;
        initialValues.put("cena", value);

        return dbHelper.database.insert("UC_w_grupach", null, initialValues);
    }

    /**
     * Inserts a category with an uppercase copy of its name in nazwa_upper.
     */
    public final long insertCategory(String idZew, String nazwa)
    {

        ContentValues initialValues = new ContentValues();
        String value = "";

        //Kategorie
        value = nazwa;
        initialValues.put("nazwa", value);

        value = idZew;
        initialValues.put("id_zew", value);

        value = nazwa.toUpperCase();
        initialValues.put("nazwa_upper", value);

        return dbHelper.database.insert("Kategorie", null, initialValues);
    }

    /**
     * Inserts a link from source goods id dowiaz to a target symbol and warehouse number, with a
     * multiplier; getLinkedGoods reads these rows by id_zew_tow_zr.
     */
    public final long insertLinkedGoods(String dowiaz, String symbol_tow_doc, String nr_mag_tow_doc, String mnoznik) {
        ContentValues initialValues = new ContentValues();
        String value = "";

        //Towary_dowiazane
        value = dowiaz;
        initialValues.put("id_zew_tow_zr", value);

        value = symbol_tow_doc;
        initialValues.put("symbol_tow_doc", value);

        value = nr_mag_tow_doc;
        initialValues.put("nr_mag_tow_doc", value);

        value = mnoznik;
        initialValues.put("mnoznik", value);

        return dbHelper.database.insert("Towary_dowiazane", null, initialValues);

    }

    /**
     * Puts a newly opened manager in dbHelper. The self-opening methods then reuse it and leave it
     * open.
     */
    public final void open()
    {
        dbHelper = new DatabaseManager(context);
        dbHelper.open();
    }

    /**
     * Sets byl_druk to 1 on one order. finally runs after the return value is fixed, so a
     * connection opened here is closed on both the true and the false path.
     */
    public final boolean markOrderPrinted(long idx)
    {
        ContentValues cv;
        String whereClause;

        boolean otwarldb=false;

        try
        {
            whereClause = "_id" + " = " + String.valueOf(idx);

            cv = new ContentValues();
            cv.put("byl_druk", Integer.valueOf(1));

            if(dbHelper==null)
            {
                dbHelper = new DatabaseManager(context);
                dbHelper.open();
                otwarldb=true;
            }

            // An id matching no row still returns true, since the update count is not checked.
            dbHelper.database.update("Zamowienia", cv, whereClause, null);

            return true;

        }catch(Exception e){
            return false;
        }
        finally {

            if(otwarldb) {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }

        }

    }

    /**
     * Same as markOrderPrinted, but for a cash receipt in Kasa_got.
     */
    public final boolean markCashPrinted(long idx)
    {
        ContentValues cv;
        String whereClause;

        boolean otwarldb=false;

        try
        {
            whereClause = "_id" + " = " + String.valueOf(idx);

            cv = new ContentValues();
            cv.put("byl_druk", Integer.valueOf(1));

            if(dbHelper==null)
            {
                dbHelper = new DatabaseManager(context);
                dbHelper.open();
                otwarldb=true;
            }

            dbHelper.database.update("Kasa_got", cv, whereClause, null);

            return true;

        }catch(Exception e){
            return false;
        }
        finally {

            if(otwarldb) {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }

        }

    }

    /**
     * Stores the paid part of one debt rounded by AppSettings.roundValue to two decimals.
     */
    public final void setDebtSettlement(long idx, double wartBezRab, int regulacja)
    {
        ContentValues initialValues;

        boolean otwarldb=false;

        initialValues = new ContentValues();

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        //Ustaw wart_regulacji w tabeli Dlugi.
        initialValues.put("wart_regulacji",
                Double.valueOf(AppSettings.roundValue(wartBezRab, 2)));

        // When regulacja is 1, the row's regulacja column is set to -1, the same value
        // resetDebtSettlements writes; any other argument leaves the column unchanged.
        if(regulacja==1)
            initialValues.put("regulacja", Integer.valueOf(-1));

        dbHelper.database.update("Dlugi", initialValues, "_id="+idx, null);

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return;
    }

    /**
     * Updates every row of Dlugi, for all clients: regulacja becomes -1 and wart_regulacji becomes
     * the remaining amount, so later sums over regulacja<>-1 start from nothing.
     */
    public final void resetDebtSettlements()
    {
        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        //Reset tabeli Dlugi
        String query = "UPDATE Dlugi SET regulacja=-1, wart_regulacji=pozostalo";
        dbHelper.database.execSQL(query);

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return;
    }

    /**
     * Adds a signed, rounded amount to one debt's remaining balance: a positive amount restores
     * it, a negative amount pays it down. Example: pozostalo 100 with wartRozliczenia -40 leaves
     * 60. saveKP uses both directions.
     */
    public final void setPozostalo(long idx, double wartRozliczenia)
    {
        String query = "";
        String whereClause = " WHERE _id='" + String.valueOf(idx) + "'";

        // Rounding happens before logging and writing, so the log shows the value actually added.
        wartRozliczenia = AppSettings.roundValue(wartRozliczenia, 2);

        Log.d("SJ Towary", "setPozostalo idDlugu="+String.valueOf(idx)+ " roznica="+String.valueOf(wartRozliczenia));

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        // The amount goes into the SQL as Java's decimal text for the double.
        query = "UPDATE Dlugi SET pozostalo=pozostalo+" + String.valueOf(wartRozliczenia) + whereClause;

        //Update
        dbHelper.database.execSQL(query);

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return;
    }

    /**
     * Sets status 1 on one receipt, after which getUnsentCashReceipts no longer returns it.
     */
    public final boolean markCashProcessed(long idx)
    {
        ContentValues cv;
        String whereClause;

        boolean otwarldb=false;

        try
        {
            whereClause = "_id" + " = " + String.valueOf(idx);

            cv = new ContentValues();
            cv.put("status", Integer.valueOf(1));

            if(dbHelper==null)
            {
                dbHelper = new DatabaseManager(context);
                dbHelper.open();
                otwarldb=true;
            }

            dbHelper.database.update("Kasa_got", cv, whereClause, null);

            return true;

        }catch(Exception e){
            return false;
        }
        finally {

            if(otwarldb) {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }

        }

    }


    /**
     * Sets status 1 on one order, so getUnsentOrders skips it and deleteSentOrders removes it.
     * dbHelper must be open; any exception gives false.
     */
    public final boolean markOrderProcessed(long idx)
    {
        ContentValues cv;
        String whereClause;

        try
        {
            whereClause = "_id" + " = " + String.valueOf(idx);

            cv = new ContentValues();
            cv.put("status", Integer.valueOf(1));

            dbHelper.database.update("Zamowienia", cv, whereClause, null);

            return true;

        }catch(Exception e){
            return false;
        }

    }

    /**
     * Copies an order and its items as a new document through saveOrder and returns the new id, or
     * -1 with a toast when the source is missing. dbHelper must be open for getOrder.
     */
    public final long duplicateOrder(long idx)
    {
        Zamowienia zam = null;
        ArrayList<PozycjeZamowienia> pozasZam;

        SalesDao zatDB2 = new SalesDao(dbHelper, context);

        zam = getOrder(idx);

        if(zam == null)
        {
            Toast toast = Toast.makeText(
                    context,
                    "Błąd pobrania zamówienia źródłowego!",
                    Toast.LENGTH_SHORT);

            toast.show();
            return -1;
        }

        pozasZam = zatDB2.getOrderItems(idx);

        //Kopia dostaje nowy numer dokumentu.
        if(zam.getPrintCount()==0)
        {
            // The copy gets a fresh number of its own kind; saveOrder with operacja 1 then
            // advances the matching counter.
            zam.setOrderNumber(AppSettings.buildOrderNumber(context));
        }
        else if(zam.getPrintCount()==1){

            zam.setOrderNumber(AppSettings.buildInvoiceNumber(context));
        }

        // setComment feeds the data column that all range queries use, and setRemarks feeds
        // data_spr, so the copy is dated today.
        zam.setComment(AppSettings.today());
        zam.setRemarks(AppSettings.today());

        // In saveOrder, setStatus feeds byl_druk and setPriority feeds status, so the copy
        // starts unprinted and unsent.
        zam.setStatus(0);
        zam.setPriority(0);

        // Zero makes saveOrder insert a new order instead of deleting and replacing the source.
        zam.setUpdateTime(0);

        // The items' order links are cleared; saveOrder sets each one to the new order id before
        // inserting it.
        for(int i=0; i<pozasZam.size(); i++)
        {
            ((PozycjeZamowienia)pozasZam.get(i)).setDateTo(0);
        }

        return saveOrder(1, zam, pozasZam);
    }

    /**
     * Spreads a payment over a client's debts, oldest first (getDebts sorts by data_powstania),
     * and returns the total marked for payment. All settlements of every client are reset first.
     * Each covered debt gets regulacja 1 and its paid part in wart_regulacji.
     */
    public final double allocatePayment(double wart, int typPlatnosci, String idKontrahZew)
    {
        double bilans = 0;
        Cursor db_Cursor;

        ContentValues initialValues = new ContentValues();

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        // resetDebtSettlements and getDebts find dbHelper set, so they reuse this connection and
        // leave it open.
        resetDebtSettlements();

        Cursor cursor = getDebts(typPlatnosci, idKontrahZew);

        int count = 0;
        if(cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Column 10 is used as the debt's row id and column 6 as the amount it can take.
                long idDlugu = cursor.getLong(10);

                double wartDlugu = cursor.getDouble(6);

                String whereClause = " WHERE _id=" + String.valueOf(idDlugu);
                String query = "";

                // A debt smaller than what remains is paid in full and the rest carries on;
                // otherwise the debt takes all that remains and the loop stops. Example: 150 over
                // debts of 100 and 80 marks 100 and 50; 300 over the same debts marks both in full
                // and returns 180.
                if((Double.compare(wartDlugu, wart)) < 0)
                {
                    wart -= wartDlugu;

                    query = "UPDATE Dlugi SET regulacja=1, wart_regulacji=" + String.valueOf(wartDlugu) + whereClause;
                    dbHelper.database.execSQL(query);

                    // At most 12 debts are paid in full; a thirteenth is neither marked nor partly
                    // paid.
                    if(++count >= 12) //najwyżej 12 długów
                        break;
                }
                else if((Double.compare(wartDlugu, wart)) >= 0)
                {
                    query = "UPDATE Dlugi SET regulacja=1, wart_regulacji=" + String.valueOf(wart) + whereClause;
                    dbHelper.database.execSQL(query);
                    break;
                }

                cursor.moveToNext();
            }
        }

        cursor.close();

        //bilans po ustawieniu płatności dla długów
        String query = "SELECT SUM(wart_regulacji) FROM Dlugi WHERE id_zew_kontrah = ? AND regulacja<>-1";
        // After the reset, only rows marked above pass regulacja<>-1, so this sum equals the
        // amount allocated.
        db_Cursor = dbHelper.database.rawQuery(query, new String[] { idKontrahZew });

        if(db_Cursor != null && db_Cursor.moveToFirst())
            bilans=db_Cursor.getDouble(0);

        if(db_Cursor != null)
            db_Cursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return bilans;
    }

    /**
     * dbHelper stays set after this, so the self-opening methods will use it as it is rather than
     * open their own; call open() to get a working connection again.
     */
    public final void closeDatabase()
    {
        dbHelper.close();
    }

    /**
     * Writes a receipt and its items to the app-private file kp.txt, replacing earlier content.
     * Returns 1 on success or -1 if any step throws.
     */
    public final int exportKP(KP kp, ArrayList pozKP)
    {
        OutputStreamWriter myOutWriter = null;
        BufferedWriter outBuffer;

        try
        {
            myOutWriter = new OutputStreamWriter(
                    context.openFileOutput("kp.txt", Context.MODE_PRIVATE));

            outBuffer = new BufferedWriter(myOutWriter);

            // The first line holds the number 120 only.
            outBuffer.write(String.valueOf(120));//Pierwsza linijka
            outBuffer.newLine();

            // A header line of 13 fields, each followed by ';'. Text fields have ';' changed to
            // ',' so they cannot split a field; numbers are written as Java prints them.
            outBuffer.write(
                    kp.getCategory()+";"+//0
                            kp.getCode().replace(';', ',')+";"+//1
                            kp.getBarcode().replace(';', ',')+";"+//2
                            kp.getSymbol().replace(';', ',')+";"+//3
                            kp.getGroup().replace(';', ',')+";"+//4
                            kp.getUnit().replace(';', ',')+";"+//5
                            kp.getAmount()+";"+//6
                            kp.getCreatedAt()+";"+//7
                            kp.getDescription().replace(';', ',')+";"+//8
                            kp.getComment().replace(';', ',')+";"+//9
                            kp.getUpdatedAt()+";"+//10
                            kp.getStatus()+";"+//11
                            kp.getTime()+";"//12
            );

            outBuffer.newLine();

            // One line per item with five fields in the same style; getNote is written without the
            // separator replacement.
            for(int i=0; i < pozKP.size(); i++)
            {
                PozycjeKP pozycjeKP = (PozycjeKP)(pozKP.get(i));
                outBuffer.write(pozycjeKP.getCode().replace(';', ',')+";");//0
                outBuffer.write(pozycjeKP.getDescription().replace(';', ',')+";");//1
                outBuffer.write(pozycjeKP.getUnitPrice()+";");//2
                outBuffer.write(pozycjeKP.getQuantity()+";");//3
                outBuffer.write(pozycjeKP.getNote()+";");//4

                outBuffer.newLine();
            }

            outBuffer.flush();

            myOutWriter.flush();

            outBuffer.close();

            myOutWriter.close();

            return 1;
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Closes the writer once more so that a failure part-way still releases the file.
            if(myOutWriter != null)
            {
                try
                {
                    myOutWriter.close();
                }
                catch (Exception closeException)
                {
                }
            }
        }

        return -1;
    }

    /**
     * Replaces both fields with the arguments, then removes every order with status 1 along with
     * its items. With a null dbHelper_ it opens and closes a connection of its own.
     */
    public final void deleteSentOrders(DatabaseManager dbHelper_, Context context_)
    {
        dbHelper = dbHelper_;
        context = context_;

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        String filter = "status="+String.valueOf(1);

        String colFields[] = ExportColumnNames.documentFields;
        Cursor cursor = dbHelper.database.query("Zamowienia", colFields, filter, null, null, null, null);

        if(cursor != null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Column 19 of documentFields is used as the order id that Zamowienia_poz rows
                // refer to.
                String pozFilter = "id_zam="+cursor.getString(19);
                dbHelper.database.delete("Zamowienia_poz", pozFilter, null);
                cursor.moveToNext();
            }
        }

        if(cursor != null)
            cursor.close();

        // Items are deleted first, while the order rows that carry their ids still exist to be
        // read.
        dbHelper.database.delete("Zamowienia", filter, null);

        if(otwarldb)
        {
            dbHelper.database.close();
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Counts all cash receipts by loading every row; dbHelper must be open.
     */
    public final int countCashReceipts()
    {
        Cursor cursor = dbHelper.database.rawQuery("SELECT * FROM Kasa_got", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Writes an order and its items to the app-private file zamowienie.txt in the same line style
     * as exportKP. Returns null on success or the exception's message (or its text) on failure.
     */
    public final String exportOrder(ArrayList listafaPK, Zamowienia zam)
    {
        OutputStreamWriter myOutWriter = null;
        BufferedWriter outBuffer;

        String RETURN_ERR=null;

        PozycjeZamowienia pz;
        int i;

        StringBuffer pole_ext = new StringBuffer();
        StringBuffer FUC = new StringBuffer();

        try
        {
            myOutWriter = new OutputStreamWriter(context.openFileOutput("zamowienie.txt", Context.MODE_PRIVATE));
            outBuffer = new BufferedWriter(myOutWriter);

            //Pierwsza linijka
            outBuffer.write(String.valueOf(120));
            outBuffer.newLine();

            StringBuffer sber = new StringBuffer();
            // The labels come from a string array indexed by getQuantityTotal, the value saveOrder
            // stores in typ_dok.
            String[] otabeldokftr = context.getResources().getStringArray(R.array.dok_docelowy_array);

            sber.setLength(0);

            // Field 14 joins a label and the getCurrency text, which saveOrder stores in uwagi.
            // The label is added only when getPrintCount is 0 and getQuantityTotal is not 3. The
            // text after ", " has separators and line breaks replaced. When no label is added, a
            // present text leaves the field starting with ", ".
            if(zam.getPrintCount()==0)
            {
                if(zam.getQuantityTotal()!=3)
                    sber.append(otabeldokftr[zam.getQuantityTotal()]);
            }

            if(zam.getCurrency()!=null&&zam.getCurrency().length()!=0)
            {
                sber.append(", ");
                sber.append(zam.getCurrency().replace(';', ',').replace("\n", " ").replace("\r", " "));
            }

            // Money and quantity totals are rounded to two decimals; field 22 writes getSentCount
            // plus one.
            outBuffer.write(
                    zam.getOrderNumber().replace(';', ',')+";"+//0
                            zam.getClientName().replace(';', ',')+";"+//1
                            zam.getClientCode().replace(';', ',')+";"+//2
                            zam.getDate().replace(';', ',')+";"+//3
                            zam.getDocumentNumber().replace(';', ',')+";"+//4
                            zam.getComment().replace(';', ',')+";"+//5
                            AppSettings.roundValue(zam.getNetAmount(), 2)+";"+//6
                            AppSettings.roundValue(zam.getGrossAmount(), 2)+";"+//7
                            zam.getPaymentDays()+";"+//8
                            zam.getPaymentForm().replace(';', ',')+";"+//9

                            zam.getLineCount()+";"+//10
                            AppSettings.roundValue(zam.getTotalQuantity(),2)+";"+//11
                            AppSettings.roundValue(zam.getTotalNetValue(),2)+";"+//12
                            AppSettings.roundValue(zam.getTotalGrossValue(),2)+";"+//13
                            sber.toString().replace(';', ',')+";"+//14
                            zam.getDeliveryPlace().replace(';', ',')+";"+//15

                            zam.getCreationTime()+";"+//16
                            zam.getStatusText()+";"+//17
                            zam.getUpdateTime()+";"+//18
                            zam.getDiscountText()+";"+//19

                            zam.getStatus()+";"+//20
                            zam.getPrintCount()+";"+//21
                            (zam.getSentCount()+1)+";"+//22
                            zam.getRemarks().replace(';', ',')+";"+//23
                            zam.getVersion()+";"+//24
                            zam.getExtraInfo().replace(';', ',')+";"//25
            );

            outBuffer.newLine();

            for(i=0; i<listafaPK.size(); i++)
            {
                pz = (PozycjeZamowienia)listafaPK.get(i);

                pole_ext.setLength(0);
                FUC.setLength(0);

                // When bit 0x800 of the item flags is set, field 0 is three values, each
                // right-aligned in 40 characters ("A" becomes 39 spaces then "A"; longer values
                // are not cut), and field 19 is "000". Otherwise field 0 is the product code and
                // field 19 the batch number.
                if((pz.getStatusFlags() & 0x800L)==2048L)
                {
                    pole_ext.append(String.format("%40s%40s%40s", pz.getWarehouse(), pz.getLocation(), pz.getSerialNumber()));

                    FUC.append("000");
                }
                else
                {
                    pole_ext.append(pz.getProductCode());

                    FUC.append(pz.getBatchNumber());
                }

                // The item quantity is rounded to three decimals and money values to two; 21
                // fields are written here, and the note field follows.
                outBuffer.write(
                        pole_ext.toString().replace(';', ',')+";"+//0
                                pz.getUnitName().replace(';', ',')+";"+//1
                                pz.getDescription().replace(';', ',')+";"+//2
                                pz.getPackagingType()+";"+//3
                                AppSettings.roundValue(pz.getQuantity(), 3)+";"+//4
                                AppSettings.roundValue(pz.getNetUnitPrice(), 2)+";"+//5
                                AppSettings.roundValue(pz.getGrossUnitPrice(),2)+";"+//6
                                AppSettings.roundValue(pz.getNetTotal(), 2)+";"+//7
                                AppSettings.roundValue(pz.getGrossTotal(), 2)+";"+//8
                                AppSettings.roundValue(pz.getDiscountPercent(), 2)+";"+//9
                                AppSettings.roundValue(pz.getDiscountedNetPrice(), 2)+";"+//10
                                AppSettings.roundValue(pz.getDiscountedGrossPrice(), 2)+";"+//11
                                AppSettings.roundValue(pz.getDiscountedNetTotal(), 2)+";"+//12
                                AppSettings.roundValue(pz.getDiscountedGrossTotal(), 2)+";"+//13

                                AppSettings.roundValue(pz.getCostNet(), 2)+";"+//14
                                AppSettings.roundValue(pz.getCostGross(), 2)+";"+//15
                                AppSettings.roundValue(pz.getCostNetTotal(), 2)+";"+//16
                                AppSettings.roundValue(pz.getCostGrossTotal(), 2)+";"+//17

                                AppSettings.roundValue(pz.getMargin(),2)+";"+//18

                                FUC.toString()+";"+//19

                                pz.getStatusFlags()+";"//20
                );

                // A missing note still writes an empty field, so every item line has the same
                // number of fields.
                if(pz.getNote()==null)
                    outBuffer.write(
                            ";"//Uwagi
                    );
                else
                    outBuffer.write(
                            pz.getNote().toString().replace(';', ',').replace('\n', ',') + ";"//Uwagi
                    );

                outBuffer.newLine();

            }

            outBuffer.flush();

            myOutWriter.flush();

            outBuffer.close();

            myOutWriter.close();

        }
        catch (Exception e)
        {
            // Falls back to toString when the exception has no message, so a failure never returns
            // null, which would read as success.
            RETURN_ERR=e.getMessage() != null ? e.getMessage() : e.toString();
        }
        finally
        {
            if(myOutWriter != null)
            {
                try
                {
                    myOutWriter.close();
                }
                catch (Exception closeException)
                {
                }
            }
        }

        return RETURN_ERR;
    }

    /**
     * Switches one debt between marked and unmarked by negating regulacja (1 becomes -1, -1
     * becomes 1) and resets its paid part to the remaining amount. Then it returns the client's
     * marked total, and dbHelper must be open.
     */
    public final double toggleDebtSettlement(long idx, String idKontrahentaZew)
    {
        double bilans = 0.0;
        Cursor db_Cursor;

        // A debt whose regulacja is 0 stays 0 and is counted in the sum below.
        String query = "UPDATE Dlugi SET regulacja =  -1* regulacja, wart_regulacji=pozostalo WHERE _id = "+String.valueOf(idx);
        dbHelper.database.execSQL(query);

        query = "SELECT SUM(wart_regulacji) FROM Dlugi WHERE id_zew_kontrah = ? AND regulacja<>-1";

        db_Cursor = dbHelper.database.rawQuery(query, new String[] { idKontrahentaZew });

        if(db_Cursor != null && db_Cursor.moveToFirst()) {

            bilans=db_Cursor.getDouble(0);
            db_Cursor.close();

            return bilans;
        }

        if(db_Cursor!=null)
            db_Cursor.close();

        return bilans;
    }

    /**
     * Builds the cash report for a day range: the count and sum of receipts, the count of cash
     * orders with their gross plus packaging total, and the grand total of both sums.
     */
    public final KPRaport getCashReport(String startDate, String endDate)
    {
        Double kasa = 0.0;
        Double wplatySuma = 0.0;
        int kasaKsiegCtr = 0;
        int wplatyInt = 0;
        StringBuffer where = new StringBuffer();
        Cursor cursor;

        // dbHelper is replaced here; only the database object is closed at the end, so the new
        // manager stays in the field.
        dbHelper = new DatabaseManager(context);
        dbHelper.open();

        String[] dateArgs = new String[] { startDate, endDate };

        //Kasa
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?))");

        String query = "SELECT COUNT(*) FROM Kasa_got"+where;
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            kasaKsiegCtr = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        // Wpłaty ogółem w kasie
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?))");

        query = "SELECT SUM(wplata) FROM Kasa_got"+where;
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            kasa = cursor.getDouble(0);

        if(cursor != null)
            cursor.close();

        // Dokumenty płatne gotówką
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND sposob_pl=1 AND termin_pl=0");

        // An order counts as paid in cash when sposob_pl is 1 and termin_pl is 0; both document
        // kinds are included here, unlike getOrdersReport.
        query = "SELECT COUNT(*) FROM Zamowienia"+where;
        cursor =dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            wplatyInt = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND sposob_pl=1 AND termin_pl=0");

        //brutto_og + opakowania
        query = "SELECT SUM(brutto_og),  SUM(opakowania) " +
                " FROM Zamowienia" +
                where;

        cursor =dbHelper.database.rawQuery(query, dateArgs);

        // Example: gross 200 and packaging 15 give 215; with receipts totalling 300, the grand
        // total is 515.
        if(cursor != null && cursor.moveToFirst())
            wplatySuma = cursor.getDouble(0)+cursor.getDouble(1);

        KPRaport raport = new KPRaport(
                startDate,
                endDate,
                kasaKsiegCtr,
                kasa,
                wplatyInt,
                wplatySuma,
                wplatySuma+kasa
        );

        if(cursor != null)
            cursor.close();

        dbHelper.database.close();

        return raport;
    }

    /**
     * Builds the order report for a day range and the chosen kinds: document count; gross, VAT,
     * net and packaging sums; totals by payment mode; the purchase value of items; and the
     * discount and margin derived from it.
     */
    public final ZamowieniaRaport getOrdersReport(String startDate, String endDate, boolean jaki_dok_isChecked, boolean byl_druk_isChecked)
    {
        Double brutto = 0.0;
        Double vat = 0.0;
        Double zap_j = 0.0;
        Double wplatyExtra = 0.0;
        Double techwplaty = 0.0;
        Double vitdog = 0.0;
        Double rabat = 0.0;
        Double marza = 0.0;
        Double roznica = 0.0;
        Double opak = 0.0;
        Double netto = 0.0;
        int dokumentyInt = 0;
        StringBuffer where = new StringBuffer();
        Cursor cursor;

        dbHelper = new DatabaseManager(context);
        dbHelper.open();

        String[] dateArgs = new String[] { startDate, endDate };

        //Dokumenty
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND ");
        // Every query below repeats this kind clause, so the two flags filter each figure alike.
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        String query = "SELECT COUNT(*) FROM Zamowienia"+where;
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            dokumentyInt = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        //Sumy dokumentów
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND ");
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        query = "SELECT SUM(brutto_og),SUM(vat_og),SUM(netto_og),SUM(opakowania) FROM Zamowienia" +where;
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
        {
            brutto = cursor.getDouble(0); //Wartość brutto
            vat=	 cursor.getDouble(1); //vat
            netto = cursor.getDouble(2); //netto
            opak = cursor.getDouble(3);  //Wartość opakowań
        }

        if(cursor != null)
            cursor.close();

        //Gotówka
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND sposob_pl=1 AND termin_pl=0 AND ");
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        //brutto_og + opakowania

        query = "SELECT SUM(brutto_og),  SUM(opakowania) " +
                " FROM Zamowienia" +
                where;

        // Cash orders: sposob_pl 1 with no payment term; the packaging sum is added to the gross
        // sum.
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            wplatyExtra=cursor.getDouble(0)+cursor.getDouble(1);

        if(cursor != null)
            cursor.close();

        //sposob_pl=3
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND sposob_pl=3 AND termin_pl=0 AND ");
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        //brutto_og + opakowania

        query = "SELECT SUM(brutto_og),  SUM(opakowania) " +
                " FROM Zamowienia" +
                where;

        // The same sum for orders with sposob_pl 3 and no payment term.
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            techwplaty=cursor.getDouble(0)+cursor.getDouble(1);

        if(cursor != null)
            cursor.close();

        //Z terminem płatności
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND termin_pl<>0 AND ");
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        //brutto_og + opakowania

        query = "SELECT SUM(brutto_og),  SUM(opakowania) " +
                " FROM Zamowienia" +
                where;

        // The same sum for orders that have a nonzero payment term.
        cursor = dbHelper.database.rawQuery(query, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            vitdog=cursor.getDouble(0)+cursor.getDouble(1);

        if(cursor != null)
            cursor.close();

        //Wartość zakupu pozycji
        where.setLength(0);
        where.append(" WHERE (strftime('%Y-%m-%d', Zamowienia.data) BETWEEN date(?) AND date(?)) AND ");
        if(jaki_dok_isChecked)
            where.append("(jaki_dok='0'");
        else
            where.append("(jaki_dok='9999'");
        if(byl_druk_isChecked)
            where.append(" OR jaki_dok='1')");
        else
            where.append(" OR jaki_dok='9999')");

        // Sums wart_z_n of the items joined to the orders in range, leaving out items whose
        // vat_spr_opis is 'opak'.
        String query_dok_ksiegowego = "SELECT SUM(Zamowienia_poz.wart_z_n) FROM Zamowienia,Zamowienia_poz"+
                where+" AND Zamowienia._id=id_zam AND Zamowienia._id=id_zam AND vat_spr_opis<> 'opak'";

        cursor = dbHelper.database.rawQuery(query_dok_ksiegowego, dateArgs);

        if(cursor != null && cursor.moveToFirst())
            zap_j = cursor.getDouble(0);

        if((cursor != null))
            cursor.close();

        // The derived figures below need no query, so the database is closed first; when the
        // purchase value is zero, discount, margin and difference stay 0.
        dbHelper.database.close();

        //Liczy rabat i marżę
        if(Double.compare(zap_j, 0) != 0)
        {
            // The discount is taken relative to net, and the margin relative to purchase value.
            // Example: net 200 and purchase 150 give a discount of 25, a margin of about 33.33 and
            // a difference of 50. A zero net gives a zero discount.
            if(Double.compare(netto, 0) == 0)
                rabat = 0.0;
            else
                rabat = (netto - zap_j)/netto*100.0;

            if(Double.compare(zap_j,0) == 0)
                marza = 0.0;
            else
                marza = (netto - zap_j)/zap_j*100.0;

            roznica = netto - zap_j;
        }

        ZamowieniaRaport raport = new ZamowieniaRaport(
                startDate,
                endDate,
                dokumentyInt,
                brutto,
                vat,
                netto,
                wplatyExtra,
                techwplaty,
                vitdog,
                rabat,
                marza,
                roznica,
                opak,
                zap_j
        );

        return raport;
    }

    /**
     * In one transaction, adds the given item list's quantities back to stock, then deletes the
     * order and its items; the caller supplies that list. An exception leaves the transaction
     * unsuccessful, so nothing changes, and it is not reported.
     */
    public final void deleteOrder(long idx, ArrayList zamozp)
    {
        String whereClause = "_id="+String.valueOf(idx);
        String pozWhClause = "id_zam="+String.valueOf(idx);

        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        // The SalesDao below is built on the same connection, so its stock changes share the
        // transaction.
        dbHelper.database.beginTransaction();

        SalesDao indyDB2 = new SalesDao(dbHelper, context);

        try {

            //Przywróć stany towarów
            for(int i=0; i < zamozp.size(); i++)
            {
                indyDB2.addGoodsStock(((PozycjeZamowienia)zamozp.get(i)).getBatchNumber(),((PozycjeZamowienia)zamozp.get(i)).getQuantity());
            }

            dbHelper.database.delete("Zamowienia", whereClause, null);
            dbHelper.database.delete("Zamowienia_poz", pozWhClause, null);

            dbHelper.database.setTransactionSuccessful();
        }
        catch(Exception e) {

        }
        finally {

            dbHelper.database.endTransaction();

            if(otwarldb) {
                dbHelper.database.close();
                dbHelper.close();
                dbHelper = null;
            }

        }
    }

    /**
     * Deletes every row of Barkody; this method and the four below need an open dbHelper.
     */
    public final void deleteBarcodes()
    {
        dbHelper.database.delete("Barkody", null, null);
    }

    public final void deleteDebts()
    {
        dbHelper.database.delete("Dlugi", null, null);
    }

    public final void deleteCategories()
    {
        dbHelper.database.delete("Kategorie", null, null);
    }

    public final void deleteLinkedProducts()
    {
        dbHelper.database.delete("Towary_dowiazane", null, null);
    }

    public final void deleteGroupDiscounts()
    {
        dbHelper.database.delete("UC_w_grupach", null, null);
    }

    /**
     * Returns receipts within an inclusive day range with all columns of cashOrderFields; the
     * caller closes the cursor.
     */
    public final Cursor getCashByDateRange(String startDate, String endDate)
    {

        Cursor cursor;
        String colFields[] = ExportColumnNames.cashOrderFields;
        String whereClause = "strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)";

        cursor = dbHelper.database.query("Kasa_got", colFields, whereClause, new String[] { startDate, endDate }, null, null, null);

        return cursor;
    }

    /**
     * Finds one barcode row either by _id, using barkodId, or by the column named in nazwKol,
     * binding barkod. Returns null if no row matches. Column 17 is not read.
     */
    public final Barkody getBarcode(long barkodId, String barkod, String nazwKol)
    {
        String searchString = "";
        String[] searchArgs = null;

        Barkody barkody = null;

        boolean otwarldb=false;

        // nazwKol is placed into the SQL as given; only the value is bound.
        if(nazwKol.equals("_id"))
        {
            searchString = nazwKol + "="+String.valueOf(barkodId);
        }
        else
        {
            searchString = nazwKol + "=?";
            searchArgs = new String[] { barkod };
        }

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        Cursor myCursor =
                dbHelper.database.query(
                        "Barkody",
                        ExportColumnNames.barcodeFields,
                        searchString,
                        searchArgs,
                        null,
                        null,
                        null);

        if(myCursor != null && myCursor.moveToFirst()) {

            barkody = new Barkody(
                    myCursor.getString(0),
                    myCursor.getDouble(1),
                    myCursor.getString(2),
                    myCursor.getDouble(3),
                    myCursor.getDouble(4),
                    myCursor.getDouble(5),
                    myCursor.getString(6),
                    myCursor.getInt(7),
                    myCursor.getString(8),
                    myCursor.getInt(9),
                    myCursor.getDouble(10),
                    myCursor.getDouble(11),
                    myCursor.getDouble(12),
                    myCursor.getDouble(13),
                    myCursor.getInt(14),
                    myCursor.getString(15),
                    myCursor.getLong(16),
                    myCursor.getString(18));
        }

        if(myCursor != null)
            myCursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return barkody;
    }

    /**
     * Returns the discount and integer value from columns 2 and 3 for a client and goods group, or
     * (0.0, 0) when no row exists.
     */
    public final IndexedValue getGroupDiscount(String kontrahZew, String idGrupyZew)
    {
        String whereClause = "id_kontrah_zew=? AND id_grupy_zew=?";
        IndexedValue idxval = null;

        // open() is called whether or not the manager was just created, and its database is closed
        // at the end.
        if(dbHelper==null)
            dbHelper = new DatabaseManager(context);

        dbHelper.open();

        Cursor cursor = dbHelper.database.query(
                "UC_w_grupach",
                ExportColumnNames.groupPriceFields,
                whereClause,
                new String[] { kontrahZew, idGrupyZew },
                null,
                null,
                null);

        if(cursor != null && cursor.moveToFirst())
        {
            double upust = cursor.getDouble(2);
            int i = cursor.getInt(3);

            idxval = new IndexedValue(upust, i);
            cursor.close();
        }
        else
        {
            idxval = new IndexedValue(0.0, 0);

            if(cursor != null)
                cursor.close();
        }

        dbHelper.database.close();

        return idxval;
    }

    /**
     * Returns one client's debts, oldest first, filtered by the selected radio button: not yet due
     * (term on or after today), overdue (before today), or all. An empty id returns null.
     */
    public final Cursor getDebts(int widok, String nrIdKontrahentaZew)
    {
        String whereClause;
        String[] whereArgs;

        if(nrIdKontrahentaZew.length()==0)
            return null;

        // Terms are compared as text with AppSettings.today(), so both must share a format that
        // sorts by date.
        String dzis = AppSettings.today();

        switch(widok)
        {
            case R.id.radioPokazNieprzeterminowane:

                whereClause = "id_zew_kontrah=? AND termin_platnosci>=?";
                whereArgs = new String[] { nrIdKontrahentaZew, dzis };

                break;

            case R.id.radioPokazPrzeterminowane:

                whereClause = "id_zew_kontrah=? AND termin_platnosci<?";
                whereArgs = new String[] { nrIdKontrahentaZew, dzis };

                break;

            default:

                whereClause = "id_zew_kontrah=?";
                whereArgs = new String[] { nrIdKontrahentaZew };

                break;
        }

        Cursor myCursor =
                dbHelper.database.query(
                        "Dlugi",
                        ExportColumnNames.debtFields,
                        whereClause,
                        whereArgs,
                        null,
                        null,
                        "data_powstania ASC");

        return myCursor;
    }

    /**
     * Collects every debt with regulacja=1, for any client, as PozycjeKP items for a receipt;
     * column 10 is the same row id column that allocatePayment reads. Returns an empty list when
     * none are marked.
     */
    public final ArrayList getSettledDebts()
    {
        ArrayList pozPK = new ArrayList();
        Cursor db_Cursor = null;
        String whereClause = "regulacja=1";//oznaczone jako wpłacone

        db_Cursor =
                dbHelper.database.query(
                        "Dlugi",
                        ExportColumnNames.debtFields,
                        whereClause,
                        null,
                        null,
                        null,
                        null);

        // moveToFirst is false for an empty result, which leaves the list empty.
        if(db_Cursor.moveToFirst())
        {
            while (!db_Cursor.isAfterLast())
            {
                pozPK.add(
                        new PozycjeKP(
                                db_Cursor.getString(4),
                                db_Cursor.getString(1),
                                db_Cursor.getDouble(6),
                                db_Cursor.getDouble(12),
                                0.0,
                                db_Cursor.getString(8),
                                0L,
                                db_Cursor.getLong(10),
                                0L
                        )
                );

                db_Cursor.moveToNext();
            }
        }

        db_Cursor.close();

        return pozPK;
    }

    /**
     * Counts one client's debts that are past their term and still have a positive remaining
     * amount.
     */
    public final int countOverdueDebts(String idKont)
    {
        boolean otwarldb=false;

        if(dbHelper==null)
        {
            dbHelper = new DatabaseManager(context);
            dbHelper.open();
            otwarldb=true;
        }

        String whereClause = "id_zew_kontrah=? AND termin_platnosci<? AND pozostalo > 0.0";

        Cursor myCursor =
                dbHelper.database.query(
                        "Dlugi",
                        ExportColumnNames.debtFields,
                        whereClause,
                        new String[] { idKont, AppSettings.today() },
                        null,
                        null,
                        "data_powstania ASC");

        // Only the row count is used; the rows themselves are not read.
        int i = myCursor.getCount();

        myCursor.close();

        if(otwarldb)
        {
            dbHelper.close();
            dbHelper = null;
        }

        return i;
    }

    /**
     * Pobiera ilość kp między datami.
     */
    public final int countCashReceiptsBetween(String startDate, String endDate)
    {
        // dbHelper must be set; it is opened here and its database is closed before returning.
        int wynik = 0;
        String where = "";
        where += " WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?))";

        dbHelper.open();

        String query = "SELECT COUNT(*) FROM Kasa_got" + where;
        Cursor cursor = dbHelper.database.rawQuery(query, new String[] { startDate, endDate });

        if(cursor != null && cursor.moveToFirst())
            wynik = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        dbHelper.database.close();

        return wynik;
    }

    /**
     * Pobiera ilość dokumentów między datami.
     */
    public final int countOrdersBetween(String poczatek, String koniec)
    {
        // Like countCashReceiptsBetween, but over Zamowienia; dbHelper must be set.
        int wynik = 0;
        String where = "";
        where += " WHERE (strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?))";

        dbHelper.open();

        String query = "SELECT COUNT(*) FROM Zamowienia" + where;
        Cursor cursor = dbHelper.database.rawQuery(query, new String[] { poczatek, koniec });

        if(cursor != null && cursor.moveToFirst())
            wynik = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        dbHelper.database.close();

        return wynik;
    }

    /**
     * Ilu kontrahentów z trasówki wybranego dnia tygodnia ma dzisiejsze zamówienia.
     */
    public final int countClientsWithOrdersToday(int indDnia)
    {
        // Counts distinct clients on the route list for day indDnia that have an order dated
        // exactly today's text, not a day range. Example: two orders from one client and one from
        // another, both clients listed for that day, give 2.
        int wynik = 0;
        String where = "";
        where += " WHERE Zamowienia.data='"+AppSettings.today()+"' AND Trasowka.dzien_tyg="+String.valueOf(indDnia)+" AND Zamowienia._id_kontrah_zew=Trasowka.id_kontrah_zew";

        String query = "SELECT COUNT(DISTINCT Zamowienia._id_kontrah_zew) FROM Zamowienia,Trasowka" + where;

        dbHelper.open();

        Cursor cursor = dbHelper.database.rawQuery(query, null);

        if(cursor != null && cursor.moveToFirst())
            wynik = cursor.getInt(0);

        if(cursor != null)
            cursor.close();

        dbHelper.database.close();

        return wynik;
    }

    /**
     * Searches receipts the same way getOrders searches orders: orderBy 0 by client name, 1 by
     * receipt number. An empty filter or an unknown orderBy falls back to the plain day range.
     */
    public final Cursor getCashReceipts(int orderBy, String filter, String startDate, String endDate)
    {

        StringBuffer whereClauseBuf = new StringBuffer();

        whereClauseBuf.append("(strftime('%Y-%m-%d', data) BETWEEN date(?) AND date(?)) AND");

        String colFields[];

        if((filter == null)||(filter.length()==0))
        {
            return getCashByDateRange(startDate, endDate);
        }
        else
        {

            colFields = ExportColumnNames.cashOrderFields;
            String[] likeArgs = new String[] { startDate, endDate, "%" + filter.toUpperCase() + "%" };

            switch(orderBy)
            {
                case 0: //szukaj wg kontrahenta

                    whereClauseBuf.append("(nazwa_kontrah_upper like ?)");

                    return dbHelper.database.query(
                            "Kasa_got",
                            colFields,
                            whereClauseBuf.toString(),
                            likeArgs,
                            null,
                            null,
                            null);

                case 1: //szukaj wg nr KP

                    whereClauseBuf.append("(nr_kp like ?)");

                    return dbHelper.database.query(
                            "Kasa_got",
                            colFields,
                            whereClauseBuf.toString(),
                            likeArgs,
                            null,
                            null,
                            null);

            }

            String messege = "Niepoprawny parametr w getKP : "+String.valueOf(orderBy);

            Toast toast = Toast.makeText(context, messege, Toast.LENGTH_SHORT);
            toast.show();

            Log.d("SJ Towary", messege);
        }

        return getCashByDateRange(startDate, endDate);
    }

    /**
     * Builds a KP from columns 0 to 13, 15 and 17; column 14 is replaced by idx and column 16 is
     * not read. Returns null when no row has this id.
     */
    public final KP getKP(long idx)
    {
        String whereClause = "_id="+idx;

        KP myKP = null;
        Cursor cursor = null;
        String colFields[] = ExportColumnNames.cashOrderFields;

        cursor = dbHelper.database.query("Kasa_got", colFields, whereClause, null, null, null, null);

        if(cursor != null && cursor.moveToFirst()) {

            myKP = new KP(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getLong(6),
                    cursor.getString(7),
                    cursor.getDouble(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getLong(11),
                    cursor.getInt(12),
                    cursor.getInt(13),
                    idx,
                    cursor.getString(15),
                    cursor.getLong(17)
            );

        }

        if(cursor != null)
            cursor.close();

        return myKP;
    }

    /**
     * Returns the receipts with status 0, which markCashProcessed has not yet set to 1; the caller
     * closes the cursor.
     */
    public final Cursor getUnsentCashReceipts()
    {
        String whereClause = "status="+String.valueOf(0);

        String colFields[] = ExportColumnNames.cashOrderFields;
        Cursor cursor = dbHelper.database.query("Kasa_got", colFields, whereClause, null, null, null, null);

        return cursor;
    }
}
