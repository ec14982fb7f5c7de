/*
 * Supplies the cursor for the order list filter: each filter run reloads orders matching the typed
 * text together with the screen's current date range and its orders and invoices flags.
 */
package pl.sj.mph.main;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class OrdersFilterQueryProvider implements FilterQueryProvider {
   final ListaZamowienActivity activity;

   /**
    * The dates are read from the edit fields at query time, so a filter run after a date change
    * uses the new range.
    */
   public final Cursor runQuery(CharSequence constraint) {
      ListaZamowienActivity orders = this.activity;
      String query = constraint.toString();
      ListaZamowienActivity source = this.activity;
      return orders.loadOrders(query, source.dateFromEdit.getText().toString(), source.dateToEdit.getText().toString(), source.showOrders, source.showInvoices);
   }

   OrdersFilterQueryProvider(ListaZamowienActivity activity) {
      this.activity = activity;
   }
}
