/*
 * Turns each text change into an update: kind 0 refilters the order list with the full current
 * text, any other kind asks the quick pick dialog to recompute its totals; the before and after
 * callbacks do nothing.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangedDispatcher implements TextWatcher {
   public final int kind;
   final Object target;

   public final void afterTextChanged(Editable editable) {
   }

   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // Any kind other than 0 is treated as the quick pick dialog, so its target must be a
      // QuickPickDialog.
      if(this.kind != 0) {
         ((QuickPickDialog)this.target).updateTotals();
      } else {
         ((ListaZamowienActivity)this.target).listAdapter.getFilter().filter(text.toString());
      }
   }

   public TextChangedDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
