/*
 * Dialog button listener that cancels its dialog; the stored mode selects a branch, but both
 * branches only cancel.
 */
package pl.sj.mph.konfiguracja;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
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
		}
	}

	public DialogCancelListener(final int mode)
	{
		this.mode = mode;
	}
}
