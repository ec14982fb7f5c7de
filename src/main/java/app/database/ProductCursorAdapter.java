package app.database;

import android.content.Context;
import android.database.Cursor;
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
import printing.EscPosCommands;

import pl.sj.mph.mph.R;

/**
 * Cursor adapter for product rows. Types 1, 2 and 6 use the order-entry layout with plus and minus
 * controls. Other types use the plain product layout.
 */
public final class ProductCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter implements ExportColumnNames {
    private Context context;
    private EscPosCommands helper;
    private int maxLines;
    private int type;
    private int columnOffset;
    AdapterCallback callback;

    @Override
    public final int getItemViewType(int i) {
        getItem(i);
        // The view type must agree with the layout chosen in d: 1 for the order-entry layout, 0
        // otherwise. getViewTypeCount returns 2 to cover both.
        char c = type == 1 || type == 6 || type == 2 ? '\001' : '\0';
        return c;
    }

    public ProductCursorAdapter(Context context1, int i, Cursor cursor, String as[], int j, int k, int l,
            Context context2) {
        super(context1, i, cursor, as, new int[0], 0);
        columnOffset = 0;
        maxLines = 1;
        helper = new EscPosCommands();
        context = context1;
        type = k;
        // A column offset outside 0..9 falls back to 0. It moves the net price column within 9..18
        // and the gross price column within 19..28.
        if (j < 0 || j >= 10)
            j = 0;
        columnOffset = j;
        // A line count outside 1..9 falls back to 1. It is applied to the name field with
        // setLines.
        if (l <= 0 || l >= 10)
            l = 1;
        maxLines = l;
        // context2 must implement AdapterCallback, because plus and minus clicks are delivered to
        // it. A mismatch fails here, at construction, with a clearer message.
        try {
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
        String s = cursor.getString(0);
        String s1 = cursor.getString(1);
        double d = cursor.getDouble(4);
        String s2 = cursor.getString(3);
        String s3 = cursor.getString(67);
        // Price columns depend on the offset. For example, offset 3 reads net from column 12 and
        // gross from column 22.
        double d1 = cursor.getDouble(9 + columnOffset);
        double d2 = cursor.getDouble(19 + columnOffset);
        String s4 = cursor.getString(57);
        double d3 = cursor.getDouble(54);
        double d4 = cursor.getDouble(55);
        int i = cursor.getInt(49);
        long l = cursor.getLong(58);
        long l1 = cursor.getLong(56);
        String s5 = cursor.getString(50);
        helper.getClass();
        // colour markers are shown only for one configured tax id
        if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "8390400041") == 0) {
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.llEkodarpolKolory);
            LinearLayout linearlayout1 = (LinearLayout)view.findViewById(R.id.llZielony);
            LinearLayout linearlayout2 = (LinearLayout)view.findViewById(R.id.llZolty);
            LinearLayout linearlayout3 = (LinearLayout)view.findViewById(R.id.llPomaranczowy);
            LinearLayout linearlayout4 = (LinearLayout)view.findViewById(R.id.llCzerwony);
            EscPosCommands escposcommands = helper;
            long l2 = i;
            boolean flag;
            boolean flag1;
            boolean flag2;
            boolean flag3;
            // Bit 8 of column 49 controls the fourth marker, llCzerwony.
            if ((l2 & 8L) == 8L)
                flag = true;
            else
                flag = false;
            escposcommands.getClass();
            flag1 = false;
            flag2 = false;
            flag3 = false;
            // s5 holds '|'-terminated "1"/"0" flags for the first three markers
            StringBuffer stringbuffer = new StringBuffer();
            // A missing '|' stops parsing, and the remaining markers stay false. For example,
            // "1|0|1|" sets the first and third markers.
            int i1 = s5.indexOf('|', 0);
            if (i1 >= 0) {
                stringbuffer.append(s5.substring(0, i1));
                i1++;
                flag1 = stringbuffer.toString().compareTo("1") == 0;
                stringbuffer.setLength(0);
                int j1 = s5.indexOf('|', i1);
                if (j1 >= 0) {
                    stringbuffer.append(s5.substring(i1, j1));
                    j1++;
                    flag2 = stringbuffer.toString().compareTo("1") == 0;
                    stringbuffer.setLength(0);
                    int k1 = s5.indexOf('|', j1);
                    if (k1 >= 0) {
                        stringbuffer.append(s5.substring(j1, k1));
                        flag3 = stringbuffer.toString().compareTo("1") == 0;
                    }
                }
                stringbuffer.setLength(0);
            }
            // The container is shown only if at least one marker is set. Unset markers use
            // INVISIBLE (4) so the others keep their places. With no markers set, the whole
            // container is GONE (8).
            if (flag1 || flag2 || flag3 || flag) {
                linearlayout.setVisibility(0);
                if (flag1)
                    linearlayout1.setVisibility(0);
                else
                    linearlayout1.setVisibility(4);
                if (flag2)
                    linearlayout2.setVisibility(0);
                else
                    linearlayout2.setVisibility(4);
                if (flag3)
                    linearlayout3.setVisibility(0);
                else
                    linearlayout3.setVisibility(4);
                if (flag)
                    linearlayout4.setVisibility(0);
                else
                    linearlayout4.setVisibility(4);
            } else {
                linearlayout.setVisibility(8);
            }
        }
        if (type == 1 || type == 6 || type == 2) {
            // The ordered quantity is the sum of columns 52 and 63. It decides the minus icon and
            // whether the quantity line is shown.
            double d5 = cursor.getDouble(52) + cursor.getDouble(63);
            String s6 = cursor.getString(70);
            RelativeLayout relativelayout = (RelativeLayout)view.findViewById(R.id.rlMinus);
            if (relativelayout != null) {
                // Minus and plus are hidden for this value, but both still receive listeners.
                if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
                    relativelayout.setVisibility(8);
                // Listeners capture this row's quantity and the id from column 56. A recycled view
                // gets fresh listeners on every bind.
                relativelayout.setOnClickListener(new MinusClickListener(this, d5, l1));
            }
            RelativeLayout relativelayout1 = (RelativeLayout)view.findViewById(R.id.rlPlus);
            if (relativelayout1 != null) {
                if (android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "7393976924") == 0)
                    relativelayout1.setVisibility(8);
                relativelayout1.setOnClickListener(new PlusClickListener(this, l1));
            }
            LinearLayout linearlayout5 = (LinearLayout)view.findViewById(R.id.lrIlosc);
            TextView textview3 = (TextView)view.findViewById(R.id.tvUwagi);
            TextView textview4 = (TextView)view.findViewById(R.id.tvIlosc);
            ImageView imageview = (ImageView)view.findViewById(R.id.imgMinus);
            if (textview4 != null)
                if (Double.compare(d5, 0.0D) != 0) {
                    if (imageview != null)
                        imageview.setImageResource(R.drawable.usun);
                    if (linearlayout5 != null) {
                        linearlayout5.setVisibility(0);
                        if (textview3 != null)
                            textview3.setText(s6);
                    }
                    // The unit shown is column 67 when it is non-empty, otherwise column 3.
                    textview4.setText((new StringBuilder()).append(AppSettings.formatAmount(d5)).append(" ").append(
                            s3.length() <= 0 ? s2 : s3).toString());
                    // Bit 0x1000 of column 58 underlines the quantity. Paint flag 8 is
                    // Paint.UNDERLINE_TEXT_FLAG, and setPaintFlags replaces all other flags.
                    if ((l & 0x1000L) == 4096L)
                        textview4.setPaintFlags(8);
                    else
                        textview4.setPaintFlags(0);
                } else {
                    if (imageview != null)
                        imageview.setImageResource(R.drawable.usun_disabled);
                    if (linearlayout5 != null)
                        linearlayout5.setVisibility(8);
                }
        }
        // A non-zero column 54 takes over both prices, with net from column 54 and gross from
        // column 55. Otherwise net and gross come from the offset columns.
        if (Double.compare(d3, 0.0D) != 0)
            d2 = d4;
        else
            d3 = d1;
        TextView textview = (TextView)view.findViewById(R.id.tvNazwaTowaru);
        if (textview != null) {
            textview.setLines(maxLines);
            // Any of bits 0x1, 0x2 or 0x1000000 in column 49 underlines the name.
            if ((0x1000003 & i) != 0)
                textview.setPaintFlags(8);
            else
                textview.setPaintFlags(textview.getPaintFlags() & ~8);
            textview.setText(s);
        }
        TextView textview1 = (TextView)view.findViewById(R.id.tvSymbolTowaru);
        if (textview1 != null)
            textview1.setText(s1);
        TextView textview2 = (TextView)view.findViewById(R.id.tvStanTowaru);
        if (textview2 != null)
            textview2.setText((new StringBuilder()).append(AppSettings.formatAmount(d)).append(" ").append(s2).toString());
        TextView textview5 = (TextView)view.findViewById(R.id.tvMagazyn);
        // The warehouse name is shown only when more than one warehouse is configured.
        if (AppSettings.warehouseCount.intValue() > 1) {
            if (textview5 != null) {
                textview5.setVisibility(0);
                textview5.setText((new StringBuilder()).append("/").append(AppSettings.getWarehouseName(s4)).toString());
            }
        } else {
            textview5.setVisibility(8);
        }
        // Stock of zero or less is shown in red, positive stock in green.
        if (Double.compare(d, 0.0D) <= 0)
            textview2.setTextColor(context.getResources().getColor(R.color.Red));
        else
            textview2.setTextColor(context.getResources().getColor(R.color.Green));
        TextView textview6 = (TextView)view.findViewById(R.id.tvCenaN);
        if (textview6 != null)
            textview6.setText(String.format("%.2f z\u0142(N)", new Object[] {
                Double.valueOf(d3)
            }));
        android.widget.TextView textview7 = (TextView)view.findViewById(R.id.tvCenaB);
        if (textview7 != null)
            textview7.setText(String.format("%.2f z\u0142(B)", new Object[] {
                Double.valueOf(d2)
            }));
    }

    @Override
    public final View newView(Context context1, Cursor cur, ViewGroup viewgroup) {
        Cursor cursor = getCursor();
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        // The layout choice must agree with getItemViewType for the same type values.
        View view = layoutinflater.inflate(type == 1 || type == 6 || type == 2 ? R.layout.towary_list_item_nowe_zamowienie
                : R.layout.towary_list_item, viewgroup, false);
        bindView(view, context1, cursor);
        return view;
    }

}
