/*
 * Drives the printer search screen with Robolectric's Bluetooth, location and broadcast shadows.
 * setUp grants the scan, connect and fine location permissions and enables the adapter before the
 * activity is built. found() reports a device by broadcasting ACTION_FOUND and idling the main
 * looper so the receiver runs. The tests check several things: location must be on for discovery
 * to start, a device reported twice is listed once with its latest data, a tap copies the address
 * and stops discovery, and a search that finds nothing shows a toast.
 */
package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

/** Printer search: discovery lists the devices found and a tap copies the address. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBluetoothTest {
	private TypDrukarkiActivity activity;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
		// Granted before the activity is created, so the search runs with the permissions
		// Bluetooth discovery needs on newer platforms.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		activity = Robolectric.buildActivity(TypDrukarkiActivity.class).setup().get();
	}

	private void setLocation(boolean on) {
		shadowOf((LocationManager) activity.getSystemService("location")).setLocationEnabled(on);
	}

	/**
	 * getRemoteDevice returns a device for the given address, and the shadow sets its name and
	 * bond state. Idling is needed because the broadcast is delivered on the main looper.
	 */
	private void found(String address, String name, int bond) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bond);
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void foundDeviceIsListedAndATapFillsTheAddress() {
		setLocation(true);
		activity.findViewById(R.id.btnWyszukajDrukarke).performClick();
		assertTrue(adapter.isDiscovering());

		// The same address is reported twice with a different name and bond. The list should end
		// up with a single row showing the second name and the paired icon.
		found("00:11:22:AA:BB:CC", "Drukarka", BluetoothDevice.BOND_NONE);
		found("00:11:22:AA:BB:CC", "Drukarka BT", BluetoothDevice.BOND_BONDED);
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.findViewById(R.id.lvListaUrzadzenBT);
		// Creates the row views, so that getChildAt and item clicks work without a real layout
		// pass.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("Drukarka BT", ((TextView) list.getChildAt(0).findViewById(R.id.tvNazwaUrzadzeniaBT)).getText().toString());
		assertEquals(R.drawable.bluetooth_paired, ((BluetoothDeviceItem) list.getItemAtPosition(0)).getIcon());

		// The tap should fill the address field with the device address and cancel the running
		// discovery.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("00:11:22:AA:BB:CC", activity.adresDrukarkiEditText.getText().toString());
		assertFalse(adapter.isDiscovering());
	}

	@Test
	public void searchNeedsLocationAndReportsAnEmptyResult() {
		// With location off, the button must not start discovery and instead shows a dialog
		// mentioning location.
		setLocation(false);
		activity.findViewById(R.id.btnWyszukajDrukarke).performClick();
		assertFalse(adapter.isDiscovering());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("lokalizacj"));

		setLocation(true);
		activity.findViewById(R.id.btnWyszukajDrukarke).performClick();
		// A finished discovery with no devices found ends in the "no Bluetooth devices" toast.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Nie znaleziono urządzeń bluetooth!", ShadowToast.getTextOfLatestToast());
	}
}
