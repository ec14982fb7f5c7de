/*
 * Drives the weighed-code settings screen under Robolectric. setUp stores one code pattern in the
 * screen's preferences and reloads AppSettings before building the activity, so the list starts
 * with that pattern. The test button opens a dialog. Its positive button decodes the entered code
 * and shows the outcome in a newer dialog. Its negative button starts the barcode scanner, whose
 * result comes back into a fresh test dialog. assertDecoded reads the latest dialog, so it must
 * follow a looper idle after the click. A third test checks that saving stores the use-codes
 * checkbox.
 */
package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

/** Weighed-item codes: the test dialog decodes a typed or scanned code to symbol and quantity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWeightCodeTest {
	// Pattern: 7 symbol digits, 2 whole and 3 fractional quantity digits, EAN check digit.
	private static final String CODE = "2012345012509";
	/**
	 * The one Robolectric application used by setUp and every test; the preferences file it writes
	 * is read back to check what the dialog stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private KodyWagoweActivity activity;

	@Before
	public void setUp() {
		// Written and committed before loadSettings and the activity build, so both see one
		// pattern at index 0; commit, unlike apply, finishes the write before returning.
		app.getSharedPreferences("PREF_KODY_WAGOWE", 0).edit().putInt("IL_KODOW_WAGOWYCH", 1)
				.putString("KOD_W0", "pppppppIIiii?").commit();
		AppSettings.loadSettings(app);
		// setup() takes the activity through create, start and resume, so the list is filled
		// before any test looks at it.
		activity = Robolectric.buildActivity(KodyWagoweActivity.class).setup().get();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted by a click has happened before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertDecoded() {
		// Reads the newest dialog, which after a decode is the result dialog, not the input
		// dialog.
		String result = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Under the pattern the first seven digits of CODE, 2012345, are the symbol.
		assertTrue(result, result.contains("Symbol zdekodowanego towaru w magazynie: 2012345"));
		// Digits 8-9 give the whole part 01 and digits 10-12 the fraction 250, so 1.250.
		// String.format uses the default locale, so the expected text has the same decimal
		// separator as the test's locale.
		assertTrue(result, result.contains(String.format("Ilość towaru: %.3f", 1.25)));
	}

	@Test
	public void typedCodeDecodesToSymbolAndQuantity() {
		ListView codes = activity.findViewById(R.id.lvKodyWagowe);
		// The single pattern from setUp gives one row, shown as the raw pattern string.
		assertEquals(1, codes.getCount());
		assertEquals("pppppppIIiii?", codes.getItemAtPosition(0));

		activity.findViewById(R.id.btnTest).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etKodWagowy)).setText(CODE);
		// The positive button decodes the typed code against the stored pattern.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertDecoded();
		// The typed code is also kept under a preference key; the empty default makes a missing
		// value fail.
		assertEquals(CODE, app.getSharedPreferences("PREF_KODY_WAGOWE", 0).getString("PREF_TEST_KODU_WAGOWEGO", ""));

		activity.findViewById(R.id.btnTest).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etKodWagowy)).setText("2012345012508");
		// Only the final check digit differs from CODE, and the result dialog then reports no
		// weighed code instead of a decode.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Nie wykryto kodu wagowego", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void scannedCodeComesBackToTheTestDialog() {
		// The scanner app that IntentIntegrator looks for.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		// IntentIntegrator starts a scan only if some activity answers the SCAN action, so one is
		// registered here with the DEFAULT category that implicit intents need.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, new IntentFilter(scan.getAction()) {{ addCategory(Intent.CATEGORY_DEFAULT); }});

		activity.findViewById(R.id.btnTest).performClick();
		// The negative button starts a scan instead of decoding.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The scan is started for a result; its intent is taken from the shadow's queue so the
		// reply can be matched to it.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(scan.getAction(), started.intent.getAction());
		// Delivers the result extras that IntentIntegrator parses; the activity puts the code into
		// a new test dialog.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", CODE).putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The scanned code fills the input field, and the positive click then decodes it just as a
		// typed one.
		assertEquals(CODE, ((EditText) dialog.findViewById(R.id.etKodWagowy)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertDecoded();
	}

	@Test
	public void useCodesCheckboxIsSaved() {
		// The checkbox is set directly rather than clicked; saving also finishes the screen.
		activity.useWeightCodesCheck.setChecked(true);
		activity.findViewById(R.id.btnZapisz).performClick();
		assertTrue(activity.isFinishing());
		// Reloading before the check makes the value come through loadSettings, not only through a
		// field set on screen.
		AppSettings.loadSettings(app);
		assertTrue(AppSettings.getUseCodes());
	}
}
