/*
 * Tests the document numbering screen, whose rows show the next order, invoice and KP numbers that
 * AppSettings builds. setUp loads the settings, notes the short year suffix and fills the list
 * views. open() taps a row and returns the dialog it shows, and save() presses its positive button
 * and idles the looper. Each test edits a number in a dialog, then checks both the stored
 * preference and the refreshed row.
 */
package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.invoice.AppSettings;
import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

/** Document numbering: the next numbers as built by AppSettings, edited in dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNumberingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private NumeracjaDokumentowActivity activity;
	private ListView list;
	private long yy;

	@Before
	public void setUp() {
		AppSettings.loadSettings(app);
		// The short year is the suffix of every default number, e.g. PH/1/ followed by yy.
		yy = AppSettings.currentYearShort();
		activity = Robolectric.buildActivity(NumeracjaDokumentowActivity.class).setup().get();
		list = activity.findViewById(R.id.lvKonfiguracja);
		shadowOf(list).populateItems();
	}

	private String row(int i) {
		return ((ListaZIkonaModel) activity.lista.get(i)).getIconName();
	}

	private AlertDialog open(int i) {
		list.performItemClick(list.getChildAt(i), i, i);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void save(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void orderAndInvoiceNumbersAreEditedAndShown() {
		assertEquals("PH/1/" + yy, row(0));
		assertEquals("FV/PH/1/" + yy, row(1));
		assertEquals("KP/PH/1/" + yy, row(2));

		AlertDialog order = open(0);
		EditText number = order.findViewById(R.id.etNrZamowienia);
		assertEquals("1", number.getText().toString());
		// The preference stores the last used number and the screen shows the next one. Typing 100
		// therefore stores 99, and the row shows 99 + 1 = 100.
		number.setText("100");
		save(order);
		assertEquals(99L, app.getSharedPreferences("PREF_NR_ZAMOWIENIA", 0).getLong("PREF_NR_ZAMOWIENIA_NR", 0));
		assertEquals("PH/100/" + yy, row(0));

		// The invoice dialog has separate prefix, number and suffix fields, which combine here
		// into F/42/A; buildInvoiceNumber must return the same text.
		AlertDialog invoice = open(1);
		((EditText) invoice.findViewById(R.id.etPoczatek)).setText("F/");
		((EditText) invoice.findViewById(R.id.etNumer)).setText("42");
		((EditText) invoice.findViewById(R.id.etKoniec)).setText("/A");
		save(invoice);
		assertEquals("F/42/A", row(1));
		assertEquals("F/42/A", AppSettings.buildInvoiceNumber(app));
	}

	@Test
	public void cashNumberNeedsThePermission() {
		// Without the KP permission, the tap only shows a toast.
		open(2);
		assertEquals("Brak pozwolenia na modyfikacje numeru KP!", ShadowToast.getTextOfLatestToast());

		// Setting PREF_CZY_MOZNA_MODYFIKOWAC_NR_KP to "1" and reloading the settings allows the
		// dialog. As with orders, typing 7 stores 6 as the last used number.
		app.getSharedPreferences("PREF_ZAKAZY", 0).edit().putString("PREF_CZY_MOZNA_MODYFIKOWAC_NR_KP", "1").commit();
		AppSettings.loadSettings(app);
		AlertDialog cash = open(2);
		((EditText) cash.findViewById(R.id.etNumer)).setText("7");
		save(cash);
		assertEquals("KP/PH/7/" + yy, row(2));
		AppSettings.loadCashNumber(app);
		assertEquals(6L, AppSettings.cashNumber);
	}
}
