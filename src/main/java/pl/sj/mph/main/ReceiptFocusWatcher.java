/*
 * A text watcher for the manual-entry screen that acts on each change as it happens. Mode 0 moves
 * focus from nameField2 to netField when m_2.a on nameField2 returns 40. Any other mode recomputes
 * the screen's totals.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

final class ReceiptFocusWatcher implements TextWatcher
{
	public final int mode;
	final WpisRecznyActivity activity;

	public ReceiptFocusWatcher(WpisRecznyActivity activity, int mode)
	{
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}


	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		WpisRecznyActivity activity = this.activity;
		switch (mode)
		{
			case 0:
				if (android.support.v4.app.m_2.a(activity.nameField2) == 40)
				{
					activity.netField.requestFocus();
				}
				break;
			default:
				// Runs on every keystroke, so the totals follow the typed values live.
				WpisRecznyActivity.updateTotals(activity);
				break;
		}

	}
}
