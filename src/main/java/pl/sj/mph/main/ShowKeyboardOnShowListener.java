/*
 * Shows the soft keyboard for a dialog's text field once the dialog appears, using the fragment's
 * activity to reach the input method service.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardOnShowListener implements DialogInterface.OnShowListener {
   final OrderItemsFragment owner;
   final EditText input;

   /**
    * Runs after the dialog is visible, when the field is on screen and can take keyboard input.
    */
   public final void onShow(DialogInterface dialog) {
      OrderItemsFragment fragment = this.owner;
      ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).showSoftInput(this.input, 1);
   }

   ShowKeyboardOnShowListener(OrderItemsFragment owner, EditText input) {
      this.owner = owner;
      this.input = input;
   }
}
