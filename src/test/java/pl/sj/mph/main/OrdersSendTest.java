/*
 * Checks sending from the order screen. Wyślij, followed by confirmation, saves the order, lowers
 * stock, writes the order file and uploads it to a local FTP test server. The test then reads the
 * uploaded file from the server's home folder and checks its header and line fields. setUp
 * prepares the fixture and server, and tearDown stops the server before closing the fixture.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.FtpTestServer;
import app.invoice.AppSettings;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** Wyślij on the order screen saves the order, writes zamowienie.txt and uploads it by FTP. */
@RunWith(RobolectricTestRunner.class)
public class OrdersSendTest {
    private OrdersFixture f;
    private FtpTestServer ftp;

    @Before
    public void setUp() throws Exception {
        f = new OrdersFixture();
        ftp = new FtpTestServer();
        // The upload folder is created in the server's home before the app is pointed at it.
        new File(ftp.home, "KAT").mkdirs();
        ftp.configure(f.ctx, FtpTestServer.PASSWORD, "KAT", "");
    }

    @After
    public void tearDown() {
        ftp.stop();
        f.close();
    }

    @Test
    public void sendingUploadsTheOrderFileAndMarksItSent() throws Exception {
        AppSettings.currentOrder = OrdersFixture.order("PH/7/24", AppSettings.today(), 0);
        AppSettings.linkedItems = OrdersFixture.lines();
        AppSettings.currentOrder.computeTotals(AppSettings.linkedItems);
        SzczegolyZamowieniaActivity screen = Robolectric.buildActivity(SzczegolyZamowieniaActivity.class,
                new Intent().putExtra("TYP_WYWOLANIA", 1)).setup().get();
        OrdersFixture.idle();

        screen.findViewById(R.id.btnWyslij).findViewById(R.id.rl).performClick();
        OrdersFixture.idle();
        // Confirming the prompt starts the save and upload, and idle() runs that work before the
        // result dialog is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.dokument_wyslano), shadowMessage(result));
        Zamowienia saved = f.dao.getOrder(AppSettings.currentOrder.getUpdateTime());
        // The saved order's priority is 1 after a successful send.
        assertEquals(1, saved.getPriority());
        assertEquals(17.0, f.stock("01001"), 0.001);

        // The uploaded name comes from AppSettings.orderFileName for the saved order, so the test
        // does not hard-code it.
        File sent = new File(ftp.home, "KAT/" + AppSettings.orderFileName(saved));
        List<String> text = Files.readAllLines(sent.toPath(), StandardCharsets.UTF_8);
        assertEquals("120", text.get(0));
        String[] header = text.get(1).split(";");
        assertEquals("PH/7/24", header[0]);
        assertEquals("Klient Sp. z o.o.", header[2]);
        assertEquals(13.2, Double.parseDouble(header[12]), 0.001);
        // The file has four lines: a first line of 120, the header, and one line per order line.
        assertEquals(4, text.size());
        String[] milk = text.get(2).split(";"), bread = text.get(3).split(";");
        assertEquals("Mleko", milk[0]);
        assertEquals("3.0", milk[4]);
        assertEquals("Chleb", bread[0]);
        // In a line row, field 9 holds the discount and field 19 holds the product code.
        assertEquals("10.0", bread[9]);
        assertEquals("01002", bread[19]);
    }

    private static String shadowMessage(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" rather than throwing.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
