package pl.sj.mph.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import app.database2.GoodsDao;

/**
 * Dialog button handler for an order line: option 0 clears the line, 1 closes the dialog, 2 hands
 * over to the activity, and any other value re-applies discount and price.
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
				// With no order id the goods record is zeroed by product code; otherwise the
				// record keyed by product symbol and order id is zeroed.
				if (activity.position.getOrderId() == 0L) {
					new GoodsDao(null, activity.getApplicationContext()).updateGoodsDetails(activity.position.getProductCode(), 0.0D, 0.0D, 0.0D, 0.0D, 0L, "", "", "", "");
				} else {
					new DatabaseAccess(null, activity.getApplicationContext()).updateBarcode(activity.position.getProductSymbol(), activity.position.getOrderId(), 0.0D, 0.0D, 0.0D, 0.0D, 0L, "");
				}
				Toast.makeText(activity.getApplicationContext(), "Usunięto", Toast.LENGTH_SHORT).show();
				activity.setResult(Activity.RESULT_OK, new Intent());
				activity.finish();
				break;
			case 1:
				dialog.cancel();
				break;
			case 2:
				activity.handleSecondaryAction();
				break;
			default:
				// Quantity is raised by baseQuantity before setPriceType(4) and lowered again
				// afterwards, so it ends unchanged. Spinner position 0 sets the net price; any
				// other position sets the gross price.
				if (activity.priceTypeSpinner.getSelectedItemPosition() == 0) {
					activity.position.setDiscountPercent(activity.discountPercent);
					activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
					activity.position.setPriceType(4);
					activity.position.setNetPrice(activity.saleNet);
					activity.position.setPriceType(2);
					activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				} else {
					activity.position.setDiscountPercent(activity.discountPercent);
					activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
					activity.position.setPriceType(4);
					activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
					activity.position.setGrossPrice(activity.saleGross);
					activity.position.setDiscountPercent(activity.discountPercent);
				}
				activity.applyChanges(1);
				// Status 1024 is set only after applyChanges(1) returns.
				activity.position.setStatus(1024);
		}
	}
	public ItemActionClickListener(SzczegolyTowaruNoweZamowienieActivity szczegolytowarunoweZamowienieActivity, int i) {
		super();
		option=i;
		activity=szczegolytowarunoweZamowienieActivity;
	}
}
