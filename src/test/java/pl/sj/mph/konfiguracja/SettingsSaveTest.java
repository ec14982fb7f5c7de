/*
 * Tests, screen by screen, that what Zapisz or a dialog stores is what AppSettings.loadSettings
 * reads back. Each test builds one settings activity, changes its spinners, fields or checkboxes,
 * and saves. It then reloads AppSettings and compares the static fields. Some fields are reset
 * first, so that the asserted value can only come from storage.
 */
package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

/** What each settings screen saves is what AppSettings.loadSettings reads back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSaveTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppSettings.loadSettings(app);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void salesOptionsAreReadBack() {
		OpcjeSprzedazyActivity activity = Robolectric.buildActivity(OpcjeSprzedazyActivity.class).setup().get();
		// Spinner positions are read back as the same numbers. warnBelowStock is not changed here
		// and is expected to read back 0.
		activity.ponizejCenySpinner.setSelection(1);
		activity.nowaSprzedazSpinner.setSelection(2);
		activity.sumujIlSpinner.setSelection(1);
		activity.nettoBruttoDokSpinner.setSelection(1);
		activity.cenyIndiwidualneSpinner.setSelection(1);
		activity.sortujPozycjeSpinner.setSelection(8);
		// Decimal text is read back as a double, 2.5.
		activity.szybkaIloscEditText.setText("2.5");
		activity.uwagaIloscEditText.setText("100");
		activity.findViewById(R.id.btnZapisz).performClick();
		assertTrue(activity.isFinishing());

		AppSettings.loadSettings(app);
		assertEquals(1, AppSettings.warnBelowPrice);
		assertEquals(0, AppSettings.warnBelowStock);
		assertEquals(2, AppSettings.docType);
		assertEquals(1, AppSettings.sumItems);
		assertEquals(1, AppSettings.bruttoDocument);
		assertEquals(1, AppSettings.priceIndex);
		assertEquals(8, AppSettings.sortOrder);
		assertEquals(2.5, AppSettings.getFastQuantity(), 1e-9);
		assertEquals(100.0, AppSettings.getNoteQuantity(), 1e-9);
	}

	@Test
	public void printingOptionsAreReadBack() {
		KonfiguracjaDrukowaniaActivity activity = Robolectric.buildActivity(KonfiguracjaDrukowaniaActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lvKonfiguracja);
		shadowOf(list).populateItems();

		// Row 1 opens the document dialog, where FV is unchecked; row 2 opens the sale dialog,
		// where signature and symbol are checked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog documents = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) documents.findViewById(R.id.checkBoxFV)).setChecked(false);
		documents.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		list.performItemClick(list.getChildAt(2), 2, 2);
		AlertDialog sale = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) sale.findViewById(R.id.checkBoxPodpis)).setChecked(true);
		((CheckBox) sale.findViewById(R.id.checkBoxSymbolTowaru)).setChecked(true);
		sale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Row 0 opens the printer type screen instead of a dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(TypDrukarkiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AppSettings.loadSettings(app);
		// The stored document filter is expected to be 1 | 4, that is 5. The remarks and discount
		// options, left unchanged, read back false.
		assertEquals(1 | 4, AppSettings.printDocFilter);
		assertFalse(AppSettings.printRemarks);
		assertTrue(AppSettings.printSignature);
		assertFalse(AppSettings.printDiscount);
		assertTrue(AppSettings.printSymbol);
	}

	@Test
	public void printerTypeAndAddressAreReadBack() {
		TypDrukarkiActivity activity = Robolectric.buildActivity(TypDrukarkiActivity.class).setup().get();
		activity.typDrukarkiSpinner.setSelection(1);
		activity.adresDrukarkiEditText.setText("00:11:22:AA:BB:CC");
		activity.findViewById(R.id.btnZapisz).performClick();
		assertTrue(activity.isFinishing());
		// Zeroed first, so that the 1 checked below must come from the saved preference.
		AppSettings.printerType = 0;
		AppSettings.loadSettings(app);
		assertEquals(1, AppSettings.printerType);
		assertEquals("00:11:22:AA:BB:CC", AppSettings.getPrinterAddress());
	}

	@Test
	public void elzabTypeStoresTheCodePageAndStaysOpen() {
		TypDrukarkiActivity activity = Robolectric.buildActivity(TypDrukarkiActivity.class).setup().get();
		// Position 2 saves but keeps the screen open, showing a dialog whose info text ends in
		// 1250. elzabEncoding is set to -1 beforehand, so reading back 0 proves that saving stored
		// it. The screen finishes only when OK is pressed.
		activity.typDrukarkiSpinner.setSelection(2);
		activity.findViewById(R.id.btnZapisz).performClick();
		assertFalse(activity.isFinishing());
		TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo);
		assertTrue(info.getText().toString().endsWith("1250"));
		AppSettings.elzabEncoding = -1;
		AppSettings.loadSettings(app);
		assertEquals(2, AppSettings.printerType);
		assertEquals(0, AppSettings.elzabEncoding);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void companyDataShowsTheStoredLines() {
		// Writes the company name line, the tax number and the second bank line straight into
		// PREF_DANE_FIRMY and reloads. The screen must show each one in its field.
		app.getSharedPreferences("PREF_DANE_FIRMY", 0).edit().putString("NF_L1", "Hurtownia Sp. z o.o.")
				.putString("PREF_NIP_FIRMY", "5260001246").putString("KB_L2", "12 3456").commit();
		AppSettings.loadSettings(app);
		DaneFirmyActivity activity = Robolectric.buildActivity(DaneFirmyActivity.class).setup().get();
		assertEquals("Hurtownia Sp. z o.o.", ((EditText) activity.findViewById(R.id.etFirma1)).getText().toString());
		assertEquals("5260001246", ((EditText) activity.findViewById(R.id.etNIP)).getText().toString());
		assertEquals("12 3456", ((EditText) activity.findViewById(R.id.etKontoBank2)).getText().toString());
	}
}
