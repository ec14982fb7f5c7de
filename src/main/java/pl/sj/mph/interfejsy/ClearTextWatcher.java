/*
 * Attached to the inner EditText by SJClearableEditText. Only onTextChanged acts: it sets the
 * owner's clear button from the new text length, while the before and after callbacks are empty.
 */
package pl.sj.mph.interfejsy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/*
 * Shows the clear button while the field holds text and hides it otherwise.
 */
final class ClearTextWatcher implements TextWatcher {
 final SJClearableEditText owner;

 ClearTextWatcher(SJClearableEditText owner) {
  this.owner = owner;
 }

 @Override
 public void afterTextChanged(Editable s) {
 }

 @Override
 public void beforeTextChanged(CharSequence s, int start, int count,
   int after) {
 }

 @Override
 public void onTextChanged(CharSequence chars, int start, int before,
   int count) {
  int textlength = chars.length();
  // INVISIBLE keeps the button's space in the layout.
  if (textlength > 0)
	  owner.clearButton.setVisibility(View.VISIBLE);
  else
	  owner.clearButton.setVisibility(View.INVISIBLE);
 }
}
