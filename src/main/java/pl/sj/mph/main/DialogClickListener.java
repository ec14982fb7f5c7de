/*
 * Serves several dialog buttons, with mode choosing the action. Mode 0 saves remarks for a
 * ContractorDetailsFragment owner. Mode 1 replaces AppSettings.pendingText with the EditText's
 * text. Any other mode dismisses the dialog and closes the Cursor target. owner and target are
 * cast according to mode, so each caller must pass the matching types.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import app.invoice.AppSettings;

final class DialogClickListener implements View.OnClickListener {
	public final int mode;
	final Object owner;
	final Object target;
	final Dialog dialog;

    @Override
    public void onClick(View view) {
		int mode = this.mode;
		Dialog dialog = this.dialog;
		Object target = this.target;
		switch (mode) {
			case 0:
				ContractorDetailsFragment owner = (ContractorDetailsFragment)this.owner;
				// Remarks are saved under getLastOrder() and getSalesman(); reloadItems and
				// notifyDataSetChanged must follow so the list shows the new text.
				owner.database.saveClientRemarks(owner.contractor.getLastOrder(), owner.contractor.getSalesman(), ((EditText)target).getText().toString());
				owner.reloadItems();
				owner.adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			case 1:
				// setLength(0) empties the shared builder first, so the new text replaces the old
				// rather than being added to it.
				AppSettings.pendingText.setLength(0);
				AppSettings.pendingText.append(((EditText)target).getText().toString());
				dialog.dismiss();
				break;
			case 2:
				dialog.dismiss();
				Cursor cursor = (Cursor)target;
				if (cursor != null) {
					cursor.close();
					break;
				}
				break;
			// Same as mode 2, except the cursor is closed before the dialog is dismissed.
			default:Cursor cursor1; {
				cursor1 = (Cursor)target;
				if (cursor1 != null) {
					cursor1.close();
				}
				dialog.dismiss();
			}
		}
	}
	public DialogClickListener(Object obj, Object obj1, Dialog dialog, int i) {
		super();
		mode=i;
		owner = obj;
		target=obj1;
		this.dialog=dialog;
	}
	/**
	 * Fixes mode 2, so the click dismisses the dialog and then closes the cursor if it is
	 * non-null.
	 */
	public DialogClickListener(ListaTowarowActivity activity, Dialog dialog, Cursor cursor) {
		super();
		mode=2;
		this.owner = activity;
		this.dialog=dialog;
		this.target=cursor;
	}
}
