/*
 * Maps a main-menu button to an action by mode. Mode 0 handles a new document, mode 1 opens the
 * order list and mode 2 the customer list. Any other mode starts the synchronization screen.
 */
package pl.sj.mph.main;

import android.content.Intent;
import android.view.View;

final class MainMenuClickListener implements View.OnClickListener
{
	final MainActivity activity;
	public final int mode;

	public MainMenuClickListener(MainActivity activity, int mode)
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
				MainActivity.handleNewDocument(activity);
				break;
			case 1:
				MainActivity.openOrderList(activity);
				break;
			case 2:
				MainActivity.openCustomerList(activity);
				break;
			default:
				Intent intentSynchronizacja = new Intent(activity.getApplicationContext(), SynchronizacjaActivity.class);
				activity.startActivity(intentSynchronizacja);
				break;
		}

	}
}
