package app.database;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

/**
 * Cursor adapter for the order and invoice list. Every row uses zamowienia_list_item.
 */
public final class OrderCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter
    implements ExportColumnNames
{

    public OrderCursorAdapter(Context context, Cursor cursor, String as[])
    {
        super(context, R.layout.zamowienia_list_item, cursor, as, new int[0], 0);
        this.context = context;
        layoutRes = R.layout.zamowienia_list_item;
        // Today's date is read once here, so "Dzisiaj" and "Wczoraj" are relative to when the
        // adapter was built.
        todayDate = AppSettings.today();
    }

    private void bindOrderRow(View view, Cursor cursor)
    {
        String s;
        String s1;
        String s2;
        String s3;
        int i;
        double d;
        double d1;
        int j;
        double d2;
        TextView textview;
        TextView textview1;
        TextView textview2;
        s = cursor.getString(2);
        s1 = cursor.getString(1);
        s2 = cursor.getString(0);
        s3 = cursor.getString(6);
        i = cursor.getInt(18);
        d1 = cursor.getDouble(13);
        d = cursor.getDouble(12);
        j = cursor.getInt(24);
        d2 = cursor.getDouble(26);
        textview = (TextView)view.findViewById(R.id.tvZamNazwaKontrah);
        // Runs of whitespace, including line breaks, collapse to a single space.
        if(textview != null)
            textview.setText(s.replaceAll("\\s+", " "));
        textview1 = (TextView)view.findViewById(R.id.tvZamSymbolKontrah);
        // An empty client symbol hides its line with GONE, so it takes no space.
        if(textview1 != null)
            if(s1.length() > 0)
            {
                textview1.setVisibility(View.VISIBLE);
                textview1.setText(s1.replaceAll("\\s+", " "));
            } else
            {
                textview1.setVisibility(View.GONE);
            }
        textview2 = (TextView)view.findViewById(R.id.tvZamNrDok);
        if(textview2 != null)
            textview2.setText(s2);
        TextView textview3 = (TextView)view.findViewById(R.id.tvZamData);
        if(textview3 != null)
        {
            // A day difference of 0 adds "(Dzisiaj)" and -1 adds "(Wczoraj)". Any other value adds
            // the weekday name from dni_tygodnia at the index given by AppSettings.weekdayIndex.
            int k = AppSettings.daysBetween(todayDate, s3);
            StringBuilder stringbuilder;
            String s4;
            if(k == 0)
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(s3);
                s4 = " (Dzisiaj)";
            } else
            if(k == -1)
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(s3);
                s4 = " (Wczoraj)";
            } else
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(s3);
                stringbuilder.append(" (");
                stringbuilder.append(context.getResources().getStringArray(R.array.dni_tygodnia)[AppSettings.weekdayIndex(s3)]);
                s4 = ")";
            }
            stringbuilder.append(s4);
            textview3.setText(stringbuilder.toString());
        }
        // icon by send status (0, 1, 2) and document kind (1 = invoice, 0 = order)
        ImageView imageview = (ImageView)view.findViewById(R.id.imgDok);
        // Any combination of column 18 and column 24 not listed below leaves the icon INVISIBLE.
        imageview.setVisibility(View.VISIBLE);
        if(i == 0 && j == 1)
            imageview.setImageResource(R.drawable.fv);
        else if(i == 1 && j == 1)
            imageview.setImageResource(R.drawable.fv_wyslano);
        else if(i == 0 && j == 0)
            imageview.setImageResource(R.drawable.zam);
        else if(i == 1 && j == 0)
            imageview.setImageResource(R.drawable.zam_wyslano);
        else if(i == 2 && j == 1)
            imageview.setImageResource(R.drawable.fv_odlozono);
        else if(i == 2 && j == 0)
            imageview.setImageResource(R.drawable.zam_odlozono);
        else
            imageview.setVisibility(View.INVISIBLE);
        TextView textview4 = (TextView)view.findViewById(R.id.tvZamNetto);
        if(textview4 != null)
            textview4.setText(String.format("(N)%.2f z\u0142", new Object[] {
                Double.valueOf(d1)
            }));
        TextView textview5 = (TextView)view.findViewById(R.id.tvZamBrutto);
        if(textview5 != null)
            if(Double.compare(d2, 0.0D) == 0)
            {
                textview5.setText(String.format("(B)%.2f z\u0142", new Object[] {
                    Double.valueOf(d)
                }));
            } else
            {
                textview5.setText(String.format("(O+B)%.2f z\u0142", new Object[] {
                    Double.valueOf(d + d2)
                }));
            }
        resetTextColors(textview, textview1, textview2, textview3, textview4, textview5);
        // Rows with status 1 in column 18 show all their texts in grey.
        if(i == 1)
        {
            if(textview != null)
                textview.setTextColor(context.getResources().getColor(R.color.Gray));
            if(textview1 != null)
                textview1.setTextColor(context.getResources().getColor(R.color.Gray));
            if(textview2 != null)
                textview2.setTextColor(context.getResources().getColor(R.color.Gray));
            if(textview3 != null)
                textview3.setTextColor(context.getResources().getColor(R.color.Gray));
            if(textview4 != null)
                textview4.setTextColor(context.getResources().getColor(R.color.Gray));
            if(textview5 != null)
                textview5.setTextColor(context.getResources().getColor(R.color.Gray));
        }
    }

    private static void resetTextColors(TextView... views)
    {
        for(TextView tv : views)
            if(tv != null)
            {
                if(tv.getTag() instanceof ColorStateList)
                    tv.setTextColor((ColorStateList)tv.getTag());
                else
                    tv.setTag(tv.getTextColors());
            }
    }

    @Override
    public final void bindView(View view, Context ctx, Cursor cursor)
    {
        bindOrderRow(view, cursor);
    }

    @Override
    public final View newView(Context context1, Cursor cur, ViewGroup viewgroup)
    {
        Cursor cursor = getCursor();
        LayoutInflater layoutinflater = LayoutInflater.from(context1);
        View view = layoutinflater.inflate(layoutRes, viewgroup, false);
        bindOrderRow(view, cursor);
        return view;
    }

    private int layoutRes;
    private Context context;
    private String todayDate;
}
