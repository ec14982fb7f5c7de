/*
 * Exercises the catalogue in order mode. The ± buttons on a row write the basket quantity into the
 * goods row and update the order total, and Next hands the basket to the header screen. A
 * weighed-item code typed into the search opens a line with its product and weight. Context and
 * options menu items add remarks, filter to ordered goods, delete a line, pick a barcode variant
 * and cancel the document. orderList creates the customer, starts the main screen, resets the
 * basket and opens the catalogue; clickRow and contextItem act on the first row and then idle the
 * main looper.
 */
package pl.sj.mph.main;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.mph.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking: the product list in order mode, its ± buttons and code entry with a weighed-item code. */
@RunWith(RobolectricTestRunner.class)
public class ProductsPickingTest {

	private static ListaTowarowActivity orderList(ProductsFixture f) throws Exception {
		// The customer is saved before the main screen starts, so it exists when the catalogue is
		// built.
		Intent intent = new Intent().putExtra("KONTRAHENT", f.customer("K001")).putExtra("TYP_WYWOLANIA", 1).putExtra("JAKI_DOK", 0);
		// The main screen loads the settings; OpenDocumentTask clears the basket columns before the list opens.
		ProductsFixture.start();
		f.sales.resetStock();
		return Robolectric.buildActivity(ListaTowarowActivity.class, intent).setup().get();
	}

	private static void clickRow(ListaTowarowActivity a, int viewId) {
		ListView rows = (ListView) a.findViewById(R.id.lvTowary);
		rows.getChildAt(0).findViewById(viewId).performClick();
		ProductsFixture.idle();
	}

	@Test
	public void plusAndMinusChangeTheBasketQuantityAndTheTotal() throws Exception {
		ProductsFixture f = new ProductsFixture();
		long id = f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		ListaTowarowActivity a = orderList(f);

		clickRow(a, R.id.rlPlus);
		clickRow(a, R.id.rlPlus);
		// Two clicks on plus store quantity 2 and unit net price 2.00 in the goods row's basket
		// columns. The total is 2 × 2.00 = 4.00 net and 2 × 2.46 = 4.92 gross.
		assertEquals(2.0, f.goods(id).getMinStock(), 0.0);
		assertEquals(2.0, f.goods(id).getReorderLevel(), 0.0);
		assertEquals("Netto: " + String.format("%.2f", 4.0) + " zł / Brutto: " + String.format("%.2f", 4.92) + " zł",
				a.tvWartoscZam.getText().toString());

		// Next hands the header and the basket to the header screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		a.findViewById(R.id.btnDalej).findViewById(R.id.rl).performClick();
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(NoweZamowienieUzupelnijActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getParcelableArrayListExtra("POZYCJE_ZAMOWIENIA").size());
		// The header screen's answer is fed back as if it had finished, so the catalogue continues
		// with the same header.
		shadowOf(a).receiveResult(next, android.app.Activity.RESULT_OK, new Intent().putExtra("NAGLOWEK_ZAMOWIENIA", a.zamowienie));

		// Three clicks from quantity 2: the stored quantity ends at 0 and the line leaves the
		// basket.
		clickRow(a, R.id.rlMinus);
		clickRow(a, R.id.rlMinus);
		clickRow(a, R.id.rlMinus);
		assertEquals(0.0, f.goods(id).getMinStock(), 0.0);
		assertEquals(0, a.pozycje.size());
	}

	@Test
	public void aWeighedCodeOpensTheLineWithItsProductAndQuantityOnlyOnce() throws Exception {
		Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		// One weighed-code pattern is configured and weighed codes are switched on, so a code
		// typed into the search is read by that pattern.
		ctx.getSharedPreferences("PREF_KODY_WAGOWE", 0).edit().putInt("IL_KODOW_WAGOWYCH", 1)
				.putString("KOD_W0", "28pppppIIiii?").putBoolean("PREF_CZY_UZYWAC_KODOW_WAGOWYCH", true).commit();
		ProductsFixture f = new ProductsFixture();
		long id = f.product("01005", "Ser żółty", "1234", "IDX-500", "", "", "", 20.0);
		ListaTowarowActivity a = orderList(f);
		((Spinner) a.findViewById(R.id.spinWyszukajTowar)).setSelection(1);
		ProductsFixture.settle();

		a.etWyszukaj.setText("2801234012504");
		a.findViewById(R.id.clearable_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ProductsFixture.idle();
		Intent line = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SzczegolyTowaruNoweZamowienieActivity.class.getName(), line.getComponent().getClassName());
		// The line intent should carry the product found by symbol 1234 with quantity 1.25, worth
		// 1.25 × 20.00 = 25.00 net, and the search field is cleared afterwards.
		PozycjeZamowienia pozycja = line.getParcelableExtra("POZYCJA_ZAMOWIENIA");
		assertEquals("Ser żółty", pozycja.getProductCode());
		assertEquals("1234", pozycja.getUnitName());
		assertEquals(1.25, pozycja.getQuantity(), 0.0);
		assertEquals(25.0, pozycja.getDiscountedNetTotal(), 0.001);
		assertEquals("", a.etWyszukaj.getText().toString());

		// Once the product is in the basket, a second weighed code for it is refused.
		clickRow(a, R.id.rlPlus);
		// Plus puts the product in the basket with quantity 1 before the same code is typed again.
		assertEquals(1.0, f.goods(id).getMinStock(), 0.0);
		a.etWyszukaj.setText("2801234012504");
		a.findViewById(R.id.clearable_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ProductsFixture.idle();
		// The first line intent was already taken above, so null here means no second line was
		// started.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Próba pobrania kodu wagowego nieudana"));
	}

	private static void contextItem(ListaTowarowActivity a, int item) {
		// A menu item for row 0 carrying the position and row id a long press would supply, passed
		// straight to onContextItemSelected.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, a.listAdapter.getItemId(0));
		a.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		ProductsFixture.idle();
	}

	@Test
	public void contextMenuFilterRemarksAndCancelOfTheDocument() throws Exception {
		ProductsFixture f = new ProductsFixture();
		long id = f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		f.product("01002", "Zupa pomidorowa", "ZUP02", "IDX-200", "", "", "", 3.0);
		f.access.insertBarcode("01002", "5900000000028", "6", "", "0", "0", "0", "zgrzewka", "0", "", "0");
		ListaTowarowActivity a = orderList(f);
		clickRow(a, R.id.rlPlus);

		// Item 2 opens the remark dialog; the saved remark lands in the goods row's column read by
		// getAltCode.
		contextItem(a, 2);
		View note = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) note.findViewById(R.id.etUwagi)).setText("bez gazu");
		note.findViewById(R.id.btnZapisz).performClick();
		assertEquals("bez gazu", f.goods(id).getAltCode());

		shadowOf(a).clickMenuItem(R.id.menu_pokaz_towary);
		android.app.AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) filter.findViewById(R.id.checkBoxPokazZamawiane)).setChecked(true);
		filter.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ProductsFixture.idle();
		assertEquals(1, a.listAdapter.getCount());

		// Item 0 deletes the line after confirmation and empties its basket quantity, so the
		// ordered-only list becomes empty.
		contextItem(a, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ProductsFixture.idle();
		assertEquals(0.0, f.goods(id).getMinStock(), 0.0);
		assertEquals(0, a.listAdapter.getCount());

		// The barcode variant opens the line under the barcode, with its row id.
		a.pokazZamawiane = false;
		// The ordered-only filter is switched off and the list is rebuilt by hand for ZUP, with
		// the new cursor handed to the adapter.
		a.odswiezListe("ZUP");
		a.listAdapter.changeCursor(a.cursor);
		contextItem(a, 1);
		ListView barcodes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstBarkodow);
		long barcodeId = barcodes.getAdapter().getItemId(0);
		barcodes.performItemClick(null, 0, barcodeId);
		PozycjeZamowienia pozycja = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("POZYCJA_ZAMOWIENIA");
		// The line carries the barcode in place of the symbol, and the barcode row id in the field
		// read by getExpiryDate.
		assertEquals("5900000000028", pozycja.getUnitName());
		assertEquals(barcodeId, pozycja.getExpiryDate());

		// Remarks for the document, then cancelling the changed document after confirmation.
		shadowOf(a).clickMenuItem(R.id.menu_uwagi);
		View remarks = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) remarks.findViewById(R.id.etUwagiKontrahenta)).setText("dostawa rano");
		remarks.findViewById(R.id.btnZapisz).performClick();
		// The document remarks are kept in AppSettings.pendingText.
		assertEquals("dostawa rano", AppSettings.pendingText.toString());
		shadowOf(a).clickMenuItem(R.id.menu_anuluj);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ProductsFixture.idle();
		// Cancelling after confirmation finishes the screen with RESULT_CANCELED.
		assertTrue(a.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
