/*
 * When a price field loses focus, its text is rewritten from the stored position price. Field 0 is
 * the net price and any other index is the gross price.
 */
package pl.sj.mph.main;

import android.view.View;

final class TowarFocusListener implements View.OnFocusChangeListener {
	
	public final int fieldIndex;
	final SzczegolyTowaruNoweZamowienieActivity activity;
	
	public void onFocusChange(View view, boolean hasFocus) {
		SzczegolyTowaruNoweZamowienieActivity activity;
		switch (fieldIndex) {
			case 0:
				activity = this.activity;
				if (!hasFocus) {
					// A price above zero is shown with two decimals and a dot. For example, 12.5
					// becomes "12.50", even where the locale writes "12,50". A price of zero or
					// less clears the field.
					if (Double.compare(activity.position.getNetUnitPrice(), 0.0d) == 0x1) {
						activity.editNetPrice.setText(String.format("%.2f", activity.position.getNetUnitPrice()).replace(",", "."));
					} else {
						activity.editNetPrice.setText("");
					}
				}
				break;
			default:
				activity = this.activity;
				if (!hasFocus) {
					if (Double.compare(activity.position.getGrossUnitPrice(), 0.0d) == 1) {
						activity.editPriceGross.setText(String.format("%.2f", activity.position.getGrossUnitPrice()).replace(",", "."));
					} else {
						activity.editPriceGross.setText("");
					}
				}
		}
	}
	
	public TowarFocusListener(SzczegolyTowaruNoweZamowienieActivity activity, int fieldIndex) {
		this.fieldIndex = fieldIndex;
		this.activity = activity;
	}
	
}
