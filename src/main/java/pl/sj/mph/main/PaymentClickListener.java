/*
 * Applies an edited cash position when its dialog button is clicked. A positive amount and a
 * non-empty description are written into the item at position in AppSettings.cashItems, and the
 * document name is copied from that description. The total is then recomputed and shown, and the
 * list and callback are refreshed. Invalid input shows a toast and changes nothing.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeKP;

final class PaymentClickListener implements DialogInterface.OnClickListener {

	final KpPositionsFragment outer;
	final EditText amountField;
	final EditText descField;
	final int position;

	@Override
	public final void onClick(DialogInterface i, int which) {
	    // Returns early, with no toast, when the helper call on the amount field yields 0.
	    if(android.support.v4.app.m_2.a(this.amountField) == 0) return;


	    double ilosc = 0.0;
	    try {
	        // Unparsable text leaves ilosc at 0.0, which then gets the must-be-positive toast.
	        ilosc = Double.parseDouble(this.amountField.getText().toString());
	    } catch(NumberFormatException nfe) {
	        // Ignore this
	    }
	    if(Double.compare(ilosc, 0.0) > 0) {
	        if(this.descField.length() == 0) {
	        	KpPositionsFragment ls = this.outer;
	        	Toast toast = Toast.makeText(ls.getActivity(), "Treść nie może zostać pusta!", Toast.LENGTH_SHORT);
	    		toast.show();
	        	return;
	        }


	        ((PozycjeKP) AppSettings.cashItems.get(this.position)).setQuantity(ilosc);
	        ((PozycjeKP) AppSettings.cashItems.get(this.position)).setDescription(this.descField.getText().toString());
	        AppSettings.currentCashDoc.setName(((PozycjeKP) AppSettings.cashItems.get(this.position)).getDescription());


	        double wartosc = KpPositionsFragment.sumPositions(this.outer);
	        // Two decimals in the default locale, so a sum of 12.5 shows as 12.50 or 12,50.
	        this.outer.totalView.setText(String.format("Suma: %.2f zł", wartosc));

	        AppSettings.activeIndex = 1;
	        this.outer.adapter.notifyDataSetChanged();
	        this.outer.callback.accept(AppSettings.cashItems);
	    }
	    else {
	    	KpPositionsFragment ls = this.outer;
        	Toast toast = Toast.makeText(ls.getActivity(), "Wpłata musi być większa od zera!", Toast.LENGTH_SHORT);
    		toast.show();
	    }
	}

	PaymentClickListener(KpPositionsFragment this$0, EditText editQuantity, EditText editText, int pos) {
		this.outer = this$0;
		this.amountField = editQuantity;
		this.descField = editText;
		this.position = pos;
	}
}
