/*
 * Builds the contractor details list and acts on its rows. reloadItems fills the items list with
 * String[3] rows of label, value and flag. onCreateView passes that same list to an
 * ItemListAdapter, so a refresh is reloadItems followed by notifyDataSetChanged, which is what
 * DialogClickListener mode 0 does after saving remarks. On a long press, onCreateContextMenu
 * builds a menu whose item ids are 0, 1 and 2. onContextItemSelected turns those ids into a dial,
 * SMS or mail intent for the pressed row's value.
 */
package pl.sj.mph.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.ItemListAdapter;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Zamowienia;

/**
 * Shows a contractor's notes and contact values as a list, with call, SMS and mail actions in the
 * context menu. The database is opened in onCreateView and closed in onDestroyView().
 */
public final class ContractorDetailsFragment extends Fragment implements ExportColumnNames {
	/**
	 * Holds 0 or 1; onDestroyView resets it to 0, so a second onDestroyView without a new
	 * onCreateView does not close the database again.
	 */
	int databaseOpen;
	private int rowColor;
	private ListView listView;

	/**
	 * Created once in the constructor and shared by reference with the adapter, so reloadItems
	 * must clear and refill this instance rather than replace it.
	 */
	ArrayList<String[]> items;
	/**
	 * Must be non-null before reloadItems runs, because every row reads one of its getters.
	 */
	Kontrahenci contractor;
	ItemListAdapter adapter;
	DatabaseAccess database;

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// menuInfo.position indexes items directly, so an empty value consumes the selection
		// without starting any intent.
		if (this.items.get(menuInfo.position)[1].length() == 0) {
			return true;
		}
		switch (item.getItemId()) {
			case 0: {
				Context context = this.getActivity();
				Zamowienia currentOrder = AppSettings.currentOrder;
				if (!context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
					Toast.makeText(this.getActivity().getApplicationContext(), "Z tego urządzenia nie można wykonywać połączeń telefonicznych.", Toast.LENGTH_SHORT).show();
					return true;
				}

				// ACTION_DIAL opens the dialer with the trimmed number filled in and places no
				// call by itself.
				this.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.items.get(menuInfo.position)[1].trim())));
				return true;
			}
			case 1: {
				Context context = this.getActivity();
				Zamowienia currentOrder = AppSettings.currentOrder;
				PackageManager packageManager = context.getPackageManager();
				// SMS is allowed if either telephony feature is present, a wider check than the
				// dial option uses.
				boolean hasTelephony = packageManager.hasSystemFeature("android.hardware.telephony") || packageManager.hasSystemFeature("android.hardware.telephony.cdma");
				if (!hasTelephony) {
					Toast.makeText(this.getActivity().getApplicationContext(), "Z tego urządzenia nie można wysyłać wiadomości sms.", Toast.LENGTH_SHORT).show();
					return true;
				}

				Intent smsIntent = new Intent("android.intent.action.SENDTO");
				smsIntent.addCategory("android.intent.category.DEFAULT");
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse("sms:" + this.items.get(menuInfo.position)[1]));
				this.startActivity(smsIntent);
				return true;
			}
			case 2: {
				Intent mailIntent = new Intent("android.intent.action.SENDTO");
				mailIntent.setData(Uri.parse("mailto:"));
				// The mailto: URI carries no address; the recipient goes in EXTRA_EMAIL as a
				// one-element array, and the chooser throws ActivityNotFoundException when no app
				// can handle it, which becomes a toast.
				mailIntent.putExtra("android.intent.extra.EMAIL", new String[] {this.items.get(menuInfo.position)[1].trim()});
				try {
					this.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
				}
				catch(ActivityNotFoundException e) {
					Toast.makeText(this.getActivity(), R.string.brak_programow_do_wysylania, Toast.LENGTH_SHORT).show();
				}

				return true;
			}
			default: {
				break;
			}
		}

		// Reached only for item ids other than 0, 1 and 2; the event is still reported as handled.
		Toast.makeText(this.getActivity().getApplicationContext(), "Niepoprawna opcja!!!", Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container nothing is inflated or opened, so databaseOpen stays 0 and
		// onDestroyView skips the close.
		if(container == null) {
			return null;
		}

		View view = inflater.inflate(pl.sj.mph.mph.R.layout.kontrahent_dodatkowe, container, false);
		// Extras come from the host activity's intent, not from fragment arguments; without them
		// contractor keeps its earlier value.
		Bundle extras = this.getActivity().getIntent().getExtras();
		if (extras != null) {
			this.contractor = extras.getParcelable("KONTRAHENT");
		}

		// A DatabaseAccess kept from an earlier view is reused and opened again.
		if(this.database == null) {
			this.database = new DatabaseAccess(null, this.getActivity());
		}

		// databaseOpen tells onDestroyView() to close the connection, and it is set only here.
		this.database.open();
		this.databaseOpen = 1;
		// Runs before the adapter is built, so the list already holds its rows when the adapter
		// receives it.
		this.reloadItems();

		this.listView = (ListView)view.findViewById(R.id.lvKontrahentDod);
		this.adapter = new ItemListAdapter(this.getActivity(), this.items, this.rowColor, true);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ListItemClickListener(0, this));
		// Registering the fragment makes long presses on the list call onCreateContextMenu.
		this.listView.setOnCreateContextMenuListener(this);

		return view;
	}

	/**
	 * Always adds the notes row and the Email row, then one row for each of getEmail, getPhone and
	 * getFax whose value is non-empty. Example: a non-empty email, an empty phone and a non-empty
	 * fax give four rows: notes, Email, Informacje 1 and Informacje 3. Row positions therefore
	 * shift with the data.
	 */
	public final void reloadItems() {
		if(this.database == null) {
			// This fallback has no context and is not opened here.
			this.database = new DatabaseAccess(null, null);
		}

		this.items.clear();
		String[] notesRow = new String[3];
		notesRow[0] = this.getActivity().getResources().getString(R.string.uwagi);
		// Remarks are looked up by the contractor's getSalesman() value.
		notesRow[1] = this.database.getClientRemarks(this.contractor.getSalesman());
		// "1" marks the notes row; every other row gets "0".
		notesRow[2] = "1";
		this.items.add(notesRow);

		String[] emailRow = new String[3];
		emailRow[0] = "Email";
		// Each run of whitespace, including line breaks, becomes one space, so "a\n  b" is shown
		// as "a b".
		emailRow[1] = this.contractor.getWebsite().replaceAll("\\s+", " ");
		emailRow[2] = "0";
		this.items.add(emailRow);

		if(this.contractor.getEmail().length() > 0) {
			String[] infoRow1 = new String[3];
			infoRow1[0] = "Informacje 1";
			infoRow1[1] = this.contractor.getEmail().replaceAll("\\s+", " ");
			infoRow1[2] = "0";
			this.items.add(infoRow1);
		}

		if(this.contractor.getPhone().length() > 0) {
			String[] infoRow2 = new String[3];
			infoRow2[0] = "Informacje 2";
			infoRow2[1] = this.contractor.getPhone().replaceAll("\\s+", " ");
			infoRow2[2] = "0";
			this.items.add(infoRow2);
		}

		if(this.contractor.getFax().length() > 0) {
			String[] infoRow3 = new String[3];
			infoRow3[0] = "Informacje 3";
			infoRow3[1] = this.contractor.getFax().replaceAll("\\s+", " ");
			infoRow3[2] = "0";
			this.items.add(infoRow3);
		}
	}

	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if(view.getId() == R.id.lvKontrahentDod) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Each menu item id equals its index in the array, and onContextItemSelected switches on those ids as 0,
			// 1 and 2.
			String[] options = this.getResources().getStringArray(R.array.zadzwon_sms_email_context_menu);
			// The menu header shows the row's value only when that value is non-empty.
			if(this.items.get(info.position)[1].length() > 0) {
				menu.setHeaderTitle(this.items.get(info.position)[1]);
			}

			int index;
			for(index = 0; index < options.length; ++index) {
				// The arguments are group 0, then the same index as both item id and order.
				menu.add(0, index, index, options[index]);
				// An empty value disables every option, which matches the early return in onContextItemSelected.
				if(this.items.get(info.position)[1].length() == 0) {
					menu.getItem(index).setEnabled(false);
				}
			}
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The close happens only after onCreateView has opened the database.
		if(this.databaseOpen != 0) {
			this.database.closeDatabase();
			this.databaseOpen = 0;
		}
	}

	public ContractorDetailsFragment() {
		super();
		this.items = new ArrayList<>();
		// rowColor is a color resource id, which the adapter receives unchanged.
		this.rowColor = R.color.Gray;
		this.databaseOpen = 0;
	}
}
