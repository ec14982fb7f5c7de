package app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.ItemListAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

/**
 * Shows three summary pairs for margin, markup and profit, read from the shared
 * AppSettings.dataStore when the view is created. The list is built once in each onCreateView call
 * and handed to an ItemListAdapter with the gray color; nothing here refreshes it afterwards.
 */
public final class OverallSummaryFragment extends Fragment implements ExportColumnNames {

    private ListView listView;
    ArrayList rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.podsumowanie_zamowienia_ogolne, container, false);

        rows = new ArrayList();
        String[] field = new String[2];

        // marża
        field[0] = "Marża";
        // A zero value shows "Brak ceny zakupu" only when getTotal() is also zero; with a non-zero
        // total it shows an empty value. The markup and profit rows below follow the same rule.
        if (Double.compare(AppSettings.dataStore.getSubtotal(), (double) 0) == 0) {

            if (Double.compare(AppSettings.dataStore.getTotal(), (double) 0) != 0) {
                field[1] = "";
            } else {
                field[1] = "Brak ceny zakupu";
            }
        } else {
            // String.format uses the default locale, so any comma used as the decimal separator is
            // turned into a dot. The pattern's trailing space plus " %" leaves two spaces, so 12.5
            // becomes "12.50  %".
            field[1] = String.format("%.2f ", AppSettings.dataStore.getSubtotal()).replace(",", ".") + " %";
        }
        rows.add(field);

        String[] field2 = new String[2];

        // narzut
        field2[0] = "Narzut";
        // Markup is read from getTax(), and profit below from getDiscount().
        if (Double.compare(AppSettings.dataStore.getTax(), (double) 0) == 0) {

            if (Double.compare(AppSettings.dataStore.getTotal(), (double) 0) != 0) {
                field2[1] = "";
            } else {
                field2[1] = "Brak ceny zakupu";
            }
        } else {
            field2[1] = String.format("%.2f ", AppSettings.dataStore.getTax()).replace(",", ".") + " %";
        }
        rows.add(field2);

        String[] field3 = new String[2];

        // zysk
        field3[0] = "zysk";
        if (Double.compare(AppSettings.dataStore.getDiscount(), (double) 0) == 0) {

            if (Double.compare(AppSettings.dataStore.getTotal(), (double) 0) != 0) {
                field3[1] = "";
            } else {
                field3[1] = "Brak ceny zakupu";
            }
        } else {
            field3[1] = String.format("%.2f ", AppSettings.dataStore.getDiscount()).replace(",", ".") + " zł";
        }
        rows.add(field3);

        listView = (ListView) view.findViewById(pl.sj.mph.mph.R.id.lvPodsumowanieZamowieniaOgolnie);

        final ItemListAdapter itemListAdapter = new ItemListAdapter(getActivity(), rows, pl.sj.mph.mph.R.color.Gray, false);

        listView.setAdapter(itemListAdapter);
        return view;
    }

}
