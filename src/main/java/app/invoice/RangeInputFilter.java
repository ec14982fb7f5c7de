/*
 * Input filter that accepts an edit only if the whole resulting text parses as a number from 0 to
 * 100, and turns a typed comma into a dot.
 */
package app.invoice;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter {
	private Double min, max;

	/**
	 * Konstruktor.
	 */
	public RangeInputFilter() {
		try {
			this.min = Double.parseDouble("0");
		} catch (NumberFormatException e) {
			this.min = 0D;
		}
		try {
			this.max = Double.parseDouble("100");
		} catch (NumberFormatException e2) {
			this.max = 0D;
		}
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// The candidate is dest with dstart..dend replaced by the new source. Typing 8 after
			// 12 gives 128, which is above 100, so the method returns "" and the edit is rejected.
			// Typing 5 after 9 gives 95, so it returns null and the text stays as typed.
			double input = Double.parseDouble(dest.toString().substring(0, dstart) 
			+ source.toString().replace(',', '.') + dest.toString().substring(dend));
			if (Double.compare(this.max.doubleValue(), this.min.doubleValue()) > 0) {
				if (Double.compare(input, this.min.doubleValue()) < 0
				|| Double.compare(input, this.max.doubleValue()) > 0) {
					input = 0D;
				} else {
					input = 1D;
				}
			} else if (Double.compare(input, this.max.doubleValue()) < 0
			|| Double.compare(input, this.min.doubleValue()) > 0) {
				input = 0D;
			} else {
				input = 1D;
			}
			String inputMessage = "";
			if (input != 0.0D) {
				String typed = source.subSequence(start, end).toString();
				// An accepted edit that contains a comma is replaced with its dot form, so typing
				// ,5 after 3 stores 3.5.
				inputMessage = typed.indexOf(',') >= 0 ? typed.replace(',', '.') : null;
			}
			return inputMessage;
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
