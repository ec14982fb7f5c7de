/*
 * Shows a product's fields as label and value rows in towar_ogolnie_list_item, each item a String
 * array. A FieldViewHolder kept in the view tag lets recycled rows skip view lookups. The colour
 * resource given to the constructor applies only to the stock row, and all other values are white.
 */
package app.database;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

public final class ProductDetailAdapter extends ArrayAdapter implements ExportColumnNames {
	private Activity activity;
	private List items;
	private int textColor;

	public ProductDetailAdapter(final FragmentActivity a, final ArrayList itemList, final int stanTowaru) {
		super(a, R.layout.towar_ogolnie_list_item, itemList);
		activity = a;
		items = itemList;
		// Holds a colour resource id, resolved through getColor for each stock row in getView.
		textColor = stanTowaru;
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
		// Each array needs a label at index 0 and a value at index 1.
		holder.labelView.setText(((String[]) items.get(position))[0]);
		holder.valueView.setText(((String[]) items.get(position))[1]);
		// only the stock row gets the highlight colour
		if (((String[]) items.get(position))[0].equals(activity.getResources().getString(R.string.stan_towaru)))
			holder.valueView.setTextColor(activity.getResources().getColor(textColor));
		else
			holder.valueView.setTextColor(activity.getResources().getColor(R.color.White));
		return rowView;
	}
}
