/*
 * Array adapter whose mode picks a row layout and an item type. Mode 0 puts each item, a
 * CharSequence, into one text view. Mode 1 shows LabelledAmount items as a label and a formatted
 * amount. Any other mode shows String arrays as a name, net price and gross price. Each branch
 * inflates and builds its holder only for a fresh row, then reuses the holder stored in the view
 * tag.
 */
package app.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;
import sale.model.LabelledAmount;

public final class MultiLayoutAdapter extends ArrayAdapter implements ExportColumnNames {
	private Activity activity;
	private List items;
	public final int mode;

	public MultiLayoutAdapter(final Activity a, final ArrayList list, final int m) {
		// Mode 1 and mode 2 pass their own layouts to the superclass. Every other mode passes the
		// single-text layout; getView inflates its layouts itself.
		super(a, m == 1 ? R.layout.podsumowanie_zamowienia_list_item : m == 2 ? R.layout.towar_ceny_list_item : R.layout.kody_wagowe_list_item, list);
		mode = m;
		activity = a;
		items = list;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		switch (mode) {
		case 0: {
			// Each mode stores its own holder type in the tag, so the cast below expects recycled
			// views from this adapter in the same mode.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.kody_wagowe_list_item, null, true);
				final BarcodeViewHolder holder = new BarcodeViewHolder();
				holder.barcodeView = (TextView) view.findViewById(R.id.tvKodWagowy);
				view.setTag(holder);
			}
			final BarcodeViewHolder holder = (BarcodeViewHolder) view.getTag();
			holder.barcodeView.setText((CharSequence) items.get(position));
			return view;
		}
		case 1: {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.podsumowanie_zamowienia_list_item, null, true);
				final TwoLineViewHolder holder = new TwoLineViewHolder();
				holder.first = (TextView) view.findViewById(R.id.tvJMiary);
				holder.second = (TextView) view.findViewById(R.id.tvIlosc);
				view.setTag(holder);
			}
			final TwoLineViewHolder holder2 = (TwoLineViewHolder) view.getTag();
			// An empty label shows as "???". %-5s pads shorter labels with trailing spaces, so
			// "kg" becomes "kg   ", and longer labels are not cut.
			holder2.first.setText(String.format("%-5s", ((LabelledAmount) items.get(position)).label.length() > 0 ? ((LabelledAmount) items.get(position)).label : "???"));
			holder2.second.setText(AppSettings.formatAmount(((LabelledAmount) items.get(position)).amount));
			return view;
		}
		default: {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.towar_ceny_list_item, null, true);
				final PriceViewHolder holder = new PriceViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tvNazwaCeny);
				holder.netView = (TextView) view.findViewById(R.id.tvCenaNetto);
				holder.grossView = (TextView) view.findViewById(R.id.tvCenaBrutto);
				view.setTag(holder);
			}
			final PriceViewHolder holder3 = (PriceViewHolder) view.getTag();
			// Each array needs at least three elements, in the order name, net, gross.
			holder3.nameView.setText(((String[]) items.get(position))[0]);
			holder3.netView.setText(((String[]) items.get(position))[1]);
			holder3.grossView.setText(((String[]) items.get(position))[2]);
			return view;
		}
		}
	}
}
