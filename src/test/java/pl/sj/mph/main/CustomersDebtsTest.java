/*
 * Checks the customer debts screen with one long-overdue and one far-future debt. The screen is
 * opened from the customer details menu and filtered as overdue and as not overdue. A second
 * screen built from the same intent keeps the last filter until it is set back to all. Customers
 * are written and idling is done through CustomersListTest's helpers, and MainActivity is started
 * first.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.sj.mph.main.CustomersListTest.addCustomer;
import static pl.sj.mph.main.CustomersListTest.idle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

@RunWith(RobolectricTestRunner.class)
public class CustomersDebtsTest {

	/**
	 * Adds customer ABC01 with external id 101 and two debts linked by its row id, then reads the
	 * customer back so the extra carries that id.
	 */
	private static Kontrahenci customerWithDebts() {
		Context ctx = RuntimeEnvironment.getApplication();
		long id = addCustomer("ABC01", "Sklep Pod Lipą", "ul. Lipowa 1 Poznań", "123-456-32-18", "101", "300");
		DatabaseManager db = new DatabaseManager(ctx);
		db.open();
		DatabaseAccess debts = new DatabaseAccess(db, ctx);
		// One debt is due long ago and one far ahead, so each due-date filter keeps exactly one.
		debts.insertDebt("ABC01", "FV 1/2020", "FV", "2020-01-31", "2020-01-01", "100", "100", "101", "9001", String.valueOf(id));
		debts.insertDebt("ABC01", "FV 7/2999", "FV", "2999-12-31", "2999-12-01", "200", "200", "101", "9002", String.valueOf(id));
		Kontrahenci customer = new SalesDao(db, ctx).findClient("_id=" + id);
		db.close();
		return customer;
	}

	private static void show(DlugiKontrahentaActivity screen, int radio) {
		// Calls the menu handler directly, answers the show dialog with the given radio, and idles
		// so the list is filtered again.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pokaz));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioGroup) dialog.findViewById(R.id.radioGroupPokazDlugi)).check(radio);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String title(ListView list, int position) {
		// Makes the row view through the adapter to read its title text.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvTytulem)).getText().toString();
	}

	@Test
	public void debtsOfTheCustomerAreFilteredByDueDateAndTheFilterIsKept() {
		CustomersListTest.start();
		Kontrahenci customer = customerWithDebts();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SzczegolyKontrahentaActivity.class)
				.putExtra("KONTRAHENT", customer);
		SzczegolyKontrahentaActivity details = Robolectric.buildActivity(SzczegolyKontrahentaActivity.class, intent)
				.setup().get();
		details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_dlugi));
		// The debts menu on the details screen starts the debts screen, which is built from that
		// intent.
		Intent started = shadowOf(details).getNextStartedActivity();
		DlugiKontrahentaActivity screen = Robolectric.buildActivity(DlugiKontrahentaActivity.class, started).setup().get();
		ListView list = screen.findViewById(R.id.lvDlugi);
		assertEquals(2, list.getAdapter().getCount());

		show(screen, R.id.radioPokazPrzeterminowane);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(title(list, 0).startsWith("FV 1/2020"));
		show(screen, R.id.radioPokazNieprzeterminowane);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(title(list, 0).startsWith("FV 7/2999"));

		// The second screen shows one row, so the not-overdue choice outlived the first screen;
		// choosing all shows both again.
		DlugiKontrahentaActivity again = Robolectric.buildActivity(DlugiKontrahentaActivity.class, started).setup().get();
		assertEquals(1, ((ListView) again.findViewById(R.id.lvDlugi)).getAdapter().getCount());
		show(again, R.id.radioPokazWszystkie);
		assertEquals(2, ((ListView) again.findViewById(R.id.lvDlugi)).getAdapter().getCount());
	}
}
