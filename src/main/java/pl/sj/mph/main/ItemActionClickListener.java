package pl.sj.mph.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import app.database2.SalesDao;

/**
 * Dialog button handler for an order line: option 0 clears the line, 1 closes the dialog, and any
 * other value re-applies discount and price.
 */
final class ItemActionClickListener implements android.content.DialogInterface.OnClickListener {
	public final int option;
	final SzczegolyTowaruNoweZamowienieActivity activity;
	// obsługa przycisków okna dialogowego pozycji
	public final void onClick(DialogInterface dialog, int which) {
		int option = this.option;
		SzczegolyTowaruNoweZamowienieActivity activity = this.activity;
		switch (option) {
			case 0:
				// Without a barcode row the product's basket columns are zeroed by its _id;
				// otherwise the barcode row keyed by external id and barcode _id is zeroed.
				if (activity.position.getExpiryDate() == 0L) {
					new SalesDao(null, activity.getApplicationContext()).updateGoodsDetails(activity.position.getDateFrom(), 0.0D, 0.0D, 0.0D, 0.0D, 0L, "", "", "", "");
				} else {
					new DatabaseAccess(null, activity.getApplicationContext()).updateBarcode(activity.position.getBatchNumber(), activity.position.getExpiryDate(), 0.0D, 0.0D, 0.0D, 0.0D, 0L, "");
				}
				Toast.makeText(activity.getApplicationContext(), "Usunięto", Toast.LENGTH_SHORT).show();
				activity.setResult(Activity.RESULT_OK, new Intent());
				activity.finish();
				break;
			case 1:
				dialog.cancel();
				break;
			default:
				// Quantity is raised by baseQuantity before recalculate(4) and lowered again
				// afterwards, so it ends unchanged. Spinner position 0 sets the net price; any
				// other position sets the gross price.
				if (activity.nettoBruttoSpinner.getSelectedItemPosition() == 0) {
					activity.position.setDiscountPercent(activity.discountPercent);
					activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
					activity.position.recalculate(4);
					activity.position.setNetUnitPrice(activity.saleNet);
					activity.position.recalculate(2);
					activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				} else {
					activity.position.setDiscountPercent(activity.discountPercent);
					activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
					activity.position.recalculate(4);
					activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
					activity.position.setGrossUnitPrice(activity.saleGross);
					activity.position.setDiscountPercent(activity.discountPercent);
				}
				activity.refreshFields(1);
				// The hand-set price flag (-1) is set only after refreshFields(1) returns.
				activity.position.setStatusBit(-1);
		}
	}
	public ItemActionClickListener(SzczegolyTowaruNoweZamowienieActivity szczegolytowarunoweZamowienieActivity, int i) {
		super();
		option=i;
		activity=szczegolytowarunoweZamowienieActivity;
	}
}
