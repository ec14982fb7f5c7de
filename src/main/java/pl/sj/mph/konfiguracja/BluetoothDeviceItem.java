package pl.sj.mph.konfiguracja;

/**
 * One device found by Bluetooth discovery in TypDrukarkiActivity: its icon (paired or not), name
 * and address.
 */
final class BluetoothDeviceItem
{
	private int icon;
	private String name;
	private final String address;

	BluetoothDeviceItem(final int icon, final String name, final String address)
	{
		this.icon = icon;
		this.name = name;
		this.address = address;
	}

	public final String getAddress()
	{
		return this.address;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setName(final String name)
	{
		this.name = name;
	}

	public final int getIcon()
	{
		return this.icon;
	}

	public final void setIcon(final int icon)
	{
		this.icon = icon;
	}
}
