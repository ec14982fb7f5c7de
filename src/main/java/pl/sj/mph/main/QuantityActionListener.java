/*
 * Handles keyboard actions in quantity and price fields. kind 0 serves the item detail screen: the
 * next action moves focus from quantity to net price, gross price and discount, and the done
 * action on the discount field saves the item. Any other kind serves QuickPickDialog, where done
 * on the quantity field validates and adds the item. Returning true consumes the action, while
 * false leaves it to the default handling.
 */
package pl.sj.mph.main;

import android.view.KeyEvent;
import android.widget.TextView;

import pl.sj.mph.mph.R;

final class QuantityActionListener
implements TextView.OnEditorActionListener {
    /**
     * 0 means object is a SzczegolyTowaruNoweZamowienieActivity; any other value means it is a
     * QuickPickDialog.
     */
    public final int kind;
    final Object object;

    public QuantityActionListener(int n, Object object) {
        this.kind = n;
        this.object = object;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Object object = this.object;
        switch (this.kind) {
            case 0: {
                // 5 = next: move focus to the following field, 6 = done: save
                if (actionId == 5 && textView.getId() == R.id.etIlosc) {
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editNetPrice.requestFocus();
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editNetPrice.setSelection(((SzczegolyTowaruNoweZamowienieActivity)object).editNetPrice.getText().length());
                } else if (actionId == 5 && textView.getId() == R.id.etCenaN) {
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editPriceGross.requestFocus();
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editPriceGross.setSelection(((SzczegolyTowaruNoweZamowienieActivity)object).editPriceGross.getText().length());
                } else if (actionId == 5 && textView.getId() == R.id.etCenaB) {
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editDiscount.requestFocus();
                    ((SzczegolyTowaruNoweZamowienieActivity)object).editDiscount.setSelection(((SzczegolyTowaruNoweZamowienieActivity)object).editDiscount.getText().length());
                } else {
                    if (actionId == 6 && textView.getId() == R.id.etRabat) {
                        ((SzczegolyTowaruNoweZamowienieActivity)object).validateAndSave();
                        return true;
                    }
                    // Other actions and fields are not consumed, so the keyboard behaves as usual
                    // for them.
                    return false;
                }
                return true;
            }
            default: {
                // For the dialog, only the done action on etIlosc is handled.
                if (actionId == 6 && textView.getId() == R.id.etIlosc) {
                    QuickPickDialog.validateAndAdd((QuickPickDialog)object);
                    return true;
                }
                return false;
            }
        }
    }
}
