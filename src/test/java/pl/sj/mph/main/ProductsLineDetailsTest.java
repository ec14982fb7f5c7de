/*
 * Opens the order line screen for the first catalogue row and checks how it prices a line. For a
 * net customer it covers tiers, discount, quantity, markup, saving into the goods row's basket
 * columns, sales history and delete; for a gross customer it covers an individual price and gross
 * rounding. openLine depends on the fields: each test must set f first, and list keeps the
 * catalogue so its basket can be saved as an order. type focuses and fills a field, then idles so
 * any work it posted runs.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.database2.DatabaseAccess;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.mph.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line details: price tiers, discount, net/gross mode, individual price, markup, save, delete and sales history. */
@RunWith(RobolectricTestRunner.class)
public class ProductsLineDetailsTest {

	private ProductsFixture f;
	private ListaTowarowActivity list;

	/**
	 * Builds the catalogue in order mode for the customer, clicks its first row and builds the
	 * line screen from the intent that row started for a result.
	 */
	private SzczegolyTowaruNoweZamowienieActivity openLine(Kontrahenci customer) throws Exception {
		// The main screen loads the settings; OpenDocumentTask clears the basket columns before the list opens.
		ProductsFixture.start();
		f.sales.resetStock();
		list = Robolectric.buildActivity(ListaTowarowActivity.class, new Intent().putExtra("KONTRAHENT", customer)
				.putExtra("TYP_WYWOLANIA", 1).putExtra("JAKI_DOK", 0)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvTowary);
		rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
		Intent line = shadowOf(list).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SzczegolyTowaruNoweZamowienieActivity.class, line).setup().get();
	}

	private static void type(EditText field, String text) {
		field.requestFocus();
		field.setText(text);
		ProductsFixture.idle();
	}

	@Test
	public void tierDiscountAndQuantityGiveTheLineTotalsAndSaveFillsTheBasket() throws Exception {
		f = new ProductsFixture();
		// Three price tiers are configured, so the tier list below has three rows; catalogue
		// search mode 0 is stored as the kept mode.
		f.ctx.getSharedPreferences("PREF_CENY_SPRZEDAZY", 0).edit().putInt("IL_CEN_SPRZEDAZY", 3).commit();
		f.ctx.getSharedPreferences("PREF_KONFIG_LISTA_TOW_ACTIVITY", 0).edit().putInt("PREF_WYSZUKIWANIE_TOW", 0).commit();
		long id = f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		Kontrahenci customer = f.customer("K001");
		SzczegolyTowaruNoweZamowienieActivity a = openLine(customer);
		assertEquals(2.0, a.position.getNetUnitPrice(), 0.0);

		// The second price tier, picked from the list behind the net price button.
		a.findViewById(R.id.btnCenaN).performClick();
		ListView tiers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstCenySpr);
		assertEquals(3, tiers.getAdapter().getCount());
		// Row 1 is the second tier: net 2.00 × 2 = 4.00, gross 4.00 × 1.23 = 4.92.
		tiers.performItemClick(null, 1, 1);
		assertEquals(4.0, a.position.getNetUnitPrice(), 0.0);
		assertEquals(4.92, a.position.getGrossUnitPrice(), 0.0);
		assertEquals(2, a.position.getStatusCode());

		type(a.editDiscount, "10");
		assertEquals(3.6, a.position.getDiscountedNetPrice(), 0.0);
		assertEquals(4.43, a.position.getDiscountedGrossPrice(), 0.0);
		type(a.editQuantity, "3");
		// Totals follow the unrounded discounted price: 3.60 × 3 = 10.80 net and 10.80 × 1.23 =
		// 13.284, which rounds to 13.28 gross, not 4.43 × 3 = 13.29.
		assertEquals(10.8, a.position.getDiscountedNetTotal(), 0.0);
		assertEquals(13.28, a.position.getDiscountedGrossTotal(), 0.0);

		// Markup 50 % on the purchase price 1.60 gives the net price 2.40 and a margin of 33.33 %.
		shadowOf(a).clickMenuItem(R.id.menu_narzut_marza);
		android.app.AlertDialog markup = ShadowAlertDialog.getLatestAlertDialog();
		type((EditText) markup.findViewById(R.id.etNarzut), "50");
		assertEquals("33.33", ((EditText) markup.findViewById(R.id.etMarza)).getText().toString());
		markup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProductsFixture.idle();
		// The 10 % discount stays in force, so the new price gives 2.40 × 0.9 = 2.16.
		assertEquals(2.4, a.position.getNetUnitPrice(), 0.0);
		assertEquals(2.16, a.position.getDiscountedNetPrice(), 0.0);

		// The save button ignores clicks within a second of the clock's start.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		a.findViewById(R.id.btnZapisz).findViewById(R.id.rl).performClick();
		ProductsFixture.idle();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The goods row's columns read through getMinStock, getReorderLevel and getMaxStock hold
		// the saved quantity 3, net price 2.40 and discount 10.
		assertEquals(3.0, f.goods(id).getMinStock(), 0.0);
		assertEquals(2.4, f.goods(id).getReorderLevel(), 0.0);
		assertEquals(10.0, f.goods(id).getMaxStock(), 0.0);

		// The saved order shows up in the line's sales history.
		list.przeliczSume();
		// The order is saved straight from the catalogue's header and lines, so the reopened line
		// has one sale to show in its history.
		new DatabaseAccess(null, f.ctx).saveOrder(1, list.zamowienie, list.pozycje);
		SzczegolyTowaruNoweZamowienieActivity again = openLine(customer);
		shadowOf(again).clickMenuItem(R.id.menu_pokaz_historie_sprzedazy);
		HistoriaSprzedazyActivity history = Robolectric.buildActivity(HistoriaSprzedazyActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ListView) history.findViewById(R.id.lvBarkody)).getAdapter().getCount());

		// Deleting the line empties its basket columns.
		shadowOf(again).clickMenuItem(R.id.menu_usun_pozycje_nowe_zamowienie);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ProductsFixture.idle();
		assertEquals(0.0, f.goods(id).getMinStock(), 0.0);
	}

	@Test
	public void grossCustomerRoundsFromTheGrossAndTakesItsIndividualPrice() throws Exception {
		f = new ProductsFixture();
		f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		// An individual price for customer K003 and product 01001, under its own name, at 1.50 net
		// and 1.85 gross, valid over a range that covers the run date.
		f.sales.insertPriceEntry("K003", "01001", "Woda promocyjna", "1.5", "1.85", "23", "2000-01-01", "2099-12-31");
		SzczegolyTowaruNoweZamowienieActivity a = openLine(f.customer("K003", "3"));

		assertEquals("Woda promocyjna", a.position.getProductCode());
		assertEquals(1.85, a.position.getGrossUnitPrice(), 0.0);
		// The line is expected to carry status -2 with the discount field locked; the test unlocks
		// the field to type a discount.
		assertEquals(-2, a.position.getStatusCode());
		assertFalse(a.editDiscount.isEnabled());

		// Gross documents: 10.00 gross with 10 % off and quantity 3 is 27.00 gross, 21.95 net
		// (a net document would give 21.96 net and 27.01 gross).
		a.editDiscount.setEnabled(true);
		type(a.editDiscount, "10");
		type(a.editPriceGross, "10.00");
		type(a.editQuantity, "3");
		// The net unit price comes from the typed gross: 10.00 / 1.23 = 8.13.
		assertEquals(8.13, a.position.getNetUnitPrice(), 0.0);
		assertEquals(27.0, a.position.getDiscountedGrossTotal(), 0.0);
		assertEquals(21.95, a.position.getDiscountedNetTotal(), 0.0);
	}
}
