/*
 * Handles a tap on a list row in one of two modes set by choice. Mode 0 serves the configuration
 * menu: it reads the icon resource id of the tapped ListaZIkonaModel and starts the matching
 * settings screen or opens an external web page. Any other mode serves the printer screen: it
 * stops Bluetooth discovery and copies the tapped device's address into the address field.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.ListaZIkonaModel;

final class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;
    public final int choice;

    public ConfigItemClickListener(Activity activity, int choice) {
        this.choice = choice;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (choice) {
            case 0:
                KonfiguracjaActivity konfiguracjaActivity = (KonfiguracjaActivity) this.activity;
                // Reset to -1 on every tap; only entry 6 overwrites it, with the main menu type in
                // force when that screen is opened.
                konfiguracjaActivity.selectedIndex = -1;
                Intent destinationIntent, sejIntent;
                // The switch keys on the value that getIconResId returns for the tapped item, not
                // on its position, so reordering the list does not change which screen a row
                // opens.
                switch (((ListaZIkonaModel) konfiguracjaActivity.items.get(position)).getIconResId()) {
                    case 0:
                        sejIntent = new Intent(konfiguracjaActivity.getApplicationContext(), KonfiguracjaFTPActivity.class);
                        destinationIntent = sejIntent;
                        break;
                    case 1:
                    case 4:
                        // Entries 1 and 4 open nothing and leave selectedIndex at -1.
                        return;
                    case 2:
                        destinationIntent = new Intent(konfiguracjaActivity.getApplicationContext(), NumeracjaDokumentowActivity.class);
                        break;
                    case 3:
                        destinationIntent = new Intent(konfiguracjaActivity.getApplicationContext(), KodyWagoweActivity.class);
                        break;
                    case 5:
                        sejIntent = new Intent(konfiguracjaActivity.getApplicationContext(), OpcjeSprzedazyActivity.class);
                        destinationIntent = sejIntent;
                        break;
                    case 6:
                        konfiguracjaActivity.selectedIndex = AppSettings.mainMenuType;
                        sejIntent = new Intent(konfiguracjaActivity.getApplicationContext(), InneUstawieniaActivity.class);
                        destinationIntent = sejIntent;
                        break;
                    case 7:
                        destinationIntent = new Intent(konfiguracjaActivity.getApplicationContext(), KonfiguracjaDrukowaniaActivity.class);
                        break;
                    case 8:
                        destinationIntent = new Intent(konfiguracjaActivity.getApplicationContext(), DaneFirmyActivity.class);
                        break;
                    case 9:
                        Uri address = Uri.parse("http://www.vendor.example");
                        // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
                        destinationIntent = new Intent(Intent.ACTION_VIEW, address);
                        break;
                    default:
                        // Any id outside 0 to 9 shows a short not-ready message and returns
                        // without starting anything.
                        Toast.makeText(konfiguracjaActivity.getApplicationContext(), "Opcja w przygotowaniu!!!", Toast.LENGTH_SHORT).show();

                        return;
                }
                konfiguracjaActivity.startActivity(destinationIntent);
                break;
            default:
                TypDrukarkiActivity drukarkiActivity = (TypDrukarkiActivity) this.activity;
                // Discovery is stopped on every tap, even when the selected address is then
                // rejected.
                drukarkiActivity.bluetoothAdapter.cancelDiscovery();
                BluetoothDeviceItem selectedDevice = (BluetoothDeviceItem) drukarkiActivity.deviceAdapter.getItem(position);
                String deviceAddress = selectedDevice.getAddress();
                // checkBluetoothAddress accepts only upper-case hex pairs separated by colons,
                // such as 00:11:22:AA:BB:CC; anything else leaves the current field text
                // untouched.
                if (BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
                    drukarkiActivity.adresDrukarkiEditText.setText(deviceAddress);
                }

        }
    }
}
