/*
 * Recomputes an order position whenever the user edits the gross unit price field of the item
 * detail screen, and writes the price back into the field if the recalculation changed it. Only
 * onTextChanged does work. It reads and updates the activity's position, baseQuantity and
 * editPriceGross, and calls refreshFields so the other fields show the new values.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

import app.invoice.AppSettings;

public final class AmountTextWatcher
implements TextWatcher {
    final SzczegolyTowaruNoweZamowienieActivity activity;

    public AmountTextWatcher(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity) {
        this.activity = szczegolyTowaruNoweZamowienieActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only edits made while the gross price field has focus count, so text put into it by
        // other code while it is unfocused is ignored.
        if (!this.activity.editPriceGross.hasFocus()) {
            return;
        }
        // Unparsable text, such as an empty field, leaves the price at 0.0.
        double price = 0.0;
        try {
            price = Double.parseDouble(this.activity.editPriceGross.getText().toString());
        }
        catch (NumberFormatException e) {}
        double rounded = AppSettings.roundValue(price, 2);
        this.activity.position.setGrossUnitPrice(rounded);
        // Quantity is raised by baseQuantity only for recalculate(3) and lowered again right
        // after. With quantity 2 and baseQuantity 3 the recalculation sees 5, then 2 is stored
        // back.
        this.activity.position.setQuantity(this.activity.position.getQuantity() + this.activity.baseQuantity);
        this.activity.position.recalculate(3);
        this.activity.position.setQuantity(this.activity.position.getQuantity() - this.activity.baseQuantity);
        this.activity.refreshFields(3);
        this.activity.position.setStatusBit(-1);
        // the recalculated price differs from the typed one: show it without re-triggering this watcher
        if (Double.compare(this.activity.position.getGrossUnitPrice(), rounded) != 0) {
            this.activity.editPriceGross.removeTextChangedListener(this.activity.amountWatcher);
            String text;
            if (Double.compare(this.activity.position.getGrossUnitPrice(), 0.0) == 1) {
                // String.format uses the default locale, which may give a decimal comma, so it is
                // replaced to keep the text readable by Double.parseDouble. A price of zero or
                // less is shown as an empty field.
                text = String.format("%.2f", Double.valueOf(this.activity.position.getGrossUnitPrice())).replace(",", ".");
            } else {
                text = "";
            }
            this.activity.editPriceGross.setText(text);
            // Puts the cursor after the new text so typing continues at the end.
            this.activity.editPriceGross.setSelection(this.activity.editPriceGross.getText().length());
            this.activity.editPriceGross.addTextChangedListener(this.activity.amountWatcher);
        }
    }
}
