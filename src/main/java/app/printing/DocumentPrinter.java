package app.printing;

import java.util.ArrayList;

import app.bluetoothprint.BluetoothPrinter;
import app.bluetoothprint.BluetoothPrinter2;
import app.bluetoothprint.BluetoothPrinter3;
import app.invoice.AppSettings;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.Zamowienia;

/**
 * Prints a KP or an order on the printer of the given type, the way KpReportPrintTask dispatches
 * the cash report. Errors are not thrown: they are left in AppSettings' notes, which the callers
 * read afterwards (empty notes mean the print went through).
 */
public final class DocumentPrinter {

	public static void printKp(int printerType, String address, KP kp, ArrayList items, int copies) {
		print(printerType, address, kp, null, items, copies);
	}

	public static void printOrder(int printerType, String address, Zamowienia order, ArrayList items, int copies) {
		print(printerType, address, null, order, items, copies);
	}

	private static void print(int printerType, String address, KP kp, Zamowienia order, ArrayList items, int copies) {
		AppSettings.appendNote(null);
		AppSettings.appendRemark(null);
		try {
			switch (printerType) {
				case 1:
					if (kp != null)
						new BluetoothPrinter().printPaymentDocument(address, kp, items, copies);
					else
						new BluetoothPrinter().printOrder(address, order, items, copies);
					break;
				case 2:
					if (kp != null)
						new BluetoothPrinter2().printReceipt(address, kp, items, copies);
					else
						new BluetoothPrinter2().printOrder(address, order, items, copies);
					break;
				case 3:
					if (kp != null)
						new BluetoothPrinter3().printCashReceipt(address, kp, items, copies);
					else
						new BluetoothPrinter3().printInvoice(address, order, items, copies);
					break;
				case 4:
					AppSettings.appendNote("Dla tej drukarki wydruk nie jest możliwy");
					break;
				default:
					AppSettings.appendNote("Błędna drukarka: " + printerType);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppSettings.appendNote(e.getMessage());
		}
	}
}
