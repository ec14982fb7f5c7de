/*
 * Mode 0 moves focus from addressEdit1 to addressEdit2, and any other mode from name2Edit to
 * name3Edit. Each check reads only the named field, whatever field the watcher is attached to. The
 * check compares m_2.a for that field with 25 and acts only on exact equality.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

// po wpisaniu 25 znaków przenosi fokus do kolejnego pola
final class FocusAdvanceWatcher implements TextWatcher {
	public final int mode;
	final NowyKontrahentActivity activity;
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		switch(this.mode) {
			case 0: {
				if(android.support.v4.app.m_2.a(this.activity.addressEdit1) != 25) {
					return;
				}

				this.activity.addressEdit2.requestFocus();
				return;
			}
			default: {
				if(android.support.v4.app.m_2.a(this.activity.name2Edit) != 25) {
					return;
				}

				this.activity.name3Edit.requestFocus();
				return;
			}
		}
	}
	public FocusAdvanceWatcher(NowyKontrahentActivity nowyKontrahentActivity, int i) {
		super();
		mode=i;
		activity=nowyKontrahentActivity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}
}
