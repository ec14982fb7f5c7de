/*
 * Click handler on the printer-type screen. Mode 0 starts a Bluetooth printer search through
 * TypDrukarkiActivity.startSearch; on Android versions above 28 it does so only when location
 * services are on. Any other mode closes the screen.
 */
package pl.sj.mph.konfiguracja;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;

import app.invoice.AppSettings;

final class ScanPrinterClickListener implements View.OnClickListener
{
	public final int mode;
	final TypDrukarkiActivity activity;

	@SuppressLint({"NewApi"})
	public final void onClick(final View view)
	{
		switch (this.mode)
		{
		default:
			this.activity.finish();
			break;
		case 0:
			final Context context = this.activity.getApplicationContext();
			final int i = TypDrukarkiActivity.NO_VALUE;
			final boolean locationEnabled;
			// The check runs on API 29 and later. isLocationEnabled exists from API 28, and the
			// NewApi suppression covers that call.
			if ( (Build.VERSION.SDK_INT > 28))
			{
			  final LocationManager locationManager = (LocationManager)context.getSystemService("location");
			  locationEnabled = locationManager.isLocationEnabled();
			}
			else
			{
			  locationEnabled = true;
			}
			if (!locationEnabled)
			{
				// Records the blocked attempt in the activity's pendingState before the error is
				// shown.
				this.activity.pendingState = 1;
				AppSettings.showError(this.activity, "Włącz lokalizację GPS urządzenia i spróbuj ponownie!");
			}
			else
			{
				TypDrukarkiActivity.startSearch(this.activity);
			}
			break;
		}
	}

	public ScanPrinterClickListener(final TypDrukarkiActivity activity, final int mode)
	{
		this.mode = mode;
	    this.activity = activity;
	}
}
