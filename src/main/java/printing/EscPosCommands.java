package printing;

import android.app.Activity;
import android.content.Context;

import com.example.tscdll.TSCActivity;

import app.database2.SalesDao;
import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Towary;

/**
 * Company-specific helpers of the sale screens: the TSC label of one position, the check of a
 * position's price and the rule for new contractors.
 */
public final class EscPosCommands {

	/**
	 * Prints one position's label (name, symbol, gross price per unit) on the TSC printer at the
	 * printer address. Returns null when it printed, otherwise the error text.
	 */
	public static String printLabel(TSCActivity printer, PozycjeZamowienia item) {
		String error = printer.openPort(AppSettings.getPrinterAddress());
		if (error != null)
			return error;
		String name = item.getProductCode().replace("\"", "\\[\"]");
		if (name.length() > 28)
			name = name.substring(0, 28);
		String[] commands = { "SIZE 58 mm, 40 mm\r\n", "GAP 2 mm, 0 mm\r\n", "CODEPAGE 1250\r\n", null,
				"TEXT 16,24,\"3\",0,1,1,\"" + name + "\"\r\n",
				"TEXT 16,80,\"2\",0,1,1,\"" + item.getUnitName().replace("\"", "\\[\"]") + "\"\r\n",
				"TEXT 16,150,\"4\",0,1,1,\"" + String.format("%.2f zł/%s", item.getDiscountedGrossPrice(), item.getDescription()) + "\"\r\n" };
		for (int i = 0; i < commands.length && error == null; i++)
			error = commands[i] == null ? printer.clearBuffer() : printer.sendCommand(commands[i]);
		if (error == null)
			error = printer.printLabel();
		printer.closePort(500);
		return error;
	}

	/**
	 * Checks a position's net price after discount against the product's purchase price while the
	 * "sale below purchase price" option is on. The product is looked up by its external id
	 * (code) when not given; the price is the one given, or the product's current one. Returns 1
	 * when the price is below the purchase price (with a message when showMessage is set), else 0.
	 */
	public static int checkPosition(Context context, Activity activity, String code, Object nameOrPrice, Towary product, boolean showMessage) {
		if (AppSettings.warnBelowPrice != 1)
			return 0;
		if (product == null)
			product = new SalesDao(null, context).findGoods(0L, code, "_id_zew");
		if (product == null)
			return 0;
		double price = nameOrPrice instanceof Double ? (Double) nameOrPrice
				: product.getReorderLevel() * (100.0 - product.getMaxStock()) / 100.0;
		double purchase = product.getNetPrice();
		if (Double.compare(purchase, 0.0) == 0 || Double.compare(price, 0.0) == 0 || Double.compare(price, purchase) >= 0)
			return 0;
		if (showMessage)
			AppSettings.showError(activity, (nameOrPrice instanceof String ? nameOrPrice + "\n" : "")
					+ "Cena sprzedaży poniżej ceny zakupu!");
		return 1;
	}

	/**
	 * True in the demo version (no company NIP, or the zero NIP, see AppSettings.isDemo): new
	 * contractors can then only be private persons.
	 */
	public static boolean isVatPayer(Context context) {
		return AppSettings.isDemo();
	}
}
