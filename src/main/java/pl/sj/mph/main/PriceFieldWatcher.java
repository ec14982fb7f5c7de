/*
 * Keeps an order position in step with what the user types into its price, discount, markup and
 * quantity fields. The mode picks the field. Each mode acts only while its own field has focus, so
 * setText calls from refreshFields on other fields do not trigger a chain of recalculations.
 * Price, discount and quantity are normalized to a dot decimal and parsed, 0.0 when parsing fails.
 * They are stored in the position and recalculated with baseQuantity added for the calculation
 * only.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

import app.invoice.AppSettings;

final class PriceFieldWatcher implements TextWatcher
{
	public final int mode;
	final SzczegolyTowaruNoweZamowienieActivity activity;

	public PriceFieldWatcher(SzczegolyTowaruNoweZamowienieActivity activity, int mode)
	{
		this.activity = activity;
		this.mode = mode;
	}

	// Remaining empty callbacks
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		switch (mode)
		{
		case 0: // gross price
			// A setText below calls this method again with the normalized text, which then has at
			// most one dot.
			if (activity.editPriceGross.hasFocus())
			{
				int liczbaZnakow5 = 0;
				int liczbaZnakow6 = 0;
				for (int liczbaZnakow4 = 0; liczbaZnakow4 < s.toString().length(); liczbaZnakow4++)
				{
					if (s.charAt(liczbaZnakow4) == ',') liczbaZnakow6++;
					if (s.charAt(liczbaZnakow4) == '.') liczbaZnakow5++;
				}
				int liczbaSeparatorow = liczbaZnakow5 + liczbaZnakow6;
				// normalize the decimal separator to a single dot
				if (liczbaSeparatorow > 0)
				{
					// A single comma becomes a dot, so "12,5" turns into "12.5". Text with more
					// than one separator in total goes to AppSettings.normalizeDecimal.
					if (liczbaZnakow6 == 1) activity.editPriceGross.setText(s.toString().replace(',', '.'));
					if (liczbaSeparatorow > 1) activity.editPriceGross.setText(AppSettings.normalizeDecimal(s.toString()));
					// setText puts the cursor at the start, so it is moved back to the end so the
					// user can keep typing.
					activity.editPriceGross.setSelection(activity.editPriceGross.getText().length());
				}
				// Empty or unparsable text, such as "-" or "", leaves the price at 0.0.
				double bruttoD = 0.0d;
				try
				{
					bruttoD = Double.parseDouble(activity.editPriceGross.getText().toString());
				}
				catch (NumberFormatException e)
				{}
				activity.position.setGrossUnitPrice(bruttoD);
				// recalculate with the base quantity included
				activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
				activity.position.recalculate(3);
				// Restores the stored quantity. For example, with quantity 3 and baseQuantity 2,
				// recalculate sees 5 and 3 is stored back.
				activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				activity.refreshFields(3);
				// -1 marks the price as set by hand.
				activity.position.setStatusBit(-1);
				// The discount field is disabled when version bit 1 or bit 16777216 is set, or
				// when the global discount lock is on.
				if (((activity.position.getVersion() & 1) == 1) || ((activity.position.getVersion() & 16777216) == 16777216) || AppSettings.isDiscountChangeLocked())
				{
					activity.editDiscount.setEnabled(false);
				} else
				{
					activity.editDiscount.setEnabled(true);
				}
			}
			return;
		case 1: // discount
			if (activity.editDiscount.hasFocus())
			{
				// The discount follows the same normalization and recalculates with mode 4. It
				// does not change the status bit or the discount field's enabled state.
				double rabatD = 0.0d;
				int liczbaZnakow8 = 0;
				int liczbaZnakow9 = 0;
				for (int liczbaZnakow7 = 0; liczbaZnakow7 < s.toString().length(); liczbaZnakow7++)
				{
					if (s.charAt(liczbaZnakow7) == ',') liczbaZnakow9++;
					if (s.charAt(liczbaZnakow7) == '.') liczbaZnakow8++;
				}
				int liczbaSeparatorow = liczbaZnakow8 + liczbaZnakow9;
				if (liczbaSeparatorow > 0)
				{
					if (liczbaZnakow9 == 1) activity.editDiscount.setText(s.toString().replace(',', '.'));
					if (liczbaSeparatorow > 1) activity.editDiscount.setText(AppSettings.normalizeDecimal(s.toString()));
					activity.editDiscount.setSelection(activity.editDiscount.getText().length());
				}
				try
				{
					rabatD = Double.parseDouble(activity.editDiscount.getText().toString());
				}
				catch (NumberFormatException e)
				{}
				activity.position.setDiscountPercent(rabatD);
				activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
				activity.position.recalculate(4);
				activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				activity.refreshFields(4);
			}
			return;
		case 2:
			if (activity.editIncreasePercent.hasFocus())
			{
				// Markup and markdown both recompute prices for the net/gross choice currently
				// selected in the spinner.
				activity.recalculatePrices(activity.nettoBruttoSpinner.getSelectedItemPosition());
			}
			return;
		case 3:
			if (activity.editMarkdown.hasFocus())
			{
				activity.recalculatePrices(activity.nettoBruttoSpinner.getSelectedItemPosition());
			}
			return;
		default: // Quantity
			if (activity.editQuantity.hasFocus())
			{
				int liczbaZnakow11 = 0;
				int liczbaZnakow12 = 0;
				for (int liczbaZnakow10 = 0; liczbaZnakow10 < s.toString().length(); liczbaZnakow10++)
				{
					if (s.charAt(liczbaZnakow10) == ',') liczbaZnakow12++;
					if (s.charAt(liczbaZnakow10) == '.') liczbaZnakow11++;
				}
				int liczbaSeparatorow = liczbaZnakow11 + liczbaZnakow12;
				if (liczbaSeparatorow > 0)
				{
					if (liczbaZnakow12 == 1) activity.editQuantity.setText(s.toString().replace(',', '.'));
					if (liczbaSeparatorow > 1) activity.editQuantity.setText(AppSettings.normalizeDecimal(s.toString()));
					activity.editQuantity.setSelection(activity.editQuantity.getText().length());
				}
				double iloscD = 0.0d;
				try
				{
					iloscD = Double.parseDouble(activity.editQuantity.getText().toString());
				}
				catch (NumberFormatException e)
				{}
				// The typed quantity gets baseQuantity added only for recalculate(1). For example,
				// with 3 typed and a base of 2, the calculation uses 5 and 3 is stored.
				activity.position.setQuantity(iloscD + activity.baseQuantity);
				activity.position.recalculate(1);
				activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				activity.refreshFields(1);
			}
			return;
		}
	}
}
