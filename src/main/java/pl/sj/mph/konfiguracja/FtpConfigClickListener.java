/*
 * Click handler on the FTP settings screen, with the action chosen by mode. Mode 0 saves the six
 * text fields through the activity's ftpManager and closes the screen. Any other mode counts taps
 * in the activity's spinnerTvSerwer field and, when the count wraps to 0, exports the database
 * using the current field values.
 */
package pl.sj.mph.konfiguracja;

import android.view.View;

import app.dialog.DatabaseBackupManager;

final class FtpConfigClickListener implements View.OnClickListener
{
	public final int mode;
	final KonfiguracjaFTPActivity activity;

	public final void onClick(final View view)
	{
		switch (this.mode)
		{
		default:
			// Modulo 7 makes the export fire once every seven taps. Starting from 0, the seventh
			// tap brings the counter back to 0.
			this.activity.spinnerTvSerwer = ((1 + this.activity.spinnerTvSerwer) % 7);
			if (this.activity.spinnerTvSerwer == 0)
			{
				final DatabaseBackupManager backupManager = new DatabaseBackupManager(this.activity.getApplicationContext(), this.activity, this.activity.serwerFTPEt.getText().toString(), this.activity.uwagiEt.getText().toString(), this.activity.pasEt.getText().toString(), this.activity.portEt.getText().toString(), this.activity.katalogEt.getText().toString());
		        backupManager.exportDatabase();
			}
			break;
		case 0:
	        this.activity.ftpManager.saveSettings(this.activity.serwerFTPEt.getText().toString(), this.activity.uwagiEt.getText().toString(), this.activity.pasEt.getText().toString(), this.activity.portEt.getText().toString(), this.activity.katalogEt.getText().toString(), this.activity.katalogZdjEt.getText().toString());
	        this.activity.finish();
	        break;
		}
	}

	public FtpConfigClickListener(final KonfiguracjaFTPActivity activity, final int mode)
	{
		this.mode = mode;
	    this.activity = activity;
	}
}
