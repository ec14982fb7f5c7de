/*
 * Configures the receipt printer: it shows the stored address and printer type, and lists
 * Bluetooth devices found by discovery. startSearch clears the device adapter and restarts
 * discovery. One receiver, registered for found-device and discovery-finished broadcasts in
 * onCreate, is unregistered in onDestroy. saveEncoding checks which code page the runtime
 * supports, stores the result in AppSettings and shared preferences, and shows a dialog whose OK
 * button runs the scan listener with mode 1.
 */
package pl.sj.mph.konfiguracja;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.io.UnsupportedEncodingException;

import pl.sj.mph.mph.R;

public class TypDrukarkiActivity extends Activity implements ExportColumnNames {

	BluetoothAdapter bluetoothAdapter;
	
	EditText adresDrukarkiEditText;
	Spinner typDrukarkiSpinner;
	
	BluetoothDeviceAdapter deviceAdapter;

	int pendingState;
	
	private ListView deviceList; 
	/**
	 * Both objects are created with the activity and kept in final fields. unregisterReceiver in
	 * onDestroy must get the same receiver instance that was registered.
	 */
	private final AdapterView.OnItemClickListener clickItemListener = new ConfigItemClickListener(this,1);

	private final BroadcastReceiver receiver = new BluetoothDiscoveryReceiver(this);
			
	public static final int NO_VALUE = 0;

	
	/**
	 * Search runs only when an adapter exists and is enabled; otherwise a toast is shown. A
	 * discovery already in progress is cancelled so the new one starts against the cleared list.
	 * The progress spinner needs the window feature requested in onCreate.
	 */
	static void startSearch(final TypDrukarkiActivity activity) {
		
		if (activity.bluetoothAdapter!=null && activity.bluetoothAdapter.isEnabled()) {
			activity.setProgressBarIndeterminateVisibility(true);
		    activity.setTitle("Wyszukiwanie drukarki...");
		    activity.deviceAdapter.clear();
			activity.deviceAdapter.notifyDataSetChanged();
			if (activity.bluetoothAdapter.isDiscovering()) {
				activity.bluetoothAdapter.cancelDiscovery();
			}
			activity.bluetoothAdapter.startDiscovery();					
		}
		else  {
			Toast.makeText(activity.getApplicationContext(), "Bluetooth jest wyłączony", Toast.LENGTH_SHORT).show();										
		}
	}

	/**
	 * getBytes is called only to test whether each charset is supported, and the bytes are
	 * discarded. CP1250 is tried first, and CP852 only if CP1250 throws.
	 */
	static void saveEncoding(final TypDrukarkiActivity activity) {
		String enc = "\u0105\u0119\u0107\u017c\u017a\u0104\u017b\u0179\u0106\u00D3\u0141\u0143abcABC";
		// 0 = CP1250, 1 = CP852, -1 = neither code page is available
		int kodowanie;
		try {
			enc.getBytes("CP1250");
			kodowanie = 0;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			try {
				enc.getBytes("CP852");
				kodowanie = 1;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				kodowanie = -1;
			}
		}
		final Context c = activity.getApplicationContext();
		AppSettings.elzabEncoding = kodowanie;
		// The in-memory setting and the "PREF_ELZAB_D10" preferences file receive the same value.
		// commit writes synchronously.
		SharedPreferences prefs = c.getSharedPreferences("PREF_ELZAB_D10", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("PREF_ELZAB_D10_KODOWANIE", AppSettings.elzabEncoding);
		edit.commit();
		
		activity.typDrukarkiSpinner.getSelectedItemPosition();
		String info;
		if (kodowanie == -1 ) {
			info = activity.getResources().getString(R.string.elzab_D10_info_blad_kodowania);
		} else {
			
			// For example, kodowanie 0 produces the info string followed by "1250".
			StringBuilder b = new StringBuilder(activity.getResources().getString(R.string.elzab_D10_info));
			if (kodowanie == 0) {
				b.append("1250");
			} else {
				b.append("852");
			}
			info = b.toString();
		}
		activity.showInfoDialog(info);
	}
	

	/**
	 * Because the dialog cannot be cancelled, only OK closes it. OK dismisses the dialog first,
	 * then passes the same view to a scan listener with mode 1.
	 */
	void showInfoDialog(final String v) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.konfig_drukarki_info);		
		dialog.setTitle("Konfiguracja urządzenia");
		dialog.setCancelable(false);
		TextView tv = (TextView) dialog.findViewById(R.id.tvInfo);
		tv.setText(v);

		Button btn = (Button) dialog.findViewById(R.id.btnOK);
		final View.OnClickListener okListener = new ScanPrinterClickListener(this, 1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				okListener.onClick(view);
			}
		});

		dialog.show(); 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.konfiguracja_drukarki);

		pendingState = 0;
			
		// getDefaultAdapter returns null on devices without Bluetooth, which is why startSearch
		// and onDestroy check for null.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		deviceAdapter = new BluetoothDeviceAdapter( TypDrukarkiActivity.this );
		
		adresDrukarkiEditText = (EditText) findViewById(R.id.etAdresDrukarki);
		adresDrukarkiEditText.setText(AppSettings.getPrinterAddress());

        Button btnWyszukaj = (Button) findViewById(R.id.btnWyszukajDrukarke);
        btnWyszukaj.setOnClickListener(new ScanPrinterClickListener(this,0));

	    Button btnSave = (Button) findViewById(R.id.btnZapisz);
	    btnSave.setOnClickListener(new SaveSettingsClickListener(this, 2));		

	    deviceList = (ListView) findViewById(R.id.lvListaUrzadzenBT);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(clickItemListener); 
		typDrukarkiSpinner = (Spinner) findViewById(R.id.spinTypDrukarki);
		
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				getApplicationContext(), R.array.typy_drukarek, R.layout.spinner);

		adapter1.setDropDownViewResource(R.layout.spinner_drop_down);
		typDrukarkiSpinner.setAdapter(adapter1);
		typDrukarkiSpinner.setSelection(AppSettings.printerType);
		
		
		// The same receiver is registered twice with separate filters. The single
		// unregisterReceiver call in onDestroy removes both registrations.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(receiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		this.setTitle("Konfiguracja drukarki");

	    ActionBar bar = getActionBar();
	    bar.setIcon(R.drawable.drukarka);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is cancelled so it does not keep scanning after this screen is gone.
		if (bluetoothAdapter!=null) {
			bluetoothAdapter.cancelDiscovery();			
		}
		unregisterReceiver(receiver);
	}
}
