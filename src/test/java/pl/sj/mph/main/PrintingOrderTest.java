package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.printing.DocumentPrinter;
import app.printing.FakeReceiptPrinter;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** An order printed on each receipt printer type: the printer gets its header, lines and totals. */
@RunWith(RobolectricTestRunner.class)
public class PrintingOrderTest {
    static final String PRINTER = "00:11:22:33:44:55";
    private Context ctx;
    private DatabaseManager db;
    private long id;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit().putString("PREF_ADRES_TYP_DRUKARKI", PRINTER).commit();
        AppSettings.loadSettings(ctx);
        AppSettings.saveCompanyData(ctx, new StringBuffer[] { new StringBuffer("Hurtownia Test"), new StringBuffer("Polna 1"),
                null, null }, new StringBuffer[2], new StringBuffer("5260250274"));
        ArrayList<PozycjeZamowienia> items = new ArrayList<PozycjeZamowienia>();
        items.add(new PozycjeZamowienia("Mleko 3,2%", "MLE", "szt", 23, 2, 10, 10, 12.3, 0, 5, 6.15, 0L, 0L, "T1", 1, 0,
                "", "", "", 0L, "", "23", ""));
        Zamowienia order = new Zamowienia("PH/7/24", "KL", "Sklep Ala", "Lipowa 2", "1234563218", 0, "2024-05-01", 0, 0, 0,
                "Gotówka", 0, 0, 0, 0, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, 0, 0, 0, "2024-05-01", 0, "");
        order.computeTotals(items);
        db = new DatabaseManager(ctx);
        db.open();
        DatabaseAccess dao = new DatabaseAccess(db, ctx);
        id = dao.saveOrder(1, order, items);
        AppSettings.currentOrder = dao.getOrder(id);
        AppSettings.linkedItems = new SalesDao(db, ctx).getOrderItems(id);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static void assertOrderPrinted(String text) {
        assertTrue(text, text.contains("ZAMÓWIENIE"));
        assertTrue(text, text.contains("PH/7/24"));
        assertTrue(text, text.contains("Sklep Ala"));
        assertTrue(text, text.contains("Mleko 3,2%"));
        assertTrue(text, text.contains(String.format("%.2f", 20.0)));
        assertTrue(text, text.contains(String.format("%.2f", 24.6) + " zł"));
        assertTrue(text, text.contains("dwadzieścia cztery złote 60/100"));
    }

    @Test
    public void theOrderScreenPrintsOnTheEscPosPrinterAndMarksTheOrderPrinted() throws Exception {
        AppSettings.printerType = 2;
        FakeReceiptPrinter printer = new FakeReceiptPrinter(2, PRINTER);
        Intent intent = new Intent(ctx, SzczegolyZamowieniaActivity.class).putExtra("TYP_WYWOLANIA", 3);
        ActivityController<SzczegolyZamowieniaActivity> screen = Robolectric.buildActivity(SzczegolyZamowieniaActivity.class, intent).setup();

        shadowOf(screen.get()).clickMenuItem(R.id.menu_drukuj_zamowienie);
        shadowOf(Looper.getMainLooper()).idle();

        String text = printer.printed("cp1250");
        assertTrue(text.startsWith("\u001b@"));
        assertOrderPrinted(text);
        assertEquals("", AppSettings.getNotesText());
        assertEquals(1, new DatabaseAccess(db, ctx).getOrder(id).getStatus());
    }

    @Test
    public void theFramedLinkPrinterGetsTheOrderAsEscPosText() throws Exception {
        FakeReceiptPrinter printer = new FakeReceiptPrinter(1, PRINTER);
        DocumentPrinter.printOrder(1, PRINTER, AppSettings.currentOrder, AppSettings.linkedItems, 1);
        assertOrderPrinted(printer.printed("ISO-8859-2"));
        assertEquals("", AppSettings.getNotesText());
    }

    @Test
    public void theFiscalPrinterGetsTheOrderAsFormLines() throws Exception {
        FakeReceiptPrinter printer = new FakeReceiptPrinter(3, PRINTER);
        DocumentPrinter.printOrder(3, PRINTER, AppSettings.currentOrder, AppSettings.linkedItems, 1);
        String frames = printer.printed("cp1250");
        assertOrderPrinted(frames);
        assertTrue(frames, frames.startsWith("prncancel\t#"));
        assertTrue(frames, frames.contains("formline\tfn200\tfl711\ts1Mleko 3,2%\t#"));
        assertEquals("", AppSettings.getNotesText());
    }
}
