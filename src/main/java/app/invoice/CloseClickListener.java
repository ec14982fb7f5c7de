/*
 * Dialog button handler that, on a click, starts an OpenDocumentTask with the stored pair of
 * integers, the activity and the context, passing false and null; OpenClickListener is the same
 * except that it passes true.
 */
package app.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.OpenDocumentTask;

final class CloseClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	final int firstValue;

	final int secondValue;

	final Context context;

	/**
	 * Konstruktor.
	 *
	 * @param firstValue  pierwsza wartość
	 * @param secondValue druga wartość
	 */
	CloseClickListener(int firstValue, int secondValue, Activity activity, Context context) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog and the button index are not read, and execute receives an empty String
		// array.
		new OpenDocumentTask(this.firstValue, this.secondValue,
			this.activity, this.context, false, null).execute(new String[0]);
	}
}
