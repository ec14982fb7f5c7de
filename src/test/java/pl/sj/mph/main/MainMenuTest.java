/*
 * Checks the main dashboard. start stores two goods, one customer and one order dated today, then
 * builds MainActivity, so the tiles show those counts and a scheduled job is pending. Each tile,
 * or each entry of the list-style menu chosen through a shared preference, must start its screen.
 * opened runs the main looper and reads the class of the next started activity. The new-document
 * tile opens a dialog that asks for order or invoice.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import pl.sj.mph.konfiguracja.KonfiguracjaActivity;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import pl.sj.mph.mph.R;

/** The dashboard counts what the database holds, and each tile or list entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Settings are loaded first, since the order below takes its dates from AppSettings.today().
	 */
	private MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		AppSettings.loadSettings(app);
		DatabaseManager db = new DatabaseManager(app);
		db.open();
		SalesDao goods = new SalesDao(db, app);
		// A single array of ten "2" prices is passed as all three price arrays of both goods.
		StringBuffer[] prices = new StringBuffer[10];
		for (int i = 0; i < 10; i++)
			prices[i] = new StringBuffer("2");
		for (String symbol : new String[] { "MLE", "SER" })
			goods.insertGoods("Towar " + symbol, symbol, "1", "szt", "10", "23", "23", "1", "1.23", prices, prices, prices,
					"0", "0", "", "", "", "", "", "", "", "", "0", "", "", "T" + symbol, "23%", "23%", "1");
		goods.saveClient(0, "KL", "Klient", "Adres", "", "0", "", "123", "", "0", "Gotówka", "0", "", "0", "0", "0", "0",
				"0", "0", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", "K1", "", "", "");
		ArrayList<PozycjeZamowienia> lines = new ArrayList<PozycjeZamowienia>();
		lines.add(new PozycjeZamowienia("Towar MLE", "MLE", "szt", 23, 1, 10, 2, 2.46, 0, 1, 1.23, 0L, 0L, "TMLE", 1, 0,
				"", "", "", 0L, "", "23%", ""));
		// One order dated today makes the orders tile show "Dzisiaj: 1", while the cash tile stays
		// at 0.
		new DatabaseAccess(db, app).saveOrder(1, new Zamowienia("PH/1/24", "KL", "Klient", "Adres", "123", 0,
				AppSettings.today(), 0, 0, 0, "Gotówka", 0, 0, 0, 0, "", "PH", 0L, 0, "K1", 0L, "", 0, 0, 0, 0, 0, 0, 0,
				AppSettings.today(), 0, ""), lines);
		db.close();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs posted work first, then returns the started activity's class, or null if nothing
	 * started, so assertEquals reports the miss.
	 */
	private static Class<?> opened(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}

	@Test
	public void tilesShowTheCountsAndOpenTheirScreens() {
		MainActivity main = start();
		assertEquals("Ilość: 2", ((TextView) main.findViewById(R.id.tv_towary)).getText().toString());
		assertEquals("Ilość: 1", ((TextView) main.findViewById(R.id.tv_kontrahenci)).getText().toString());
		assertEquals("Dzisiaj: 1", ((TextView) main.findViewById(R.id.tv_zamowienia)).getText().toString());
		assertEquals("Dzisiaj: 0", ((TextView) main.findViewById(R.id.tv_kasa_got)).getText().toString());
		// "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE; starting the dashboard
		// must leave job 22 pending.
		assertNotNull(((JobScheduler) main.getSystemService("jobscheduler")).getPendingJob(22));

		// tiles and screens pair up by index, so a new tile needs an entry in both arrays.
		int[] tiles = { R.id.rl_zamowienia, R.id.rl_kasa_got, R.id.rl_kontrahenci, R.id.rl_towary,
				R.id.rl_synchronizacja, R.id.rl_konfiguracja };
		Class<?>[] screens = { ListaZamowienActivity.class, KasaGotActivity.class, ListaKontrahentowActivity.class,
				ListaTowarowActivity.class, SynchronizacjaActivity.class, KonfiguracjaActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// Each call to opened consumes its intent, so the next pass sees only the activity
			// started by its own tile.
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i], opened(main));
		}

		// A new document first asks for its kind: order or invoice.
		main.findViewById(R.id.rl_nowe_zamowienie).performClick();
		Dialog kind = ShadowDialog.getLatestDialog();
		assertNotNull(kind.findViewById(R.id.btnZamowienie));
		assertNotNull(kind.findViewById(R.id.btnFaktura));
	}

	@Test
	public void theListMenuOpensTheSameScreens() {
		// The preference is committed before start, so MainActivity builds the list menu instead
		// of tiles.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF_JAKIE_MENU_GLOWNE", 0).edit()
				.putInt("PREF_JAKIE_MENU_GLOWNE_LIST", 1).commit();
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.lvOpcjeGlowne);
		assertEquals(8, list.getAdapter().getCount());
		// Only positions 2 to 7 of the eight entries are checked, and their order differs from the
		// tiles: goods come before customers here.
		int[] rows = { 2, 3, 4, 5, 6, 7 };
		Class<?>[] screens = { ListaZamowienActivity.class, ListaTowarowActivity.class, ListaKontrahentowActivity.class,
				KasaGotActivity.class, SynchronizacjaActivity.class, KonfiguracjaActivity.class };
		for (int i = 0; i < rows.length; i++) {
			list.performItemClick(null, rows[i], rows[i]);
			assertEquals(screens[i], opened(main));
		}
	}
}
