/*
 * View click listener that dismisses the Dialog it was given at construction.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
	DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

	final Dialog dialog;
}
