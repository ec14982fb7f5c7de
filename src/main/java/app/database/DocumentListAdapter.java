/*
 * Serves two list kinds from one cursor adapter. Mode 0 shows documents with a due date, days
 * overdue and an amount; every other mode shows payment documents with a sent status. The caller's
 * row layout is inflated by newView, and both newView and bindView choose the bind method through
 * the same mode switch. setSentTextColor stores each text view's original colours in a view tag,
 * so greying can be undone when a row is recycled.
 */
package app.database;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

public final class DocumentListAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	/**
	 * Set once in the constructor: 0 selects document rows, and any other value selects payment
	 * rows.
	 */
	public final int mode;
	private Context context;
	private int layoutId;

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		// Every mode other than 0 falls through to the payment binding, the same split newView uses.
		switch (mode) {
		case 0:
			bindDocumentRow(view, cursor);
			break;
		case 1:
		default:
			bindPaymentRow(view, cursor);
			break;
		}
	}

	@Override
	public final View newView(final Context context, Cursor cur, final ViewGroup viewGroup) {
		switch (mode) {
		case 0:
			// The superclass has already moved this cursor to the row being created and calls
			// bindView afterwards, so the fresh view is bound twice.
			final Cursor cursor = getCursor();
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			final View view = layoutInflater.inflate(layoutId, viewGroup, false);
			bindDocumentRow(view, cursor);
			return view;
		case 1:
		default:
			final Cursor cursor2 = getCursor();
			final LayoutInflater layoutInflater2 = LayoutInflater.from(context);
			final View view2 = layoutInflater2.inflate(layoutId, viewGroup, false);
			bindPaymentRow(view2, cursor2);
			return view2;
		}
	}

	/**
	 * layout is the row layout id, used both by the superclass and by newView.
	 */
	public DocumentListAdapter(final Context context, final int layout, final Cursor cursor, final String[] cursorColumnNames, final int mode) {
		super(context, layout, cursor, cursorColumnNames, new int[0], 0);
		this.mode = mode;
		this.context = context;
		this.layoutId = layout;
	}

	private void bindDocumentRow(final View view, final Cursor cursor) {
		final String invoiceNumber = cursor.getString(4);
		final String dueDate = cursor.getString(3);
		final String customerSymbol = cursor.getString(1);
		final String customerName = cursor.getString(2);
		final double netAmount = cursor.getDouble(6);
		// Days from the due date to today. The sign picks the label below: 0 gives "Dzisiaj", 3
		// gives "3 dni" and -2 gives "Za 2 dni".
		final int daysOverdue = AppSettings.daysBetween(dueDate, AppSettings.today());
		final TextView tvDocData = (TextView) view.findViewById(R.id.tvData);
		if (tvDocData != null) {
			final String docData = invoiceNumber + " / " + dueDate;
			tvDocData.setText(docData);
		}
		final TextView tvTerminPlatnosci = (TextView) view.findViewById(R.id.tvPoTerminie);
		String terminPlatnosci;
		if (tvTerminPlatnosci != null) {
			terminPlatnosci = null;
			if (daysOverdue == 0)
				terminPlatnosci = "Dzisiaj";
			else if (daysOverdue > 0)
				terminPlatnosci = String.format("%d dni", daysOverdue);
			else
				terminPlatnosci = String.format("Za %d dni", -daysOverdue);
			tvTerminPlatnosci.setText(terminPlatnosci);
		}
		final TextView tvTytulemKontrah = (TextView) view.findViewById(R.id.tvTytulem);
		if (tvTytulemKontrah != null) {
			// A symbol "K1" and name "Acme" show as "K1 ( Acme )".
			final String tytulem = customerSymbol + " ( " + customerName + " )";
			tvTytulemKontrah.setText(tytulem);
		}
		final TextView tvWinien = (TextView) view.findViewById(R.id.tvWinien);
		if (tvWinien != null) {
			// The amount gets two decimals in the default locale, so 150.5 shows as "150.50 zł".
			final String winien = String.format("%.2f ", netAmount) + "z\u0142";
			tvWinien.setText(winien);
		}
		// Red only when daysOverdue is positive. Zero or negative stays grey.
		if (daysOverdue > 0)
			tvWinien.setTextColor(context.getResources().getColor(R.color.Red));
		else
			tvWinien.setTextColor(context.getResources().getColor(R.color.Gray));
	}

	private void bindPaymentRow(final View view, final Cursor cursor) {
		// Column positions here differ from bindDocumentRow, so the cursor for this mode must use
		// the payment column layout.
		final String customerName = cursor.getString(3);
		final String customerSymbol = cursor.getString(2);
		final String documentNumber = cursor.getString(0);
		final String documentDate = cursor.getString(7);
		final int status = cursor.getInt(12);
		final double amount = cursor.getDouble(8);
		TextView textview = (TextView) view.findViewById(R.id.tvKPNazwaKontrah);
		if (textview != null)
			textview.setText(customerName.replaceAll("\\s+", " "));
		textview = (TextView) view.findViewById(R.id.tvKPSymbolKontrah);
		if (textview != null)
			textview.setText(customerSymbol.replaceAll("\\s+", " "));
		textview = (TextView) view.findViewById(R.id.tvKPNrDok);
		if (textview != null)
			textview.setText(documentNumber);
		textview = (TextView) view.findViewById(R.id.tvKPData);
		if (textview != null)
			textview.setText(documentDate);

		String statusLabel = "";
		// Only statuses 0 and 1 index statusNewLabels; any other value leaves the label empty.
		if ((status >= 0) && (status <= 1))
			statusLabel = ExportColumnNames.statusNewLabels[status];
		final ImageView imgDok = (ImageView) view.findViewById(R.id.imgDok);
		// Status 1 shows the sent icon. Every other value, out-of-range ones included, shows the
		// plain icon.
		if (status == 1)
			imgDok.setImageResource(R.drawable.kp_wyslano);
		else
			imgDok.setImageResource(R.drawable.kp);
		textview = (TextView) view.findViewById(R.id.tvKPWplata);
		if (textview != null) {
			// An amount of 20 shows as "20.00 zł".
			final String wplata = String.format("%.2f z\u0142", amount);
			textview.setText(wplata);
		}
		// sent payments are greyed out
		setSentTextColor((TextView) view.findViewById(R.id.tvKPNazwaKontrah), status == 1);
		setSentTextColor((TextView) view.findViewById(R.id.tvKPSymbolKontrah), status == 1);
		setSentTextColor((TextView) view.findViewById(R.id.tvKPNrDok), status == 1);
		setSentTextColor((TextView) view.findViewById(R.id.tvKPData), status == 1);
		setSentTextColor((TextView) view.findViewById(R.id.tvKPWplata), status == 1);
	}

	/**
	 * Sent rows are grey. Other rows get back the colour the view had when first bound, so a
	 * recycled row does not keep the grey.
	 */
	static void setSentTextColor(final TextView textview, final boolean sent) {
		// A null view is skipped so rows whose layout lacks one of the ids still bind.
		if (textview == null)
			return;
		// The tvKPData id serves only as a tag key. The first call on a view stores its current
		// colours, and later calls reuse that stored value even when the view was greyed in
		// between.
		ColorStateList original = (ColorStateList) textview.getTag(R.id.tvKPData);
		if (original == null) {
			original = textview.getTextColors();
			textview.setTag(R.id.tvKPData, original);
		}
		if (sent)
			textview.setTextColor(textview.getContext().getResources().getColor(R.color.Gray));
		else
			textview.setTextColor(original);
	}
}
