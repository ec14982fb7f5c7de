/*
 * Keeps a date picker dialog's title showing the selected date as yyyy-MM-dd: the constructor sets
 * it from the initial values, and every change the picker reports rewrites it.
 */
package pl.sj.mph.main;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DatePickerTitleDialog extends DatePickerDialog {
	// Simple variant changing date to string
	private void updateTitle(int y, int m, int d) {
    	
    	// m is zero-based as in Calendar, so m = 2 with d = 5 gives a title ending in -03-05; the
    	// time fields keep the current time and do not affect the text.
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.YEAR, y);
    	cal.set(Calendar.MONTH, m);
    	cal.set(Calendar.DAY_OF_MONTH, d);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	this.setTitle(sdf.format(cal.getTime()));
	}
	
    public DatePickerTitleDialog(ListaZamowienActivity cx, OnDateSetListener listener, int y, int m, int d)
    {
        super(cx, listener, y, m, d);
        updateTitle(y, m, d);
    }

    @Override
    public final void onDateChanged(final DatePicker view, final int year,
                                    final int monthOfYear, final int dayOfMonth)
    {
    	updateTitle(year, monthOfYear, dayOfMonth);
    }
}
