/*
 * Saves the remark typed in a dialog for one goods row, then refreshes the product list using the
 * current search text and closes the dialog.
 */
package pl.sj.mph.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.invoice.AppSettings;

final class SaveTextClickListener
implements View.OnClickListener {
    final ListaTowarowActivity activity;
    final long rowId;
    final EditText editText;
    final Dialog dialog;

    SaveTextClickListener(ListaTowarowActivity activity, long rowId, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.rowId = rowId;
        this.editText = editText;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.activity.towaryRepo.updateGoodsRemarks(this.rowId, this.editText.getText().toString());
        AppSettings.activeIndex = 1;
        // The adapter receives activity.cursor only after odswiezListe has run with the search
        // text, so this order must hold.
        this.activity.odswiezListe(this.activity.etWyszukaj.getText().toString());
        this.activity.listAdapter.changeCursor(this.activity.cursor);
        this.dialog.dismiss();
    }
}
