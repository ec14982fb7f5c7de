package app.database;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

/**
 * Cursor adapter with two row shapes chosen by kind. 0 binds manual-entry rows, and any other
 * value binds document rows. Both shapes inflate the same layout resource.
 */
public final class DocumentCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter
    implements ExportColumnNames
{

    /**
     * i is the layout resource, used both by the superclass and when inflating in d. j becomes
     * kind.
     */
    public DocumentCursorAdapter(Context context, int i, Cursor cursor, String as[], int j)
    {
        super(context, i, cursor, as, new int[0], 0);
        kind = j;
        layoutRes = i;
    }

    @Override
    public final void bindView(View view, Context ctx, Cursor cursor)
    {
        switch (kind)
        {
        case 0:
            DocumentCursorAdapter.bindManualRow(view, cursor);
            break;

        default:
            DocumentCursorAdapter.bindDocumentRow(view, cursor);
            break;
        }
    }

    @Override
    public final View newView(Context context, Cursor cur, ViewGroup viewgroup)
    {
        Cursor cursor = getCursor();
        android.view.View view = null;
        switch (kind)
        {
        case 0:
            view = LayoutInflater.from(context).inflate(layoutRes, viewgroup, false);
            DocumentCursorAdapter.bindManualRow(view, cursor);
            break;

        default:
            view = LayoutInflater.from(context).inflate(layoutRes, viewgroup, false);
            DocumentCursorAdapter.bindDocumentRow(view, cursor);
            break;
        }
        return view;
    }

    /**
     * Columns 1 and 2 are joined as "x / y". Column 3 is shown in tvMnoznik, formatted by
     * AppSettings.formatAmount.
     */
    private static void bindDocumentRow(View view, Cursor cursor)
    {
        String s;
        String s1;
        double d;
        TextView textview;
        TextView textview1;
        s = cursor.getString(1);
        s1 = cursor.getString(2);
        d = cursor.getDouble(3);
        textview = (TextView)view.findViewById(R.id.tvSymbolTowDocel);
        if(textview != null)
            textview.setText((new StringBuilder()).append(s).append(" / ").append(s1).toString());
        textview1 = (TextView)view.findViewById(R.id.tvMnoznik);
        if(textview1 != null)
            textview1.setText(AppSettings.formatAmount(d));
    }

    /**
     * Columns 0, 1 and 2 are joined by single spaces. Column 5 is the net price; for example, 7
     * gives "7.00 zł(N)".
     */
    private static void bindManualRow(View view, Cursor cursor)
    {
        String s;
        String s1;
        String s2;
        double d;
        TextView textview;
        TextView textview1;
        s = cursor.getString(0);
        s1 = cursor.getString(1);
        s2 = cursor.getString(2);
        d = cursor.getDouble(5);
        textview = (TextView)view.findViewById(R.id.tvWpisReczny);
        if(textview != null)
            textview.setText((new StringBuilder()).append(s).append(" ").append(s1).append(" ").append(s2).toString());
        textview1 = (TextView)view.findViewById(R.id.tvCenaN);
        if(textview1 != null)
            textview1.setText(String.format("%.2f z\u0142(N)", new Object[] {
                Double.valueOf(d)
            }));
    }

    public final int kind;
    private int layoutRes;
}
