/*
 * Reacts to edits of the markup field (mode 0) or margin field (any other mode). It sets the
 * activity's net price, profit, markup, margin and gross fields, which MarginTextWatcher also
 * uses, and writes them into the views passed in. A watcher reacts only while its input field has
 * focus. Without that check, the setText calls below would trigger the other watchers, which would
 * overwrite the values being typed.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.TextFormatter;
import app.invoice.AppSettings;

// przeliczanie ceny sprzedaży po zmianie narzutu (tryb 0) lub marży
final class PriceTextWatcher implements TextWatcher {
	public final int mode;
	final SzczegolyTowaruNoweZamowienieActivity activity;
	final EditText inputField;
	final EditText outputField;
	final EditText marginField;
	final TextView summaryView;
	public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		TextView summaryView;
		EditText marginField;
		EditText outputField;
		EditText markupField;
		String summaryText;
		int selectionMode = mode;
		String empty = "";
		summaryView = this.summaryView;
		marginField = this.marginField;
		outputField = this.outputField;
		markupField = this.inputField;
		SzczegolyTowaruNoweZamowienieActivity activity = this.activity;
		switch (selectionMode) {
			case 0:
				if (!markupField.hasFocus()) {
					return;
				}
				try {
					activity.markupPercent = Double.parseDouble(markupField.getText().toString());
				} catch (NumberFormatException e) {
					activity.markupPercent = 0.0D;
				}

				// Example: purchaseNet 10 and markup 25 give net 12.5 and profit 2.5; the margin
				// is then 20.0, and with VAT 20 the gross is 15.0.
				activity.inputNet = AppSettings.roundValue(activity.purchaseNet + ((activity.markupPercent / 100.0D) * activity.purchaseNet), 2);
				activity.profit = AppSettings.roundValue(activity.inputNet - activity.purchaseNet, 2);
				outputField.setText(activity.profit+"");
				// A net price of zero, for example from a markup of -100, sets margin to 0 instead
				// of dividing by zero.
				if (Double.compare(activity.inputNet, 0.0D) == 0) {
					activity.marginPercent = 0.0D;
				} else {
					activity.marginPercent = AppSettings.roundValue(((activity.inputNet - activity.purchaseNet) / activity.inputNet) * 100.0D, 2);
				}

				marginField.setText(activity.marginPercent+"");
				activity.inputGross = AppSettings.roundValue(((activity.inputNet * activity.position.getVatRate()) / 100.0D) + activity.inputNet, 2);
				if (Double.compare(activity.inputNet, 0.0D) != 0) {
					StringBuilder builder = new StringBuilder().append(String.format("%.2f ", Double.valueOf(activity.inputNet))).append(" zł(N) / ");
					summaryText = TextFormatter.formatAppend("%.2f ", new Object[] {Double.valueOf(activity.inputGross)}, builder, " zł(B)");
				} else {
					summaryText = empty;
				}

				summaryView.setText(summaryText);
				break;
			// Margin mode derives net as purchaseNet / (1 - margin/100). Example: purchaseNet 10
			// and margin 20 give 10 / 0.8 = 12.5, profit 2.5 and markup 25.0.
			default:
				if (!markupField.hasFocus()) {
					return;
				}
				try {
					activity.marginPercent = Double.parseDouble(markupField.getText().toString());
				} catch (NumberFormatException e) {
					activity.marginPercent = 0.0D;
				}

				// A margin of exactly 100 would divide by zero, so net becomes 0. With purchaseNet
				// 10 that gives profit -10 and markup -100.
				if (Double.compare(activity.marginPercent, 100.0D) == 0) {
					activity.inputNet = 0.0D;
				} else {
					activity.inputNet = AppSettings.roundValue(activity.purchaseNet / (1.0D - (activity.marginPercent / 100.0D)), 2);
				}

				activity.profit = AppSettings.roundValue(activity.inputNet - activity.purchaseNet, 2);
				outputField.setText(activity.profit+"");
				activity.markupPercent = AppSettings.roundValue(((activity.inputNet - activity.purchaseNet) / activity.purchaseNet) * 100.0D, 2);
				// In this mode marginField receives the computed markup percent.
				marginField.setText(activity.markupPercent+"");
				// Unlike mode 0, gross is not passed through roundValue here; only the summary
				// shows it with two decimals.
				activity.inputGross = ((activity.inputNet * activity.position.getVatRate()) / 100.0D) + activity.inputNet;
				if (Double.compare(activity.inputNet, 0.0D) != 0) {
					StringBuilder builder = new StringBuilder().append(String.format("%.2f ", Double.valueOf(activity.inputNet))).append(" zł(N), ");
					summaryText = TextFormatter.formatAppend("%.2f ", new Object[] {Double.valueOf(activity.inputGross)}, builder, " zł(B)");
				} else {
					summaryText = empty;
				}

				summaryView.setText(summaryText);
				break;
		}


	}
	/**
	 * The arguments are, in order: the field being edited, the profit output field, the field that
	 * receives the other percent, and the summary view.
	 */
	public PriceTextWatcher(SzczegolyTowaruNoweZamowienieActivity szczegolytowarunoweZamowienieActivity, EditText editText, EditText editText1, EditText editText2, TextView textView, int i) {
		super();
		mode=i;
		activity=szczegolytowarunoweZamowienieActivity;
		inputField=editText;
		outputField=editText1;
		marginField=editText2;
		summaryView=textView;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

}
