/*
 * Handles taps on the icon lists of two configuration screens, with behaviour chosen by the mode
 * given at construction. Mode 0 expects a KonfiguracjaDrukowaniaActivity and any other mode a
 * NumeracjaDokumentowActivity; passing the wrong activity makes the cast fail. On both screens,
 * the tapped row's icon resource id from the activity's lista is used as an option code, not as an
 * image. Each option inflates a dialog prefilled from AppSettings and hands that dialog's views to
 * a save listener. Values are written back only from the dialog's positive button.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.ListaZIkonaModel;
import pl.sj.mph.mph.R;

final class ConfigItemClickListener2 implements OnItemClickListener
{
	public final int mode;
	final Activity activity;

	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id)
	{
		switch (this.mode)
		{
		default:
		{
			final NumeracjaDokumentowActivity numberingActivity = (NumeracjaDokumentowActivity) this.activity;
			// Option codes on the numbering screen: 0 is the order number, 1 is invoice numbering,
			// 2 is KP numbering, and any other value shows a not-ready toast.
			final int itemId = ((ListaZIkonaModel) numberingActivity.lista.get(position)).getIconResId();
			// Dialogs are built on the activity's own activity field, while toasts and settings
			// reads use the application context.
			final NumeracjaDokumentowActivity dialogContext = numberingActivity.activity;
			switch (itemId)
			{
			default:
				Toast.makeText(numberingActivity.getApplicationContext(), "Opcja w przygotowaniu!!!", Toast.LENGTH_SHORT).show();
				break;
			case 0:
			{
				final View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.nr_zamowienia, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				builder.setView(dialogView);
				final EditText orderNumberField = (EditText) dialogView.findViewById(R.id.etNrZamowienia);
				// Settings are reloaded before display, so the field shows the stored order number
				// plus one, which is the next number to issue.
				AppSettings.loadOrderNumber(numberingActivity.getApplicationContext());
				orderNumberField.setText(String.valueOf(1L + AppSettings.orderNumber));
				builder.setCancelable(false).setPositiveButton("Zapisz", new TestCodeDialogListener(numberingActivity, orderNumberField, 1)).setNegativeButton("Anuluj", new CancelButtonListener(0));
				builder.create().show();
				break;
			}
			case 1:
			{
				final View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.nr_faktury, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				builder.setView(dialogView);
				final EditText beginField = (EditText) dialogView.findViewById(R.id.etPoczatek);
				beginField.setText(AppSettings.getInvoicePrefix(numberingActivity.getApplicationContext()));
				final EditText numberField = (EditText) dialogView.findViewById(R.id.etNumer);
				AppSettings.loadInvoiceNumber(numberingActivity.getApplicationContext());
				// The field shows the stored number plus one; for example, stored 41 shows 42.
				// SaveNumberingListener mode 0 subtracts one again, so saving the value unchanged
				// keeps 41.
				numberField.setText(String.valueOf(1L + AppSettings.invoiceNumber));
				final EditText endField = (EditText) dialogView.findViewById(R.id.etKoniec);
				endField.setText(AppSettings.getInvoiceSuffix(numberingActivity.getApplicationContext()));
				// The mode given to CancelButtonListener has no effect on its behaviour; any value
				// cancels.
				builder.setCancelable(false).setPositiveButton("Zapisz", new SaveNumberingListener(numberingActivity, beginField, numberField, endField, 0)).setNegativeButton("Anuluj", new CancelButtonListener(1));
				builder.create().show();
				break;
			}
			case 2:
				// KP numbering can be edited only when cashNumberEditable reads exactly "1"; any
				// other value shows a refusal toast.
				if (AppSettings.cashNumberEditable.toString().equals("1"))
				{
					final View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.nr_kp, null);
					final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
					builder.setView(dialogView);
					final EditText beginField = (EditText) dialogView.findViewById(R.id.etPoczatek);
					beginField.setText(AppSettings.getCashPrefix(numberingActivity.getApplicationContext()));
					final EditText numberField = (EditText) dialogView.findViewById(R.id.etNumer);
					AppSettings.loadCashNumber(numberingActivity.getApplicationContext());
					numberField.setText(String.valueOf(1L + AppSettings.cashNumber));
					final EditText endField = (EditText) dialogView.findViewById(R.id.etKoniec);
					endField.setText(AppSettings.getCashSuffix(numberingActivity.getApplicationContext()));
					// Mode 1 makes SaveNumberingListener write the PREF_NR_KP preferences instead
					// of the invoice ones.
					builder.setCancelable(false).setPositiveButton("Zapisz", new SaveNumberingListener(numberingActivity, beginField, numberField, endField, 1)).setNegativeButton("Anuluj", new CancelButtonListener(2));
					builder.create().show();
				}
				else
				{
					Toast.makeText(numberingActivity.getApplicationContext(), "Brak pozwolenia na modyfikacje numeru KP!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Ends the outer default branch, so it does not fall through into case 0.
			break;
		}
		case 0:
		{
			final KonfiguracjaDrukowaniaActivity printingActivity = (KonfiguracjaDrukowaniaActivity) this.activity;

			// Option codes on the printing screen: 0 opens the printer-type screen, 1 the document
			// filter dialog, 2 the print options for dok_spr, and any other value shows a
			// not-ready toast.
			switch (((ListaZIkonaModel) printingActivity.lista.get(position)).getIconResId())
			{
			default:
				Toast.makeText(printingActivity.getApplicationContext(), "Opcja w przygotowaniu!!!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
			{
				final View dialogView = LayoutInflater.from(printingActivity).inflate(R.layout.jakie_dok_drukowac, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(printingActivity);
				builder.setView(dialogView);
				final CheckBox ordersBox = (CheckBox) dialogView.findViewById(R.id.checkBoxZamowienia);
				final CheckBox invoicesBox = (CheckBox) dialogView.findViewById(R.id.checkBoxFV);
				final CheckBox cashBox = (CheckBox) dialogView.findViewById(R.id.checkBoxKP);
				// printDocFilter is a bit mask: 0x1 for orders, 0x2 for FV, 0x4 for KP. For
				// example, 5 ticks orders and KP and leaves FV clear.
				if ((AppSettings.printDocFilter & 0x1) != 0)
				{
					ordersBox.setChecked(true);
				}
				else
				{
					ordersBox.setChecked(false);
				}
				if ((AppSettings.printDocFilter & 0x2) != 0)
				{
					invoicesBox.setChecked(true);
				}
				else
				{
					invoicesBox.setChecked(false);
				}
				if ((AppSettings.printDocFilter & 0x4) != 0)
				{
					cashBox.setChecked(true);
				}
				else
				{
					cashBox.setChecked(false);
				}
				// Mode 2 falls into SaveNumberingListener's default branch, which treats the three
				// views as checkboxes and rebuilds the mask from them.
				builder.setCancelable(false).setPositiveButton("OK", new SaveNumberingListener(printingActivity, ordersBox, invoicesBox, cashBox, 2)).setNegativeButton("Anuluj", new DialogCancelListener(0));
				builder.create().show();
				break;
			}
			case 0:
				printingActivity.startActivity(new Intent(printingActivity.getApplicationContext(), TypDrukarkiActivity.class));
				break;

			case 2:
			{
				final View dialogView = LayoutInflater.from(printingActivity).inflate(R.layout.drukowanie_dok_spr, null);
				final AlertDialog.Builder builder = new AlertDialog.Builder(printingActivity);
				builder.setView(dialogView);
				final CheckBox remarksBox = (CheckBox) dialogView.findViewById(R.id.checkBoxUwagi);
				final CheckBox signatureBox = (CheckBox) dialogView.findViewById(R.id.checkBoxPodpis);
				final CheckBox discountBox = (CheckBox) dialogView.findViewById(R.id.checkBoxWartUpustu);
				final CheckBox symbolBox = (CheckBox) dialogView.findViewById(R.id.checkBoxSymbolTowaru);
				// The boxes mirror the in-memory AppSettings flags; preferences are not read again
				// here.
				remarksBox.setChecked(AppSettings.printRemarks);
				signatureBox.setChecked(AppSettings.printSignature);
				discountBox.setChecked(AppSettings.printDiscount);
				symbolBox.setChecked(AppSettings.printSymbol);

				builder.setCancelable(false).setPositiveButton("OK", new SavePrintOptionsListener(printingActivity, remarksBox, signatureBox, discountBox, symbolBox)).setNegativeButton("Anuluj", new DialogCancelListener(1));

				builder.create().show();

				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * i becomes the mode that onItemClick switches on; 0 selects the printing screen and any other
	 * value the numbering screen.
	 */
	public ConfigItemClickListener2(final Activity activity, final int i)
	{
		this.mode = i;
		this.activity = activity;
	}
}
