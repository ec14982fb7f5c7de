/*
 * Binds String[] rows to list item views in one of two layouts, chosen once by the constructor
 * that runs: the ListaZamowienActivity constructor sets viewType 0 and the
 * SzczegolyKontrahentaActivity one sets 1. The first time a row is shown, getView inflates it,
 * stores its TextViews in a holder and keeps that holder as the view's tag. When a view is reused,
 * getView reads the holder back from the tag and then writes the array's strings into its
 * TextViews.
 */
package app.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.invoice.ExportColumnNames;

import java.util.ArrayList;
import java.util.List;

import pl.sj.mph.main.ListaZamowienActivity;
import pl.sj.mph.main.SzczegolyKontrahentaActivity;
import pl.sj.mph.mph.R;

public final class ListItemAdapter extends ArrayAdapter implements ExportColumnNames {

    /**
     * Holds 0 or 1 and is fixed for each instance; getView treats any value other than 0 as the
     * second layout.
     */
    public final int viewType;

    private Activity activity;
    private List rows;

    public ListItemAdapter(ListaZamowienActivity activity, ArrayList rows) {
        super(activity, R.layout.raport_dosylki_ekodarpol_list_item, rows);
        this.viewType = 0;
        this.activity = activity;
        this.rows = rows;
    }

    public ListItemAdapter(SzczegolyKontrahentaActivity activity, ArrayList rows) {
        super(activity, R.layout.raport_europa_list_item, rows);
        this.viewType = 1;
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (viewType) {
            case 0: {
                final OrderRowHolder orderRowHolderLocal;
                View rowView;
                if (convertView == null) {
                    rowView = this.activity.getLayoutInflater().inflate(R.layout.raport_dosylki_ekodarpol_list_item, null, true);
                    orderRowHolderLocal = new OrderRowHolder();
                    orderRowHolderLocal.customerName = (TextView) rowView.findViewById(R.id.tvNazwaKontrahenta);
                    orderRowHolderLocal.itemName = (TextView) rowView.findViewById(R.id.tvNazwaTowaru);
                    orderRowHolderLocal.extraText = (TextView) rowView.findViewById(R.id.tvDosylka);
                    orderRowHolderLocal.orderText = (TextView) rowView.findViewById(R.id.tvZamowienie);
                    rowView.setTag(orderRowHolderLocal);
                } else {
                    rowView = convertView;
                    // The cast holds because viewType never changes, so every view this adapter
                    // recycles was built by this same branch and carries an OrderRowHolder tag.
                    orderRowHolderLocal = (OrderRowHolder) rowView.getTag();
                }
                // Each row here must be a String array of at least six elements. Elements 2 and 3
                // are joined with no separator, and element 5 comes before element 4: for
                // {"a","b","c","d","e","f"} the row shows "Dosyłka: cd" and "f  e".
                final String[] textVal = (String[]) rows.get(position);
                orderRowHolderLocal.customerName.setText(textVal[0]);
                orderRowHolderLocal.itemName.setText(textVal[1]);
                orderRowHolderLocal.extraText.setText("Dosyłka: " + textVal[2] + textVal[3]);
                orderRowHolderLocal.orderText.setText(textVal[5] + "  " + textVal[4]);
                return rowView;
            }
            default: {
                final EuropaRowHolder europaRowHolderLocal;
                View rowView;
                if (convertView == null) {
                    rowView = this.activity.getLayoutInflater().inflate(R.layout.raport_europa_list_item, null, true);
                    europaRowHolderLocal = new EuropaRowHolder();
                    europaRowHolderLocal.abbreviation = (TextView) rowView.findViewById(R.id.tvSkrot);
                    europaRowHolderLocal.soldAmount = (TextView) rowView.findViewById(R.id.tvSprzedano);
                    rowView.setTag(europaRowHolderLocal);
                } else {
                    rowView = convertView;
                    europaRowHolderLocal = (EuropaRowHolder) rowView.getTag();
                }
                // Only elements 0 and 1 are read, so each row array needs at least two.
                final String[] textVal2 = (String[]) rows.get(position);
                europaRowHolderLocal.abbreviation.setText(textVal2[0]);
                europaRowHolderLocal.soldAmount.setText(textVal2[1]);
                return rowView;
            }
        }
    }

}
