/*
 * Lists the items of one KP in pozycja_kp_list_item. Recycled rows are reused through a
 * PaymentViewHolder kept in the view tag. The KP passed to the constructor decides, for every row,
 * whether the unit price is added to the description and whether the more icon is hidden.
 */
package app.database;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.invoice.ExportColumnNames;
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.mph.R;

public final class PaymentListAdapter extends ArrayAdapter implements ExportColumnNames {
	private Activity activity;
	private List items;
	private KP kp;

	public PaymentListAdapter(final FragmentActivity a, final ArrayList itemList, final KP k) {
		super(a, R.layout.pozycja_kp_list_item, itemList);
		activity = a;
		items = itemList;
		kp = k;
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		View rowView = view;
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.pozycja_kp_list_item, null, true);
			final PaymentViewHolder holder = new PaymentViewHolder();
			holder.titleView = (TextView) rowView.findViewById(R.id.tvTytulem);
			holder.amountView = (TextView) rowView.findViewById(R.id.tvKwota);
			holder.moreIcon = (ImageView) rowView.findViewById(R.id.imgvWiecej);
			rowView.setTag(holder);
		}
		final PaymentViewHolder holder = (PaymentViewHolder) rowView.getTag();
		final PozycjeKP pozycja = (PozycjeKP) items.get(position);
		final long kpCreatedAt = kp.getCreatedAt();
		// A creation time of 0 adds the unit price in brackets. For example, description "X" with
		// unit price 12 shows "X (12.00  zł)".
		if (kpCreatedAt == 0L)
			holder.titleView.setText(pozycja.getDescription() + " (" + String.format("%.2f ", new Object[] { Double.valueOf(pozycja.getUnitPrice()) }) + " z\u0142)");
		else
			holder.titleView.setText(pozycja.getDescription());
		// The amount column shows the item's getQuantity value with two decimals, so 35 becomes
		// "35.00  zł".
		holder.amountView.setText(String.format("%.2f ", new Object[] { Double.valueOf(pozycja.getQuantity()) }) + " z\u0142");
		// A non-zero KP quantity hides the more icon.
		if (kp.getQuantity() != 0)
			holder.moreIcon.setVisibility(View.GONE);
		return rowView;
	}
}
