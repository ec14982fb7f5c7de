/*
 * Dialog button handler that starts an OpenDocumentTask with the stored integers, the activity and
 * the context, passing true and null where CloseClickListener passes false; nothing else differs.
 */
package app.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.OpenDocumentTask;

final class OpenClickListener implements DialogInterface.OnClickListener {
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
	OpenClickListener(int firstValue, int secondValue, Activity activity, Context context) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every click behaves the same: the dialog and which are not read, and execute gets an
		// empty String array.
		new OpenDocumentTask(this.firstValue, this.secondValue,
			this.activity, this.context, true, null).execute(new String[0]);
	}

}
