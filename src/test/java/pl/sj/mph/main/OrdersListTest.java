/*
 * Tests the order list screen. setUp saves an order and an invoice dated today and an order from
 * 2020, then opens the list, which shows only today's two documents. Tests widen the date range,
 * hide invoices, open an order through its header and details screens and delete it, getting the
 * stock back, and copy an order from the context menu. Each test gets a fresh OrdersFixture, which
 * tearDown closes.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** The order list by dates and kind, a row opened for editing and deleted, a copy from the context menu. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {
    private OrdersFixture f;
    private ListaZamowienActivity list;
    /**
     * Row ids returned by saveOrder, matching the list adapter's item ids.
     */
    private long order, invoice, old;

    @Before
    public void setUp() {
        f = new OrdersFixture();
        order = f.save("PH/1/24", AppSettings.today(), 0);
        invoice = f.save("FV/PH/1/24", AppSettings.today(), 1);
        old = f.save("PH/2/20", "2020-01-10", 0);
        list = Robolectric.buildActivity(ListaZamowienActivity.class).setup().get();
        // Runs the list's first load so the rows exist before each test starts.
        OrdersFixture.idle();
    }

    @After
    public void tearDown() {
        f.close();
    }

    private ListView rows() {
        return (ListView) list.findViewById(R.id.lvZamowienia);
    }

    /**
     * Polls up to 1000 × 10 ms, moving the clock and running the looper each time, then asserts so
     * a timeout reports the final count.
     */
    private void waitForRows(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && rows().getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            OrdersFixture.idle();
        }
        assertEquals(count, rows().getAdapter().getCount());
    }

    @Test
    public void theListFollowsTheDatesAndTheKinds() throws Exception {
        // Only today's two documents show, and the title ends with that count.
        assertEquals(2, rows().getAdapter().getCount());
        assertTrue(list.getTitle().toString().endsWith("(2)"));

        list.findViewById(R.id.etZamowieniaOd).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 0 is January, giving "2020-01-01".
        from.updateDate(2020, 0, 1);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();
        assertEquals("2020-01-01", list.dateFromEdit.getText().toString());
        // Widening the range reloads the list asynchronously, bringing in the 2020 order for three
        // rows.
        waitForRows(3);

        shadowOf(list).clickMenuItem(R.id.lista_zamowien_pokaz);
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) kinds.findViewById(R.id.checkBoxPokazFaktury)).setChecked(false);
        kinds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();
        assertEquals(2, rows().getAdapter().getCount());
        assertTrue(list.getSharedPreferences("PREF_KTORE_DOKUMENTY_POKAZAC", 0).getBoolean("PREF_POKAZ_ZAMOWIENIA", false));
    }

    @Test
    public void aRowOpensTheOrderForEditingAndDeletingItGivesTheStockBack() {
        // Three saved orders took 3 each from a stock of 20, leaving 11.
        assertEquals(11.0, f.stock("01001"), 0.001);
        int position = 0;
        while (rows().getAdapter().getItemId(position) != order) position++;
        shadowOf(rows()).performItemClick(position);
        Intent header = shadowOf(list).getNextStartedActivity();
        assertEquals(3, header.getIntExtra("TYP_WYWOLANIA", 0));
        NoweZamowienieUzupelnijActivity form = Robolectric.buildActivity(NoweZamowienieUzupelnijActivity.class, header).setup().get();
        OrdersFixture.idle();
        // The click goes to the inner rl view of the btnDalej block.
        form.findViewById(R.id.btnDalej).findViewById(R.id.rl).performClick();
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(3, details.getIntExtra("TYP_WYWOLANIA", 0));
        // The header screen places the order in AppSettings.currentOrder, whose update time equals
        // the row id.
        assertEquals(order, AppSettings.currentOrder.getUpdateTime());

        SzczegolyZamowieniaActivity screen = Robolectric.buildActivity(SzczegolyZamowieniaActivity.class, details).setup().get();
        OrdersFixture.idle();
        shadowOf(screen).clickMenuItem(R.id.menu_usun_zamowienie);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();
        assertTrue(screen.isFinishing());
        // Deleting returns 3 of 01001 (11 → 14) and 2 of 01002 (4 → 6), and its lines are removed.
        assertEquals(14.0, f.stock("01001"), 0.001);
        assertEquals(6.0, f.stock("01002"), 0.001);
        assertEquals(0, f.goods.getOrderItems(order).size());
    }

    @Test
    public void copyMakesANewUnsentOrderWithTheSameLines() throws Exception {
        final int position = 1;
        long source = rows().getAdapter().getItemId(position);
        // The source is marked processed first, so the priority check below shows whether the copy
        // carries that mark over.
        f.dao.markOrderProcessed(source);
        // Item id 0 picks the copy action, and the overridden menu info supplies the row position
        // that the real context menu would.
        RoboMenuItem kopiuj = new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
        list.onContextItemSelected(kopiuj);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersFixture.idle();
        // The copy joins today's two documents and appears as the third row, at position 2.
        assertEquals(3, rows().getAdapter().getCount());

        long copy = rows().getAdapter().getItemId(2);
        Zamowienia copied = f.dao.getOrder(copy);
        assertTrue(copy != source);
        assertEquals(0, copied.getPriority());
        // The copy's comment holds today's date.
        assertEquals(AppSettings.today(), copied.getComment());
        ArrayList<PozycjeZamowienia> lines = f.goods.getOrderItems(copy), from = f.goods.getOrderItems(source);
        assertEquals(from.size(), lines.size());
        // Lines are compared pair by pair by index, so the copy must keep the source's line order,
        // batch numbers and quantities.
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(from.get(i).getBatchNumber(), lines.get(i).getBatchNumber());
            assertEquals(from.get(i).getQuantity(), lines.get(i).getQuantity(), 0.001);
        }
    }
}
