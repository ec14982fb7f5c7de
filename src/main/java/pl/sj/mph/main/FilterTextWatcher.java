/*
 * Reacts to each text change by filtering the adapter of the screen chosen by kind, with the new
 * text: 0 KasaGotActivity, 1 ListaKontrahentowActivity, 2 ListaTowarowActivity, and any other
 * value except 3 TrasowkaActivity. The target must match kind, or the cast throws
 * ClassCastException.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher {

	// kind selects which screen's list is refreshed when the text changes
	public final int kind;
	final Object target;

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		switch (kind) {
		case 0:
			((KasaGotActivity) target).adapter.getFilter().filter(s.toString());
			return;
		case 1:
			((ListaKontrahentowActivity) target).adapter.getFilter().filter(s.toString());
			return;
		case 2:
			((ListaTowarowActivity) target).listAdapter.getFilter().filter(s.toString());
			return;
		// Kind 3 ignores the text and only recalculates the dialog's totals.
		case 3:
			((QuickPickDialog) target).updateTotals();
			return;
		default:
			((TrasowkaActivity) target).lvAdapter.getFilter().filter(s.toString());
			return;
		}
	}
	public FilterTextWatcher(int i, Object obj) {
		kind = i;
		target = obj;
	}
	@Override
	public final void afterTextChanged(Editable s) {
	}

}
