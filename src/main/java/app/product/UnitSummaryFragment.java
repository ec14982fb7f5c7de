/*
 * Lists the entries of the shared AppSettings.dataStore.items through a MultiLayoutAdapter, which
 * is set up once when the view is created.
 */
package app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.MultiLayoutAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

/**
 * Prezentuje podsumowanie zamówienia w ujęciu jednostek miary.
 */
public final class UnitSummaryFragment extends Fragment implements ExportColumnNames {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view and no adapter are created.
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.podsumowanie_zamowienia_j_miary, container, false);

        listView = (ListView) view.findViewById(pl.sj.mph.mph.R.id.lvPodsumowanieZamowieniaJMiary);

        // The store's list object itself is passed, together with the constant 1; this fragment
        // makes no copy of it.
        final MultiLayoutAdapter itemListAdapter = new MultiLayoutAdapter(getActivity(), AppSettings.dataStore.items, 1);

        listView.setAdapter(itemListAdapter);
        return view;
    }
}
