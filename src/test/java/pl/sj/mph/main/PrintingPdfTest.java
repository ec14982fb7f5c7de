/*
 * Drives two document screens through their show-PDF menu item and checks that each starts a view
 * intent whose content URI names a PDF with the expected number of pages. setUp runs background
 * tasks inline and registers an activity that answers a PDF view intent. forgetFileProviderRoots
 * empties the provider's static root cache around every test. openedPdfPages clicks the menu,
 * reads the file back from the app's external PDF folder and counts its page objects. The order
 * test fills AppSettings with a 60-line order; the KP test uses one cash line and expects one
 * page.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.invoice.AppSettings;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** The order and KP screens write their PDF and open it in a viewer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingPdfTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Every AsyncTask body runs on the calling thread, so the PDF is written by the time the
        // main looper has been idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppSettings.loadSettings(ctx);
        // Registers an activity matching ACTION_VIEW with the DEFAULT category and the PDF type,
        // so a PDF view intent has an activity to resolve to.
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.ViewActivity");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
    }

    /** FileProvider keeps each test's files dir in a static cache; every Robolectric test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is reached by reflection, and the map it holds is cleared in
        // place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The viewer's intent: a content URI that serves the PDF, whose page count is returned. */
    private int openedPdfPages(Activity screen) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menu_pokaz_pdf);
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The file is looked up by the URI's last segment inside the external mph_pdf folder, so
        // this finds the PDF only if the screen writes it there under that name.
        File file = new File(ctx.getExternalFilesDir("mph_pdf"), view.getData().getLastPathSegment());
        // ISO-8859-1 maps each byte to exactly one char, so binary streams in the PDF decode
        // without loss or errors.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // The trailing space keeps /Type /Pages from matching. Limit -1 keeps trailing empty
        // parts, so n markers give n + 1 parts; for example, two pages split into three parts and
        // return 2.
        return pdf.split("/Type /Page ", -1).length - 1;
    }

    @Test
    public void aLongOrderGivesAPdfOfSeveralPages() throws Exception {
        ArrayList<PozycjeZamowienia> items = new ArrayList<PozycjeZamowienia>();
        // Sixty lines, expected below to need more than one page.
        for (int i = 1; i <= 60; i++)
            items.add(new PozycjeZamowienia("Towar " + i, "T" + i, "szt", 23, 1, 10, 10, 12.3, 0, 5, 6.15, 0L, 0L, "1" + i, 1, 0,
                    "", "", "", 0L, "", "23", ""));
        AppSettings.currentOrder = new Zamowienia("PH/8/24", "KL", "Sklep Ala", "Lipowa 2", "1234563218", 0, "2024-05-01", 0, 0, 0,
                "Gotówka", 0, 0, 0, 0, "", "PH", 0L, 0, "501", 0L, "", 0, 0, 0, 0, 0, 0, 0, "2024-05-01", 0, "");
        // Totals are computed from the lines before the order and lines are published in
        // AppSettings, where the screen reads them.
        AppSettings.currentOrder.computeTotals(items);
        AppSettings.linkedItems = items;
        Intent intent = new Intent(ctx, SzczegolyZamowieniaActivity.class).putExtra("TYP_WYWOLANIA", 3);

        int pages = openedPdfPages(Robolectric.buildActivity(SzczegolyZamowieniaActivity.class, intent).setup().get());

        assertTrue("pages: " + pages, pages > 1);
    }

    @Test
    public void aKpGivesAOnePagePdf() throws Exception {
        AppSettings.currentCashDoc = new KP("KP/3/24", "Wpłata", "KL", "Sklep Ala", "Lipowa 2", "1234563218", 0L, "2024-05-02", 60,
                "", "PH", 0L, 0, 0, 1L, "501", 1L);
        AppSettings.cashItems = new ArrayList<PozycjeKP>();
        AppSettings.cashItems.add(new PozycjeKP("2024-04-01", "FV 1", 100, 60, 0, "D1", 0L, 1L, 0L));
        Intent intent = new Intent(ctx, SzczegolyKPActivity.class).putExtra("TYP_WYWOLANIA", 8);

        assertEquals(1, openedPdfPages(Robolectric.buildActivity(SzczegolyKPActivity.class, intent).setup().get()));
    }
}
