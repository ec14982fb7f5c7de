/*
 * Receives Bluetooth discovery broadcasts for the printer-type screen and mirrors each reported
 * device into that activity's deviceAdapter. A device is looked up by hardware address, so one
 * reported several times updates its existing row instead of adding a second one. Bonded devices
 * get the paired icon and all others the plain one. When discovery finishes it hides the progress
 * indicator, restores the title and shows a toast if the adapter has no rows.
 */
package pl.sj.mph.konfiguracja;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import pl.sj.mph.mph.R;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver
{
	/**
	 * The receiver reads the activity's deviceAdapter field directly on every broadcast, so that
	 * adapter must exist while the receiver is registered.
	 */
	final TypDrukarkiActivity activity;

	BluetoothDiscoveryReceiver(final TypDrukarkiActivity activity)
	{
		super();
	    this.activity = activity;
	}

	public final void onReceive(final Context context, final Intent intent)
	{
	    final String action = intent.getAction();
	    if ("android.bluetooth.device.action.FOUND".equals(action))
	    {
	        final BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
			// bond state 12 is BOND_BONDED
			if (device.getBondState() == 12){
				final int icon = R.drawable.bluetooth_paired;
				// Lookup by address prevents duplicate rows. On a repeat report the name and icon
				// are refreshed, so a device that becomes bonded during the scan switches to the
				// paired icon.
				final BluetoothDeviceItem item = this.activity.deviceAdapter.findByAddress(device.getAddress());
				if (item == null)
				{
					this.activity.deviceAdapter.addDevice(icon, device.getName(), device.getAddress());
				}
				else
				{
					item.setName(device.getName());
					item.setIcon(icon);
				}
				this.activity.deviceAdapter.notifyDataSetChanged();
			}else{

					// Unbonded devices take the same find-or-add path, with the plain Bluetooth
					// icon.
					final int icon = R.drawable.bluetooth;
					final BluetoothDeviceItem item = this.activity.deviceAdapter.findByAddress(device.getAddress());
					if (item == null)
					{
						this.activity.deviceAdapter.addDevice(icon, device.getName(), device.getAddress());
					}
					else
					{
						item.setName(device.getName());
						item.setIcon(icon);
					}
					this.activity.deviceAdapter.notifyDataSetChanged();
				
			}
			
	    }else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
	    {
	      this.activity.setProgressBarIndeterminateVisibility(false);
	      this.activity.setTitle("Konfiguracja drukarki");
	      this.activity.deviceAdapter.notifyDataSetChanged();
			// The count is taken after discovery ends, so the toast appears only when the adapter
			// holds no rows at all.
			if (this.activity.deviceAdapter.getCount() == 0)
			{
				Toast.makeText(this.activity.getApplicationContext(), "Nie znaleziono urządzeń bluetooth!", Toast.LENGTH_SHORT).show();
	      }
	    }
	}
}
