/*
 * Applies a price picked from the price-level dialog to the order position. The constructor's
 * position value chooses net prices when 0 and gross prices otherwise. The tapped index selects a
 * tier, or the individual price when it equals AppSettings.priceLevelCount. Afterwards the screen
 * fields, the status bit, the discount field's enabled state and the title are updated, and the
 * dialog is dismissed.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.invoice.AppSettings;

final class PriceListItemClickListener implements AdapterView.OnItemClickListener
{
	final SzczegolyTowaruNoweZamowienieActivity activity;
	final int position;
	final Dialog dialog;

	PriceListItemClickListener(SzczegolyTowaruNoweZamowienieActivity activity, int position, Dialog dialog)
	{
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		int changeType;
		int selectedIndex = position;
		if (this.position == 0)
		{
			// A tier index takes its net price from getTierPrices at that index and resets the
			// code to the product's own code.
			if (position != AppSettings.priceLevelCount)
			{
				activity.editNetPrice.setText(String.valueOf(activity.product.getTierPrices()[position]));
				activity.position.setNetUnitPrice(activity.product.getTierPrices()[position]);
				activity.labelName.setText(activity.product.getCode());
				activity.position.setProductCode(activity.product.getCode());
				activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
				activity.position.recalculate(2);
				activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
				changeType = 2;
			} else
			{
				// An individual price with a non-empty symbol also replaces the product code shown
				// and stored. The discount is cleared, and recalculate runs on the stored quantity
				// without adding baseQuantity.
				if (activity.individualPrice.getSymbol().length() > 0)
				{
					activity.position.setProductCode(activity.individualPrice.getSymbol());
					activity.labelName.setText(activity.individualPrice.getSymbol());
				}
				activity.position.setNetUnitPrice(activity.individualPrice.getNetPrice());
				activity.editNetPrice.setText(String.valueOf(activity.individualPrice.getNetPrice()));
				activity.position.setDiscountPercent(0.0);
				activity.editDiscount.setText("");
				activity.position.recalculate(2);
				changeType = 2;
			}
		} else if (position != AppSettings.priceLevelCount)
		{
			// In gross mode, tier prices come from getTierMarkups at the tapped index.
			activity.editPriceGross.setText(String.valueOf(activity.product.getTierMarkups()[position]));
			activity.position.setGrossUnitPrice(activity.product.getTierMarkups()[position]);
			activity.position.setProductCode(activity.product.getCode());
			activity.labelName.setText(activity.product.getCode());
			activity.position.setQuantity(activity.position.getQuantity() + activity.baseQuantity);
			activity.position.recalculate(3);
			activity.position.setQuantity(activity.position.getQuantity() - activity.baseQuantity);
			changeType = 3;
		} else
		{
			if (activity.individualPrice.getSymbol().length() > 0)
			{
				activity.position.setProductCode(activity.individualPrice.getSymbol());
				activity.labelName.setText(activity.individualPrice.getSymbol());
			}
			activity.position.setGrossUnitPrice(activity.individualPrice.getGrossPrice());
			activity.editPriceGross.setText(String.valueOf(activity.individualPrice.getGrossPrice()));
			activity.position.setDiscountPercent(0.0);
			activity.editDiscount.setText("");
			activity.position.recalculate(3);
			changeType = 3;
		}
		activity.refreshFields(changeType);
		// priceLevelCount is an Integer, so it is unboxed for this comparison.
		if (selectedIndex == AppSettings.priceLevelCount.intValue())
		{
			Toast.makeText(activity.getApplicationContext(), "Pobrano cenę indywidualną", Toast.LENGTH_SHORT).show();
			// The status bit is -2 for the individual price and tier index + 1 for a tier, so
			// index 0 stores 1. The individual price always locks the discount field.
			activity.position.setStatusBit(-2);
			activity.editDiscount.setEnabled(false);
		} else
		{
			// The toast names the tier from priceNames at the same index, so that array must be at
			// least as long as the tier list.
			Toast.makeText(activity.getApplicationContext(), "Pobrano cenę: " + AppSettings.priceNames[selectedIndex], Toast.LENGTH_SHORT).show();
			activity.position.setStatusBit(selectedIndex + 1);
			// Uses the same discount lock rule as PriceFieldWatcher: version bit 1, bit 16777216,
			// or the global lock.
			if (((activity.position.getVersion() & 1) == 1) || ((activity.position.getVersion() & 16777216) == 16777216))
			{
				activity.editDiscount.setEnabled(false);
			} else if (AppSettings.isDiscountChangeLocked())
			{
				activity.editDiscount.setEnabled(false);
			} else
			{
				activity.editDiscount.setEnabled(true);
			}
		}
		// The title shows the code now on the position, which may be the individual price's
		// symbol.
		activity.setTitle(activity.position.getProductCode());
		dialog.dismiss();
	}
}
