package pl.sj.mph.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.m_2;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tscdll.TSCActivity;

import app.database.OrderItemAdapter;
import app.database2.SalesDao;
import app.dialog.OpenDocumentTask;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.invoice.RangeInputFilter;
import app.product.RowsReceiver;
import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.mph.R;

/**
 * Shows the current order's items, held in the shared AppSettings.linkedItems list. The adapter
 * reads that same list, so every change to it is followed by notifyDataSetChanged and a push to
 * the host's RowsReceiver.
 */
public final class OrderItemsFragment extends Fragment implements ExportColumnNames {
	
	TSCActivity printer = new TSCActivity();
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. They must stay distinct: 2 is edit, 3 is add, 4
	 * is edit from the dialog.
	 */
	int requestEdit = 2;
	private int requestAdd = 3;
	private int requestEditFromDialog = 4;
	/**
	 * Position of the item being edited; -1 means none. onActivityResult writes edit and delete results back here
	 * only while it lies inside linkedItems.
	 */
	int selectedIndex = -1;
	ListView itemsList;
	OrderItemAdapter itemsAdapter;
	RowsReceiver listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	/**
	 * Handles the options-menu entries inflated in onCreateOptionsMenu. Returns true for the four handled ids and
	 * false for anything else.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Kontrahenci contractor;
		switch (item.getItemId()) {
			
			case R.id.menu_nafira_szybkie_pobranie_towaru:
				QuickPickDialog quickPick = new QuickPickDialog(OrderItemsFragment.this);
				quickPick.showSearch();
				return true;
				
			case R.id.menu_pobierz_z_magazynu:
				contractor = null;
				SalesDao dao = new SalesDao(null, getActivity());
				// An order whose contractor external id is "NOWY" has a contractor not known by
				// external id, so that contractor is looked up by its escaped NIP instead.
				if (AppSettings.currentOrder.getStatusText().compareTo("NOWY") != 0) {
					contractor = dao.findClient("_id_zew=" + DatabaseUtils.sqlEscapeString(AppSettings.currentOrder.getStatusText()));
				} else {
					contractor = dao.findClient("nip=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppSettings.currentOrder.getDocumentNumber())));
					// a contractor found by NIP must still be the same new contractor as on the order
					if (contractor != null && (contractor.getSalesman().compareTo("NOWY") != 0
							|| contractor.getName().compareTo(AppSettings.currentOrder.getClientCode()) != 0
							|| contractor.getAddress().compareTo(AppSettings.currentOrder.getDate()) != 0)) {
						contractor = null;
					}
				}
				
				if (contractor == null) {
					Toast.makeText(getActivity(), "Nie odnaleziono kontrahenta!", Toast.LENGTH_LONG).show();
				} else {
					// The warehouse pull runs in the background for the current document number
					// and the matched contractor.
					new OpenDocumentTask(2, AppSettings.currentOrder.getPrintCount(),
							getActivity(), getActivity().getApplicationContext(), true, contractor).execute(new String[]{});
				}
				return true;
				
			case R.id.menu_wpis_reczny:
				openManualEntry(-1);
				return true;
			
			case R.id.menu_upust_calosci_dok:
				LayoutInflater li = LayoutInflater.from(getActivity());
				View promptsView = li.inflate(R.layout.upust_calosci_dok, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setView(promptsView);
				EditText etUpust = (EditText) promptsView.findViewById(R.id.etUpust);
				// The 12-key keyboard type asks for a numeric keypad; the filter limits what can
				// be typed.
				etUpust.setRawInputType(Configuration.KEYBOARD_12KEY);
				etUpust.setFilters(new InputFilter[]{new RangeInputFilter()});
				// Both buttons apply the typed discount to every item: "Ustaw" (set) uses mode 2
				// and "Dodaj" (add) uses mode 1.
				alertDialogBuilder.setCancelable(true)
						.setTitle("Upust wszystkich pozycji")
						.setPositiveButton("Ustaw", new PokazDialogOkListener(2, etUpust, this))
						.setNegativeButton("Dodaj", new DiscountDialogClickListener(1, etUpust, this));
				AlertDialog alertDialog = alertDialogBuilder.create();
				// The keyboard opens together with the dialog, so the discount can be typed at
				// once.
				alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
				return true;
			
		}
		
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the item list gets this context menu.
		if (v.getId() == R.id.lstPozycjeZam) {
			AdapterView.AdapterContextMenuInfo userMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			
			// Items with a non-empty symbol are titled by product code; free-text items by
			// their three name parts joined together.
			menu.setHeaderTitle(((PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position)).getUnitName().length() != 0 ?
					((PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position)).getProductCode() :
					((PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position)).getWarehouse() +
							((PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position)).getLocation() +
							((PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position)).getSerialNumber());
			// the label printing entry is offered only for one company, identified by its NIP
			String[] menuItems = getResources().getStringArray(!(m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0 && AppSettings.docKind == 0) ? R.array.podsumowanie_spr_poz_context_menu : R.array.podsumowanie_spr_poz_context_menu_firanySET);
			
			// Each menu id is its array index, so the order of both string arrays must match cases
			// 0, 1 and 2 in onContextItemSelected.
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Case 0 deletes after confirmation, 1 edits the item note and 2 prints a label. Delete
		// and note edit do nothing when the order has status 1, or, for one NIP, priority (sent) 1.
		AdapterView.AdapterContextMenuInfo userMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean isOrderBlocked = AppSettings.currentOrder.getStatus() == 1;
		boolean orderAlreadyReleased = m_2.b(AppSettings.nip, "\\D+", "", "6691109782") == 0 &&
				AppSettings.currentOrder.getPriority() == 1;
		
		switch (item.getItemId()) {
			
			case 0:
				if (!(isOrderBlocked || orderAlreadyReleased)) {
					new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.ostrzezenie)
							.setMessage(R.string.ostrzezenie_usun_poz_zam_tresc)
							.setPositiveButton(R.string.tak, new OrderItemDeleteListener(OrderItemsFragment.this, userMenuInfo.position))
							.setNegativeButton(R.string.nie, null)
							.show();
				}
				break;
			
			case 1:
				if (!(isOrderBlocked || orderAlreadyReleased)) {
					int position = userMenuInfo.position;
					
					PozycjeZamowienia orderItem = (PozycjeZamowienia) AppSettings.linkedItems.get(position);
					final Dialog dialog = new Dialog(getActivity());
					final Rect displayRect = new Rect();
					
					getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRect);
					
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.uwagi_poz_dok_spr, null);
					
					// Sets the minimum width to 90% of the visible frame; a 1080 px frame gives
					// 972 px.
					layout.setMinimumWidth((int) (displayRect.width() * 0.9f));
					dialog.setContentView(layout);
					// Items with a non-zero special flag are titled by warehouse, the others by
					// product code.
					dialog.setTitle("Uwagi - " + (orderItem.getSpecialFlag() != 0 ? orderItem.getWarehouse() : orderItem.getProductCode()));
					dialog.setCancelable(true);
					EditText etUwagi = (EditText) dialog.findViewById(R.id.etUwagi);
					etUwagi.setText(orderItem.getNote());
					// Puts the cursor after the existing note text.
					etUwagi.setSelection(etUwagi.getText().length());
					
					Button btnZapisz = (Button) dialog.findViewById(R.id.btnZapisz);
					btnZapisz.setOnClickListener(new SaveItemClickListener(OrderItemsFragment.this, orderItem, etUwagi, dialog));
					dialog.setOnShowListener(new ShowKeyboardOnShowListener(OrderItemsFragment.this, etUwagi));
					dialog.show();
				}
				break;
			
			case 2:
				// Repeats the check used to pick the menu array, so a label prints only where that
				// entry was offered.
				if (m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0 && AppSettings.docKind == 0) {
					new LabelPrintTask(OrderItemsFragment.this, new TSCActivity(), (PozycjeZamowienia) AppSettings.linkedItems.get(userMenuInfo.position), OrderItemsFragment.this.getContext(), getActivity(), null).execute(new String[0]);
				}
				
		}
		
		// The event is always consumed, including for ids that no case handles.
		return true;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		boolean isOrderBlocked = AppSettings.currentOrder.getStatus() == 1;
		boolean orderAlreadyReleased = m_2.b(AppSettings.nip, "\\D+", "", "6691109782") == 0 &&
				AppSettings.currentOrder.getPriority() == 1;
		// The options menu stays empty when the order is blocked or sent, using the same rules
		// as onContextItemSelected. The discount entry is shown but disabled while discount changes are locked.
		if (!(isOrderBlocked || orderAlreadyReleased)) {
			if (m_2.b(AppSettings.nip, "\\D+", "", "7772077839") == 0) {
				inflater.inflate(R.menu.nafira_szybkie_pobranie_towaru, menu);
			}
			// The host must be SzczegolyZamowieniaActivity; any other host throws
			// ClassCastException here. Call type 1 hides the warehouse pull.
			if (((SzczegolyZamowieniaActivity) getActivity()).callType != 1) {
				inflater.inflate(R.menu.dodaj_z_magazynu_menu, menu);
			}
			inflater.inflate(R.menu.wpis_reczny_menu, menu);
			inflater.inflate(R.menu.upust_calosci_dok_menu, menu);
			if (AppSettings.isDiscountChangeLocked()) {
				menu.findItem(R.id.menu_upust_calosci_dok).setEnabled(false);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is built.
		if (container == null) {
			return null;
		} else {
			View rootView = inflater.inflate(R.layout.szczegoly_zamowienia_pozycje, container, false);
			itemsList = (ListView) rootView.findViewById(R.id.lstPozycjeZam);
			// The order status and priority are read once, when the view is created.
			itemsAdapter = new OrderItemAdapter(
					getActivity(), AppSettings.linkedItems,
					AppSettings.currentOrder.getStatus(),
					AppSettings.currentOrder.getPriority());
			itemsList.setAdapter(itemsAdapter);
			itemsList.setOnItemClickListener(new ItemClickDispatcher(2, this));
			itemsList.setOnCreateContextMenuListener(this);
			return rootView;
		}
	}
	
	/**
	 * -1 opens a new empty item (result arrives under requestAdd); an index passes that item for
	 * editing (result under requestEditFromDialog). onActivityResult writes edits back at selectedIndex, so that
	 * index must match the edited item. Demo builds only show a toast.
	 */
	public void openManualEntry(int selectItem) {
		if (AppSettings.isDemo()) {
			Toast.makeText(getActivity(), "W wersji demo opcja niedostępna", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getActivity(), WpisRecznyActivity.class);
			int toInvoke = -1;
			if (selectItem == -1) {
				intent.putExtra("ID_ZAMOWIENIA", AppSettings.currentOrder.getUpdateTime());
				intent.putExtra("NR_POZ", selectItem);
				intent.putExtra("POZYCJA_ZAMOWIENIA", new PozycjeZamowienia());
				toInvoke = requestAdd;
			} else {
				intent.putExtra("POZYCJA_ZAMOWIENIA", (Parcelable) AppSettings.linkedItems.get(selectItem));
				intent.putExtra("ID_ZAMOWIENIA", AppSettings.currentOrder.getUpdateTime());
				intent.putExtra("NR_POZ", selectItem);
				toInvoke = requestEditFromDialog;
			}
			
			startActivityForResult(intent, toInvoke);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK: the edited item replaces the one at selectedIndex. An index
		// outside the list is ignored.
		if (requestCode == requestEdit || requestCode == requestEditFromDialog) {
			PozycjeZamowienia item;
			if (resultCode == -1 && selectedIndex >= 0 && selectedIndex < AppSettings.linkedItems.size()) {
				item = data.getParcelableExtra("POZYCJA_ZAMOWIENIA");
				AppSettings.linkedItems.set(selectedIndex, item);
				itemsAdapter.notifyDataSetChanged();
				listener.receive(AppSettings.linkedItems);
			}
			
			// result code 100: the item was deleted in the edit screen
			if (resultCode == 100 && selectedIndex >= 0 && selectedIndex < AppSettings.linkedItems.size()) {
				AppSettings.linkedItems.remove(selectedIndex);
				itemsAdapter.notifyDataSetChanged();
				listener.receive(AppSettings.linkedItems);
			}
		}
		
		// An added item is appended at the end of the list.
		if (requestCode == requestAdd && resultCode == -1) {
			PozycjeZamowienia item = data.getParcelableExtra("POZYCJA_ZAMOWIENIA");
			AppSettings.linkedItems.add(item);
			itemsAdapter.notifyDataSetChanged();
			listener.receive(AppSettings.linkedItems);
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (RowsReceiver) activity;
		} catch (ClassCastException classCastException) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
		
	}
	
}
