/*
 * Tests the settings list and its link to the main menu. tapRow fills the list views, clicks a
 * row, idles the main looper and returns the next started intent, or null if none was started. One
 * test reaches the list from MainActivity and checks which screen each row opens. The other saves
 * a new main menu type and list sizes, reloads AppSettings, and checks that leaving the list
 * restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.invoice.AppSettings;
import pl.sj.mph.main.MainActivity;
import pl.sj.mph.mph.R;

/** The settings list: each row opens its screen; a new main menu type restarts the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

	@Before
	public void setUp() {
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
	}

	/**
	 * The row position is also passed as the item id.
	 */
	private static Intent tapRow(KonfiguracjaActivity activity, int position) {
		ListView list = activity.findViewById(R.id.lvKonfiguracja);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		// The user has allowed the permissions; the first-run registration upload is not part of this test.
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the app's manifest requests, and sets PREF_ZALOGUJ_PROGRAM to 1
		// before MainActivity is built.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		app.getSharedPreferences("PREF_INNE", 0).edit().putInt("PREF_ZALOGUJ_PROGRAM", 1).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_konfiguracja).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(KonfiguracjaActivity.class.getName(), settings.getComponent().getClassName());
		KonfiguracjaActivity activity = Robolectric.buildActivity(KonfiguracjaActivity.class, settings).setup().get();
		// Index i is the expected screen for row i. The null rows must start no activity, and row
		// 9, checked after the loop, opens an http link.
		Class<?>[] screens = { KonfiguracjaFTPActivity.class, null, NumeracjaDokumentowActivity.class,
				KodyWagoweActivity.class, null, OpcjeSprzedazyActivity.class, InneUstawieniaActivity.class,
				KonfiguracjaDrukowaniaActivity.class, DaneFirmyActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Intent started = tapRow(activity, i);
			if (screens[i] == null)
				assertNull("row " + i, started);
			else
				assertEquals("row " + i, screens[i].getName(), started.getComponent().getClassName());
		}
		Intent link = tapRow(activity, 9);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getData().toString().startsWith("http"));
	}

	@Test
	public void newMainMenuTypeIsSavedAndRestartsTheMenu() {
		// The controller is kept so that the list can be sent back-pressed after the other
		// settings screen has saved.
		ActivityController<KonfiguracjaActivity> menu = Robolectric.buildActivity(KonfiguracjaActivity.class).setup();
		Intent other = tapRow(menu.get(), 6);
		InneUstawieniaActivity settings = Robolectric.buildActivity(InneUstawieniaActivity.class, other).setup().get();
		((Spinner) settings.findViewById(R.id.spinMenuGlowne)).setSelection(1);
		((Spinner) settings.findViewById(R.id.spinSelekcjaTowarow)).setSelection(2);
		// 3 is read back as listStart, while 12 falls outside the allowed range.
		settings.productLinesInput.setText("3");
		settings.customerLinesInput.setText("12");
		settings.findViewById(R.id.btnZapisz).performClick();
		assertTrue(settings.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		// Zeroed before loading, so the asserted 1 and 2 must come from stored preferences and not
		// from values left over after saving.
		AppSettings.mainMenuType = 0;
		AppSettings.itemSelection = 0;
		AppSettings.loadSettings(app);
		assertEquals(1, AppSettings.mainMenuType);
		assertEquals(2, AppSettings.itemSelection);
		assertEquals(3, AppSettings.listStart);
		// Out of 1..9: stored as 1.
		assertEquals(1, AppSettings.listEnd);

		// Because the menu type changed, leaving the list is expected to start MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP.
		menu.get().onBackPressed();
		Intent restart = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
