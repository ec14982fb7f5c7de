/*
 * Looks up a company by NIP over HTTP in the background and shows the result in a dialog.
 * onPreExecute locks the orientation and shows a progress dialog that cannot be cancelled.
 * doInBackground sends the NIP to the stored address and fills the name and address fields from
 * the XML answer. onPostExecute removes the progress, restores the orientation and lists what was
 * found, or the error text. The dialog's OK button hands the task to ResultTextListener, and
 * Cancel only dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.util.ProgressHelper;
import pl.sj.mph.main.NowyKontrahentActivity;
import pl.sj.mph.mph.R;

/**
 * Asks the company registry (GUS) for the entity with the given NIP. The registry's address is the
 * setting PREF_GUS_ADRES; the answer is the registry's search result, a "dane" element holding
 * Nazwa, Ulica, NrNieruchomosci, NrLokalu, KodPocztowy, Miejscowosc and MiejscowoscPoczty. The
 * dialog shows what was found, and its button copies it into the form through ResultTextListener.
 */
public final class GusLookupTask extends AsyncTask<String, Void, String> {
	public static final String PREF_GUS = "PREF_GUS";
	public static final String PREF_GUS_ADRES = "PREF_GUS_ADRES";

	final String nip;
	final NowyKontrahentActivity activity;
	final Context context;
	// name lines 1-4 and address lines 1-2 of the form
	EditText nipInput, nameInput, shortNameInput, postalCodeInput, cityInput, streetInput;
	/**
	 * Filled in doInBackground from the matching elements. Each stays null when its element is
	 * missing, and a repeated element overwrites the earlier value.
	 */
	String name, shortName, street, buildingNumber, flatNumber, postalCode, city, postOffice;
	private ProgressDialog progress;

	public GusLookupTask(String nip, NowyKontrahentActivity activity, Context context, EditText name1, EditText name2,
			EditText name3, EditText name4, EditText address1, EditText address2) {
		this.nip = nip;
		this.activity = activity;
		this.context = context;
		nipInput = name1;
		nameInput = name2;
		shortNameInput = name3;
		postalCodeInput = name4;
		cityInput = address1;
		streetInput = address2;
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper.lockOrientation(activity);
		progress = new ProgressDialog(activity);
		progress.setTitle(R.string.przetwarzanie);
		progress.setMessage(context.getString(R.string.prosze_czekac));
		progress.setCancelable(false);
		progress.show();
	}

	/**
	 * Returns null when the entity was found, otherwise the message to show.
	 */
	@Override
	protected String doInBackground(String... params) {
		String address = context.getSharedPreferences(PREF_GUS, 0).getString(PREF_GUS_ADRES, "");
		// Without a configured address no request is made, and this text becomes the dialog's
		// message.
		if (address.length() == 0)
			return "Brak adresu usługi GUS w ustawieniach";
		HttpURLConnection connection = null;
		try {
			// The URL-encoded NIP is the only query parameter; for example the address followed by
			// ?nip=1234567890.
			connection = (HttpURLConnection) new URL(address + "?nip=" + URLEncoder.encode(nip, "UTF-8")).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "Usługa GUS odpowiedziała: " + connection.getResponseCode();
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			boolean found = false;
			String tag = null;
			// tag is cleared at each end tag, so whitespace between elements is never stored into
			// a field. Text is taken only while directly inside a named element.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
					// Once a dane element is seen, found stays true, even if that element holds
					// nothing.
					found |= tag.equals("dane");
				} else if (event == XmlPullParser.END_TAG) {
					tag = null;
				} else if (event == XmlPullParser.TEXT && tag != null) {
					String text = parser.getText().trim();
					switch (tag) {
						case "Nazwa": name = text; break;
						case "Ulica": street = text; break;
						case "NrNieruchomosci": buildingNumber = text; break;
						case "NrLokalu": flatNumber = text; break;
						case "KodPocztowy": postalCode = text; break;
						case "Miejscowosc": city = text; break;
						case "MiejscowoscPoczty": postOffice = text; break;
					}
				}
			}
			in.close();
			// An answer with no dane element counts as not found, even if other fields were
			// parsed.
			return found ? null : "Nie znaleziono podmiotu o numerze NIP " + nip;
		} catch (Exception e) {
			// Network and parse errors both end here, and the exception message is shown in the
			// dialog.
			return "Brak połączenia z usługą GUS: " + e.getMessage();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String error) {
		progress.dismiss();
		ProgressHelper.unlockOrientation(activity);
		// On failure nipInput is cleared on this task, which the OK button's listener receives.
		if (error != null)
			nipInput = null;
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.gus_dane);
		dialog.setTitle("GUS");
		TextView text = (TextView) dialog.findViewById(R.id.tvDaneGus);
		StringBuilder shown = new StringBuilder(error != null ? error : "");
		// On success only the non-empty fields are shown, one per line, with no leading newline;
		// for example, a name and a city alone give two lines.
		if (error == null)
			for (String part : new String[] { name, street, buildingNumber, flatNumber, postalCode, city, postOffice })
				if (part != null && part.length() > 0)
					shown.append(shown.length() > 0 ? "\n" : "").append(part);
		text.setText(shown);
		((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new ResultTextListener(this, dialog));
		((Button) dialog.findViewById(R.id.btnAnuluj)).setOnClickListener(new DismissListener(dialog));
		dialog.show();
	}
}
