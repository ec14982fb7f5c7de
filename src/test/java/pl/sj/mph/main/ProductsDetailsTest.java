/*
 * Checks the product details screen reached from the main screen's goods tile: its general and
 * price tabs, the barcode and linked-goods screens started from its menu, and the photo tab
 * fetching a picture from an FTP test server. openDetails walks from the main screen through the
 * catalogue to its first row using ProductsFixture, and each test seeds its rows through the
 * fixture before calling it. row reads one column of a list whose adapter items are String arrays.
 */
package pl.sj.mph.main;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.File;

import app.database.FtpTestServer;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product opened from the catalogue shows its data, prices, barcodes, linked goods and its photo from FTP. */
@RunWith(RobolectricTestRunner.class)
public class ProductsDetailsTest {

	private static String row(ListView list, int i, int col) {
		return ((String[]) list.getAdapter().getItem(i))[col];
	}

	/** Main screen, Towary tile, first row of the catalogue. */
	static SzczegolyTowaryActivity openDetails() throws Exception {
		MainActivity main = ProductsFixture.start();
		main.findViewById(R.id.rl_towary).performClick();
		ListaTowarowActivity list = ProductsFixture.next(main, ListaTowarowActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lvTowary);
		rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
		return ProductsFixture.next(list, SzczegolyTowaryActivity.class);
	}

	@Test
	public void tabsShowThePricesAndTheMenuOpensBarcodesAndLinkedGoods() throws Exception {
		ProductsFixture f = new ProductsFixture();
		f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		f.access.insertBarcode("01001", "5900000000011", "1", "", "0", "0", "0", "", "0", "", "0");
		f.access.insertBarcode("01001", "5900000000028", "6", "", "0", "0", "0", "zgrzewka", "0", "", "0");
		f.access.insertLinkedGoods("01001", "KAUCJA", "1", "1");

		SzczegolyTowaryActivity a = openDetails();
		assertEquals("Woda mineralna", a.getTitle().toString());

		ListView general = (ListView) a.findViewById(R.id.lvTowarOgolnie);
		assertEquals("WOD01", row(general, 1, 1));
		// Row 5 shows the value the fixture passes as "40", followed by the unit. It is formatted
		// in the default locale so the decimal separator matches.
		assertEquals(String.format("%.2f", 40.0) + " szt", row(general, 5, 1));

		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ProductsFixture.idle();
		ListView prices = (ListView) a.findViewById(R.id.lvTowarCeny);
		// One row for the purchase price, plus one per configured price tier.
		assertEquals(1 + AppSettings.priceLevelCount, prices.getAdapter().getCount());
		// Row 0 is the purchase price, net1 × 0.8 = 2.00 × 0.8 = 1.60. Row 1 is the first tier at
		// 2.00 net and round(2.00 × 1.23, 2) = 2.46 gross.
		assertEquals(String.format("%.2f ", 1.6) + " zł(N)", row(prices, 0, 1));
		assertEquals(String.format("%.2f ", 2.0) + " zł(N)", row(prices, 1, 1));
		assertEquals(String.format("%.2f ", 2.46) + " zł(B)", row(prices, 1, 2));

		shadowOf(a).clickMenuItem(R.id.menu_barkody);
		BarkodyActivity barcodes = ProductsFixture.next(a, BarkodyActivity.class);
		ListView barcodeList = (ListView) barcodes.findViewById(R.id.lvBarkody);
		assertEquals(2, barcodeList.getAdapter().getCount());
		assertEquals(View.GONE, barcodes.findViewById(R.id.tvBrak).getVisibility());
		// without a helper the lookup opens its own database, and its rows still read after that closes
		Cursor own = new DatabaseAccess(null, a).getBarcodes("01001");
		// The last row is expected to be the second barcode inserted above.
		assertTrue(own.moveToLast());
		assertEquals("5900000000028", own.getString(0));
		own.close();

		shadowOf(a).clickMenuItem(R.id.menu_tow_dow);
		TowaryDowiazaneActivity linked = ProductsFixture.next(a, TowaryDowiazaneActivity.class);
		assertEquals(1, ((ListView) linked.findViewById(R.id.lvBarkody)).getAdapter().getCount());
	}

	@Test
	public void photoTabDownloadsThePictureFromTheImagesFolder() throws Exception {
		ProductsFixture f = new ProductsFixture();
		f.product("01001", "Woda mineralna", "WOD01", "IDX-100", "", "", "", 2.0);
		FtpTestServer ftp = new FtpTestServer();
		try {
			// The server is set up with a "dane" and a "zdjecia" folder; creating the parent of
			// dane/x makes sure the data folder exists on disk.
			ftp.configure(f.ctx, FtpTestServer.PASSWORD, "dane", "zdjecia");
			ftp.file("dane/x").getParentFile().mkdirs();
			// A 4 × 4 PNG named after the product symbol in lower case; the download is expected
			// to be saved as WOD01.PNG in the app's files dir.
			try (FileOutputStream out = new FileOutputStream(ftp.file("zdjecia/wod01.png"))) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			SzczegolyTowaryActivity a = openDetails();
			((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			ProductsFixture.idle();
			assertEquals(View.VISIBLE, a.findViewById(R.id.tvBrakZdjecia).getVisibility());

			shadowOf(a).clickMenuItem(R.id.menu_zdjecie_towaru);
			// The download finishes off the main thread, so this polls up to 500 × 20 ms = 10 s,
			// idling the main looper each time, until the no-photo label stops being visible.
			for (int i = 0; i < 500 && a.findViewById(R.id.tvBrakZdjecia).getVisibility() == View.VISIBLE; i++) {
				Thread.sleep(20);
				ProductsFixture.idle();
			}
			assertTrue(new File(f.ctx.getFilesDir(), "WOD01.PNG").exists());
			assertEquals(View.INVISIBLE, a.findViewById(R.id.tvBrakZdjecia).getVisibility());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running for later
			// tests.
			ftp.stop();
		}
	}
}
