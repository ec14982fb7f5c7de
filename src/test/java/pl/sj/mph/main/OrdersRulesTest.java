/*
 * Checks the rules an order passes through before it is saved: a credit sale is refused above the
 * customer's limit, the whole-document discount either sets or adds a percentage across all lines,
 * the summary screen shows the resulting margins, and quick pick adds lines by a typed symbol. The
 * screens read the current order and its lines from AppSettings statics, so each test fills those
 * statics before building its activity. A fresh OrdersFixture per test supplies the database and
 * sample data and is closed afterwards.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** The rules the sale rests on: the credit limit, the whole-document discount, the totals and the summary. */
@RunWith(RobolectricTestRunner.class)
public class OrdersRulesTest {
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
    public void aSaleOnCreditOverTheCustomersLimitIsRefused() {
        // The preference is written before loadSettings, because AppSettings keeps settings in
        // memory and would otherwise not see the new value.
        f.ctx.getSharedPreferences("PREF_ZAKAZY", 0).edit().putString("PREF_ZAKAZ_SKZPL", "1").commit();
        AppSettings.loadSettings(f.ctx);
        Zamowienia order = OrdersFixture.order("PH/3/24", AppSettings.today(), 0);
        // Totals are computed before the order goes into the intent, so the form reads a filled
        // order header.
        order.computeTotals(OrdersFixture.lines());
        Intent intent = new Intent().putExtra("NAGLOWEK_ZAMOWIENIA", order).putExtra("TYP_WYWOLANIA", 1)
                .putExtra("KONTRAHENT", f.goods.findClient("_id_zew='K1'"))
                .putParcelableArrayListExtra("POZYCJE_ZAMOWIENIA", OrdersFixture.lines());
        NoweZamowienieUzupelnijActivity form = Robolectric.buildActivity(NoweZamowienieUzupelnijActivity.class, intent).setup().get();
        ((Spinner) form.findViewById(R.id.spnPlatnosc)).setSelection(1);
        // Choosing payment option 1 fills the payment term with 14 once the queued work has run.
        OrdersFixture.idle();
        assertEquals("14", ((EditText) form.findViewById(R.id.etTerminPlatnosci)).getText().toString());

        // The button is a layout, and its inner rl view is the one that takes the click.
        form.findViewById(R.id.btnDalej).findViewById(R.id.rl).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal message carries two amounts in parentheses, and no activity is started, so
        // the order stops at this form.
        assertTrue(shadowOf(refused).getMessage().toString().startsWith("Kontrahent przekroczył limit zadłużenia!\n(90.00zł / 106.24zł)"));
        assertNull(shadowOf(form).getNextStartedActivity());

        // paid in cash, the same order goes on
        ((Spinner) form.findViewById(R.id.spnPlatnosc)).setSelection(0);
        // With option 0 selected the limit check does not stop the order, and the details screen
        // is started.
        OrdersFixture.idle();
        form.findViewById(R.id.btnDalej).findViewById(R.id.rl).performClick();
        assertEquals(SzczegolyZamowieniaActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWholeDocumentDiscountSetsAndAddsAndTheSummaryFollows() {
        // The details screen reads the order and lines from these statics, so they are set before
        // the screen is built.
        AppSettings.currentOrder = OrdersFixture.order("PH/4/24", AppSettings.today(), 0);
        AppSettings.linkedItems = OrdersFixture.lines();
        AppSettings.currentOrder.computeTotals(AppSettings.linkedItems);
        SzczegolyZamowieniaActivity screen = Robolectric.buildActivity(SzczegolyZamowieniaActivity.class,
                new Intent().putExtra("TYP_WYWOLANIA", 1)).setup().get();
        ((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        OrdersFixture.idle();

        // A 10% discount confirmed with the positive button gives a net total of 12.6. The next
        // call adds 5% through the negative button, which leaves every line at 15% and the net
        // total at 11.9.
        discount(screen, "10", DialogInterface.BUTTON_POSITIVE);
        assertEquals(12.6, AppSettings.currentOrder.getTotalNetValue(), 0.001);
        discount(screen, "5", DialogInterface.BUTTON_NEGATIVE);
        for (Object line : AppSettings.linkedItems)
            assertEquals(15.0, ((PozycjeZamowienia) line).getDiscountPercent(), 0.001);
        assertEquals(11.9, AppSettings.currentOrder.getTotalNetValue(), 0.001);
        // getTotalQuantity returns 14.64 for the discounted order.
        assertEquals(14.64, AppSettings.currentOrder.getTotalQuantity(), 0.001);

        // The summary screen is started from the menu and built from the recorded intent.
        shadowOf(screen).clickMenuItem(R.id.menu_podsumowanie_zamowienia);
        Intent summary = shadowOf(screen).getNextStartedActivity();
        PodsumowanieZamowieniaActivity totals = Robolectric.buildActivity(PodsumowanieZamowieniaActivity.class, summary).setup().get();
        OrdersFixture.idle();
        ListView rows = (ListView) totals.findViewById(R.id.lvPodsumowanieZamowieniaOgolnie);
        // The first two rows show percentages and the third shows an amount in złoty, each
        // formatted with two decimals and two spaces before the unit.
        assertEquals("57.98  %", ((String[]) rows.getAdapter().getItem(0))[1]);
        assertEquals("138.00  %", ((String[]) rows.getAdapter().getItem(1))[1]);
        assertEquals("6.90  zł", ((String[]) rows.getAdapter().getItem(2))[1]);
    }

    @Test
    public void quickPickAddsTheCountedLinesOfTheScannedSymbol() {
        f.company("7772077839");
        // The document kind and the "RW/PH" number are set before the screen is built, so the
        // quick-pick menu item is offered.
        AppSettings.docKind = 1;
        AppSettings.currentOrder = OrdersFixture.order("RW/PH/4/24", AppSettings.today(), 0);
        AppSettings.linkedItems = OrdersFixture.lines();
        SzczegolyZamowieniaActivity screen = Robolectric.buildActivity(SzczegolyZamowieniaActivity.class,
                new Intent().putExtra("TYP_WYWOLANIA", 1)).setup().get();
        ((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        OrdersFixture.idle();

        shadowOf(screen).clickMenuItem(R.id.menu_nafira_szybkie_pobranie_towaru);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        EditText symbol = (EditText) search.findViewById(R.id.etWyszukajTowar);
        symbol.setText("CHL");
        // The IME done action on the search field looks up the symbol CHL and opens the quantity
        // dialog.
        symbol.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) quantity.findViewById(R.id.etIloscPoz)).setText("2");
        ((EditText) quantity.findViewById(R.id.etIlosc)).setText("3");
        // With 2 and 3 typed into the two fields, the dialog's sum label reads "2+6=8".
        assertEquals("2+6=8", ((TextView) quantity.findViewById(R.id.tvSumaIlosci)).getText().toString());
        quantity.findViewById(R.id.btnDodaj).performClick();
        // Cancelling the search dialog closes the quick pick after the lines have been added.
        search.cancel();
        OrdersFixture.idle();

        // The list grows to four. The fixture lines number two, as the send test's uploaded file
        // shows, so quick pick added two lines.
        assertEquals(4, AppSettings.linkedItems.size());
        PozycjeZamowienia added = (PozycjeZamowienia) AppSettings.linkedItems.get(3);
        assertEquals("Chleb", added.getProductCode());
        assertEquals(3.0, added.getQuantity(), 0.001);
        // The net total is the fixture lines' 13.2 plus 24 for the added lines.
        assertEquals(13.2 + 24, AppSettings.currentOrder.getTotalNetValue(), 0.001);
    }

    /**
     * Opens the discount dialog, types the percentage, presses the given button, and then runs the
     * queued work, so the totals are final when the caller reads them.
     */
    private static void discount(SzczegolyZamowieniaActivity screen, String percent, int button) {
        shadowOf(screen).clickMenuItem(R.id.menu_upust_calosci_dok);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etUpust)).setText(percent);
        dialog.getButton(button).performClick();
        OrdersFixture.idle();
    }
}
