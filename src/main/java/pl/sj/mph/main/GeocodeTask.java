/*
 * Looks up a location for the host fragment's contractor on a background thread, behind a
 * non-cancelable progress dialog with orientation locked. The result of
 * KontrahentDetailsFragment.geocodeAddress is stored in found. onPostExecute reads found to either
 * show an error or open MapaActivity with host.kontrahent as the "KONTRAHENT" extra.
 */
package pl.sj.mph.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import app.util.ProgressHelper;
import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

final class GeocodeTask extends AsyncTask {
	ProgressDialog dialog;
	final KontrahentDetailsFragment host;
	/**
	 * Starts false, so an exception in doInBackground leaves it false and leads to the error
	 * message.
	 */
	boolean found;
	final protected Object doInBackground(Object[] arr) {
		try {
			KontrahentDetailsFragment host = this.host;
			this.found = KontrahentDetailsFragment.geocodeAddress(host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	final protected void onPostExecute(Object object) {
		dialog.dismiss();
		// Orientation is unlocked before either outcome, matching the lock taken in onPreExecute.
		ProgressHelper.unlockOrientation(this.host.getActivity());
		if (!found) {
			AppSettings.showError(host.getActivity(), "W tej chwili nie można pobrać lokalizacji na podstawie adresu kontrahenta.");
		} else {
			Intent intent = new Intent(host.getActivity(), MapaActivity.class);
			intent.putExtra("KONTRAHENT", host.kontrahent);
			host.startActivity(intent);
		}
	}

	final protected void onPreExecute() {
		android.support.v4.app.Fragment host = this.host;
		ProgressHelper.lockOrientation(host.getActivity());
		dialog = new ProgressDialog(host.getActivity());
		dialog.setTitle(R.string.przetwarzanie);
		dialog.setMessage(host.getResources().getString(R.string.prosze_czekac));
		dialog.setCancelable(false);
		dialog.show();
	}
	GeocodeTask(KontrahentDetailsFragment kontrahentDetailsFragment) {
		super();
		found = false;
		host = kontrahentDetailsFragment;
	}
}
