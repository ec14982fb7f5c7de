/*
 * Binds each order or invoice row of a cursor into a fixed list layout: client name and optional
 * symbol, document number, a date with a relative or weekday label, an icon from send status and
 * document kind, net and gross amounts, and a sent-state text colour. Values come from fixed
 * column positions, so the query must keep that order. Today's date is read once in the
 * constructor and every date label is measured against it, so labels keep that reference until a
 * new adapter is built.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.mph.R;

public final class OrderCursorAdapter extends android.support.v4.widget.SimpleCursorAdapter
    implements ExportColumnNames
{

    public OrderCursorAdapter(Context context, Cursor cursor, String as[])
    {
        super(context, R.layout.zamowienia_list_item, cursor, as, new int[0], 0);
        this.context = context;
        layoutRes = R.layout.zamowienia_list_item;
        todayDate = AppSettings.today();
    }

    private void bindOrderRow(View view, Cursor cursor)
    {
        String clientName;
        String clientSymbol;
        String documentNumber;
        String documentDate;
        int sendStatus;
        double grossValue;
        double netValue;
        int documentKind;
        double packagingValue;
        TextView nameView;
        TextView symbolView;
        TextView numberView;
        // Column map: 0 number, 1 client symbol, 2 client name, 6 date, 12 gross, 13 net, 18 send
        // status, 24 document kind, 26 packaging value.
        clientName = cursor.getString(2);
        clientSymbol = cursor.getString(1);
        documentNumber = cursor.getString(0);
        documentDate = cursor.getString(6);
        sendStatus = cursor.getInt(18);
        netValue = cursor.getDouble(13);
        grossValue = cursor.getDouble(12);
        documentKind = cursor.getInt(24);
        packagingValue = cursor.getDouble(26);
        // Runs of whitespace, including line breaks, collapse to one space each, e.g. "A  B\nC"
        // becomes "A B C"; the name column must not be null.
        nameView = (TextView)view.findViewById(R.id.tvZamNazwaKontrah);
        if(nameView != null)
            nameView.setText(clientName.replaceAll("\\s+", " "));
        // An empty symbol hides its view with GONE so it takes no space. A non-empty one sets
        // VISIBLE again because the row may have been recycled from a hidden state.
        symbolView = (TextView)view.findViewById(R.id.tvZamSymbolKontrah);
        if(symbolView != null)
            if(clientSymbol.length() > 0)
            {
                symbolView.setVisibility(View.VISIBLE);
                symbolView.setText(clientSymbol.replaceAll("\\s+", " "));
            } else
            {
                symbolView.setVisibility(View.GONE);
            }
        numberView = (TextView)view.findViewById(R.id.tvZamNrDok);
        if(numberView != null)
            numberView.setText(documentNumber);
        TextView dateView = (TextView)view.findViewById(R.id.tvZamData);
        if(dateView != null)
        {
            // A difference of 0 gives " (Dzisiaj)" and -1 gives " (Wczoraj)". Any other value
            // appends, in parentheses, the entry of the dni_tygodnia string array at weekdayIndex,
            // which must stay within that array's length.
            int dayDifference = AppSettings.daysBetween(todayDate, documentDate);
            StringBuilder label;
            String labelEnd;
            if(dayDifference == 0)
            {
                label = new StringBuilder();
                label.append(documentDate);
                labelEnd = " (Dzisiaj)";
            } else
            if(dayDifference == -1)
            {
                label = new StringBuilder();
                label.append(documentDate);
                labelEnd = " (Wczoraj)";
            } else
            {
                label = new StringBuilder();
                label.append(documentDate);
                label.append(" (");
                label.append(context.getResources().getStringArray(R.array.dni_tygodnia)[AppSettings.weekdayIndex(documentDate)]);
                labelEnd = ")";
            }
            label.append(labelEnd);
            dateView.setText(label.toString());
        }
        // icon by send status (0, 1, 2) and document kind (1 = invoice, 0 = order)
        ImageView iconView = (ImageView)view.findViewById(R.id.imgDok);
        // Visibility is reset first because a recycled row may still be INVISIBLE from an
        // unmatched combination. Any pair outside the six listed leaves the icon INVISIBLE, which
        // keeps its space.
        iconView.setVisibility(View.VISIBLE);
        if(sendStatus == 0 && documentKind == 1)
            iconView.setImageResource(R.drawable.fv);
        else if(sendStatus == 1 && documentKind == 1)
            iconView.setImageResource(R.drawable.fv_wyslano);
        else if(sendStatus == 0 && documentKind == 0)
            iconView.setImageResource(R.drawable.zam);
        else if(sendStatus == 1 && documentKind == 0)
            iconView.setImageResource(R.drawable.zam_wyslano);
        else if(sendStatus == 2 && documentKind == 1)
            iconView.setImageResource(R.drawable.fv_odlozono);
        else if(sendStatus == 2 && documentKind == 0)
            iconView.setImageResource(R.drawable.zam_odlozono);
        else
            iconView.setVisibility(View.INVISIBLE);
        TextView netView = (TextView)view.findViewById(R.id.tvZamNetto);
        if(netView != null)
            netView.setText(String.format("(N)%.2f z\u0142", new Object[] {
                Double.valueOf(netValue)
            }));
        // A packaging value of exactly 0 shows the plain gross value; any other amount is added to
        // it, e.g. gross 100 with packaging 2.5 gives "(O+B)102.50 zł", with the default locale's
        // decimal separator.
        TextView grossView = (TextView)view.findViewById(R.id.tvZamBrutto);
        if(grossView != null)
            if(Double.compare(packagingValue, 0.0D) == 0)
            {
                grossView.setText(String.format("(B)%.2f z\u0142", new Object[] {
                    Double.valueOf(grossValue)
                }));
            } else
            {
                grossView.setText(String.format("(O+B)%.2f z\u0142", new Object[] {
                    Double.valueOf(grossValue + packagingValue)
                }));
            }
        // Only send status 1 marks the row as sent for colouring; statuses 0 and 2 both pass
        // false. Views missing from the layout are passed as null.
        for(TextView textView : new TextView[] { nameView, symbolView, numberView, dateView, netView, grossView })
            DocumentListAdapter.setSentTextColor(textView, sendStatus == 1);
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
