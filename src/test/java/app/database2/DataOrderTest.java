/*
 * Tests order saving, a schema upgrade, manual goods entries, order copying and cash receipts
 * against a real DatabaseManager opened on Robolectric's SQLite. Before each test, setUp opens the
 * database and inserts one goods row with external id T1, and tearDown closes it. Orders and
 * receipts go through DatabaseAccess, and SalesDao reads the results back. The stock() and left()
 * helpers return the two numbers the tests trace: the T1 goods value that orders take from, and
 * the debt that a receipt pays off.
 */
package app.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.invoice.AppSettings;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** Saving orders and cash receipts through the real DAOs on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DataOrderTest {
    private Context ctx;
    private DatabaseManager db;
    private SalesDao goods;
    private DatabaseAccess dao;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        AppSettings.loadSettings(ctx);
        db = new DatabaseManager(ctx);
        db.open();
        goods = new SalesDao(db, ctx);
        dao = new DatabaseAccess(db, ctx);
        // The same array p is passed for three arguments, so those three arguments share the same
        // ten buffers, each holding "2".
        StringBuffer[] p = new StringBuffer[10];
        for (int i = 0; i < 10; i++) p[i] = new StringBuffer("2");
        // Creates the goods row Mleko with external id T1, which lines() sells and stock() reads
        // back; the tests expect stock() to read 10 before any order.
        goods.insertGoods("Mleko", "MLE", "1", "szt", "10", "23", "23", "1", "1.23", p, p, p, "0", "0", "", "", "", "", "",
                "", "", "", "0", "", "", "T1", "23%", "23%", "1");
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Every order is for customer KL with client id K1; only the number and three int fields vary,
     * each at its fixed place in the constructor.
     */
    private static Zamowienia order(String number, int priority, int printed, int gross) {
        return new Zamowienia(number, "KL", "Klient", "Adres", "123", 0, "2024-05-01", 0, 0, 0, "Gotówka", 0, 0, 0, 0, "",
                "PH", 0L, priority, "K1", 0L, "", 0, 0, 0, printed, 0, gross, 0, "2024-05-01", 0, "");
    }

    /**
     * Builds a single order line for Mleko/T1; only the quantity changes between calls.
     */
    private static ArrayList<PozycjeZamowienia> lines(double quantity) {
        ArrayList<PozycjeZamowienia> list = new ArrayList<PozycjeZamowienia>();
        list.add(new PozycjeZamowienia("Mleko", "MLE", "szt", 23, quantity, 10, 2, 2.46, 0, 1, 1.23, 0L, 0L, "T1", 1, 0,
                "", "", "", 0L, "", "23%", ""));
        return list;
    }

    /**
     * Looks up the T1 row by its _id_zew column; the tests treat the returned getPurchasePrice
     * value as remaining stock, e.g. 10 - 3 = 7 after one order.
     */
    private double stock() {
        return goods.findGoods(0, "T1", "_id_zew").getPurchasePrice();
    }

    @Test
    public void savingAnOrderTakesStockAndNumbersIt() {
        // A first argument of 1 saves a new order. The test expects stock to fall 10 - 3 = 7 and
        // the PREF_NR_ZAMOWIENIA counter to rise from 0 to 1.
        long id = dao.saveOrder(1, order("PH/1/24", 0, 0, 0), lines(3));
        assertTrue(id > 0);
        assertEquals(7.0, stock(), 0.001);
        assertEquals(1L, ctx.getSharedPreferences("PREF_NR_ZAMOWIENIA", 0).getLong("PREF_NR_ZAMOWIENIA_NR", 0));
        ArrayList<PozycjeZamowienia> saved = goods.getOrderItems(id);
        assertEquals(1, saved.size());
        assertEquals(3.0, saved.get(0).getQuantity(), 0.001);

        // saving it again with 5 gives the old 3 back before taking 5
        Zamowienia edited = dao.getOrder(id);
        // A first argument of 0 re-saves the loaded order, so stock goes 7 + 3 - 5 = 5. The lines
        // are then found under id2 and none remain under the old id.
        long id2 = dao.saveOrder(0, edited, lines(5));
        assertEquals(5.0, stock(), 0.001);
        assertEquals(1, goods.getOrderItems(id2).size());
        assertEquals(0, goods.getOrderItems(id).size());
    }

    @Test
    public void anUpgradeKeepsTheNewCustomerDataOfStoredOrders() {
        dao.saveOrder(1, order("PH/1/24", 0, 0, 0), lines(3));
        // Sets the new-customer columns on every stored order, then marks the database as version
        // 26 so that reopening it runs the upgrade from that version; the asserts check that both
        // values survive.
        db.database.execSQL("UPDATE Zamowienia SET nowy_kontrah_typ=?, nowy_kontrah_email=?", new Object[] { 2, "nowy@lipa.pl" });
        db.database.setVersion(26);
        db.close();
        db = new DatabaseManager(ctx);
        db.open();
        Cursor c = db.database.rawQuery("SELECT nowy_kontrah_typ, nowy_kontrah_email FROM Zamowienia", null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals("nowy@lipa.pl", c.getString(1));
        c.close();
    }

    @Test
    public void aManualEntryWithQuotesIsSavedOnceAndReplaced() {
        // Both calls use the same name with apostrophes, so the second one replaces the first.
        // Exactly one row remains, and its column 5 holds the later price, 42.
        goods.saveManualEntry("Kawa 'Mocca'", "Ziarno", "", "1", "kg", "40", "23");
        goods.saveManualEntry("Kawa 'Mocca'", "Ziarno", "", "2", "kg", "42", "23");
        Cursor c = goods.getManualEntries();
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("42", c.getString(5));
        c.close();
    }

    @Test
    public void aCopiedOrderIsNewAndUnsent() {
        // The order takes 3 from stock (10 to 7); it is then printed and marked processed before
        // the copy is made.
        long id = dao.saveOrder(1, order("PH/1/24", 0, 0, 1), lines(3));
        dao.markOrderPrinted(id);
        dao.markOrderProcessed(id);

        // The copy gets a new id and number, priority and status 0, and a sent count of 1. It also
        // takes another 3 from stock: 10 - 3 - 3 = 4.
        long copy = dao.duplicateOrder(id);
        Zamowienia c = dao.getOrder(copy);
        assertNotEquals(id, copy);
        assertEquals(0, c.getPriority());
        assertEquals(0, c.getStatus());
        assertEquals(1, c.getSentCount());
        assertNotEquals("PH/1/24", c.getOrderNumber());
        assertEquals(4.0, stock(), 0.001);
    }

    @Test
    public void aCashReceiptSettlesTheDebtAndTheBalance() {
        // The client has external id K1; insertDebt then records invoice FV 1 for 100 and links it
        // to the client's row id.
        long client = goods.saveClient(0, "KL", "Klient", "Adres", "", "0", "", "123", "", "0", "Gotówka", "0", "", "0",
                "0", "0", "0", "100", "0", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "K1", "", "", "");
        long debt = dao.insertDebt("KL", "FV 1", "FV", "2024-05-01", "2024-04-01", "100", "100", "K1", "D1", String.valueOf(client));
        KP kp = new KP("KP/1/24", "Wpłata", "KL", "Klient", "Adres", "123", 0L, "2024-05-02", 60, "", "PH", 0L, 0, 0, 0L,
                "K1", client);
        ArrayList<PozycjeKP> items = new ArrayList<PozycjeKP>();
        items.add(new PozycjeKP("2024-04-01", "FV 1", 100, 60, 0, "D1", 0L, debt, 0L));

        // Paying 60 of the 100 leaves 40 on the debt and on the client. The KP counter goes from 0
        // to 1, and the saved line holds 60.
        long id = dao.saveKP(1, kp, items);
        assertTrue(id > 0);
        assertEquals(40.0, left(), 0.001);
        assertEquals(40.0, goods.findClient("_id_zew='K1'").getDebt(), 0.001);
        assertEquals(1L, ctx.getSharedPreferences("PREF_NR_KP", 0).getLong("PREF_NR_KP_NR", 0));
        assertEquals(60.0, ((PozycjeKP) goods.getDebtPaymentItems(id).get(0)).getQuantity(), 0.001);

        // editing the receipt to the whole 100 first gives the 60 back
        kp.setTime(id);
        items.set(0, new PozycjeKP("2024-04-01", "FV 1", 100, 100, 0, "D1", 0L, debt, 0L));
        dao.saveKP(0, kp, items);
        assertEquals(0.0, left(), 0.001);
        assertEquals(0.0, goods.findClient("_id_zew='K1'").getDebt(), 0.001);
    }

    /**
     * Reads all debts of K1 and returns column 6 of the first row, which the test expects to hold
     * what is still owed.
     */
    private double left() {
        Cursor c = dao.getDebts(R.id.radioPokazWszystkie, "K1");
        c.moveToFirst();
        double v = c.getDouble(6);
        c.close();
        return v;
    }
}
