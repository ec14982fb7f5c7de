/*
 * Positive-button handler for the settings dialogs built in ConfigItemClickListener2; it writes
 * dialog input to AppSettings and SharedPreferences. Mode 0 saves the invoice prefix, number and
 * suffix under PREF_NR_FAKTURY, mode 1 the KP equivalents under PREF_NR_KP, and any other mode the
 * print document mask. The three view fields are typed TextView so they can hold either EditTexts
 * or CheckBoxes, and each branch casts them to what it expects. Both numbering branches end by
 * asking NumeracjaDokumentowActivity to reload its numbers and refresh its list.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.invoice.AppSettings;
import pl.sj.mph.model.Zamowienia;

final class SaveNumberingListener implements DialogInterface.OnClickListener
{
	public final int mode;
	final Activity activity;
	/**
	 * Holds the prefix field, or the orders checkbox in mask mode.
	 */
	final TextView fieldBegin;
	/**
	 * Holds the number field, or the FV checkbox in mask mode.
	 */
	final TextView fieldNumber;
	/**
	 * Holds the suffix field, or the KP checkbox in mask mode.
	 */
	final TextView fieldEnd;

	public final void onClick(final DialogInterface dialog, final int which)
	{
		switch (this.mode)
		{
		default:
		{
			// Builds the mask from the boxes: orders 0x1, FV 0x2, KP 0x4. For example, orders and
			// KP ticked gives 5.
			int i = 0;
			if (((CheckBox)this.fieldBegin).isChecked())
			{
				i = 0 | 0x1;
			}
			if (((CheckBox)this.fieldNumber).isChecked())
			{
				i |= 0x2;
			}
			if (((CheckBox)this.fieldEnd).isChecked())
			{
				i |= 0x4;
			}
			final KonfiguracjaDrukowaniaActivity printingActivity = (KonfiguracjaDrukowaniaActivity)this.activity;
			final Context context = printingActivity.getApplicationContext();
			// The in-memory mask is set first, so the running app sees it even before the commit
			// writes it.
			AppSettings.printDocFilter = i;
			final SharedPreferences.Editor editor = context.getSharedPreferences("PREF_JAKIE_DOK_DRUKOWAC", 0).edit();
			editor.putInt("PREF_JAKIE_DOK_DRUKOWAC_INT", AppSettings.printDocFilter);
			editor.commit();
			break;
		}
		case 0:
		{
			final NumeracjaDokumentowActivity numberingActivity = (NumeracjaDokumentowActivity)this.activity;
			final long number;
			// Unparsable number text, such as empty or containing non-digits, returns before
			// anything is saved, so the prefix and suffix stay unchanged as well.
			try
			{
				number = Long.valueOf(((EditText)this.fieldNumber).getText().toString()).longValue();
			}
			catch (final NumberFormatException e)
			{
				return;
			}
			final Context context = numberingActivity.getApplicationContext();
			final String prefix = ((EditText)this.fieldBegin).getText().toString();
			final Zamowienia currentOrder = AppSettings.currentOrder;
			final SharedPreferences.Editor editor = context.getSharedPreferences("PREF_NR_FAKTURY", 0).edit();
			// The existing buffer is cleared and refilled in place rather than replaced, so every
			// holder of that same object sees the new prefix.
			AppSettings.invoicePrefix.setLength(0);
			AppSettings.invoicePrefix.append(prefix);
			editor.putString("PREF_NR_FAKTURY_POCZATEK", prefix);
			editor.commit();
			final Context context2 = numberingActivity.getApplicationContext();
			// The stored value is the last used number, one less than the entry: entering 42
			// stores 41, and the dialog later shows 41 + 1 = 42.
			AppSettings.invoiceNumber = (-1L + number);
			final SharedPreferences.Editor editor2 = context2.getSharedPreferences("PREF_NR_FAKTURY", 0).edit();
			editor2.putLong("PREF_NR_FAKTURY_NUMER", AppSettings.invoiceNumber);
			editor2.commit();
			final Context context3 = numberingActivity.getApplicationContext();
			final String suffix = ((EditText)this.fieldEnd).getText().toString();
			final SharedPreferences.Editor editor3 = context3.getSharedPreferences("PREF_NR_FAKTURY", 0).edit();
			AppSettings.invoiceSuffix.setLength(0);
			AppSettings.invoiceSuffix.append(suffix);
			editor3.putString("PREF_NR_FAKTURY_KONIEC", suffix);
			editor3.commit();
			// Reloads after all three commits, so the list shows the values just saved.
			numberingActivity.wczytajNumeryDokumentow();
			numberingActivity.adapter.notifyDataSetChanged();
			break;
		}
		case 1:
		{
			final NumeracjaDokumentowActivity numberingActivity = (NumeracjaDokumentowActivity)this.activity;
			final long number;
			try
			{
				number = Long.valueOf(((EditText)this.fieldNumber).getText().toString()).longValue();
			}
			catch (final NumberFormatException e)
			{
				return;
			}
			final Context context = numberingActivity.getApplicationContext();
			final String prefix = ((EditText)this.fieldBegin).getText().toString();
			final Zamowienia currentOrder = AppSettings.currentOrder;
			final SharedPreferences.Editor editor = context.getSharedPreferences("PREF_NR_KP", 0).edit();
			AppSettings.cashPrefix.setLength(0);
			AppSettings.cashPrefix.append(prefix);
			editor.putString("PREF_NR_KP_POCZATEK", prefix);
			editor.commit();
			// Passes the entry minus one, undoing the plus one the dialog added for display, as
			// the invoice branch does.
			AppSettings.setCashNumber(numberingActivity.getApplicationContext(), (-1L + number));
			final Context context2 = numberingActivity.getApplicationContext();
			final String suffix = ((EditText)this.fieldEnd).getText().toString();
			final SharedPreferences.Editor editor2 = context2.getSharedPreferences("PREF_NR_KP", 0).edit();
			AppSettings.cashSuffix.setLength(0);
			AppSettings.cashSuffix.append(suffix);
			editor2.putString("PREF_NR_KP_KONIEC", suffix);
			editor2.commit();
			numberingActivity.wczytajNumeryDokumentow();
			numberingActivity.adapter.notifyDataSetChanged();
			break;
		}
		}
	}

	public SaveNumberingListener(final Activity activity, final TextView fieldBegin, final TextView fieldNumber, final TextView fieldEnd, final int mode)
	{
		this.mode = mode;
	    this.activity = activity;
	    this.fieldBegin = fieldBegin;
	    this.fieldNumber = fieldNumber;
	    this.fieldEnd = fieldEnd;
	}
}
