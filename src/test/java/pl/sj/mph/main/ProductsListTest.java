/*
 * Checks the catalogue screen opened from the goods tile. Each of the six search modes of its
 * spinner narrows the list to the expected goods, the chosen mode survives reopening while the
 * text is cleared, and the scan button sends the scanner's SCAN action and searches the code it
 * returns. search resets the text, picks the mode and settles the loopers before and after typing,
 * since filtering finishes on a background thread. names then reads column 0 of the adapter's
 * cursor.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import pl.sj.mph.mph.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue opened from the Towary tile, its six search modes, the kept mode and the scan button. */
@RunWith(RobolectricTestRunner.class)
public class ProductsListTest {

	private static List<String> names(ListaTowarowActivity a) {
		List<String> out = new ArrayList<String>();
		Cursor c = a.listAdapter.getCursor();
		// Starts before the first row so moveToNext visits every row; the cursor belongs to the
		// adapter, so it is left open.
		for (c.moveToPosition(-1); c.moveToNext(); )
			out.add(c.getString(0));
		return out;
	}

	private static List<String> search(ListaTowarowActivity a, int mode, String text) throws Exception {
		// Clearing first makes the mode change filter with no text, so the result depends only on
		// the new mode and text.
		a.etWyszukaj.setText("");
		((Spinner) a.findViewById(R.id.spinWyszukajTowar)).setSelection(mode);
		ProductsFixture.settle();
		a.etWyszukaj.setText(text);
		ProductsFixture.settle();
		return names(a);
	}

	@Test
	public void eachSearchModeFindsItsRowsAndTheModeIsKept() throws Exception {
		ProductsFixture f = new ProductsFixture();
		f.sales.insertGroup("G1", "Napoje");
		f.sales.insertGroup("G2", "Słodycze");
		f.access.insertCategory("K1", "Promocja");
		f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "butelka szklana", "G1", "K1", 2.0);
		f.product("01002", "Sok jabłkowy", "SOK02", "IDX-200", "karton", "G1", "", 3.0);
		f.product("02003", "Czekolada", "CZE03", "IDX-300", "gorzka", "G2", "", 4.0);
		f.access.insertBarcode("02003", "5900000000003", "1", "", "0", "0", "0", "", "0", "", "0");

		MainActivity main = ProductsFixture.start();
		main.findViewById(R.id.rl_towary).performClick();
		ProductsFixture.idle();
		ActivityController<ListaTowarowActivity> ctl = Robolectric.buildActivity(ListaTowarowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListaTowarowActivity a = ctl.get();
		assertEquals(3, names(a).size());

		// Modes 0 to 5 match name, symbol or barcode, index, description, group name and category
		// name. Matching ignores case: "idx-2" finds IDX-200 and "słodycze" finds Słodycze.
		assertEquals(List.of("Sok jabłkowy"), search(a, 0, "jabł"));
		assertEquals(List.of("Woda mineralna"), search(a, 1, "wod"));
		assertEquals(List.of("Czekolada"), search(a, 1, "590000000"));
		assertEquals(List.of("Sok jabłkowy"), search(a, 2, "idx-2"));
		assertEquals(List.of("Woda mineralna"), search(a, 3, "szklana"));
		assertEquals(List.of("Czekolada"), search(a, 4, "słodycze"));
		assertEquals(List.of("Woda mineralna"), search(a, 5, "promo"));
		// The title counts the rows of the last search, here one.
		assertEquals("Towary (1)", a.getTitle().toString());

		// The mode is kept in the preferences; the tile clears the kept text.
		ctl.pause().stop().destroy();
		main.findViewById(R.id.rl_towary).performClick();
		ListaTowarowActivity b = ProductsFixture.next(main, ListaTowarowActivity.class);
		ProductsFixture.settle();
		assertEquals(5, b.spinWyszukaj.getSelectedItemPosition());
		assertEquals("", b.etWyszukaj.getText().toString());
		assertEquals(3, names(b).size());
	}

	@Test
	public void scanButtonAsksTheScannerAppAndSearchesItsAnswer() throws Exception {
		ProductsFixture f = new ProductsFixture();
		f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		f.product("02003", "Czekolada", "CZE03", "IDX-300", "", "", "", 4.0);
		f.access.insertBarcode("02003", "5900000000003", "1", "", "0", "0", "0", "", "0", "", "0");
		// Registers an activity for the SCAN action with the DEFAULT category so the scan intent
		// can resolve.
		shadowOf(f.ctx.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.zxing.client.android", "Scan"));
		IntentFilter scanFilter = new IntentFilter("com.google.zxing.client.android.SCAN");
		scanFilter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(f.ctx.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.zxing.client.android", "Scan"), scanFilter);

		MainActivity main = ProductsFixture.start();
		main.findViewById(R.id.rl_towary).performClick();
		ListaTowarowActivity a = ProductsFixture.next(main, ListaTowarowActivity.class);
		// Selects mode 1 with no text, so the returned code is searched as a symbol or barcode.
		search(a, 1, "");
		a.findViewById(R.id.rl_skanuj).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// Hands back the scanner's answer in SCAN_RESULT; the screen is expected to put it into
		// the search field and filter on it.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5900000000003"));
		ProductsFixture.settle();
		assertEquals("5900000000003", a.etWyszukaj.getText().toString());
		assertEquals(List.of("Czekolada"), names(a));
	}
}
