/*
 * Holds the devices found by Bluetooth discovery as items and draws each as a row with its icon,
 * name and address. addDevice appends without checking for duplicates; findByAddress lets a caller
 * find an existing row and update it instead.
 */
package pl.sj.mph.konfiguracja;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.sj.mph.mph.R;

/**
 * Rows of the Bluetooth device list in TypDrukarkiActivity: icon, name and address.
 */
final class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDeviceItem>
{
	BluetoothDeviceAdapter(final Context context)
	{
		super(context, R.layout.bluetooth_device_item);
	}

	final void addDevice(final int icon, final String name, final String address)
	{
		add(new BluetoothDeviceItem(icon, name, address));
	}

	/**
	 * The row of the device with this address, or null when it was not found yet.
	 */
	final BluetoothDeviceItem findByAddress(final String address)
	{
		// Linear scan with exact, case-sensitive address equality that returns the first match.
		for (int i = 0; i < getCount(); i++)
		{
			if (getItem(i).getAddress().equals(address))
			{
				return getItem(i);
			}
		}
		return null;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent)
	{
		// A recycled row is reused, and its icon, name and address are all set again below.
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.bluetooth_device_item, parent, false);
		}
		final BluetoothDeviceItem item = getItem(position);
		((ImageView) view.findViewById(R.id.ivUrzadzenieBT)).setImageResource(item.getIcon());
		((TextView) view.findViewById(R.id.tvNazwaUrzadzeniaBT)).setText(item.getName());
		((TextView) view.findViewById(R.id.tvAdresUrzadzeniaBT)).setText(item.getAddress());
		return view;
	}
}
