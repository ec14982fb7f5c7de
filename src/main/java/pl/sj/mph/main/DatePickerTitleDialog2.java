/*
 * A date picker dialog whose title shows the selected date as yyyy-MM-dd. The constructor sets the
 * title for the initial date, and onDateChanged refreshes it on every change.
 */
package pl.sj.mph.main;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DatePickerTitleDialog2 extends DatePickerDialog
{
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	private void updateTitle(int year, int monthOfYear, int dayOfMonth)
	{
		// The calendar starts at the current moment and only year, month and day are replaced. The
		// month stays zero-based as DatePicker passes it, so month 0 prints as 01.
		Calendar tempCal = Calendar.getInstance();
		tempCal.set(java.util.Calendar.YEAR, year);
		tempCal.set(java.util.Calendar.MONTH, monthOfYear);
		tempCal.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = sdf.format(tempCal.getTime());
		setTitle(formattedDate);
	}

	public DatePickerTitleDialog2(KasaGotActivity activity, DatePickerDialog.OnDateSetListener onDateSetListener, int year, int monthOfYear, int dayOfMonth)
	{
		super(activity, onDateSetListener, year, monthOfYear, dayOfMonth);
		updateTitle(year, monthOfYear, dayOfMonth);
	}
}
