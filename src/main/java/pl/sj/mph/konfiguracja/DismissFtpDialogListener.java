/*
 * Button listener for the FTP test error dialog; it releases the orientation lock that the test
 * task took in onPreExecute, reaching the activity through the task.
 */
package pl.sj.mph.konfiguracja;

import android.content.DialogInterface;

import app.util.ProgressHelper;

final class DismissFtpDialogListener implements DialogInterface.OnClickListener
{
	final FtpConfigTestTask task;

	public final void onClick(final DialogInterface dialog, final int which)
	{
		ProgressHelper.unlockOrientation(this.task.activity);
	}

	DismissFtpDialogListener(final FtpConfigTestTask task)
	{
		this.task = task;
	}
}
