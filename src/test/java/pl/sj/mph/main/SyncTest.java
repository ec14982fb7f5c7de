/*
 * Runs the sync screen's two buttons end to end against a real FtpTestServer. setUp writes a small
 * head-office data set into dev1: a config file, goods with one valid and one broken row, a
 * customer, a debt and a photo in zdj. sync() clicks a button, answers the photo prompt when asked
 * and polls until the status screen's Intent appears. The tests read their results from that
 * Intent (counts), from the database, from AppSettings and from the files uploaded into dev1
 * (remote). The server lives for the whole class, and each test reopens the database in setUp and
 * closes it in tearDown.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.DatabaseManager;
import app.database.FtpTestServer;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import pl.sj.mph.konfiguracja.KodyWagoweActivity;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** Synchronizuj and Wyślij dokumenty against a real FTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static FtpTestServer server;
    Context ctx;
    DatabaseManager db;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FtpTestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AppSettings.loadSettings(ctx);
        AppSettings.ftpHost.setLength(0);
        AppSettings.ftpHost.append("dev1");
        // The images catalog "zdj" is where the sync looks for product photos such as
        // zdj/Kawa.png.
        server.configure(ctx, FtpTestServer.PASSWORD, "dev1", "zdj");
        // The leading "120" line also heads the uploaded .zam and .kp files (checked below), and
        // the date 21.05.2024 becomes the sync date "2024-05-21".
        server.write("dev1/d_dan.csv", "120\n21.05.2024;14:30;\n");
        // The row carries 30 price fields, the first 20 set to 15 and the last 10 to 0.
        StringBuilder goods = new StringBuilder("120\nKawa;KAW;1;szt;5;23;23;10;12.30;");
        for (int i = 0; i < 30; i++) goods.append(i < 20 ? "15;" : "0;");
        // "Zły wiersz;X;" has too few fields: it is skipped, giving "Pominięto: 1" and a goods
        // count of 1.
        goods.append("0;0;;;;;;;;;0;;;01001;23%;23%;1;\nZły wiersz;X;\n");
        server.write("dev1/towary.txt", goods.toString());
        // The customer's external id K1 is what the saved documents, the debt row and the
        // findClient lookup refer to.
        server.write("dev1/kontrahenci.txt", "120\nKL;Klient Sp. z o.o.;Długa 1;;0;;1234567890;1234567890;1;Gotówka;0;;0;0;0;0;100;0;;;;;;;;;;;;0;;;K1;0;;biuro@klient.pl;\n");
        server.write("dev1/dlugi.txt", "120\nKL;FV 7/24;FV;2024-06-01;2024-05-01;100;100;K1;D1;1;\n");
        server.write("zdj/Kawa.png", "png");
        // Opened per test and closed in tearDown, so each test's DAOs work on an open connection.
        db = new DatabaseManager(ctx);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Stores one unsent order PH/1/24 with one line and one KP KP/1/24 with one item, both for
     * customer K1, so each sync has exactly one of each to upload.
     */
    private void saveUnsentDocuments() {
        DatabaseAccess dao = new DatabaseAccess(db, ctx);
        ArrayList<PozycjeZamowienia> lines = new ArrayList<PozycjeZamowienia>();
        lines.add(new PozycjeZamowienia("Kawa", "KAW", "szt", 23, 2, 10, 15, 18.45, 0, 10, 12.3, 0L, 0L, "T1", 1, 0,
                "", "", "", 0L, "", "23%", ""));
        dao.saveOrder(1, new Zamowienia("PH/1/24", "KL", "Klient", "Adres", "123", 0, "2024-05-01", 0, 0, 0, "Gotówka",
                0, 0, 0, 0, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, 0, 0, 0, "2024-05-01", 0, ""), lines);
        ArrayList<PozycjeKP> items = new ArrayList<PozycjeKP>();
        items.add(new PozycjeKP("2024-04-01", "FV 1", 100, 60, 0, "D1", 0L, 0L, 0L));
        dao.saveKP(1, new KP("KP/1/24", "Wpłata", "KL", "Klient", "Adres", "123", 0L, "2024-05-02", 60, "", "PH", 0L, 0,
                0, 0L, "K1", 0L), items);
    }

    /** Clicks a button of the sync screen and runs the looper until the status screen starts. */
    private Intent sync(SynchronizacjaActivity activity, int button, boolean photos) throws Exception {
        // The click goes to the inner R.id.rl view of the button layout, which carries the click
        // handler.
        activity.findViewById(button).findViewById(R.id.rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Synchronizuj asks whether to fetch photos, and positive accepts; Wyślij dokumenty shows
        // no such dialog, so callers pass false.
        if (photos)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sync runs in the background: this polls for up to 30 s every 20 ms, idling the main
        // looper so its results are posted, until the next started activity (the status screen)
        // appears.
        long end = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("sync did not finish", next);
        return next;
    }

    private static List<String> counts(Intent status) {
        // The icon names hold the count texts in list order, so the assertions check both the
        // wording and the order.
        List<String> texts = new ArrayList<String>();
        for (Object item : status.getParcelableArrayListExtra("SYNCH_STATUS_LISTA"))
            texts.add(((ListaZIkonaModel) item).getIconName());
        return texts;
    }

    /**
     * Uploaded file names are matched only by suffix; this returns the first matching file's text,
     * or null if none matches.
     */
    private String remote(String suffix) throws Exception {
        for (File f : new File(server.home, "dev1").listFiles())
            if (f.getName().endsWith(suffix)) return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        return null;
    }

    @Test
    public void syncImportsDataSendsDocumentsAndShowsTheCounts() throws Exception {
        saveUnsentDocuments();
        SynchronizacjaActivity activity = Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get();

        Intent status = sync(activity, R.id.btnSynchronizacjaStart, true);

        // 1 marks a successful sync; the failure test asserts the opposite.
        assertEquals(1, status.getIntExtra("SYNCH_STATUS", 0));
        assertEquals(List.of("Ilość pobranych towarów: 1\nPominięto: 1", "Ilość pobranych zdjęć: 1",
                "Ilość pobranych kontrahentów: 1", "Ilość wysłanych zamówień: 1", "Ilość wysłanych KP: 1"), counts(status));
        // Found by external id, which shows the customer row was imported with its full name.
        assertEquals("Klient Sp. z o.o.", new SalesDao(db, ctx).findClient("_id_zew='K1'").getName());
        Cursor debts = new DatabaseAccess(db, ctx).getDebts(R.id.radioPokazWszystkie, "K1");
        assertEquals(1, debts.getCount());
        debts.close();
        // sent documents are not sent again
        assertEquals(0, new DatabaseAccess(db, ctx).getUnsentOrders().getCount());
        // Only the valid goods row is stored; the broken row adds nothing.
        assertEquals(1, new SalesDao(db, ctx).countGoods());
        // The photo Kawa.png is stored under the app's files as KAWA.PNG.
        assertTrue(ctx.getFileStreamPath("KAWA.PNG").exists());
        assertTrue(remote(".zam").startsWith("120\n") && remote(".zam").contains("PH/1/24;"));
        assertTrue(remote(".kp").startsWith("120\n") && remote(".kp").contains("KP/1/24;"));
        assertEquals("2024-05-21", AppSettings.getSyncDate(ctx));
        // The last-sync date is today, unlike the data date taken from d_dan.csv.
        assertEquals(AppSettings.today(), AppSettings.getSyncLastDate(ctx));

        // The captured Intent is replayed into the status screen to check its header and its five
        // rows.
        SynchronizacjaStatusActivity screen = Robolectric.buildActivity(SynchronizacjaStatusActivity.class, status).setup().get();
        assertEquals("Synchronizacja OK", ((TextView) screen.findViewById(R.id.tvSynchronizacjaStatus)).getText().toString());
        assertEquals(5, ((ListView) screen.findViewById(R.id.lvSynchronizacjaStatus)).getAdapter().getCount());
    }

    @Test
    public void syncStoresHeadOfficeSettingsFromTheConfigurationFile() throws Exception {
        // Beyond the date line, the file sets two price names, one warehouse, one weighing-code
        // pattern, service access and company data; each is checked below where the app shows it.
        server.write("dev1/d_dan.csv", "120\n21.05.2024;14:30;\nIL_CEN_SPRZEDAZY;2;\nCENA0;Detal;\nCENA1;Hurt;\n"
                + "PREF_IL_MAG;1;\nMAG0;001Magazyn główny;\nIL_KODOW_WAGOWYCH;1;\nKOD_W0;pppppppIIiii?;\n"
                + "PREF_DOSTEP_DO_FUNKCJI_SERWISOWYCH;1;\nPREF_DANE_FIRMY;1234567890;\n");
        sync(Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get(), R.id.btnSynchronizacjaStart, true);
        assertEquals("1", AppSettings.serviceAccess.toString());
        // isDemo is expected to be true after this import.
        assertTrue(AppSettings.isDemo());

        KodyWagoweActivity codes = Robolectric.buildActivity(KodyWagoweActivity.class).setup().get();
        // The pattern from KOD_W0 is listed in the weighing-code settings.
        assertEquals("pppppppIIiii?", ((ListView) codes.findViewById(R.id.lvKodyWagowe)).getItemAtPosition(0));
        codes.findViewById(R.id.btnTest).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etKodWagowy)).setText("2012345012509");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("magazynie: 2012345"));

        SzczegolyTowaryActivity product = ProductsDetailsTest.openDetails();
        // MAG0 holds "001Magazyn główny", and the product details show it as "Magazyn główny".
        assertEquals("Magazyn główny", ((String[]) ((ListView) product.findViewById(R.id.lvTowarOgolnie)).getAdapter().getItem(4))[1]);
        ((FragmentTabHost) product.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView prices = product.findViewById(R.id.lvTowarCeny);
        // Three rows, with the names from CENA0 and CENA1 at positions 1 and 2.
        assertEquals(3, prices.getAdapter().getCount());
        assertEquals("Detal", ((String[]) prices.getAdapter().getItem(1))[0]);
        assertEquals("Hurt", ((String[]) prices.getAdapter().getItem(2))[0]);
    }

    @Test
    public void sendDocumentsOnlySendsAndImportsNothing() throws Exception {
        saveUnsentDocuments();
        SynchronizacjaActivity activity = Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get();

        // false because Wyślij dokumenty asks nothing about photos.
        Intent status = sync(activity, R.id.btnWyslijDokumenty, false);

        assertEquals(1, status.getIntExtra("SYNCH_STATUS", 0));
        assertEquals(List.of("Ilość wysłanych zamówień: 1", "Ilość wysłanych KP: 1"), counts(status));
        assertEquals(0, new SalesDao(db, ctx).countGoods());
        // "---" shows that no sync date was stored, since nothing was downloaded.
        assertEquals("---", AppSettings.getSyncDate(ctx));
    }

    @Test
    public void aFailedLoginEndsTheSyncWithItsError() throws Exception {
        // A wrong password makes the FTP login fail.
        server.configure(ctx, "wrong", "dev1", "");
        SynchronizacjaActivity activity = Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get();
        // This first click starts the full sync, whose failure report the rest of the test reads.
        activity.findViewById(R.id.btnSynchronizacjaStart).findViewById(R.id.rl).performClick();

        // a tap on Wyślij dokumenty while the sync runs is refused and leaves the sync's report alone
        Intent status = sync(activity, R.id.btnWyslijDokumenty, false);

        // Defaults to 1, so a missing status extra also fails the check.
        assertFalse(status.getIntExtra("SYNCH_STATUS", 1) == 1);
        assertEquals("Błąd synchronizacji", status.getStringExtra("SYNCH_STATUS_OPIS"));
        assertTrue(status.getStringExtra("SYNCH_STATUS_OPIS_BLEDU").startsWith("Błąd połączenia"));
        // The failed login leaves the goods table empty.
        assertEquals(0, new SalesDao(db, ctx).countGoods());
    }
}
