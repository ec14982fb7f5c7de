/*
 * Keeps a position's prices in step with two fields of the product detail screen as the user
 * types. Mode 0 reacts to the increase field and hands off to recalculatePrices. Any other mode
 * parses the net price field, stores it on the position, recalculates, refreshes the fields and
 * decides whether discount editing is allowed.
 */
package pl.sj.mph.main;

import android.text.Editable;
import android.text.TextWatcher;

import app.invoice.AppSettings;

final class PriceTextWatcher2
implements TextWatcher {
    public final int mode;
    final SzczegolyTowaruNoweZamowienieActivity activity;

    public PriceTextWatcher2(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity, int mode) {
        this.mode = mode;
        this.activity = szczegolyTowaruNoweZamowienieActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.mode) {
            default: {
                // Text set while the field lacks focus is ignored, so programmatic changes do not
                // run this logic.
                if (!this.activity.editNetPrice.hasFocus()) return;
                int dots = 0;
                int commas = 0;
                for (int n = 0; n < text.toString().length(); ++n) {
                    if (text.charAt(n) == ',') {
                        ++commas;
                    }
                    if (text.charAt(n) != '.') continue;
                    ++dots;
                }
                // Accept a comma as the decimal separator and keep a single separator
                if (dots + commas > 0) {
                    // setText re-enters this method: for "1,5" the outer call writes "1.5", the
                    // nested call finds one dot and rewrites nothing, so the recursion stops
                    // there.
                    if (commas == 1) {
                        this.activity.editNetPrice.setText(text.toString().replace(',', '.'));
                    }
                    if (dots + commas > 1) {
                        this.activity.editNetPrice.setText(AppSettings.normalizeDecimal(text.toString()));
                    }
                    this.activity.editNetPrice.setSelection(this.activity.editNetPrice.getText().length());
                }
                // An empty or unparsable field stores a price of 0.0.
                double price = 0.0;
                try {
                    price = Double.parseDouble(this.activity.editNetPrice.getText().toString());
                }
                catch (NumberFormatException numberFormatException) {}
                this.activity.position.setNetUnitPrice(price);
                // The recalculation runs on quantity plus baseQuantity, and the next steps take
                // baseQuantity off again; with quantity 3 and base 2 it recalculates at 5, then
                // stores 3.
                this.activity.position.setQuantity(this.activity.position.getQuantity() + this.activity.baseQuantity);
                this.activity.position.recalculate(2);
                this.activity.position.setQuantity(this.activity.position.getQuantity() - this.activity.baseQuantity);
                this.activity.refreshFields(2);
                this.activity.position.setStatusBit(-1);
                // Discount stays editable only when version bits 0x1 and 0x1000000 are both clear
                // and the lock is off; e.g. version 0x1000000 disables it.
                if ((this.activity.position.getVersion() & 1L) != 1L) {
                    if ((this.activity.position.getVersion() & 0x1000000L) != 16777216L) {
                        if (!AppSettings.isDiscountChangeLocked()) {
                            this.activity.editDiscount.setEnabled(true);
                            return;
                        }
                    }
                }
                this.activity.editDiscount.setEnabled(false);
                return;
            }
            case 0: 
        }
        // Mode 0 recalculates only while the increase field has focus, using the spinner's
        // selected position.
        if (!this.activity.editIncreaseValue.hasFocus()) return;
        this.activity.recalculatePrices(this.activity.nettoBruttoSpinner.getSelectedItemPosition());
    }
}
