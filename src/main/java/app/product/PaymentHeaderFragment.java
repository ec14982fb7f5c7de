package app.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.ItemListAdapter;
import app.dialog.TextFormatter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.model.KP;

/**
 * Shows the cash receipt document held in the static AppSettings.currentCashDoc as label/value
 * String pairs in an ItemListAdapter. onCreateView loads the document from the intent extra
 * "NAGLOWEK_KP" only when the shared field is still null, then builds the rows and sets the
 * adapter. setDocument replaces the document later and refreshes the same list.
 */
public final class PaymentHeaderFragment extends Fragment implements ExportColumnNames {

    private int colorRes = pl.sj.mph.mph.R.color.Gray;
    private ListView listView;
    ArrayList rows;
    private ItemListAdapter adapter;

    /**
     * Reads every value from AppSettings.currentCashDoc, which must be non-null, and always adds
     * the same eight pairs in a fixed order.
     */
    private void buildRows() {
        if (rows == null) {
            rows = new ArrayList();
        }
        // The same list object is cleared and refilled, so the adapter created in onCreateView sees the new
        // rows after notifyDataSetChanged.
        rows.clear();

        String[] field = new String[2];

        // Numer
        field[0] = "Numer";
        field[1] = AppSettings.currentCashDoc.getCode();
        rows.add(field);

        String[] field2 = new String[2];

        // Wartość
        field2[0] = "Kwota";
        StringBuilder fore = new StringBuilder();

        // The amount is passed to TextFormatter.formatAppend with the "%.2f" pattern, a fresh
        // StringBuilder and the " zł" suffix.
        field2[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                        AppSettings.currentCashDoc.getAmount()},
                fore, " zł");
        rows.add(field2);

        String[] field3 = new String[2];

        // Data
        field3[0] = "Data";
        // The "Data" value is read from getDescription(); the "Kontrahent", "Adres" and "NIP"
        // values below come from getSymbol(), getGroup() and getUnit().
        field3[1] = AppSettings.currentCashDoc.getDescription();
        rows.add(field3);

        String[] field4 = new String[2];

        // Typ dokumentu
        field4[0] = "Typ dokumentu";

        // getCreatedAt() selects the document type text: 0 gives the first text, and any other
        // value, not only 1, gives the second.
        if (AppSettings.currentCashDoc.getCreatedAt() == 0) {
            field4[1] = "KP - regualcja zadłużenia"; // 0
        } else {
            field4[1] = "KP - wpłata bez wskazania"; //1
        }
        rows.add(field4);

        String[] field7 = new String[2];

        // Kontrahent
        field7[0] = "Kontrahent";
        field7[1] = AppSettings.currentCashDoc.getSymbol();
        rows.add(field7);

        String[] field8 = new String[2];

        // Adres
        field8[0] = "Adres";
        field8[1] = AppSettings.currentCashDoc.getGroup();
        rows.add(field8);

        String[] field9 = new String[2];

        // NIP
        field9[0] = "NIP";
        field9[1] = AppSettings.currentCashDoc.getUnit();
        rows.add(field9);

        String[] field10 = new String[2];

        // Wydrukowano
        field10[0] = "Wydrukowano";
        // Only a status of exactly 1 shows "TAK"; 0 and every other value show "NIE".
        if (AppSettings.currentCashDoc.getStatus() == 1) {
            field10[1] = "TAK";
        } else {
            field10[1] = "NIE";
        }
        rows.add(field10);
    }

    /**
     * Replaces the shared document and rebuilds the rows. Before onCreateView runs, adapter is null, so
     * only the rows are rebuilt.
     */
    public final void setDocument(KP document) {
        AppSettings.currentCashDoc = document;
        buildRows();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, buildRows is skipped and adapter stays null.
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.szczegoly_kp_naglowek, container, false);

        this.listView = (ListView) view.findViewById(pl.sj.mph.mph.R.id.lvNaglowekKP);

        final Bundle extras = getActivity().getIntent().getExtras();
        // A document already in the shared field takes precedence over the intent extra.
        if (AppSettings.currentCashDoc == null) {
            AppSettings.currentCashDoc = extras.getParcelable("NAGLOWEK_KP");
        }
        buildRows();

        this.adapter = new ItemListAdapter(getActivity(), rows, colorRes, false);
        this.listView.setAdapter(adapter);
        return view;
    }

}
