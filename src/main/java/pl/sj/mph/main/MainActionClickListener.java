/*
 * Maps a main-screen button to an action by mode. Mode 0 sets interruptFlag and starts the export
 * with arguments 4 and 0. Mode 1 opens the cash list, mode 2 the goods list, and any other mode
 * the settings.
 */
package pl.sj.mph.main;

import android.view.View;

import app.invoice.AppSettings;

final class MainActionClickListener implements View.OnClickListener
{
	final MainActivity activity;
	public final int mode;

	public MainActionClickListener(MainActivity activity, int mode)
	{
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onClick(View v)
	{
		MainActivity activity = this.activity;
		switch (mode)
		{
		case 0:
			AppSettings.interruptFlag = 1;
			AppSettings.startExport(4, 0, activity, activity.getApplicationContext());
			break;
		case 1:
			MainActivity.openCashList(activity);
			break;
		case 2:
			MainActivity.openGoodsList(activity);
			break;
		default:
			MainActivity.openSettings(activity);
			break;
		}
	}
}
