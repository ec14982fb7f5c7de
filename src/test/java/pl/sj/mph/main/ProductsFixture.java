package pl.sj.mph.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import app.invoice.AppSettings;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Towary;

import static org.robolectric.Shadows.shadowOf;

/** Goods, barcodes and a customer put in through the app's own DAOs, as the import does. */
final class ProductsFixture {
	final Context ctx = RuntimeEnvironment.getApplication();
	final DatabaseManager db = new DatabaseManager(ctx);
	final SalesDao sales;
	final DatabaseAccess access;

	ProductsFixture() {
		db.open();
		sales = new SalesDao(db, ctx);
		access = new DatabaseAccess(db, ctx);
	}

	/** One product: tier i net price is net1 * (i + 1), gross is net * 1.23. */
	long product(String extId, String name, String symbol, String index, String opis, String group, String category, double net1) {
		StringBuffer[] n = new StringBuffer[10], b = new StringBuffer[10], m = new StringBuffer[10];
		for (int i = 0; i < 10; i++) {
			n[i] = new StringBuffer(String.valueOf(net1 * (i + 1)));
			b[i] = new StringBuffer(String.valueOf(AppSettings.roundValue(net1 * (i + 1) * 1.23, 2)));
			m[i] = new StringBuffer("0");
		}
		return sales.insertGoods(name, symbol, index, "szt", "40", "23", "23", String.valueOf(net1 * 0.8),
				String.valueOf(AppSettings.roundValue(net1 * 0.8 * 1.23, 2)), n, b, m, "0", "0", "", "", group, category, "", "", "0", "", "0",
				opis, "", extId, "23%", "23%", "0");
	}

	Towary goods(long id) {
		return sales.findGoods(id, null, "_id");
	}

	/** A customer of kind 1; kind 3 is sold to in gross prices. */
	Kontrahenci customer(String extId) {
		return customer(extId, "1");
	}

	Kontrahenci customer(String extId, String kind) {
		sales.saveClient(0, "SYM1", "Sklep Testowy", "Długa 1", "", kind, "", "111-222-33-44", "1112223344", "1", "gotówka", "0", "",
				"0", "0", "0", "0", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "0", "", "", extId, "0", "0", "");
		return sales.findClient("_id_zew='" + extId + "'");
	}

	/**
	 * The program's start, the user allowing its permissions: the main screen loads the settings and
	 * the folders every other screen reads.
	 */
	static MainActivity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The screen the given one started last, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		idle();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list filter's background thread and its result on the main looper. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++)
			for (Looper looper : ShadowLooper.getAllLoopers())
				shadowOf(looper).idle();
	}
}
