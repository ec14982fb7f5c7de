/*
 * Tests the customer list and details screens and shares static helpers with CustomersDebtsTest.
 * Customers are written through SalesDao, MainActivity is started so the settings are loaded, and
 * each next screen is built from the intent the previous one started. Filtering and geocoding run
 * off the main thread, so tests poll with sleeps and looper idles until the expected result shows.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.database2.SalesDao;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

@RunWith(RobolectricTestRunner.class)
public class CustomersListTest {

	/** Puts a customer in through the app's own DAO, as the sync import does. */
	static long addCustomer(String symbol, String name, String address, String nip, String idZew, String balance) {
		// Each call opens and closes its own manager and returns the row id that list clicks and
		// lookups use.
		Context ctx = RuntimeEnvironment.getApplication();
		DatabaseManager db = new DatabaseManager(ctx);
		db.open();
		// The NIP is stored twice, as given and without dashes, so the NIP search below can match
		// the bare digits.
		long id = new SalesDao(db, ctx).saveClient(0, symbol, name, address, "PKO 123", "1", "Płatnik VAT", nip,
				nip.replace("-", ""), "1", "Gotówką", "7", "", "0", "0", "0", "0", balance, "0", "600100200", "", "", "",
				"0", "0", "0", "0", "0", "", "0", "0", "0", "0", idZew, "0", "", "biuro@lipa.pl");
		db.close();
		return id;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list filter runs on its own thread: waits until the list shows the expected count. */
	static void awaitCount(ListView list, int expected) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds; the final assert then fails showing the
		// actual count.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != expected; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(expected, list.getAdapter().getCount());
	}

	/** The program's start: the main screen loads the settings every other screen reads. */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps an SJImageButton: its inner container takes the clicks. */
	static void tap(View button) {
		// The inner container with id rl takes the clicks, not the outer button view.
		button.findViewById(R.id.rl).performClick();
		idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Fails unless the started screen is the expected class, then builds it through resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A context-menu item for the given list position, as a long press hands it over. */
	static RoboMenuItem contextItem(int id, final int position, final long rowId) {
		// The fragment reads position and row id from the item's menu info, which a plain
		// RoboMenuItem does not supply; a null target view is enough here.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo((View) null, position, rowId);
			}
		};
	}

	@Test
	public void customerTileListsAndSearchesByNameSymbolNipAndAddress() throws Exception {
		addCustomer("ABC01", "Sklep Pod Lipą", "ul. Lipowa 1 Poznań", "123-456-32-18", "101", "0");
		addCustomer("XYZ02", "Hurtownia Jabłuszko", "al. Jana Pawła II 101 Kraków", "951-234-56-75", "102", "0");
		MainActivity main = start();
		main.findViewById(R.id.rl_kontrahenci).performClick();
		ListaKontrahentowActivity list = next(main, ListaKontrahentowActivity.class);
		idle();
		ListView rows = list.findViewById(R.id.lvKontrahenci);
		// Both customers show, and the title carries the count.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Kontrahenci (2)", list.getTitle().toString());

		Spinner mode = list.findViewById(R.id.spinWyszukajKontrah);
		// Each row gives spinner position, text and expected symbol: 0 name, 1 symbol, 2 NIP
		// digits, 3 address. The texts are lower case, so matching ignores case.
		String[][] searches = { { "0", "lipą", "ABC01" }, { "1", "xyz", "XYZ02" }, { "2", "12345632", "ABC01" },
				{ "3", "kraków", "XYZ02" } };
		for (String[] search : searches) {
			mode.setSelection(Integer.parseInt(search[0]));
			// Idling after the mode change applies the selection before the text starts a new
			// filter.
			idle();
			list.search_field.setText(search[1]);
			awaitCount(rows, 1);
			idle();
			assertEquals("Kontrahenci (1)", list.getTitle().toString());
			// Column 0 of the row's cursor is the symbol.
			assertEquals(search[2], ((android.database.Cursor) rows.getAdapter().getItem(0)).getString(0));
		}
		// the mode matters: a symbol typed in name mode finds nothing
		mode.setSelection(0);
		idle();
		list.search_field.setText("XYZ02");
		awaitCount(rows, 0);
	}

	@Test
	public void detailsShowBalanceEditNoteAndStartCallSmsMail() throws Exception {
		start();
		long id = addCustomer("ABC01", "Sklep Pod Lipą", "ul. Lipowa 1 Poznań", "123-456-32-18", "101", "150.5");
		ListaKontrahentowActivity list = Robolectric.buildActivity(ListaKontrahentowActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lvKontrahenci);
		// Only the row id matters for the click; the list passes it on to the details.
		rows.performItemClick(null, 0, id);
		SzczegolyKontrahentaActivity details = next(list, SzczegolyKontrahentaActivity.class);
		idle();
		assertEquals("Sklep Pod Lipą", details.getTitle().toString());

		ListView general = details.findViewById(R.id.lvKontrahentOgolnie);
		boolean balanceShown = false;
		for (int i = 0; i < general.getAdapter().getCount(); i++) {
			// General rows are label and value pairs; the balance shows two decimals with either
			// separator.
			String[] row = (String[]) general.getAdapter().getItem(i);
			if (row[0].equals("Saldo"))
				balanceShown = row[1].matches("150[.,]50 zł");
		}
		assertTrue(balanceShown);

		details.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
		idle();
		ListView extra = details.findViewById(R.id.lvKontrahentDod);
		// Row 0 of the extra tab opens the note dialog; saving it updates that row's value at
		// once.
		extra.performItemClick(null, 0, 0); // "Uwagi"
		idle();
		Dialog noteDialog = ShadowDialog.getLatestDialog();
		((EditText) noteDialog.findViewById(R.id.etUwagiKontrahenta)).setText("Dostawa we wtorki");
		noteDialog.findViewById(R.id.btnZapisz).performClick();
		idle();
		assertEquals("Dostawa we wtorki", ((String[]) extra.getAdapter().getItem(0))[1]);

		ContractorDetailsFragment fragment = (ContractorDetailsFragment) details.getSupportFragmentManager()
				.findFragmentByTag("Dodatkowe");
		// Telephony is declared present before the call and SMS options are tried.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("android.hardware.telephony", true);
		// Options 0 and 1 use row 2 and start tel: and sms: with the stored phone; option 2 uses
		// row 1 and starts a chooser for the mail.
		String[] expected = { "tel:", "sms:", null };
		for (int option = 0; option < 3; option++) {
			// "Informacje 1" holds the phone, row 1 the e-mail
			fragment.onContextItemSelected(contextItem(option, option == 2 ? 1 : 2, 0));
			Intent started = shadowOf(details).getNextStartedActivity();
			if (expected[option] != null)
				assertEquals(expected[option] + "600100200", started.getDataString());
			else
				assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		}
	}

	@Test
	public void addressRowGeocodesAndTheMapShowsTheCustomerAsAMarker() throws Exception {
		start();
		Context ctx = RuntimeEnvironment.getApplication();
		long id = addCustomer("ABC01", "Sklep Pod Lipą", "ul. Lipowa 1 Poznań", "123-456-32-18", "101", "0");
		DatabaseManager db = new DatabaseManager(ctx);
		db.open();
		Kontrahenci customer = new SalesDao(db, ctx).findClient("_id=" + id);
		db.close();
		// the address row geocodes the address (the geocoder stand-in places it at its town) and opens the map
		PackageInfo maps = new PackageInfo();
		// The Maps package is installed before the details screen is built.
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		shadowOf(ctx.getPackageManager()).installPackage(maps);
		SzczegolyKontrahentaActivity details = Robolectric.buildActivity(SzczegolyKontrahentaActivity.class,
				new Intent(ctx, SzczegolyKontrahentaActivity.class).putExtra("KONTRAHENT", customer)).setup().get();
		ListView general = details.findViewById(R.id.lvKontrahentOgolnie);
		for (int i = 0; i < general.getAdapter().getCount(); i++)
			if (((String[]) general.getAdapter().getItem(i))[0].equals("Adres"))
				general.performItemClick(null, i, i);
		Intent intent = null;
		// Polls up to 300 times at 20 ms, discarding implicit intents until the explicit map
		// intent arrives.
		for (int i = 0; i < 300 && intent == null; i++) {
			Thread.sleep(20);
			idle();
			Intent next = shadowOf(details).getNextStartedActivity();
			// the map is started by class; an implicit intent is not it
			if (next != null && next.getComponent() != null)
				intent = next;
		}
		assertEquals(MapaActivity.class.getName(), intent.getComponent().getClassName());
		MapaActivity map = Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
		idle();
		ViewGroup mapView = map.findViewById(R.id.map);
		// The marker is the first child of the map view, holding the name and the coordinates the
		// address resolved to.
		String marker = ((TextView) mapView.getChildAt(0)).getText().toString();
		assertTrue(marker, marker.startsWith("Sklep Pod Lipą") && marker.contains("52.4064, 16.9252"));
	}
}
