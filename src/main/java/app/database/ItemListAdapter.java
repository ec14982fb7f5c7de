package app.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

/**
 * Label/value rows in towar_ogolnie_list_item. Each item is a String[] {label, value[, flag]}.
 * With flaggedOnly, only rows whose flag is "1" show their value in colorRes (the others in
 * White); without it every value is shown in colorRes.
 */
public final class ItemListAdapter extends ArrayAdapter implements ExportColumnNames {
	private Activity activity;
	private List items;
	private int colorRes;
	private boolean flaggedOnly;

	public ItemListAdapter(final Activity a, final List itemList, final int colorRes, final boolean flaggedOnly) {
		super(a, R.layout.towar_ogolnie_list_item, itemList);
		activity = a;
		items = itemList;
		this.colorRes = colorRes;
		this.flaggedOnly = flaggedOnly;
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		View rowView = view;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.towar_ogolnie_list_item, null, true);
			final FieldViewHolder holder = new FieldViewHolder();
			holder.labelView = (TextView) rowView.findViewById(R.id.tvNazwaPola);
			holder.valueView = (TextView) rowView.findViewById(R.id.tvWartoscPola);
			rowView.setTag(holder);
		}
		final FieldViewHolder holder = (FieldViewHolder) rowView.getTag();
		final String[] row = (String[]) items.get(position);
		holder.labelView.setText(row[0]);
		holder.valueView.setText(row[1]);
		if (!flaggedOnly || (row.length > 2 && "1".equals(row[2])))
			holder.valueView.setTextColor(activity.getResources().getColor(colorRes));
		else
			holder.valueView.setTextColor(activity.getResources().getColor(R.color.White));
		return rowView;
	}
}
