/*
 * Turns printer status callbacks into warning remarks appended through AppSettings, adding one
 * only when a callback's flag reports a problem.
 */
package app.bluetoothprint;

import escpos.StatusListener;

import app.invoice.AppSettings;

/**
 * Listener stanu drukarki, zgłaszający komunikaty o jej problemach.
 */
final class PrinterStatusListener implements StatusListener
{
	@Override
	public final void onPaperStateChanged( boolean hasPaper )
	{
		// Only a false flag appends a remark; a return to true appends nothing.
		if ( !hasPaper )
			AppSettings.appendRemark( "Brak papieru w drukarce!" );
	}


	@Override
	public final void onCoverStateChanged( boolean isOverheated )
	{
		// Only a true flag appends the overheating remark.
		if ( isOverheated )
			AppSettings.appendRemark( "Drukarka przegrzana!" );
	}

	@Override
	public final void onDrawerStateChanged( boolean isLowBattery )
	{
		if ( isLowBattery )
			AppSettings.appendRemark( "Niski poziom baterii w drukarce!" );
	}
}
