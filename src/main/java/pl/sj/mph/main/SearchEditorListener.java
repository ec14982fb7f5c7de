/*
 * Handles the done key in QuickPickDialog's product search field: it looks the product up, stores
 * it on the dialog and opens the quantity dialog only when one is found. Done from that field is
 * consumed even when nothing matches.
 */
package pl.sj.mph.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import pl.sj.mph.mph.R;

final class SearchEditorListener implements TextView.OnEditorActionListener {

	final QuickPickDialog owner;
	
	SearchEditorListener(QuickPickDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			
			if(v.getId() == R.id.etWyszukajTowar) {
				
				QuickPickDialog dlg = this.owner;
				
				dlg.product = QuickPickDialog.findProduct(dlg);
				if(dlg.product != null) {
					dlg.showQuantityDialog();
				}
				
				return true;
			}
		}
		
		return false;
	}
}
