/*
 * Prints a KP cash receipt from its screen's menu and checks both the printed text and the printed
 * flag in the database. setUp grants the Bluetooth permission, runs AsyncTasks on the calling
 * thread, and stores printer type 1 at the shared test address before reloading settings. The test
 * saves a KP with one settled invoice, places it in the AppSettings statics the screen reads, and
 * captures the output with a FakeReceiptPrinter. It then checks the decoded text and the byl_druk
 * column.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import app.printing.FakeReceiptPrinter;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

/** A KP printed from its screen's menu: the printer gets the payer, the settled invoice and the amount. */
@RunWith(RobolectricTestRunner.class)
public class PrintingKpTest {
    private Context ctx;

    /** Printer type 1 at the test printer's address. */
    @Before
    public void setUp() {
        // The Bluetooth permission is granted so that printing can open a connection.
        ctx = RuntimeEnvironment.getApplication();
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // AsyncTasks run inline, so the print has finished when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Printer settings are written before loadSettings so that AppSettings picks them up.
        ctx.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit().putInt("PREF_DRUK_TYP_DRUKARKI", 1)
                .putString("PREF_ADRES_TYP_DRUKARKI", PrintingOrderTest.PRINTER).commit();
        AppSettings.loadSettings(ctx);
    }

    @Test
    public void theKpScreenPrintsTheReceiptAndMarksItPrinted() throws Exception {
        DatabaseManager db = new DatabaseManager(ctx);
        db.open();
        DatabaseAccess dao = new DatabaseAccess(db, ctx);
        ArrayList<PozycjeKP> items = new ArrayList<PozycjeKP>();
        // The receipt settles one invoice, FV 12/24, for an amount of 60 out of 100.
        items.add(new PozycjeKP("2024-04-01", "FV 12/24", 100, 60, 0, "D1", 0L, 0L, 0L));
        long id = dao.saveKP(1, new KP("KP/3/24", "Wpłata", "KL", "Sklep Ala", "Lipowa 2", "1234563218", 0L, "2024-05-02", 60,
                "", "PH", 0L, 0, 0, 0L, "501", 0L), items);
        // The screen reads the cash document and its items from these statics.
        AppSettings.currentCashDoc = dao.getKP(id);
        AppSettings.cashItems = items;
        // The fake printer is created before the screen and captures what is sent to printer type
        // 1 at the test address.
        FakeReceiptPrinter printer = new FakeReceiptPrinter(1, PrintingOrderTest.PRINTER);
        Intent intent = new Intent(ctx, SzczegolyKPActivity.class).putExtra("TYP_WYWOLANIA", 8);
        SzczegolyKPActivity screen = Robolectric.buildActivity(SzczegolyKPActivity.class, intent).setup().get();

        shadowOf(screen).clickMenuItem(R.id.menu_drukuj);
        shadowOf(Looper.getMainLooper()).idle();

        // Output is decoded as ISO-8859-2 so that the Polish letters compare correctly.
        String text = printer.printed("ISO-8859-2");
        assertTrue(text, text.contains("DOWÓD WPŁATY KP nr KP/3/24"));
        assertTrue(text, text.contains("Sklep Ala"));
        assertTrue(text, text.contains("1. FV 12/24"));
        assertTrue(text, text.contains("RAZEM: " + String.format("%.2f", 60.0) + " zł"));
        // The 60.00 total is also printed in words.
        assertTrue(text, text.contains("sześćdziesiąt złotych 00/100"));
        // Empty notes text means printing recorded no error.
        assertEquals("", AppSettings.getNotesText());
        // byl_druk is read straight from Kasa_got and must be 1 after printing.
        Cursor printed = db.database.rawQuery("SELECT byl_druk FROM Kasa_got WHERE _id=?", new String[] { String.valueOf(id) });
        printed.moveToFirst();
        assertEquals(1, printed.getInt(0));
        printed.close();
        db.close();
    }
}
