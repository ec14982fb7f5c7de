/*
 * Sends a step of 1 and the row id captured at bind time to the adapter's callback on every tap.
 */
package app.database;

import android.view.View;

final class PlusClickListener
  implements android.view.View.OnClickListener
{

  @Override
  public final void onClick(View view)
  {
    adapter.callback.zmienIlosc(1, id);
  }

  PlusClickListener(ProductCursorAdapter productcursoradapter1, long l1)
  {
    adapter = productcursoradapter1;
    id = l1;
  }

  final ProductCursorAdapter adapter;
  final long id;
}
