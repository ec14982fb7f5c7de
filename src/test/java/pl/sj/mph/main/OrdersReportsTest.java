/*
 * Checks two report paths on the order list. The list's menu opens a sales report covering today's
 * orders, and two further lists, back-orders and a per-customer Europa report, are filled from
 * files that a local FTP test server serves. Each test gets a fresh OrdersFixture in setUp, which
 * is closed in tearDown. After every click, OrdersFixture.idle() runs the queued work before any
 * view is read. The FTP test stops its server in finally, so a failed assertion does not leave the
 * server running.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.FtpTestServer;
import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

/** The sales report from the order list; back-orders and the Europa report downloaded by FTP. */
@RunWith(RobolectricTestRunner.class)
public class OrdersReportsTest {
    private OrdersFixture f;

    @Before
    public void setUp() {
        f = new OrdersFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void theReportMenuShowsTheSalesOfTheListedDays() {
        // Two orders are dated today and one is dated 2020-01-10. The report counts 2 documents
        // and starts at today, so the older order falls outside it.
        f.save("PH/1/24", AppSettings.today(), 0);
        f.save("FV/PH/1/24", AppSettings.today(), 1);
        f.save("PH/2/20", "2020-01-10", 0);
        ListaZamowienActivity list = Robolectric.buildActivity(ListaZamowienActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.lista_zamowien_raport);
        OrdersFixture.idle();

        // The menu click only records the started intent, so the report screen is built from that
        // intent here.
        Intent shown = shadowOf(list).getNextStartedActivity();
        ZamowieniaRaportActivity report = Robolectric.buildActivity(ZamowieniaRaportActivity.class, shown).setup().get();
        assertEquals("2", text(report, R.id.etIloscDok));
        // The expected string has two spaces before the currency sign, matching how the report
        // formats amounts.
        assertEquals("26.40  zł", text(report, R.id.etNetto));
        assertEquals(AppSettings.today(), text(report, R.id.etZamowieniaOd));
    }

    @Test
    public void backOrdersAndTheEuropaReportComeFromTheServer() throws Exception {
        FtpTestServer ftp = new FtpTestServer();
        try {
            ftp.configure(f.ctx, FtpTestServer.PASSWORD, "KAT", "");
            // The file has two lines before the semicolon rows. Only one of its two rows is listed
            // after the download, and that row's first column is "Klient".
            ftp.write("KAT/dosylki.txt", "2024-05-01\n10:00\nPH/5/24;K1;K1;T1;Mleko;Klient;4;szt;2024-05-06;;;;;;\n"
                    + "XX/1/24;K2;K2;T2;Chleb;Inny;1;szt;2024-05-06;;;;;;\n");
            ftp.write("KAT/rap_e.mph", "2024-05-01\n10:00\n2\nid;sym;nazwa;MLE;CHL;\nK9;S;N;1;1;\nK1;KL;Klient;12;7;\n");
            f.company("8390400041");

            ListaZamowienActivity list = Robolectric.buildActivity(ListaZamowienActivity.class).setup().get();
            shadowOf(list).clickMenuItem(R.id.menu_dosylki_ekodarpol);
            OrdersFixture.idle();
            // The dialog opens with an empty list; rows appear only after btnPobierzBiezacy
            // fetches the current file from the server.
            Dialog empty = ShadowDialog.getLatestDialog();
            assertEquals(0, ((ListView) empty.findViewById(R.id.lst)).getAdapter().getCount());
            empty.findViewById(R.id.btnPobierzBiezacy).performClick();
            OrdersFixture.idle();
            ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals("Klient", ((String[]) rows.getAdapter().getItem(0))[0]);

            // The company is switched before the customer screen is built, so that screen reads
            // the second company's settings.
            f.company("5981462457");
            SzczegolyKontrahentaActivity customer = Robolectric.buildActivity(SzczegolyKontrahentaActivity.class,
                    new Intent().putExtra("KONTRAHENT", f.goods.findClient("_id_zew='K1'"))).setup().get();
            // Removes any local rap_e.mph copy in the files dir, so the rows checked below must
            // come from the download.
            new File(customer.getFilesDir(), "rap_e.mph").delete();
            shadowOf(customer).clickMenuItem(R.id.menu_raport_europa);
            OrdersFixture.idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPobierzBiezacy).performClick();
            OrdersFixture.idle();
            rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
            // There are two rows, and the first one shows 12 as sold. That value appears in the K1
            // row of rap_e.mph, and K1 is the customer this screen was opened for.
            assertEquals(2, rows.getAdapter().getCount());
            TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvSprzedano);
            assertEquals("12", first.getText().toString());
        } finally {
            ftp.stop();
        }
    }

    /**
     * Casts the view to EditText, so an id that belongs to another view type throws
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
