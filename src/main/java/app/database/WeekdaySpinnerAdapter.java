/*
 * Spinner adapter that shows day names, each with a numbered icon. getView and getDropDownView
 * both call createDayView, which inflates a new row on every call, ignoring convertView. It uses
 * the closed layout for the selected item and the drop-down layout for the list.
 */
package app.database;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.invoice.ExportColumnNames;
import pl.sj.mph.mph.R;

public final class WeekdaySpinnerAdapter extends ArrayAdapter implements ExportColumnNames {
	private List days;
	LayoutInflater inflater;

	public WeekdaySpinnerAdapter(final Activity a, final ArrayList daneDzienTygodnia1) {
		super(a, R.layout.spinner_dni_tygodnia, daneDzienTygodnia1);
		days = daneDzienTygodnia1;
		// The system service is looked up once and reused for every row.
		inflater = (LayoutInflater) a.getSystemService("layout_inflater");
	}

	/**
	 * A last argument of 0 picks the closed layout, and any other value picks the drop-down
	 * layout.
	 */
	public final View createDayView(final int position, final ViewGroup parent, final int i) {
		final LayoutInflater layoutinflater = inflater;
		int resource;
		if (i == 0)
			resource = R.layout.spinner_dni_tygodnia;
		else
			resource = R.layout.spinner_dni_tygodnia_drop_down;
		final View row = layoutinflater.inflate(resource, parent, false);
		final TextView textview = (TextView) row.findViewById(R.id.tvDzienTyg);
		final ImageView imageview = (ImageView) row.findViewById(R.id.ivDzienTyg);

		// positions outside the week fall back to the first day
		int j;
		// Positions 0 to 6 pick icons _1 to _7 and the day name at the same index. Any other
		// position, such as 9, falls back to index 0, so days needs at least one entry, and seven
		// for a full week.
		switch (position) {
		default:
			j = 0;
			imageview.setImageResource(R.drawable._1);
			break;
		case 0:
			j = position;
			imageview.setImageResource(R.drawable._1);
			break;

		case 1:
			j = position;
			imageview.setImageResource(R.drawable._2);
			break;

		case 2:
			j = position;
			imageview.setImageResource(R.drawable._3);
			break;

		case 3:
			j = position;
			imageview.setImageResource(R.drawable._4);
			break;

		case 4:
			j = position;
			imageview.setImageResource(R.drawable._5);
			break;

		case 5:
			j = position;
			imageview.setImageResource(R.drawable._6);
			break;

		case 6:
			j = position;
			imageview.setImageResource(R.drawable._7);
			break;
		}
		textview.setText((CharSequence) days.get(j));
		return row;
	}

	@Override
	public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return createDayView(position, parent, 1);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		return createDayView(position, parent, 0);
	}
}
