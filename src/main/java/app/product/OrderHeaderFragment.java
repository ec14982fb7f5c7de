/*
 * Shows the header of the order held in the static AppSettings.currentOrder as a list of
 * label/value String pairs. onCreateView fills that shared order from the intent extra
 * "NAGLOWEK_ZAMOWIENIA" only when it is still null, then builds the rows and hands them to an
 * ItemListAdapter. setOrder later swaps the order and rebuilds the same list in place. When the
 * order has a discount, building the rows queries the database for a payer client.
 */
package app.product;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.database.DatabaseManager;
import app.database.ItemListAdapter;
import app.database2.SalesDao;
import app.dialog.TextFormatter;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import java.util.ArrayList;

import pl.sj.mph.model.Kontrahenci;
import pl.sj.mph.model.Zamowienia;

/**
 * Prezentuje parametry nagłówka zamówienia.
 */
public final class OrderHeaderFragment extends Fragment implements ExportColumnNames {

    private int colorRes = pl.sj.mph.mph.R.color.Gray;
    private ListView listView;
    ArrayList rows;
    private ItemListAdapter adapter;
    private DatabaseManager dbHelper;

    /**
     * Refills rows from AppSettings.currentOrder, which must be non-null, and yields 14 to 19
     * pairs. There are seven fixed pairs, then three payer pairs or one placeholder when
     * hasDiscount() is true, then four type and amount pairs, two packaging pairs when
     * getTotalWeight() is non-zero, and three margin pairs.
     */
    private void buildRows() {
        if (rows == null) {
            rows = new ArrayList();
        }
        // Clearing the list rather than allocating a new one keeps the object the adapter holds,
        // so notifyDataSetChanged in setOrder shows the new pairs.
        rows.clear();

        String[] field = new String[2];

        // Numer
        field[0] = "Numer";
        field[1] = AppSettings.currentOrder.getOrderNumber();
        rows.add(field);

        String[] field11 = new String[2];

        // data wystawienia
        field11[0] = "Data wystawienia";
        // This value is read from getComment(), and the "Data sprzedaży" value below from
        // getRemarks().
        field11[1] = AppSettings.currentOrder.getComment();
        rows.add(field11);

        String[] date = new String[2];

        // data sprzedaży
        date[0] = "Data sprzedaży";
        date[1] = AppSettings.currentOrder.getRemarks();
        rows.add(date);

        String[] field5 = new String[2];

        // płatność
        field5[0] = "Płatność";

        // getLineCount() is shown as a day count after the payment form, with the singular for
        // exactly 1 and the plural otherwise. For form "X", a count of 0 gives "X", 1 gives "X 1
        // dzień" and 14 gives "X 14 dni"; negative counts take the plural branch.
        if (AppSettings.currentOrder.getLineCount() == 0) {
            field5[1] = AppSettings.currentOrder.getPaymentForm();
        } else if (AppSettings.currentOrder.getLineCount() == 1) {
            field5[1] = AppSettings.currentOrder.getPaymentForm() + " " + AppSettings.currentOrder.getLineCount() + " dzień";
        } else {
            field5[1] = AppSettings.currentOrder.getPaymentForm() + " " + AppSettings.currentOrder.getLineCount() + " dni";
        }
        rows.add(field5);

        String[] field7 = new String[2];

        // Kontrahent
        field7[0] = "Kontrahent";
        field7[1] = AppSettings.currentOrder.getClientCode();
        rows.add(field7);

        String[] field8 = new String[2];

        // Adres
        field8[0] = "Adres";
        // The "Adres" value is read from getDate(), and the "NIP" value below from
        // getDocumentNumber().
        field8[1] = AppSettings.currentOrder.getDate();
        rows.add(field8);

        String[] field9 = new String[2];

        // NIP
        field9[0] = "NIP";
        field9[1] = AppSettings.currentOrder.getDocumentNumber();
        rows.add(field9);

        if (AppSettings.currentOrder.hasDiscount()) {

            // The database is opened only for this lookup and is closed right after it, before the
            // result is used. DatabaseUtils.sqlEscapeString turns the discount text into a quoted
            // SQL literal with single quotes doubled, so it is compared as a string against
            // _id_zew.
            dbHelper = new DatabaseManager(getActivity());
            dbHelper.open();
            final SalesDao salesDao = new SalesDao(this.dbHelper, getActivity());
            final Kontrahenci kontrahent = salesDao.findClient(
                    "_id_zew=" + DatabaseUtils.sqlEscapeString(
                            String.valueOf(AppSettings.currentOrder.getDiscountText())));
            dbHelper.close();

            // When no client matches, a single "Płatnik" pair with "???" takes the place of the
            // three payer pairs.
            if (kontrahent != null) {

                String[] field12 = new String[2];

                // nazwa płatnika
                field12[0] = "Nazwa (płatnik)";
                field12[1] = kontrahent.getName();
                rows.add(field12);

                String[] field13 = new String[2];

                // symbol płatnika
                field13[0] = "Symbol (płatnik)";
                field13[1] = kontrahent.getCode();
                rows.add(field13);

                String[] field14 = new String[2];

                // NIP płatnika
                field14[0] = "NIP (płatnik)";
                field14[1] = kontrahent.getTaxId();
                rows.add(field14);
            } else {
                String[] payerField = new String[2];

                // nieznany płatnik
                payerField[0] = "Płatnik";
                payerField[1] = "???";
                rows.add(payerField);
            }
        }

        String[] field15 = new String[2];

        // typ
        field15[0] = "Typ";
        // Only a getSentCount() of exactly 1 is labelled "Brutto"; 0 and every other value give
        // "Netto".
        if (AppSettings.currentOrder.getSentCount() == 1) {
            field15[1] = "Brutto";
        } else {
            field15[1] = "Netto";
        }
        rows.add(field15);

        String[] field2 = new String[2];

        // Netto
        field2[0] = "Netto";
        StringBuilder fore = new StringBuilder();

        // Each amount goes to TextFormatter.formatAppend with the "%.2f" pattern, a fresh
        // StringBuilder and a unit suffix. The "Vat" value is read from getTotalGrossValue(), and
        // the "Brutto" value below from getTotalQuantity().
        field2[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                        AppSettings.currentOrder.getTotalNetValue()},
                fore, " zł");
        rows.add(field2);

        String[] fields3 = new String[2];

        // VAT
        fields3[0] = "Vat";
        StringBuilder fore2 = new StringBuilder();

        fields3[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                        AppSettings.currentOrder.getTotalGrossValue()},
                fore2, " zł");
        rows.add(fields3);

        String[] fields = new String[2];

        // Brutto
        fields[0] = "Brutto";

        StringBuilder fore3 = new StringBuilder();

        fields[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                        AppSettings.currentOrder.getTotalQuantity()},
                fore3, " zł");
        rows.add(fields);

        // Double.compare treats -0.0 as different from 0.0, so a weight of -0.0 still adds the two
        // rows, and so does NaN. "Razem" adds the weight to the "Brutto" figure: 12.00 and 100.00
        // give 112.00 before formatting.
        if (Double.compare(AppSettings.currentOrder.getTotalWeight(), (double) 0) != 0) {
            String[] field3 = new String[2];

            // opakowania
            field3[0] = "Opakowania";
            StringBuilder fore4 = new StringBuilder();

            field3[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                            AppSettings.currentOrder.getTotalWeight()},
                    fore4, " zł");
            rows.add(field3);

            String[] field2_1 = new String[2];

            // razem
            field2_1[0] = "Razem";

            StringBuilder fore5 = new StringBuilder();

            field2_1[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                            (AppSettings.currentOrder.getTotalWeight() + AppSettings.currentOrder.getTotalQuantity())},
                    fore5, " zł");
            rows.add(field2_1);
        }

        String[] field4 = new String[2];

        // marża
        field4[0] = "Marża";
        // A margin, markup or profit of zero leaves the value empty instead of showing 0.00. The
        // same Double.compare rule applies here, so -0.0 and NaN are formatted.
        if (Double.compare(AppSettings.currentOrder.getMarginPercent(), (double) 0) == 0) {
            field4[1] = "";
        } else {
            StringBuilder fore6 = new StringBuilder();

            field4[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                            AppSettings.currentOrder.getMarginPercent()},
                    fore6, " %");
        }
        rows.add(field4);

        String[] field4_1 = new String[2];

        // narzut
        field4_1[0] = "Narzut";
        if (Double.compare(AppSettings.currentOrder.getMarkupPercent(), (double) 0) == 0) {
            field4_1[1] = "";
        } else {
            StringBuilder fore7 = new StringBuilder();

            // Markup takes the suffix "%" with no space, while margin above uses " %".
            field4_1[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                            AppSettings.currentOrder.getMarkupPercent()},
                    fore7, "%");
        }
        rows.add(field4_1);

        String[] field4_2 = new String[2];

        // zysk (netto)
        field4_2[0] = "Zysk netto";
        if (Double.compare(AppSettings.currentOrder.getMarginValue(), (double) 0) == 0) {
            field4_2[1] = "";
        } else {
            StringBuilder fore8 = new StringBuilder();

            field4_2[1] = TextFormatter.formatAppend("%.2f", new Object[]{
                            AppSettings.currentOrder.getMarginValue()},
                    fore8, " zł");
        }
        rows.add(field4_2);

    }

    /**
     * Replaces the shared order and rebuilds the rows. Before onCreateView runs, adapter is null, so only
     * the rows are rebuilt.
     */
    public final void setOrder(Zamowienia order) {
        AppSettings.currentOrder = order;
        buildRows();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment returns no view and skips buildRows, so adapter stays
        // null, which setOrder checks for.
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(pl.sj.mph.mph.R.layout.szczegoly_zamowienia_naglowek, container, false);

        this.listView = (ListView) view.findViewById(pl.sj.mph.mph.R.id.lvNaglowekZamowienia);

        final Bundle extras = getActivity().getIntent().getExtras();
        // An order already in AppSettings.currentOrder takes precedence over the intent extra,
        // whether setOrder put it there or earlier use of the shared field left it behind.
        if (AppSettings.currentOrder == null) {
            AppSettings.currentOrder = extras.getParcelable("NAGLOWEK_ZAMOWIENIA");
        }
        buildRows();

        this.adapter = new ItemListAdapter(getActivity(), rows, colorRes, false);
        this.listView.setAdapter(adapter);
        return view;
    }

}
