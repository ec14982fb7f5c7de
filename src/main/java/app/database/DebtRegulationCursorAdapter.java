/*
 * Binds each debt row of the cursor into a regulation list item: title with document type,
 * creation and due dates, the amount left coloured by whether the debt is overdue, and the
 * regulation tick with its amount. newView only inflates the row, and bindView fills every field
 * on each bind, so a recycled row never keeps values from an earlier debt.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

/**
 * Binds debt rows (debtFields) into regulacja_dlugu_list_item: 1 title, 2 document type, 3 due
 * date, 4 creation date, 6 amount left, 11 regulation mark (1 = ticked), 12 amount to settle.
 */
public final class DebtRegulationCursorAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	private Context context;

	public DebtRegulationCursorAdapter(final Context context, final Cursor cursor, final String[] cursorColumnNames) {
		// bindView is overridden, so the base class's column-to-view binding never runs and no
		// target ids are given.
		super(context, R.layout.regulacja_dlugu_list_item, cursor, cursorColumnNames, new int[0], 0);
		this.context = context;
	}

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		final String termin = cursor.getString(3);
		// Counted from the due date in column 3 to today, and only its sign is used: above zero
		// draws the amount in Red, zero or below in Gray.
		final int dniPoTerminie = AppSettings.daysBetween(termin, AppSettings.today());
		((TextView) view.findViewById(R.id.tvTytulem)).setText(cursor.getString(1) + " ( " + cursor.getString(2) + " )");
		((TextView) view.findViewById(R.id.tvData)).setText(cursor.getString(4) + " / " + termin);
		final TextView tvWinien = (TextView) view.findViewById(R.id.tvWinien);
		tvWinien.setText(String.format("%.2f z\u0142", cursor.getDouble(6)));
		tvWinien.setTextColor(context.getResources().getColor(dniPoTerminie > 0 ? R.color.Red : R.color.Gray));
		// Only the value 1 counts as ticked. Any other value clears the box and blanks the amount
		// to settle, which a recycled row must not keep.
		final boolean ticked = cursor.getInt(11) == 1;
		((CheckBox) view.findViewById(R.id.cbRegulacja)).setChecked(ticked);
		((TextView) view.findViewById(R.id.tvKwotaRegulacji)).setText(ticked ? String.format("%.2f z\u0142", cursor.getDouble(12)) : "");
	}

	@Override
	public final View newView(final Context ctx, final Cursor cursor, final ViewGroup viewGroup) {
		return LayoutInflater.from(ctx).inflate(R.layout.regulacja_dlugu_list_item, viewGroup, false);
	}
}
