/*
 * Binds past sales rows from a cursor into historia_sprzedazy_list_item: sale date with quantity
 * and unit, net and gross price, and discount. bindView and newView both call the static bindRow,
 * which reads fixed column positions.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

public final class SalesHistoryAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	private int layoutId;

	public SalesHistoryAdapter(final Context context, final Cursor cursor, final String[] cursorColumnNames) {
		super(context, R.layout.historia_sprzedazy_list_item, cursor, cursorColumnNames, new int[0], 0);
		layoutId = R.layout.historia_sprzedazy_list_item;
	}

	private static void bindRow(final View view, final Cursor cursor) {
		final String redDataSprzedazy = cursor.getString(0);
		final Double redIlosc = cursor.getDouble(1);
		final String redJmSymbol = cursor.getString(2);
		final Double redCena = cursor.getDouble(3);
		final Double redCenaBrutto = cursor.getDouble(4);
		final Double redRabat = cursor.getDouble(5);
		TextView tvData = (TextView) view.findViewById(R.id.tvData);
		if (tvData != null)
			tvData.setText(redDataSprzedazy + " (" + AppSettings.formatAmount(redIlosc.doubleValue()) + redJmSymbol + ")");
		tvData = (TextView) view.findViewById(R.id.tvCena);
		if (tvData != null)
			tvData.setText(String.format("%.2f ", new Object[] { redCena }) + " zł(N) / " + String.format("%.2f ", new Object[] { redCenaBrutto }) + " zł(B)");
		tvData = (TextView) view.findViewById(R.id.tvUpust);
		if (tvData != null)
			if (Double.compare(redRabat.doubleValue(), 0.0D) != 0)
				tvData.setText(String.format("%.2f %%", new Object[] { redRabat }));
			else
				tvData.setText("");
	}

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		bindRow(view, cursor);
	}

	@Override
	public final View newView(final Context context, Cursor cur, final ViewGroup viewGroup) {
		// The superclass has positioned this cursor on the new row and calls bindView next, so the
		// row is bound twice.
		final Cursor cursor = getCursor();
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View v = layoutInflater.inflate(layoutId, viewGroup, false);
		bindRow(v, cursor);
		return v;
	}
}
