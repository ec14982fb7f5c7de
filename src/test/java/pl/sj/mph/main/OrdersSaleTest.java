/*
 * Walks one sale through every screen from the main menu's "Nowe zamówienie" to the saved order in
 * the database. Each screen that another screen starts is rebuilt by next() from the recorded
 * intent. The helper back() hands a child's result to its parent the way finishing would, which is
 * how picked lines and the manual line reach the lists. The fixture company is set in setUp,
 * before any screen exists, because the main screen's behaviour depends on it.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** An order end to end: from the main screen's "Nowe zamówienie" through customer, picking, header and details to save. */
@RunWith(RobolectricTestRunner.class)
public class OrdersSaleTest {
    private OrdersFixture f;

    @Before
    public void setUp() {
        f = new OrdersFixture();
        f.company("5270000001");
    }

    @After
    public void tearDown() {
        f.close();
    }

    /** The screen the given one started last (for a result), created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Queued work runs first so that the start request is recorded before it is looked up.
        OrdersFixture.idle();
        // Only peeks, leaving the for-result entry in place so that back() can consume it later. A
        // plain start is used when no for-result start exists.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = started != null ? started.intent : shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The expected class is asserted first, so a wrong screen fails here rather than as a cast
        // or null view later.
        T shown = Robolectric.buildActivity(screen, intent).setup().get();
        OrdersFixture.idle();
        return shown;
    }

    /** Hands the result of the screen back to the one that started it, as finishing does. */
    private static void back(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        // The request intent is taken from getNextStartedActivityForResult, which consumes the
        // entry next() only peeked. The result code and intent are the ones the child set before
        // finishing.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadow.getResultCode(),
                shadow.getResultIntent());
        OrdersFixture.idle();
    }

    private static void tap(Activity screen, int button) {
        // Buttons on these screens are layouts; the click goes to their inner rl view.
        screen.findViewById(button).findViewById(R.id.rl).performClick();
        OrdersFixture.idle();
    }

    /** Types into a field as the user does: the line screen's watchers act only on the focused field. */
    private static void type(Activity screen, int field, String text) {
        EditText edit = (EditText) screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Taps a product row, sets its quantity and discount on the line screen and saves it. */
    private static void pick(ListaTowarowActivity products, String name, String quantity, String discount) {
        ListView rows = (ListView) products.findViewById(R.id.lvTowary);
        // Finds the row by its text, and getChildAt assumes that row is laid out on screen.
        int position = shadowOf(rows).findIndexOfItemContainingText(name);
        rows.performItemClick(rows.getChildAt(position), position, rows.getAdapter().getItemId(position));
        // Clicking a product opens the line screen for a result, which next() builds.
        SzczegolyTowaruNoweZamowienieActivity line = next(products, SzczegolyTowaruNoweZamowienieActivity.class);
        type(line, R.id.etIlosc, quantity);
        type(line, R.id.etRabat, discount);
        // Saving the line sets the result that back() then delivers to the product list.
        tap(line, R.id.btnZapisz);
        back(line, products);
    }

    @Test
    public void aSaleFromTheMainScreenIsSavedWithItsLinesAndTotals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrdersFixture.idle();
        // with the company's NIP set the sales options default to orders, so no kind is asked
        main.findViewById(R.id.rl_nowe_zamowienie).performClick();

        ListaKontrahentowActivity customers = next(main, ListaKontrahentowActivity.class);
        ListView rows = (ListView) customers.findViewById(R.id.lvKontrahenci);
        // Clicks the first customer row with a null view.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        SzczegolyKontrahentaActivity customer = next(customers, SzczegolyKontrahentaActivity.class);
        tap(customer, R.id.btnDalej);

        ListaTowarowActivity products = next(customer, ListaTowarowActivity.class);
        // Milk is taken with quantity 3 and no discount, and bread with quantity 2 and a 10%
        // discount.
        pick(products, "Mleko", "3", "");
        pick(products, "Chleb", "2", "10");
        tap(products, R.id.btnDalej);

        NoweZamowienieUzupelnijActivity header = next(products, NoweZamowienieUzupelnijActivity.class);
        ((EditText) header.findViewById(R.id.etUwagi)).setText("Dostawa rano");
        tap(header, R.id.btnDalej);

        SzczegolyZamowieniaActivity details = next(header, SzczegolyZamowieniaActivity.class);
        ((FragmentTabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        OrdersFixture.idle();
        shadowOf(details).clickMenuItem(R.id.menu_wpis_reczny);
        WpisRecznyActivity manual = next(details, WpisRecznyActivity.class);
        ((EditText) manual.findViewById(R.id.etNazwa1)).setText("Transport");
        ((EditText) manual.findViewById(R.id.etIlosc)).setText("1");
        ((EditText) manual.findViewById(R.id.etJednMiary)).setText("usł");
        ((EditText) manual.findViewById(R.id.etCenaN)).setText("10");
        tap(manual, R.id.btnZapisz);
        back(manual, details);
        // The two picked lines plus the manual line make three.
        assertEquals(3, AppSettings.linkedItems.size());

        tap(details, R.id.btnZapisz);
        // The save asks for confirmation, and the positive button completes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();
        assertTrue(details.isFinishing());

        // The order's update time is the key that getOrder and getOrderItems look it up by.
        long id = AppSettings.currentOrder.getUpdateTime();
        Zamowienia saved = f.dao.getOrder(id);
        assertEquals("Klient Sp. z o.o.", saved.getClientCode());
        // The remark typed into etUwagi is read back through getCurrency.
        assertEquals("Dostawa rano", saved.getCurrency());
        assertEquals(23.2, saved.getTotalNetValue(), 0.001);
        assertEquals(28.54, saved.getTotalQuantity(), 0.001);
        ArrayList<PozycjeZamowienia> lines = f.goods.getOrderItems(id);
        assertEquals(3, lines.size());
        // Stock is read per product code after saving. The sale took 3 units of milk and 2 of
        // bread, and 01002 is bread's code, as the send test's file shows.
        assertEquals(17.0, f.stock("01001"), 0.001);
        assertEquals(8.0, f.stock("01002"), 0.001);
        // The order-number counter stands at 1 after the first saved order.
        assertEquals(1L, f.ctx.getSharedPreferences("PREF_NR_ZAMOWIENIA", 0).getLong("PREF_NR_ZAMOWIENIA_NR", 0));
    }
}
