/*
 * Lists the positions of the current cash receipt document and shows their total. onCreateView
 * binds a PaymentListAdapter to the shared AppSettings.cashItems and AppSettings.currentCashDoc,
 * and sends item taps to ListItemClickListener mode 6. It then prints the summed quantities.
 * onAttach requires the host activity to implement RowsConsumer.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.database.PaymentListAdapter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import app.product.RowsConsumer;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

public final class KpPositionsFragment
extends Fragment
implements ExportColumnNames {
    RowsConsumer callback;
    ListView listView;
    PaymentListAdapter adapter;
    public static final int mode;
    TextView totalView;

    static {
        mode = 0;
    }

    // Sums the amounts of all cash receipt positions
    static double sumPositions(KpPositionsFragment fragment) {
        // Each element is cast to PozycjeKP and its getQuantity value is added, so an empty list
        // gives 0.0.
        double sum = 0.0;
        int i = 0;
        while (i < AppSettings.cashItems.size()) {
            sum += ((PozycjeKP)AppSettings.cashItems.get(i)).getQuantity();
            ++i;
        }
        return sum;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is inflated.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.szczegoly_kp_pozycje, container, false);
        this.listView = (ListView)view.findViewById(R.id.lstPozycjeKP);
        this.adapter = new PaymentListAdapter(this.getActivity(), AppSettings.cashItems, AppSettings.currentCashDoc);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListItemClickListener(6, this));
        this.totalView = (TextView)view.findViewById(R.id.tvSuma);
        TextView textView = this.totalView;
        double sum = 0.0;
        int i = 0;
        // Sums the same values as sumPositions and formats them with two decimals in the default
        // locale; for example, 12.5 and 7.25 display as 19.75.
        while (i < AppSettings.cashItems.size()) {
            sum += ((PozycjeKP)AppSettings.cashItems.get(i)).getQuantity();
            ++i;
        }
        Object[] args = new Object[]{sum};
        textView.setText(String.format("Suma: %.2f z\u0142", args));
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the activity implements RowsConsumer. The rethrown exception
            // includes the activity's toString.
            this.callback = (RowsConsumer)activity;
            return;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
