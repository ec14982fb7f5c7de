/*
 * Dialog button listener that cancels the dialog it belongs to; the mode only selects a switch
 * branch, and every branch does the same cancel.
 */
package pl.sj.mph.konfiguracja;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener
{
	public final int mode;

	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (this.mode)
		{
		default:
			dialog.cancel();
			break;
		case 0:
			dialog.cancel();
			break;
		case 1: 
			dialog.cancel();
			break;
		}
	}

	public CancelButtonListener(final int mode)
	{
		this.mode = mode;
	}
}
