/*
 * Click handler on the FTP settings screen. Mode 0 reads the port field and runs FtpConfigTestTask
 * with the current field values. Any other mode counts taps in spinnerTvPort and, when the count
 * wraps to 0, asks DatabaseBackupManager to confirm replacing the database. That request is made
 * only when the serviceAccess setting is "1".
 */
package pl.sj.mph.konfiguracja;

import android.view.View;
import android.widget.Toast;

import app.dialog.DatabaseBackupManager;
import app.invoice.AppSettings;

final class FtpTestClickListener implements View.OnClickListener
{
	public final int mode;
	final KonfiguracjaFTPActivity activity;

	public final void onClick(final View view)
	{
		switch (this.mode)
		{
		default:
			this.activity.spinnerTvPort = ((1 + this.activity.spinnerTvPort) % 7);
			if (this.activity.spinnerTvPort == 0)
			{
				// Any serviceAccess value other than exactly "1" blocks the service function with
				// a toast.
				if ( (!AppSettings.serviceAccess.toString().equals("1")))
				{
					Toast.makeText(this.activity.getApplicationContext(), "Dostęp do funkcji serwisowych jest wyłączony!", Toast.LENGTH_SHORT).show();
				}
				else
				{

					new DatabaseBackupManager(this.activity.getApplicationContext(), this.activity, this.activity.serwerFTPEt.getText().toString(), this.activity.uwagiEt.getText().toString(), this.activity.pasEt.getText().toString(), this.activity.portEt.getText().toString(), this.activity.katalogEt.getText().toString()).confirmReplaceDatabase();
				}
			}
			break;
		case 0:

			  // Port falls back to 0 when the check on the port field does not pass.
			  final int port;
			  if (android.support.v4.app.m_2.a(this.activity.portEt)>0)
				  port = Integer.valueOf(this.activity.portEt.getText().toString()).intValue();
			  else
			  	port = 0;
	        // The uwagiEt text goes in as the user, katalogEt as the test path and katalogZdjEt as
	        // the directory.
	        final FtpConfigTestTask task = new FtpConfigTestTask(activity, activity.getApplicationContext(), activity.serwerFTPEt.getText().toString(), activity.uwagiEt.getText().toString(), activity.pasEt.getText().toString(), port , activity.katalogEt.getText().toString(), activity.katalogZdjEt.getText().toString());
	        // An AsyncTask instance can be executed only once, which is why each click builds a
	        // new task.
	        task.execute(new String[0]);
	        break;

		}
	}

	public FtpTestClickListener(final KonfiguracjaFTPActivity activity, final int mode)
	{
		this.mode = mode;
	    this.activity = activity;
	}
}
