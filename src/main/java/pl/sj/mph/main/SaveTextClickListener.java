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
        // The note is saved before the list is refiltered with the current search query, so the
        // refreshed list shows it and keeps the filter. The dialog closes last.
        this.activity.dao.saveNote(this.rowId, this.editText.getText().toString());
        AppSettings.activeIndex = 1;
        this.activity.filterList(this.activity.searchBox.getQuery().toString());
        this.activity.listAdapter.update(this.activity.products);
        this.dialog.dismiss();
    }
}
