/*
 * Binds product rows from a cursor by fixed column positions into one of two layouts. Types 1, 2
 * and 6 use the order-entry layout with minus and plus controls, whose listeners report quantity
 * steps and the row id through callback, the context2 object cast to AdapterCallback. All types
 * show name, symbol, stock in red or green, an optional warehouse name, and a net and a gross
 * price. The column offset picks one of several price columns, and a nonzero sale price overrides
 * them. A colour-marker strip is filled only when a tax-id check passes.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.invoice.AdapterCallback;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

public final class ProductCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter implements ExportColumnNames {
    private Context context;
    /**
     * Line count applied to the name view, kept within 1 to 9.
     */
    private int maxLines;
    /**
     * Selects the layout and whether the quantity controls are bound; 1, 2 and 6 mean order entry.
     */
    private int type;
    /**
     * Shifts the price columns: net is read from 9 + offset and gross from 19 + offset, e.g.
     * offset 3 reads columns 12 and 22. Kept within 0 to 9.
     */
    private int columnOffset;
    /**
     * Receives the steps from MinusClickListener and PlusClickListener.
     */
    AdapterCallback callback;

    @Override
    public final int getItemViewType(int i) {
        getItem(i);
        // The view type must agree with the layout chosen in newView: 1 for the order-entry layout,
        // 0 otherwise. getViewTypeCount returns 2 to cover both.
        return type == 1 || type == 6 || type == 2 ? 1 : 0;
    }

    public ProductCursorAdapter(Context context1, int i, Cursor cursor, String as[], int j, int k, int l,
            Context context2) {
        super(context1, i, cursor, as, new int[0], 0);
        columnOffset = 0;
        maxLines = 1;
        context = context1;
        type = k;
        // An offset outside 0 to 9 falls back to 0, e.g. 12 becomes 0.
        if (j < 0 || j >= 10)
            j = 0;
        columnOffset = j;
        // A line count outside 1 to 9 falls back to 1, e.g. 0 becomes 1.
        if (l <= 0 || l >= 10)
            l = 1;
        maxLines = l;
        try {
            // A null context2 passes the cast and leaves callback null; a non-matching object is
            // rethrown with a clearer message.
            callback = (AdapterCallback) context2;
        } catch (ClassCastException classcastexception) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final void bindView(View view, Context ctx, Cursor cursor) {
        // Column map: 0 name, 1 symbol, 3 unit, 4 stock, 49 options, 50 marker flags, 54 and 55
        // sale net and gross, 56 row id, 57 product id, 58 order options, 67 document unit.
        String name = cursor.getString(0);
        String symbol = cursor.getString(1);
        double stock = cursor.getDouble(4);
        String unit = cursor.getString(3);
        String documentUnit = cursor.getString(67);
        double netPrice = cursor.getDouble(9 + columnOffset);
        double grossPrice = cursor.getDouble(19 + columnOffset);
        String productId = cursor.getString(57);
        double saleNetPrice = cursor.getDouble(54);
        double saleGrossPrice = cursor.getDouble(55);
        int options = cursor.getInt(49);
        long orderOptions = cursor.getLong(58);
        long rowId = cursor.getLong(56);
        String markerFlags = cursor.getString(50);
        // colour markers are shown only for one configured tax id
        if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "8390400041") == 0) {
            LinearLayout markersLayout = (LinearLayout)view.findViewById(R.id.llEkodarpolKolory);
            LinearLayout greenLayout = (LinearLayout)view.findViewById(R.id.llZielony);
            LinearLayout yellowLayout = (LinearLayout)view.findViewById(R.id.llZolty);
            LinearLayout orangeLayout = (LinearLayout)view.findViewById(R.id.llPomaranczowy);
            LinearLayout redLayout = (LinearLayout)view.findViewById(R.id.llCzerwony);
            boolean redMarker;
            boolean greenMarker;
            boolean yellowMarker;
            boolean orangeMarker;
            // Bit 8 of column 49 alone sets the red marker; the other three markers come from the
            // flag string.
            if ((options & 8L) == 8L)
                redMarker = true;
            else
                redMarker = false;
            greenMarker = false;
            yellowMarker = false;
            orangeMarker = false;
            // markerFlags holds '|'-terminated "1"/"0" flags for the first three markers
            StringBuffer field = new StringBuffer();
            // Each field must equal "1" exactly, e.g. "1|0|1|" sets green and orange. A missing
            // bar stops parsing and leaves later markers false, so a string with no bar sets none.
            int firstBar = markerFlags.indexOf('|', 0);
            if (firstBar >= 0) {
                field.append(markerFlags.substring(0, firstBar));
                firstBar++;
                greenMarker = field.toString().compareTo("1") == 0;
                field.setLength(0);
                int secondBar = markerFlags.indexOf('|', firstBar);
                if (secondBar >= 0) {
                    field.append(markerFlags.substring(firstBar, secondBar));
                    secondBar++;
                    yellowMarker = field.toString().compareTo("1") == 0;
                    field.setLength(0);
                    int thirdBar = markerFlags.indexOf('|', secondBar);
                    if (thirdBar >= 0) {
                        field.append(markerFlags.substring(secondBar, thirdBar));
                        orangeMarker = field.toString().compareTo("1") == 0;
                    }
                }
                field.setLength(0);
            }
            // The container is shown only if at least one marker is set. Unset markers use
            // INVISIBLE so the others keep their places. With no markers set, the whole
            // container is GONE.
            if (greenMarker || yellowMarker || orangeMarker || redMarker) {
                markersLayout.setVisibility(View.VISIBLE);
                if (greenMarker)
                    greenLayout.setVisibility(View.VISIBLE);
                else
                    greenLayout.setVisibility(View.INVISIBLE);
                if (yellowMarker)
                    yellowLayout.setVisibility(View.VISIBLE);
                else
                    yellowLayout.setVisibility(View.INVISIBLE);
                if (orangeMarker)
                    orangeLayout.setVisibility(View.VISIBLE);
                else
                    orangeLayout.setVisibility(View.INVISIBLE);
                if (redMarker)
                    redLayout.setVisibility(View.VISIBLE);
                else
                    redLayout.setVisibility(View.INVISIBLE);
            } else {
                markersLayout.setVisibility(View.GONE);
            }
        }
        if (type == 1 || type == 6 || type == 2) {
            // The ordered quantity is the sum of columns 52 and 63. Zero both disables the minus
            // listener and hides the quantity block.
            double orderedQuantity = cursor.getDouble(52) + cursor.getDouble(63);
            String remarks = cursor.getString(70);
            RelativeLayout minusLayout = (RelativeLayout)view.findViewById(R.id.rlMinus);
            if (minusLayout != null) {
                // When this check passes the control is hidden with GONE; its listener is attached
                // either way.
                if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
                    minusLayout.setVisibility(View.GONE);
                // A new listener captures this row's quantity and id, replacing the one left by a
                // recycled row.
                minusLayout.setOnClickListener(new MinusClickListener(this, orderedQuantity, rowId));
            }
            RelativeLayout plusLayout = (RelativeLayout)view.findViewById(R.id.rlPlus);
            if (plusLayout != null) {
                if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
                    plusLayout.setVisibility(View.GONE);
                plusLayout.setOnClickListener(new PlusClickListener(this, rowId));
            }
            LinearLayout quantityLayout = (LinearLayout)view.findViewById(R.id.lrIlosc);
            TextView remarksView = (TextView)view.findViewById(R.id.tvUwagi);
            TextView quantityView = (TextView)view.findViewById(R.id.tvIlosc);
            ImageView minusIcon = (ImageView)view.findViewById(R.id.imgMinus);
            if (quantityView != null)
                if (Double.compare(orderedQuantity, 0.0D) != 0) {
                    if (minusIcon != null)
                        minusIcon.setImageResource(R.drawable.usun);
                    if (quantityLayout != null) {
                        quantityLayout.setVisibility(View.VISIBLE);
                        if (remarksView != null)
                            remarksView.setText(remarks);
                    }
                    // The document unit is used when it is non-empty, e.g. quantity 2 with units
                    // "kg" and "" shows the formatted 2 followed by " kg".
                    quantityView.setText((new StringBuilder()).append(AppSettings.formatAmount(orderedQuantity)).append(" ").append(
                            documentUnit.length() <= 0 ? unit : documentUnit).toString());
                    // Bit 0x1000 of column 58 underlines the quantity. setPaintFlags replaces all
                    // other flags.
                    if ((orderOptions & 0x1000L) == 0x1000L)
                        quantityView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    else
                        quantityView.setPaintFlags(0);
                } else {
                    // A zero quantity swaps in the disabled minus image and hides the quantity
                    // block along with its remarks.
                    if (minusIcon != null)
                        minusIcon.setImageResource(R.drawable.usun_disabled);
                    if (quantityLayout != null)
                        quantityLayout.setVisibility(View.GONE);
                }
        }
        // A nonzero sale net price switches both shown prices to columns 54 and 55, whatever
        // column 55 holds. Otherwise the list prices from the offset columns are shown, e.g. sale
        // net 0 with list prices 10 and 12.3 shows those two.
        if (Double.compare(saleNetPrice, 0.0D) != 0)
            grossPrice = saleGrossPrice;
        else
            saleNetPrice = netPrice;
        TextView nameView = (TextView)view.findViewById(R.id.tvNazwaTowaru);
        if (nameView != null) {
            nameView.setLines(maxLines);
            // Any of bits 0x1, 0x2 or 0x1000000 underlines the name. The else clears only the
            // underline bit, so other paint flags survive on a recycled view.
            if ((0x1000003 & options) != 0)
                nameView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            else
                nameView.setPaintFlags(nameView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            nameView.setText(name);
        }
        TextView symbolView = (TextView)view.findViewById(R.id.tvSymbolTowaru);
        if (symbolView != null)
            symbolView.setText(symbol);
        TextView stockView = (TextView)view.findViewById(R.id.tvStanTowaru);
        if (stockView != null)
            stockView.setText((new StringBuilder()).append(AppSettings.formatAmount(stock)).append(" ").append(unit).toString());
        TextView warehouseView = (TextView)view.findViewById(R.id.tvMagazyn);
        // The warehouse suffix, "/" plus the name for column 57, appears only when more than one
        // warehouse is configured.
        if (AppSettings.warehouseCount.intValue() > 1) {
            if (warehouseView != null) {
                warehouseView.setVisibility(View.VISIBLE);
                warehouseView.setText((new StringBuilder()).append("/").append(AppSettings.getWarehouseName(productId)).toString());
            }
        } else {
            warehouseView.setVisibility(View.GONE);
        }
        // Zero or negative stock is shown in red, positive stock in green.
        if (Double.compare(stock, 0.0D) <= 0)
            stockView.setTextColor(context.getResources().getColor(R.color.Red));
        else
            stockView.setTextColor(context.getResources().getColor(R.color.Green));
        // Both prices use two decimals in the default locale.
        TextView netView = (TextView)view.findViewById(R.id.tvCenaN);
        if (netView != null)
            netView.setText(String.format("%.2f z\u0142(N)", saleNetPrice));
        TextView grossView = (TextView)view.findViewById(R.id.tvCenaB);
        if (grossView != null)
            grossView.setText(String.format("%.2f z\u0142(B)", grossPrice));
    }

    @Override
    public final View newView(Context context1, Cursor cur, ViewGroup viewgroup) {
        Cursor cursor = getCursor();
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        // The layout test repeats the one in getItemViewType, so a recycled view always comes from
        // the same layout family.
        View view = layoutinflater.inflate(type == 1 || type == 6 || type == 2 ? R.layout.towary_list_item_nowe_zamowienie
                : R.layout.towary_list_item, viewgroup, false);
        bindView(view, context1, cursor);
        return view;
    }

}
