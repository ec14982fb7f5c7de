/*
 * Checks that saving an order line can print a TSC label. After saving, the line screen asks about
 * a label, and confirming sends a label with the product's name and unit price to the printer. The
 * test stores a printer address, a company id, one product and one customer. It builds the line
 * screen with an existing line, and captures the label with a FakeReceiptPrinter. After the prompt
 * is confirmed, it checks the label commands and that the screen finishes.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.DatabaseManager;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import app.printing.FakeReceiptPrinter;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;
import pl.sj.mph.mph.R;

/** A TSC label printed when a line is saved: the printer gets the product's name and price. */
@RunWith(RobolectricTestRunner.class)
public class PrintingLabelTest {

    @Test
    public void savingALineAfterTheLabelPromptPrintsItsLabel() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // AsyncTasks run inline so that the label is sent before the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only the address is stored, and the fake printer below is registered as type 0.
        ctx.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit().putString("PREF_ADRES_TYP_DRUKARKI", PrintingOrderTest.PRINTER).commit();
        AppSettings.loadSettings(ctx);
        // the seller for whom saving a line asks about a label
        AppSettings.saveCompanyData(ctx, new StringBuffer[4], new StringBuffer[2], new StringBuffer("1234567890"));
        DatabaseManager db = new DatabaseManager(ctx);
        db.open();
        SalesDao dao = new SalesDao(db, ctx);
        StringBuffer[] p = new StringBuffer[10];
        // All ten price sets share one buffer holding 12.3.
        for (int i = 0; i < 10; i++) p[i] = new StringBuffer("12.3");
        // The product is stored with external id "101", which findGoods uses below.
        dao.insertGoods("Mleko 3,2%", "MLE", "1", "szt", "10", "23", "23", "5", "6.15", p, p, p, "0", "0", "", "", "", "", "",
                "", "", "", "0", "", "", "101", "23", "23", "1");
        dao.saveClient(0, "KL", "Klient", "Adres", "", "0", "", "123", "", "0", "Gotówka", "0", "", "0", "0", "0", "0", "0",
                "0", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "501", "0", "", "");
        Towary product = dao.findGoods(0, "101", "_id_zew");
        // The line has quantity 2 and price 12.3, and carries the product's last-updated value.
        PozycjeZamowienia line = new PozycjeZamowienia("Mleko 3,2%", "MLE", "szt", 23, 2, 10, 10, 12.3, 0, 5, 6.15,
                product.getLastUpdated(), 0L, "101", 1, 0, "", "", "", 0L, "", "23", "");
        FakeReceiptPrinter printer = new FakeReceiptPrinter(0, PrintingOrderTest.PRINTER);
        Intent intent = new Intent(ctx, SzczegolyTowaruNoweZamowienieActivity.class).putExtra("TYP_WYWOLANIA", 1)
                .putExtra("TOWAR", product).putExtra("KONTRAHENT", dao.findClient("_id_zew='501'")).putExtra("POZYCJA_ZAMOWIENIA", line);
        SzczegolyTowaruNoweZamowienieActivity screen = Robolectric.buildActivity(SzczegolyTowaruNoweZamowienieActivity.class, intent).setup().get();
        // Two seconds of looper time let the screen's delayed startup work run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        screen.findViewById(R.id.btnZapisz).findViewById(R.id.rl).performClick();
        // Saving opens the label prompt, and the positive button prints the label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The label is decoded as cp1250.
        String label = printer.printed("cp1250");
        assertTrue(label, label.contains("CLS\r\n"));
        assertTrue(label, label.contains("\"Mleko 3,2%\""));
        assertTrue(label, label.contains(String.format("%.2f zł/szt", 12.3)));
        // The output starts with CLS and ends with PRINT 1, the command that sends one copy to the
        // printer.
        assertTrue(label, label.endsWith("PRINT 1\r\n"));
        assertTrue(screen.isFinishing());
        db.close();
    }
}
