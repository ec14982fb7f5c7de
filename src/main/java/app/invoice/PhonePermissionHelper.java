/*
 * Checks and requests runtime permissions for an activity, and reacts to the result of its own
 * request. requestAllPermissions asks for every permission that the app's manifest lists, under
 * request code 101. When the activity's result callback passes that result on,
 * handlePermissionResult uses a granted READ_PHONE_STATE to refresh the shared AppSettings.ftpHost
 * buffer with the device id, and shows a warning dialog when that permission is denied.
 */
package app.invoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import android.support.v4.content.ContextCompat;

import pl.sj.mph.mph.R;

public final class PhonePermissionHelper implements ExportColumnNames {
	Context activity;
	Context appContext;

	/**
	 * Konstruktor.
	 * @param activity  aktywność
	 * @param context  kontekst
	 */
	public PhonePermissionHelper(Context activity, Context context) {
		this.activity = activity;
		this.appContext = context;
	}

	/**
	 * A result of 0 is PackageManager.PERMISSION_GRANTED.
	 */
	public final boolean hasAccountsPermission() {
		return ContextCompat.checkSelfPermission(this.activity, "android.permission.GET_ACCOUNTS") == 0;
	}

	public final void requestAllPermissions() {
		// The first constructor argument must be an Activity, or this cast throws
		// ClassCastException.
		Activity activity = (Activity) this.activity;
		Context context = this.appContext;
		String[] strArr;
		try {
			strArr = context.getPackageManager().getPackageInfo(context.getPackageName(),
			PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("This should have never happened.", e);
		}
		// prośba o wszystkie uprawnienia zadeklarowane przez aplikację
		android.support.v4.app.ActivityCompat.requestPermissions(activity, strArr, 101);
	}

	public final boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 101) {
			return false;
		}

		for (int i = 0; i < grantResults.length; i++) {
			String permission = permissions[i];
			// Only READ_PHONE_STATE is examined. The method returns true on its grant and stops at
			// that entry; in every other case, including a denial, it returns false.
			if (permission.compareTo("android.permission.READ_PHONE_STATE") == 0) {
				if (grantResults[i] == 0) {
					String deviceId = AppSettings.getDeviceId(this.appContext);

					if (AppSettings.ftpHost == null) {
						AppSettings.ftpHost = new StringBuffer();
					}
					AppSettings.ftpHost.setLength(0);
					AppSettings.ftpHost.append(deviceId);
					return true;
				} else {
					new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.uwaga)
						.setMessage("Synchronizacja nie będzie możliwa!"
						+ "\nProszę włączyć wszystkie uprawnienia aplikacji!")
						.setPositiveButton(R.string.ok, null)
						.show();
				}
			}
		}
		return false;
	}
}
