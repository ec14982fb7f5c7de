/*
 * Runs an FTP connection test in the background for the FTP settings screen. onPreExecute locks
 * the orientation and shows a non-cancelable progress dialog stored on the activity.
 * doInBackground calls the activity's ftpManager test with the values given to the constructor and
 * appends any exception text to errors. onPostExecute dismisses the progress dialog, then shows
 * success when errors is empty and the collected text otherwise.
 */
package pl.sj.mph.konfiguracja;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import pl.sj.mph.mph.R;
import app.util.ProgressHelper;

final class FtpConfigTestTask extends AsyncTask
{
	String password;
	String host;
	String path;
	String user;
	String directory;
	/**
	 * Carries failure text from the worker thread to onPostExecute; an empty buffer means the test
	 * succeeded.
	 */
	StringBuffer errors;
	int port;
	Context context;
	final KonfiguracjaFTPActivity activity;

	protected final Object doInBackground(final Object[] params)
	{
		try
		{
			this.activity.ftpManager.testConnection(this.context, this.host, this.user, this.password, this.port, this.path, this.directory);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Falls back to toString when the exception has no message, so a failure still leaves
			// text and is not reported as success.
			this.errors.append(exception.getMessage() != null ? exception.getMessage() : exception.toString());
		}
		// There is no result value; the outcome travels through errors.
		return null;
	}

	protected final void onPostExecute(final Object result)
	{
		this.activity.progressDialog.dismiss();
		AlertDialog.Builder builder;

		if (this.errors.toString().length() == 0)
		{
			builder = new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.uwaga).setMessage("Konfiguracja FTP poprawna!").setPositiveButton(R.string.ok, new CodeDialogCancelListener(1, this));
		}
		else
		{
			// The error dialog's button unlocks orientation through DismissFtpDialogListener.
			builder = new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.blad).setMessage(this.errors.toString()).setPositiveButton(R.string.ok, new DismissFtpDialogListener(this));
		}
		builder.show();
	
	}

	/**
	 * The caller passes the katalogEt text as path and the katalogZdjEt text as directory.
	 */
	FtpConfigTestTask(final KonfiguracjaFTPActivity activity, final Context context, final String host, final String user, final String password, final int port, final String path, final String directory)
	{
		super();
		this.activity = activity;
		this.context = context;
		this.host = host;
		this.user = user;
		this.password = password;
		this.port = port;
	    this.path = path;
	    this.directory = directory;
	    this.errors = new StringBuffer();
	}

	protected final void onPreExecute()
	{
		ProgressHelper.lockOrientation(this.activity);
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setTitle("Testowanie konfiguracji FTP");
		this.activity.progressDialog.setMessage(this.activity.getString(R.string.prosze_czekac));
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}
}
