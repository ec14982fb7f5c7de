/*
 * Supplies the cursor for a list filter by passing the filter text to one of four list screens,
 * chosen by kind: 0 KasaGotActivity, 1 ListaKontrahentowActivity, 2 ListaTowarowActivity, and any
 * other value TrasowkaActivity. The activity must match kind, or the cast throws
 * ClassCastException.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class FilterQueryRunner implements FilterQueryProvider {

	// kind selects which screen's query is run for the filter text
	public final int kind;
	final Activity activity;

	@Override
	public final Cursor runQuery(CharSequence subject) {
		switch (kind) {
		case 0:
			// The date range is read from the screen's two edit fields on every query, so
			// filtering always uses the dates currently shown.
			KasaGotActivity kasaGotActivity = (KasaGotActivity) activity;
			return kasaGotActivity.queryEntries(subject
				.toString(), kasaGotActivity.dateFromEdit.getText().toString(), kasaGotActivity.dateToEdit.getText()
					.toString());
		case 1:
			return ((ListaKontrahentowActivity) activity).refreshCursor(subject.toString());
		case 2:
			return ((ListaTowarowActivity) activity).odswiezListe(subject.toString());
		default:
			return ((TrasowkaActivity) activity).queryContractors(subject.toString());
		}
	}
	public FilterQueryRunner(Activity activity, int i) {
		kind = i;
		this.activity = activity;
	}
}
