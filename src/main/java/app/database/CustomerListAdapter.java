/*
 * Shows customer rows in kontrahenci_list_item from a cursor: name, symbol, the Nip column and a
 * balance in zł. The constructor clamps the requested name line count and keeps the context for
 * colour lookups. bindView and newView both go through bindRow, which reads fixed column
 * positions. Deactivated customers are struck through, and positive balances are red.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

public final class CustomerListAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	private Context context;
	int lineLimit = 1;
	private int layoutId;

	public CustomerListAdapter(final Context context, final Cursor cursor, final String[] cursorColumnNames, final int lineLimit) {
		super(context, R.layout.kontrahenci_list_item, cursor, cursorColumnNames, new int[0], 0);
		this.context = context;
		this.layoutId = R.layout.kontrahenci_list_item;
		// Only 1 to 9 is kept. Zero, negative values and anything from 10 up fall back to 1, so 12
		// gives single-line names.
		if ((lineLimit > 0) && (lineLimit < 10))
			this.lineLimit = lineLimit;
		else
			this.lineLimit = 1;
	}

	private void bindRow(final View view, final Cursor cursor) {
		final String kontNazwa = cursor.getString(0);
		final String kontSymbol = cursor.getString(1);
		final String kontNip = cursor.getString(2);
		final double kontSaldo = cursor.getDouble(3);
		// Any non-zero value in column 5 counts as deactivated.
		final int kontDezaktywacjaInt = cursor.getInt(5);
		final TextView tvNazwa = (TextView) view.findViewById(R.id.tvNazwaKontrah);
		if (tvNazwa != null) {
			tvNazwa.setLines(lineLimit);
			tvNazwa.setText(kontNazwa);
			// deactivated customers are shown struck through
			if (kontDezaktywacjaInt != 0)
				tvNazwa.setPaintFlags(tvNazwa.getPaintFlags() | 0x10);
			else
				tvNazwa.setPaintFlags(tvNazwa.getPaintFlags() & 0xffffffef);
		}
		final TextView tvSymbol = (TextView) view.findViewById(R.id.tvSymbolKontrah);
		if (tvSymbol != null)
			tvSymbol.setText(kontSymbol);
		final TextView tvNip = (TextView) view.findViewById(R.id.tvNipKontrah);
		if (tvNip != null)
			tvNip.setText(kontNip);
		final TextView tvSaldo = (TextView) view.findViewById(R.id.tvSaldoKontrah);
		if (tvSaldo != null) {
			// Uses two decimals in the default locale, so 12.5 becomes "12.50 zł", or "12,50 zł"
			// where a comma is the decimal mark.
			tvSaldo.setText(String.format("%.2f ", new Object[] { Double.valueOf(kontSaldo) }) + "z\u0142");
		}
		// Only a strictly positive balance is red. Zero and negative balances are grey.
		if (Double.compare(kontSaldo, 0.0D) > 0)
			tvSaldo.setTextColor(context.getResources().getColor(R.color.Red));
		else
			tvSaldo.setTextColor(context.getResources().getColor(R.color.Gray));
	}

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		bindRow(view, cursor);
	}

	@Override
	public final View newView(final Context context, Cursor cur, final ViewGroup viewGroup) {
		final Cursor cursor = getCursor();
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View v = layoutInflater.inflate(layoutId, viewGroup, false);
		bindRow(v, cursor);
		return v;
	}
}
