/*
 * Shows customer status rows in kontrahenci_list_item from a cursor that has a different column
 * layout from the plain customer list, including a type column. The constructor clamps the name
 * line count, and bindView and newView both go through bindRow. bindRow colours the symbol by type
 * and the balance by sign.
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

public final class CustomerStatusAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	private Context context;
	int lineLimit = 1;
	private int layoutId;

	public CustomerStatusAdapter(final Context context, final Cursor cursor, final String[] cursorColumnNames, final int lineLimitPrm) {
		super(context, R.layout.kontrahenci_list_item, cursor, cursorColumnNames, new int[0], 0);
		this.context = context;
		this.layoutId = R.layout.kontrahenci_list_item;
		// Only 1 to 9 is kept. Any other value, such as 0 or 15, becomes 1.
		if ((lineLimitPrm > 0) && (lineLimitPrm < 10))
			this.lineLimit = lineLimitPrm;
		else
			this.lineLimit = 1;
	}

	private void bindRow(final View view, final Cursor cursor) {
		final String kontNazwa = cursor.getString(1);
		final String kontSymbol = cursor.getString(0);
		final String kontNip = cursor.getString(6);
		final double kontSaldo = cursor.getDouble(16);
		// Only the exact text "NOWY" in column 33 changes how the symbol is shown.
		final String typ = cursor.getString(33);

		final TextView tvNazwa = (TextView) view.findViewById(R.id.tvNazwaKontrah);
		if (tvNazwa != null) {
			tvNazwa.setLines(lineLimit);
			// Runs of whitespace, line breaks included, become single spaces. For example, "A
			// B\nC" becomes "A B C", so the name fills its line limit evenly.
			tvNazwa.setText(kontNazwa.replaceAll("\\s+", " "));
		}
		final TextView tvSymbol = (TextView) view.findViewById(R.id.tvSymbolKontrah);
		if (tvSymbol != null)
			if (typ.equals("NOWY")) {
				tvSymbol.setTextColor(context.getResources().getColor(R.color.GreenYellow));
				if (kontSymbol.length() <= 0)
					tvSymbol.setText("NOWY");
				else
					tvSymbol.setText(kontSymbol);
			} else {
				tvSymbol.setTextColor(context.getResources().getColor(R.color.Gray));
				tvSymbol.setText(kontSymbol);
			}
		final TextView tvNip = (TextView) view.findViewById(R.id.tvNipKontrah);
		if (tvNip != null)
			tvNip.setText(kontNip);
		final TextView tvSaldo = (TextView) view.findViewById(R.id.tvSaldoKontrah);
		if (tvSaldo != null)
			tvSaldo.setText(String.format("%.2f ", new Object[] { Double.valueOf(kontSaldo) }) + "z\u0142");
		// A positive balance is red. Zero and negative balances are grey.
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
