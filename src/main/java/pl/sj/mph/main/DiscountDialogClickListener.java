/*
 * Confirms one of two dialogs, with kind choosing which; target and view change type with kind.
 * Kind 0 takes the checked radio id from a DlugiKontrahentaActivity dialog, stores it, and reloads
 * that screen's debt list with it. Any other kind parses a percentage from an EditText and adds it
 * to each eligible item in the shared AppSettings.linkedItems list. It then refreshes the
 * OrderItemsFragment adapter and passes the list to the fragment's listener.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;

final class DiscountDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final Object target;
    final View view;
    public final int kind;

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (kind) {
        default:
            EditText edittext = (EditText) view;
            double d = 0.0D;
            try {
                // Text that cannot be parsed leaves d at 0. The loop still runs, so every eligible
                // item is recalculated with its discount unchanged.
                d = Double.parseDouble(edittext.getText().toString());
            }
            catch (NumberFormatException _ex) { }
            // flag records that at least one item was skipped; flag1 records that at least one sum
            // was capped. Each flag yields its own toast.
            boolean flag = false;
            boolean flag1 = false;
            // Add the discount to every item that allows it, capped at 100%
            for (int l = 0; l < AppSettings.linkedItems.size(); l++)
                if ((((PozycjeZamowienia) AppSettings.linkedItems.get(l)).getVersion() & 1L) != 1L && (((PozycjeZamowienia) AppSettings.linkedItems.get(l)).getVersion() & 0x1000000L) != 0x1000000L && ((PozycjeZamowienia) AppSettings.linkedItems.get(l)).getStatusCode() != -2) {
                    // An item is skipped when version bit 0x1 or bit 0x1000000 is set, or when its
                    // status code is -2. Example of capping: an existing 30 plus an entered 80
                    // gives 110, which becomes 100 and sets flag1.
                    double d1 = ((PozycjeZamowienia) AppSettings.linkedItems.get(l)).getDiscountPercent() + d;
                    if (Double.compare(d1, 100D) > 0) {
                        d1 = 100D;
                        flag1 = true;
                    }
                    ((PozycjeZamowienia) AppSettings.linkedItems.get(l)).setDiscountPercent(d1);
                    ((PozycjeZamowienia) AppSettings.linkedItems.get(l)).recalculate(4);
                } else {
                    flag = true;
                }

            if (flag1)
                Toast.makeText(((OrderItemsFragment) target).getActivity(), "W niekt\u00f3rych pozycjach nie uda\u0142o si\u0119 ustawi\u0107 wpisanego upustu!", Toast.LENGTH_LONG).show();
            if (flag)
                Toast.makeText(((OrderItemsFragment) target).getActivity(), "W niekt\u00f3rych pozycjach nie ustawiono wpisanego upustu!", Toast.LENGTH_LONG).show();
            ((OrderItemsFragment) target).itemsAdapter.notifyDataSetChanged();
            ((OrderItemsFragment) target).listener.receive(AppSettings.linkedItems);
            break;

        case 0: {
            // selectedId is stored on the activity before applyFilter runs. The debt query below
            // then uses the same id together with the contractor's salesman.
            DlugiKontrahentaActivity dlugikontrahentaactivity = (DlugiKontrahentaActivity) target;
            ((DlugiKontrahentaActivity) (dlugikontrahentaactivity)).selectedId = ((RadioGroup) view).getCheckedRadioButtonId();
            DlugiKontrahentaActivity.applyFilter(dlugikontrahentaactivity, dlugikontrahentaactivity.getApplicationContext(), dlugikontrahentaactivity.selectedId);
            DatabaseAccess databaseaccess = dlugikontrahentaactivity.database;
            int j = ((DlugiKontrahentaActivity) (dlugikontrahentaactivity)).selectedId;
            String s = dlugikontrahentaactivity.kontrahent.getSalesman();
            dlugikontrahentaactivity.debts = databaseaccess.getDebts(j, s);
            // The fresh debts cursor is kept on the activity and handed to the adapter.
            dlugikontrahentaactivity.adapter.changeCursor(dlugikontrahentaactivity.debts);
            break;
        }
        }
    }

    public DiscountDialogClickListener(int i, View view, Object target) {
        kind = i;
        this.target = target;
        this.view = view;
    }
}
