/*
 * Sends a step of -1 and the row id to the adapter's callback on each tap, except when the
 * quantity captured at bind time is zero.
 */
package app.database;

import android.view.View;

final class MinusClickListener
  implements android.view.View.OnClickListener
{

  @Override
  public final void onClick(View view)
  {
    if (Double.compare(quantity, 0.0D) != 0)
    {
      adapter.callback.zmienIlosc(-1, id);
    }
  }

  MinusClickListener(ProductCursorAdapter productcursoradapter1, double d1, long l1)
  {
    adapter = productcursoradapter1;
    quantity = d1;
    id = l1;
  }

  final double quantity;
  final ProductCursorAdapter adapter;
  final long id;
}
