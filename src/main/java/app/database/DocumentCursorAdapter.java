/*
 * Renders rows of a cursor in one of two fixed formats, chosen by kind when the adapter is built.
 * Kind 0 shows a three-part entry text and a net price. Any other kind shows a symbol pair and a
 * formatted multiplier. Values are read by fixed column positions, so the cursor's projection must
 * keep that column order. The empty target-id array means the superclass maps no columns itself,
 * and bindView and newView both route to the same static binder.
 */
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

public final class DocumentCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter
    implements ExportColumnNames
{

    /**
     * layout is the layout resource, used both by the superclass and when inflating in newView.
     * documentKind becomes kind.
     */
    public DocumentCursorAdapter(Context context, int layout, Cursor cursor, String as[], int documentKind)
    {
        // Flags 0 turns off the superclass's auto-requery and its content-observer registration.
        super(context, layout, cursor, as, new int[0], 0);
        kind = documentKind;
        layoutRes = layout;
    }

    @Override
    public final void bindView(View view, Context ctx, Cursor cursor)
    {
        // Kind 0 selects the manual-entry binder; every other value, including negative ones,
        // falls to the document binder.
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
        View view = null;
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

    private static void bindDocumentRow(View view, Cursor cursor)
    {
        String symbol;
        String targetSymbol;
        double multiplier;
        TextView symbolView;
        TextView multiplierView;
        // Columns 1 and 2 form the label, e.g. "A" and "B" give "A / B". A null column appears as
        // the text "null" because StringBuilder appends it that way. Column 3 is read as a double.
        symbol = cursor.getString(1);
        targetSymbol = cursor.getString(2);
        multiplier = cursor.getDouble(3);
        symbolView = (TextView)view.findViewById(R.id.tvSymbolTowDocel);
        // Views missing from the inflated layout are skipped, so one binder serves layouts that
        // lack either text view.
        if(symbolView != null)
            symbolView.setText((new StringBuilder()).append(symbol).append(" / ").append(targetSymbol).toString());
        multiplierView = (TextView)view.findViewById(R.id.tvMnoznik);
        if(multiplierView != null)
            multiplierView.setText(AppSettings.formatAmount(multiplier));
    }

    private static void bindManualRow(View view, Cursor cursor)
    {
        String name1;
        String name2;
        String name3;
        double netPrice;
        TextView entryView;
        TextView priceView;
        // Columns 0 to 2 are joined with single spaces and column 5 is the net price; columns 3
        // and 4 are not read here.
        name1 = cursor.getString(0);
        name2 = cursor.getString(1);
        name3 = cursor.getString(2);
        netPrice = cursor.getDouble(5);
        entryView = (TextView)view.findViewById(R.id.tvWpisReczny);
        if(entryView != null)
            entryView.setText((new StringBuilder()).append(name1).append(" ").append(name2).append(" ").append(name3).toString());
        // %.2f rounds to two decimals in the default locale, so the separator may be a comma.
        priceView = (TextView)view.findViewById(R.id.tvCenaN);
        if(priceView != null)
            priceView.setText(String.format("%.2f z\u0142(N)", netPrice));
    }

    public final int kind;
    private int layoutRes;
}
