/*
 * One item-click listener serves several lists. The kind set at construction picks what target is
 * cast to and what a click does: edit contractor remarks, open debts or a map lookup, pick goods,
 * copy an order, run a main menu action, toggle a debt settlement, or edit cash document
 * positions. target must have the type its kind expects, or the cast throws ClassCastException.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.database2.DatabaseAccess;
import pl.sj.mph.mph.R;

final class ListItemClickListener implements AdapterView.OnItemClickListener
{

	public final int kind;
	final Object target;

	public ListItemClickListener(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent edycjaTowaru;
		Intent intent;
		Dialog dialog;
		switch (kind)
		{
		case 0:
			// Kind 0 reacts only to the row whose label equals the remarks string. A contractor
			// whose getSalesman is "NOWY" gets a refusal toast. Otherwise a non-cancelable dialog
			// opens with the stored remarks.
			ContractorDetailsFragment contractorDetailsFragment = (ContractorDetailsFragment) target;
			String[] strings1 = contractorDetailsFragment.items.get(position);
			if (strings1[0].equals(contractorDetailsFragment.getActivity().getResources().getString(R.string.uwagi)))
			{
				if (contractorDetailsFragment.contractor.getSalesman().equals("NOWY"))
				{
					Toast.makeText(contractorDetailsFragment.getActivity(), "Dodawanie uwag dla nowego kontrahenta nie jest możliwe", Toast.LENGTH_SHORT).show();
				} else
				{
					dialog = new Dialog(contractorDetailsFragment.getActivity());
					dialog.setContentView(R.layout.edytuj_uwagi);
					dialog.setTitle("Uwagi do kontrahenta");
					dialog.setCancelable(false);
					final EditText editText = (EditText) dialog.findViewById(R.id.etUwagiKontrahenta);
					DatabaseAccess openHelper = contractorDetailsFragment.database;
					String contractorExtra = openHelper.getClientRemarks(contractorDetailsFragment.contractor.getSalesman());
					editText.setText(contractorExtra);
					// Places the cursor after the loaded text so typing appends to it.
					editText.setSelection(editText.getText().length());
					Button btnAnulujUwagi = (Button) dialog.findViewById(R.id.btnAnuluj);
					// Cancel uses DialogButtonClickListener mode 0, which only dismisses. Save
					// goes to DialogClickListener mode 0 with the edit field, and the show
					// listener (mode 2) gets the same field.
					btnAnulujUwagi.setOnClickListener(new DialogButtonClickListener(contractorDetailsFragment, dialog, 0));
					Button btnZapiszUwagi = (Button) dialog.findViewById(R.id.btnZapisz);
					btnZapiszUwagi.setOnClickListener(new DialogClickListener(contractorDetailsFragment, editText, dialog, 0));
					dialog.setOnShowListener(new ShowKeyboardListener(contractorDetailsFragment, editText, 2));
					dialog.show();
				}
			}
			break;
		case 1:
			// Kind 1 reacts to two rows. The balance row opens the debt screen for this
			// contractor. The address row, if its value is not empty, tries a map lookup.
			KontrahentDetailsFragment kontrahentDetailsFragment = (KontrahentDetailsFragment) target;
			String[] strings = kontrahentDetailsFragment.rows.get(position);
			if (strings[0].equals(kontrahentDetailsFragment.getActivity().getResources().getString(R.string.saldo_kontrah)))
			{
				edycjaTowaru = new Intent(kontrahentDetailsFragment.getActivity(), DlugiKontrahentaActivity.class);
				edycjaTowaru.putExtra("KONTRAHENT", kontrahentDetailsFragment.kontrahent);
				kontrahentDetailsFragment.startActivity(edycjaTowaru);
			}
			if (strings[0].equals(kontrahentDetailsFragment.getActivity().getResources().getString(R.string.adres)) && strings[1].length() > 0)
			{
				// Google Maps counts as installed when its package name can be found.
				// NameNotFoundException marks it as missing.
				boolean zainstalowanaMapa = true;
				Context context = kontrahentDetailsFragment.getActivity();
				try
				{
					context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					zainstalowanaMapa = false;
				}
				FragmentActivity mapActivity;
				String message;
				if (!zainstalowanaMapa)
				{
					mapActivity = kontrahentDetailsFragment.getActivity();
					message = "Brak zainstalowanych map Google.\nOpcja niedostępna.";
				} else
				{
					ConnectivityManager connectivityManager = (ConnectivityManager) kontrahentDetailsFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					// A null active network counts as offline.
					boolean conn = networkInfo != null && networkInfo.isConnectedOrConnecting();
					if (conn)
					{
						GeocodeTask geocodeTask = new GeocodeTask(kontrahentDetailsFragment);
						geocodeTask.execute();
						// This break leaves the outer switch, so once the geocode task starts no
						// error is shown. Every other path reaches showError with the message
						// chosen above.
						break;
					} else
					{
						mapActivity = kontrahentDetailsFragment.getActivity();
						message = "Brak dostępu do internetu.\nOpcja niedostępna.";
					}
				}
				AppSettings.showError(mapActivity, message);
			}
			break;
		case 2:
			// Kind 2 branches on typWywolania. Value 0 opens the product details for the row id.
			// Values 1, 2 and 6 add the goods found by _id as a position without a code. Other
			// values ignore the click.
			ListaTowarowActivity listaTowarowActivity = (ListaTowarowActivity) target;
			int typWywolania = listaTowarowActivity.typWywolania;

			if (typWywolania == 0)
			{
				ListaTowarowActivity.otworzSzczegoly(listaTowarowActivity, id);
			} else if (typWywolania == 1 || typWywolania == 6 || typWywolania == 2)
			{
				ListaTowarowActivity.dodajPozycjeBezKodu(listaTowarowActivity, listaTowarowActivity.towaryRepo.findGoods(id, null, "_id"), 0L);

			}
			break;
		case 3:
			// Kind 3 copies the order whose row id was clicked.
			ListaZamowienActivity.copyOrder((ListaZamowienActivity) target, id);
			break;
		case 4:
			// Kind 4 switches on the clicked menu item's getIconResId value, not on the position
			// itself. Values 0 to 7 map to actions, and any other value shows a not-ready toast.
			MainActivity mainActivity = (MainActivity) target;
			int iconResId = (mainActivity.menuItems.get(position)).getIconResId();
			switch (iconResId)
			{
				case 0:
					MainActivity.handleNewDocument(mainActivity);
					break;
				case 1:
					// Sets interruptFlag before starting the export, the same as the matching
					// MainActionClickListener mode.
					AppSettings.interruptFlag = 1;
					AppSettings.startExport(4, 0, mainActivity, mainActivity.getApplicationContext());
					break;
				case 2:
					MainActivity.openOrderList(mainActivity);
					break;
				case 3:
					MainActivity.openGoodsList(mainActivity);
					break;
				case 4:
					MainActivity.openCustomerList(mainActivity);
					break;
				case 5:
					MainActivity.openCashList(mainActivity);
					break;
				case 6:
					intent = new Intent(mainActivity.getApplicationContext(), SynchronizacjaActivity.class);
					mainActivity.startActivity(intent);
					break;
				case 7:
					MainActivity.openSettings(mainActivity);
					break;
				default:
					Toast.makeText(mainActivity.getApplicationContext(), "Opcja w przygotowaniu!!!", Toast.LENGTH_SHORT).show();
					break;
			}
			break;
		case 5:
			RegulacjaDluguKontrahentaActivity regulacjaDluguKontrahentaActivity = (RegulacjaDluguKontrahentaActivity) target;
			// Kind 5 refuses to toggle once countSettledDebts for this id and customer reaches 12.
			// For example, a count of 12 only shows the toast, while 11 lets the toggle go ahead.
			String customerCode = regulacjaDluguKontrahentaActivity.kontrahent.getSalesman();

			int activeCount = regulacjaDluguKontrahentaActivity.debtRepository.countSettledDebts(id, customerCode);

			int maxActiveRegulation = 12;

			if (activeCount >= maxActiveRegulation)
			{
				Toast.makeText(regulacjaDluguKontrahentaActivity.getApplicationContext(), "Maksymalna ilość pozycji do zaznaczenia: " + String.valueOf(maxActiveRegulation), Toast.LENGTH_LONG).show();
			} else
			{
				AppSettings.activeIndex = 1;
				// toggleDebtSettlement returns the new total, shown with two decimals. The debts
				// are then reloaded with R.id.radioPokazWszystkie as the filter, and the new
				// cursor is swapped into the adapter so the list redraws.
				double newRegulationSum = regulacjaDluguKontrahentaActivity.debtRepository.toggleDebtSettlement(id, customerCode);
				regulacjaDluguKontrahentaActivity.sumaView.setText(String.format("Suma: %.2f zł", newRegulationSum));
				regulacjaDluguKontrahentaActivity.cursor = regulacjaDluguKontrahentaActivity.debtRepository.getDebts(R.id.radioPokazWszystkie, customerCode);
				regulacjaDluguKontrahentaActivity.adapter.changeCursor(regulacjaDluguKontrahentaActivity.cursor);
				regulacjaDluguKontrahentaActivity.adapter.notifyDataSetChanged();
			}
			break;
		default:
			// Positions of a sent cash document do not react to clicks.
			if (AppSettings.currentCashDoc.getQuantity() != 1)
			{
				// A getCreatedAt value of 0 opens the amount dialog, which also has a delete
				// button. Any other value opens the payment dialog, where both the amount and the
				// text can be edited.
				long typeId = AppSettings.currentCashDoc.getCreatedAt();
				if (typeId == 0)
				{
					KpPositionsFragment kpPositionsFragment = (KpPositionsFragment) target;
					View inflate = LayoutInflater.from(kpPositionsFragment.getActivity()).inflate(R.layout.kwota_regulacji, null);
					AppSettings.activeIndex = 1;
					AlertDialog.Builder gBuilder = new AlertDialog.Builder(kpPositionsFragment.getActivity());
					gBuilder.setView(inflate);
					final EditText kwota = (EditText) inflate.findViewById(R.id.etKwota);
					kwota.setRawInputType(InputType.TYPE_CLASS_PHONE);
					double quantity = AppSettings.cashItems.get(position).getQuantity();
					// The amount is formatted with two decimals and any locale comma is turned
					// into a dot. For example, 12.5 in a comma locale becomes "12,50" and then
					// "12.50".
					String format = String.format("%.2f", quantity);
					String repl = format.replace(",", ".");
					kwota.setText(repl);
					Editable editText1 = kwota.getText();
					kwota.setSelection(editText1.length());
					TextView textView = (TextView) inflate.findViewById(R.id.tvTytulem);
					StringBuilder sb = new StringBuilder();
					String description = (AppSettings.cashItems.get(position)).getDescription();
					sb.append(description).append(" (");
					String format1 = String.format("%.2f ", (AppSettings.cashItems.get(position)).getUnitPrice());
					// The label shows the description followed by the unit price with two decimals
					// in parentheses.
					String msg = sb.append(format1).append(" zł)").toString();


					textView.setText(msg);
					// OK hands the amount field and the position to KpDialogClickListener mode 1.
					// The negative button passes the position to DeleteConfirmListener.
					gBuilder.setCancelable(true).setPositiveButton("OK", new KpDialogClickListener(kpPositionsFragment, kwota, position, 1)).setNegativeButton("Usuń", new DeleteConfirmListener(kpPositionsFragment, position));
					AlertDialog alertDialog = gBuilder.create();
					// Forces the soft keyboard to show as soon as the dialog opens.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					alertDialog.show();
				} else
				{
					KpPositionsFragment kpPositionsFragment1 = (KpPositionsFragment) target;
					View inflate = LayoutInflater.from(kpPositionsFragment1.getActivity()).inflate(R.layout.kwota_regulacji_wplata, null);
					AppSettings.activeIndex = 1;
					AlertDialog.Builder gBuilder = new AlertDialog.Builder(kpPositionsFragment1.getActivity());
					gBuilder.setView(inflate);
					final EditText wplata = (EditText) inflate.findViewById(R.id.etWplata);
					wplata.setRawInputType(InputType.TYPE_CLASS_PHONE);
					double quantity = (AppSettings.cashItems.get(position)).getQuantity();
					String format = String.format("%.2f", quantity);
					String replace = format.replace(",", ".");
					wplata.setText(replace);
					Editable text = wplata.getText();
					wplata.setSelection(text.length());
					final EditText tresc = (EditText) inflate.findViewById(R.id.etTresc);
					tresc.setText((AppSettings.cashItems.get(position)).getDescription());
					// This dialog has only an OK button. PaymentClickListener reads both the
					// amount field and the text field.
					gBuilder.setCancelable(true).setPositiveButton("OK", new PaymentClickListener(kpPositionsFragment1, wplata, tresc, position));
					AlertDialog alertDialog = gBuilder.create();
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					alertDialog.show();
				}
			}
			break;

		}
	}
}
