/*
 * Reacts to edits of the profit field by recomputing net and gross price, markup and margin. It
 * writes these into fields of the activity that PriceTextWatcher also reads and writes, and shows
 * them in the views. Example: purchaseNet 10, profit 2.5 and VAT 20 give net 12.5, gross 15.0,
 * markup 25.0 and margin 20.0.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.TextFormatter;
import app.invoice.AppSettings;

// przeliczanie ceny, narzutu i marży po zmianie kwoty zysku
final class MarginTextWatcher implements TextWatcher {
	final SzczegolyTowaruNoweZamowienieActivity activity;
	final EditText sourceField;
	final TextView summaryView;
	final EditText outputField;
	final EditText marginField;
	public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// setText calls from other watchers also fire this method while this field lacks focus;
		// returning early stops the watchers from updating each other in a loop.
		if(!this.sourceField.hasFocus()) {
			return;
		}

		try {
			this.activity.profit = Double.parseDouble(this.sourceField.getText().toString());
		}
		catch(NumberFormatException e) {
			// Empty or unparsable input counts as zero profit, so the net price equals the
			// purchase price and markup and margin both come out as 0.
			this.activity.profit = 0.0;
		}

		this.activity.inputNet = AppSettings.roundValue(this.activity.purchaseNet + this.activity.profit, 2);
		this.activity.inputGross = AppSettings.roundValue(this.activity.inputNet + (this.activity.inputNet * this.activity.position.getVatRate() / 100.0), 2);
		String summaryText = "";
		// A net price of zero leaves the summary blank.
		if(Double.compare(this.activity.inputNet, 0.0) != 0) {
			StringBuilder builder = new StringBuilder().append(String.format("%.2f ", Double.valueOf(this.activity.inputNet))).append(" zł(N), ");
			summaryText = TextFormatter.formatAppend("%.2f ", new Object[]{activity.inputGross}, builder, " zł(B)");
		}

		this.summaryView.setText(summaryText);
		this.activity.markupPercent = AppSettings.roundValue((this.activity.inputNet - this.activity.purchaseNet) / this.activity.purchaseNet * 100.0, 2);
		// outputField receives the markup percent and marginField the margin percent.
		this.outputField.setText(this.activity.markupPercent+"");
		this.activity.marginPercent = AppSettings.roundValue((this.activity.inputNet - this.activity.purchaseNet) / this.activity.inputNet * 100.0, 2);
		this.marginField.setText(this.activity.marginPercent+"");
	}
	MarginTextWatcher(SzczegolyTowaruNoweZamowienieActivity activity, EditText editText, TextView summaryView, EditText editText1, EditText editText2) {
		super();
		this.activity = activity;
		this.sourceField = editText;
		this.summaryView = summaryView;
		this.outputField = editText1;
		this.marginField = editText2;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}
}
