/*
 * On confirmation, deletes the order item at index from AppSettings.linkedItems. It first resets
 * that item's stored data through SalesDao or DatabaseAccess, then removes the item from the list,
 * refreshes the adapter, passes the changed list to the fragment's listener and shows a toast.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.database2.DatabaseAccess;
import app.database2.SalesDao;
import pl.sj.mph.model.PozycjeZamowienia;

final class OrderItemDeleteListener implements DialogInterface.OnClickListener {

	OrderItemDeleteListener(OrderItemsFragment orderItemsFragment, int position) {
		fragment = orderItemsFragment;
		index = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// activeIndex is set to 1 before the DAO is created, as in the KP amount dialog.
		AppSettings.activeIndex = 1;
		SalesDao da = new SalesDao(null, fragment.getActivity());

		// An expiry date of 0 picks the goods record, found by getDateFrom. Any other date picks
		// the barcode record, found by batch number and expiry date. In both cases the numbers are
		// reset to zero and the texts to empty.
		if (((PozycjeZamowienia) AppSettings.linkedItems.get(index)).getExpiryDate() == 0L) {
			da.updateGoodsDetails(((PozycjeZamowienia) AppSettings.linkedItems.get(index)).getDateFrom(), 0.0, 0.0, 0.0, 0.0, 0L, "", "", "", "");
		}else{
			new DatabaseAccess(null, fragment.getActivity()).updateBarcode(((PozycjeZamowienia) AppSettings.linkedItems.get(index)).getBatchNumber(), ((PozycjeZamowienia) AppSettings.linkedItems.get(index)).getExpiryDate(), 0.0, 0.0, 0.0, 0.0, 0L, "");
		}
		// The item is removed only after the database update, because that update reads its fields
		// from the item at index.
		AppSettings.linkedItems.remove(index);
		fragment.itemsAdapter.notifyDataSetChanged();
		fragment.listener.receive(AppSettings.linkedItems);
		Toast.makeText(fragment.getActivity(), "Usunięto", Toast.LENGTH_SHORT).show();

	}

	final OrderItemsFragment fragment;
	final int index;

}
