/*
 * Saves a note typed in a dialog onto an order item: it writes the text to the item, stores it in
 * the database as well when the item has a batch number and the current order has an update time
 * of 0, then sets AppSettings.activeIndex to 1, closes the dialog and refreshes the fragment's
 * item list.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.invoice.AppSettings;
import app.database2.SalesDao;
import pl.sj.mph.model.PozycjeZamowienia;

final class SaveItemClickListener implements View.OnClickListener {
   final OrderItemsFragment owner;
   final PozycjeZamowienia item;
   final EditText input;
   final Dialog dialog;

   public final void onClick(View view) {
      this.item.setNote(this.input.getText().toString());
      // The database write is skipped when the batch number is empty or the order's update time is
      // non-zero; the note then lives only on the in-memory item.
      if(this.item.getBatchNumber().length() != 0 && AppSettings.currentOrder.getUpdateTime() == 0L) {
         OrderItemsFragment fragment = this.owner;
         (new SalesDao(null, fragment.getActivity().getApplicationContext())).updateGoodsRemarks(this.item.getDateFrom(), this.input.getText().toString());
      }

      AppSettings.activeIndex = 1;
      this.dialog.dismiss();
      this.owner.itemsAdapter.notifyDataSetChanged();
   }

   SaveItemClickListener(OrderItemsFragment owner, PozycjeZamowienia item, EditText input, Dialog dialog) {
      this.owner = owner;
      this.item = item;
      this.input = input;
      this.dialog = dialog;
   }
}
