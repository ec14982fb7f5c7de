/*
 * On confirmation, copies the order orderId through the activity's orderRepository. When a
 * positive id comes back, it sets both date filters to today, reloads the cursor with the current
 * search text and document toggles, swaps it into the adapter, scrolls to the end and shows a
 * toast.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.widget.Toast;

import app.invoice.AppSettings;

final class OrderCopyClickListener implements DialogInterface.OnClickListener {

	OrderCopyClickListener(ListaZamowienActivity listaZamowienActivity, long id) {
		activity = listaZamowienActivity;
		orderId = id;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final ListaZamowienActivity activity = this.activity;
		long copyId = activity.orderRepository.duplicateOrder(orderId);
		// An id of 0 or less means no copy was made, so the list is left as it is and no message
		// is shown.
		if (copyId > 0) {
			activity.dateFromEdit.setText(AppSettings.today());
			activity.dateToEdit.setText(AppSettings.today());
			activity.cursor = activity.loadOrders(activity.searchEditText.getText().toString(), activity.dateFromEdit.getText().toString(), activity.dateToEdit.getText().toString(), activity.showOrders, activity.showInvoices);
			activity.listAdapter.changeCursor(activity.cursor);
			// Selecting index getCount() moves the list to its last row.
			activity.listView.setSelection(activity.listView.getCount());
			Toast.makeText(activity.getApplicationContext(), "Dokument został skopiowany", Toast.LENGTH_SHORT).show();
		}

	}

	final ListaZamowienActivity activity;
	final long orderId;

}
