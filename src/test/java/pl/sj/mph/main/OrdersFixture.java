/*
 * Shared setup for the order tests, created once per test. The constructor loads settings, sets
 * ftpHost to "DEV1", makes AsyncTasks run inline, opens the database, and inserts two goods and
 * customer KL. save stores a two-line order through computeTotals and saveOrder, and stock reads a
 * goods field back by its external id. close must run after each test to reset the AsyncTask
 * executor and docKind and to close the database.
 */
package pl.sj.mph.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;

/** Database and settings of the order tests: two goods, a customer, orders saved through saveOrder. */
final class OrdersFixture {
    final Context ctx = RuntimeEnvironment.getApplication();
    final DatabaseManager db = new DatabaseManager(ctx);
    final SalesDao goods;
    final DatabaseAccess dao;

    OrdersFixture() {
        AppSettings.loadSettings(ctx);
        // The shared ftpHost buffer is cleared and refilled in place, so any code holding that
        // buffer sees "DEV1".
        AppSettings.ftpHost.setLength(0);
        AppSettings.ftpHost.append("DEV1");
        // tasks run where they are started; their results still come back through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db.open();
        goods = new SalesDao(db, ctx);
        dao = new DatabaseAccess(db, ctx);
        // Starting stock is 20 for 01001 and 10 for 01002; each save below takes 3 of the first
        // and 2 of the second.
        addGoods("Mleko", "MLE", "01001", "20", "2", "2.46");
        addGoods("Chleb", "CHL", "01002", "10", "4", "4.32");
        // The customer's name, address, NIP and code K1 match the header that order builds.
        goods.saveClient(0, "KL", "Klient Sp. z o.o.", "Długa 1", "", "0", "", "5270000000", "", "1", "Gotówką", "0", "",
                "0", "0", "0", "0", "90", "100", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "K1", "0", "", "");
    }

    void addGoods(String name, String symbol, String id, String stock, String net, String gross) {
        StringBuffer[] n = new StringBuffer[10], b = new StringBuffer[10], m = new StringBuffer[10];
        for (int i = 0; i < 10; i++) {
            n[i] = new StringBuffer(net);
            b[i] = new StringBuffer(gross);
            m[i] = new StringBuffer("0");
        }
        goods.insertGoods(name, symbol, "1", "szt", stock, "23", "23", "1", "1.23", n, b, m, "0", "0", "", "", "", "",
                "", "", "", "", "0", "", "", id, "23%", "23%", "1");
    }

    /**
     * Looks up the goods by its _id_zew column; after three saves, 01001 reads 20 − 3 × 3 = 11.
     */
    double stock(String id) {
        return goods.findGoods(0, id, "_id_zew").getPurchasePrice();
    }

    /**
     * date fills both date positions, and kind sets the document kind: the tests use 0 for orders
     * and 1 for invoices numbered "FV".
     */
    static Zamowienia order(String number, String date, int kind) {
        return new Zamowienia(number, "KL", "Klient Sp. z o.o.", "Długa 1", "5270000000", 3, date, 0, 0, 1, "Gotówką", 0,
                0, 0, 0, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, kind, 0, 0, date, 0, "");
    }

    /**
     * Gross is net × 1.23, matching the 23% VAT rate passed alongside.
     */
    static PozycjeZamowienia line(String name, String symbol, String id, double quantity, double net, double discount) {
        return new PozycjeZamowienia(name, symbol, "szt", 23, quantity, 10, net, net * 1.23, discount, 1, 1.23, 0L, 0L,
                id, 1, 0, "", "", "", 0L, "", "23%", "");
    }

    /**
     * Mleko: 3 at 2 net with no discount; Chleb: 2 at 4 net with a discount of 10.
     */
    static ArrayList<PozycjeZamowienia> lines() {
        ArrayList<PozycjeZamowienia> list = new ArrayList<PozycjeZamowienia>();
        list.add(line("Mleko", "MLE", "01001", 3, 2, 0));
        list.add(line("Chleb", "CHL", "01002", 2, 4, 10));
        return list;
    }

    /** Saves an order as the save button does: numbered, stock taken. */
    long save(String number, String date, int kind) {
        Zamowienia order = order(number, date, kind);
        ArrayList<PozycjeZamowienia> lines = lines();
        // Totals are computed from the lines before saving, so the header agrees with them; the
        // returned id is what the list uses as the row id.
        order.computeTotals(lines);
        return dao.saveOrder(1, order, lines);
    }

    /** The company's NIP, stored as the sync stores the company data. */
    void company(String nip) {
        // Only the NIP is given a value; reloading settings makes AppSettings see it.
        AppSettings.saveCompanyData(ctx, new StringBuffer[4], new StringBuffer[2], new StringBuffer(nip));
        AppSettings.loadSettings(ctx);
    }

    /** A second later (the double-click guards), with everything posted so far run. */
    static void idle() {
        // Two seconds passes any one-second double-click guard before the looper runs what was
        // posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        // Resetting clears the inline executor set in the constructor, so it does not reach later
        // tests.
        ShadowPausedAsyncTask.reset();
        AppSettings.docKind = 0;
        db.close();
    }
}
