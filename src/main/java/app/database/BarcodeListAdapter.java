/*
 * Binds each cursor row to the barkody_list_item layout, showing a code, a name and, depending on
 * mode, a quantity. The constructor passes an empty view-id array to the superclass, so no column
 * is bound automatically. bindView and newView both go through bindRow, which reads values by
 * fixed column positions.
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

public final class BarcodeListAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	private int layoutId = R.layout.barkody_list_item;
	/**
	 * Zero hides the quantity view on every row. Any other value shows it unless the quantity is
	 * exactly zero.
	 */
	private int mode;

	public BarcodeListAdapter(final Context context, final Cursor cursor, final String[] cursorColumnNames, final int mode) {
		super(context, R.layout.barkody_list_item, cursor, cursorColumnNames, new int[0], 0);
		this.mode = mode;
	}

	private void bindRow(final View view, final Cursor cursor) {
		final String towKod = cursor.getString(0);
		// When this column is null or empty, the code from column 0 is shown instead.
		final String towBark = cursor.getString(18);
		final String towNazwa = cursor.getString(6);
		final double ilosc = cursor.getDouble(10);
		final TextView tvIlosc = (TextView) view.findViewById(R.id.tvIloscSpr);
		if (tvIlosc != null)
			if (mode == 0)
				tvIlosc.setVisibility(View.GONE);
			else {
				// Double.compare treats 0.0 and -0.0 as different, so only a positive zero hides
				// the quantity.
				if (Double.compare(ilosc, 0.0D) == 0)
					tvIlosc.setVisibility(View.GONE);
				else
					tvIlosc.setVisibility(View.VISIBLE);
				tvIlosc.setText(AppSettings.formatAmount(ilosc));
			}
		final TextView tvKod = (TextView) view.findViewById(R.id.tvBarkod);
		if (tvKod != null) {
			if ((towBark != null) && (towBark.length() > 0))
				tvKod.setText(towBark);
			else
				tvKod.setText(towKod);
		}
		final TextView tvOpis = (TextView) view.findViewById(R.id.tvOpis);
		if (tvOpis != null)
			tvOpis.setText(towNazwa);
		if (towNazwa.length() > 0)
			tvOpis.setVisibility(View.VISIBLE);
		else
			tvOpis.setVisibility(View.GONE);
	}

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		bindRow(view, cursor);
	}

	@Override
	public final View newView(final Context context, Cursor cur, final ViewGroup viewGroup) {
		// The superclass moves this cursor to the row before calling newView and calls bindView
		// right after, so the row is bound twice.
		final Cursor cursor = getCursor();
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View v = layoutInflater.inflate(layoutId, viewGroup, false);
		bindRow(v, cursor);
		return v;
	}
}
