/*
 * Tests the route screen. Four customers are stored, the screen is reached from the main
 * dashboard's route tile, and one weekday's route is built by picking customers, inserting before
 * and after entries, deleting and moving them, with a customer already on that day refused.
 * Switching weekdays shows a separate list that keeps its order, and tapping an entry starts a
 * sale in route mode. The route and rows fields are set inside the test and read by every helper,
 * so the helpers work only after the activity is built. Results move between separately built
 * activities only through onActivityResult calls made by hand.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.sj.mph.main.CustomersListTest.addCustomer;
import static pl.sj.mph.main.CustomersListTest.awaitCount;
import static pl.sj.mph.main.CustomersListTest.contextItem;
import static pl.sj.mph.main.CustomersListTest.idle;
import static pl.sj.mph.main.CustomersListTest.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pl.sj.mph.mph.R;

@RunWith(RobolectricTestRunner.class)
public class CustomersRouteTest {
	private TrasowkaActivity route;
	private ListView rows;

	/**
	 * Joins column 0 of each row's Cursor with commas, for example "Alfa,Beta,Gamma", which
	 * assumes the adapter's items are cursors.
	 */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.append(i > 0 ? "," : "").append(((Cursor) rows.getAdapter().getItem(i)).getString(0));
		return names.toString();
	}

	/**
	 * Polls up to 500 × 20 ms, about ten seconds, running the main looper each time; the final
	 * assert reports the last list seen if it never matches.
	 */
	private void awaitNames(String expected) throws InterruptedException {
		for (int i = 0; i < 500 && !names().equals(expected); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(expected, names());
	}

	/**
	 * Acts as the customer list returning a pick under request code 2; the value is the fifth
	 * argument given to addCustomer, so "102" adds Beta.
	 */
	private void pickedFromList(String idZew) {
		route.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("TRASOWKA_ID_KONTRAH_ZEW", idZew));
	}

	/**
	 * Builds a context-menu item for the row at position with its adapter id; as the calls below
	 * show, option 0 inserts before, 1 inserts after, 2 deletes, 3 moves up and 4 moves down.
	 */
	private void onEntry(int option, int position) {
		route.onContextItemSelected(contextItem(option, position, rows.getAdapter().getItemId(position)));
	}

	@Test
	public void routeAddsInsertsDeletesAndSwapsCustomersPerWeekday() throws Exception {
		// Alfa's returned id is later used as the row id when its entry in the list is clicked.
		long alfa = addCustomer("A1", "Alfa", "Poznań", "", "101", "0");
		addCustomer("B1", "Beta", "Gniezno", "", "102", "0");
		addCustomer("C1", "Gamma", "Kalisz", "", "103", "0");
		addCustomer("D1", "Delta", "Konin", "", "104", "0");
		MainActivity main = CustomersListTest.start();
		main.findViewById(R.id.rl_trasowka).performClick();
		Intent started = null;
		// The tile's activity start is polled for, up to ten seconds, running the main looper
		// between tries.
		for (int i = 0; i < 500 && started == null; i++) {
			Thread.sleep(20);
			idle();
			started = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(TrasowkaActivity.class.getName(), started.getComponent().getClassName());
		route = Robolectric.buildActivity(TrasowkaActivity.class, started).setup().get();
		rows = route.findViewById(R.id.lvKontrahenci);
		Spinner day = route.findViewById(R.id.spnDzienTyg);
		// Weekday index 2 starts with no entries, so every row below comes from this test.
		day.setSelection(2);
		awaitCount(rows, 0);
		// the closed spinner shows the plain row and its open list the drop-down row (10dp padding)
		assertEquals(6, day.getAdapter().getView(2, null, day).getPaddingTop());
		assertEquals(10, day.getAdapter().getDropDownView(2, null, day).getPaddingTop());

		// add through the customer list in route mode and the details screen's OK button
		route.onOptionsItemSelected(new RoboMenuItem(R.id.menu_trasowka_dodaj_kontrah));
		Intent pick = shadowOf(route).getNextStartedActivity();
		// Extra value 5 opens the customer list in route-picking mode.
		assertEquals(5, pick.getIntExtra("TYP_WYWOLANIA", 0));
		ListaKontrahentowActivity list = Robolectric.buildActivity(ListaKontrahentowActivity.class, pick).setup().get();
		((ListView) list.findViewById(R.id.lvKontrahenci)).performItemClick(null, 0, alfa);
		SzczegolyKontrahentaActivity details = Robolectric
				.buildActivity(SzczegolyKontrahentaActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Moves the main looper two seconds ahead so posts delayed on the details screen run
		// before its button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tap(details.findViewById(R.id.btnDalej));
		// The result is passed back down the chain by hand, from details to list and then from
		// list to route, each under request code 2.
		list.onActivityResult(2, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		route.onActivityResult(2, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		awaitCount(rows, 1);

		pickedFromList("102");
		awaitCount(rows, 2);
		pickedFromList("103");
		awaitNames("Alfa,Beta,Gamma");
		// Alfa is already on this day, so the route shows the trasowka_kontrahent_istnieje alert
		// instead of adding it.
		pickedFromList("101");
		assertEquals(route.getString(R.string.trasowka_kontrahent_istnieje),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		onEntry(0, 1); // insert before Beta
		pickedFromList("104");
		awaitNames("Alfa,Delta,Beta,Gamma");
		// The duplicate check also covers inserts: Delta, already placed before Beta, is refused
		// after Gamma.
		onEntry(1, 3); // insert after Gamma: Delta is already there on this day
		pickedFromList("104");
		assertEquals(route.getString(R.string.trasowka_kontrahent_istnieje),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		onEntry(2, 0); // delete Alfa
		// Deleting asks for confirmation; only the positive button removes the entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitNames("Delta,Beta,Gamma");
		// Moving Delta down one place and then Gamma up one place yields Beta, Gamma, Delta.
		onEntry(4, 0); // Delta down
		awaitNames("Beta,Delta,Gamma");
		onEntry(3, 2); // Gamma up
		awaitNames("Beta,Gamma,Delta");

		// Day 3 is empty, and going back to day 2 brings back three rows, so each weekday keeps
		// its own list.
		day.setSelection(3);
		awaitCount(rows, 0);
		day.setSelection(2);
		awaitCount(rows, 3);

		// a tap starts a sale: the document type, then the customer's details in route mode
		rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
		Dialog docType = ShadowDialog.getLatestDialog();
		tap(docType.findViewById(R.id.btnZamowienie));
		Intent sale = shadowOf(route).getNextStartedActivity();
		assertEquals(SzczegolyKontrahentaActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals(6, sale.getIntExtra("TYP_WYWOLANIA", 0));
		assertEquals("B1", ((pl.sj.mph.model.Kontrahenci) sale.getParcelableExtra("KONTRAHENT")).getCode());
	}
}
