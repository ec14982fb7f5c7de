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

/**
 * Binds document rows for mode 0 and payment rows for any other mode, using the layout id given to
 * the constructor.
 */
public final class DocumentListAdapter extends SimpleCursorAdapter implements ExportColumnNames {
	public final int mode;
	private Context context;
	private int layoutId;

	@Override
	public final void bindView(final View view, Context ctx, final Cursor cursor) {
		// Every mode other than 0 falls through to the payment binding, the same split d() uses.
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
		// Both modes inflate the same layoutId; only the binding differs.
		switch (mode) {
		case 0:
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
	 * ll is the row layout id, used both by the superclass and by d().
	 */
	public DocumentListAdapter(final Context context, final int ll, final Cursor cursor, final String[] cursorColumnNames, final int mode) {
		super(context, ll, cursor, cursorColumnNames, new int[0], 0);
		this.mode = mode;
		this.context = context;
		this.layoutId = ll;
	}

	private void bindDocumentRow(final View view, final Cursor cursor) {
		// Document cursor columns: 1 symbol, 2 name, 3 due date, 4 invoice number, 6 net amount.
		final String redtiTow2RTRedtiFakturaNumer = cursor.getString(4);
		final String redtiTow2RTRC2Do = cursor.getString(3);
		final String kont2RSymbolS = cursor.getString(1);
		final String redtiTow2RTRK2Nazwa = cursor.getString(2);
		final double redtiTow2RTRRedKwotaNetto = cursor.getDouble(6);
		// The sign of this value drives both the label text and the amount colour below.
		final int dniPooTerminie = AppSettings.daysBetween(redtiTow2RTRC2Do, AppSettings.today());
		final TextView tvDocData = (TextView) view.findViewById(R.id.tvData);
		if (tvDocData != null) {
			final String docData = redtiTow2RTRedtiFakturaNumer + " / " + redtiTow2RTRC2Do;
			tvDocData.setText(docData);
		}
		final TextView tvTerminPlatnosci = (TextView) view.findViewById(R.id.tvPoTerminie);
		String terminPlatnosci;
		if (tvTerminPlatnosci != null) {
			terminPlatnosci = null;
			// For example, 0 gives "Dzisiaj", 5 gives "5 dni" and -3 gives "Za 3 dni".
			if (dniPooTerminie == 0)
				terminPlatnosci = "Dzisiaj";
			else if (dniPooTerminie > 0)
				terminPlatnosci = String.format("%d dni", new Object[] { Integer.valueOf(dniPooTerminie) });
			else
				terminPlatnosci = String.format("Za %d dni", new Object[] { Integer.valueOf(-dniPooTerminie) });
			tvTerminPlatnosci.setText(terminPlatnosci);
		}
		final TextView tvTytulemKontrah = (TextView) view.findViewById(R.id.tvTytulem);
		if (tvTytulemKontrah != null) {
			final String tytulem = kont2RSymbolS + " ( " + redtiTow2RTRK2Nazwa + " )";
			tvTytulemKontrah.setText(tytulem);
		}
		final TextView tvWinien = (TextView) view.findViewById(R.id.tvWinien);
		if (tvWinien != null) {
			final String winien = String.format("%.2f ", new Object[] { Double.valueOf(redtiTow2RTRRedKwotaNetto) }) + "z\u0142";
			tvWinien.setText(winien);
		}
		// Red only when dniPooTerminie is positive. Zero or negative stays grey.
		if (dniPooTerminie > 0)
			tvWinien.setTextColor(context.getResources().getColor(R.color.Red));
		else
			tvWinien.setTextColor(context.getResources().getColor(R.color.Gray));
	}

	private void bindPaymentRow(final View view, final Cursor cursor) {
		// Payment cursor columns: 0 number, 2 symbol, 3 customer name, 7 date, 8 amount, 12
		// status.
		final String kp2NazwaKontrah = cursor.getString(3);
		final String kp2Winien = cursor.getString(2);
		final String kp2Number = cursor.getString(0);
		final String kp2Data = cursor.getString(7);
		final int kp2Status = cursor.getInt(12);
		final double kp2SumaRabatyn = cursor.getDouble(8);
		TextView textview = (TextView) view.findViewById(R.id.tvKPNazwaKontrah);
		// Runs of whitespace, newlines included, collapse to one space, so "A  B\nC" shows as "A B
		// C".
		if (textview != null)
			textview.setText(kp2NazwaKontrah.replaceAll("\\s+", " "));
		textview = (TextView) view.findViewById(R.id.tvKPSymbolKontrah);
		if (textview != null)
			textview.setText(kp2Winien.replaceAll("\\s+", " "));
		textview = (TextView) view.findViewById(R.id.tvKPNrDok);
		if (textview != null)
			textview.setText(kp2Number);
		textview = (TextView) view.findViewById(R.id.tvKPData);
		if (textview != null)
			textview.setText(kp2Data);

		String kp2StatusNew = "";
		// Only statuses 0 and 1 index statusNewLabels. Any other value keeps the empty string
		// instead of indexing out of range.
		if ((kp2Status >= 0) && (kp2Status <= 1))
			kp2StatusNew = ExportColumnNames.statusNewLabels[kp2Status];
		final ImageView imgDok = (ImageView) view.findViewById(R.id.imgDok);
		// Status 1 selects the sent icon, and every other status gets the plain one.
		if (kp2Status == 1)
			imgDok.setImageResource(R.drawable.kp_wyslano);
		else
			imgDok.setImageResource(R.drawable.kp);
		textview = (TextView) view.findViewById(R.id.tvKPWplata);
		if (textview != null) {
			// Formats in the default locale, so 50 gives "50.00 zł".
			final String wplata = String.format("%.2f z\u0142", new Object[] { Double.valueOf(kp2SumaRabatyn) });
			textview.setText(wplata);
		}
		// sent payments are greyed out
		setPaymentTextColor((TextView) view.findViewById(R.id.tvKPNazwaKontrah), kp2Status == 1);
		setPaymentTextColor((TextView) view.findViewById(R.id.tvKPSymbolKontrah), kp2Status == 1);
		setPaymentTextColor((TextView) view.findViewById(R.id.tvKPNrDok), kp2Status == 1);
		setPaymentTextColor((TextView) view.findViewById(R.id.tvKPData), kp2Status == 1);
		setPaymentTextColor((TextView) view.findViewById(R.id.tvKPWplata), kp2Status == 1);
	}

	private void setPaymentTextColor(final TextView textview, final boolean sent) {
		if (textview == null)
			return;
		ColorStateList original = (ColorStateList) textview.getTag(R.id.tvKPData);
		if (original == null) {
			original = textview.getTextColors();
			textview.setTag(R.id.tvKPData, original);
		}
		if (sent)
			textview.setTextColor(context.getResources().getColor(R.color.Gray));
		else
			textview.setTextColor(original);
	}
}
