/*
 * Applies the two check boxes of a display-options dialog to a list screen when its button is
 * pressed. kind 0 treats the owner as the goods list and sets pokazZamawiane and pokazCenyInd. Any
 * other kind treats it as the order list, sets showOrders and showInvoices and stores both flags.
 * In both branches the list is reloaded with the current search text and the adapter is switched
 * to the resulting cursor.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

final class CheckBoxDialogListener
implements DialogInterface.OnClickListener {
    final CheckBox checkBox1;
    final CheckBox checkBox2;
    final Activity owner;
    /**
     * Chooses the owner type: 0 for ListaTowarowActivity, any other value for
     * ListaZamowienActivity. The owner must match, or the cast throws.
     */
    public final int kind;

    public CheckBoxDialogListener(Activity activity, CheckBox checkBox, CheckBox checkBox2, int n) {
        this.kind = n;
        this.owner = activity;
        this.checkBox1 = checkBox;
        this.checkBox2 = checkBox2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            default: {
                ListaZamowienActivity activity = (ListaZamowienActivity)this.owner;
                activity.showOrders = this.checkBox1.isChecked();
                activity.showInvoices = this.checkBox2.isChecked();
                ListaZamowienActivity.saveShowFlags(activity, activity.getApplicationContext(), activity.showOrders, activity.showInvoices);
                // The query is rerun with the search text, both date fields and the new flags, and
                // changeCursor then swaps the result into the adapter.
                activity.cursor = activity.loadOrders(activity.searchEditText.getText().toString(), activity.dateFromEdit.getText().toString(), activity.dateToEdit.getText().toString(), activity.showOrders, activity.showInvoices);
                activity.listAdapter.changeCursor(activity.cursor);
                break;
            }
            case 0: {
                ListaTowarowActivity activity = (ListaTowarowActivity)this.owner;
                activity.pokazZamawiane = this.checkBox1.isChecked();
                activity.pokazCenyInd = this.checkBox2.isChecked();
                // The adapter is given activity.cursor after odswiezListe runs with the current
                // search text.
                activity.odswiezListe(activity.etWyszukaj.getText().toString());
                activity.listAdapter.changeCursor(activity.cursor);
            }
        }
    }
}
