/*
 * Copies the year, month and day picked in a DatePickerDialog into the host activity's shared
 * calendar, then has that activity redraw its dateToEdit field from the calendar. Mode 0 expects a
 * KasaGotActivity as host and any other mode a ListaZamowienActivity, so a host of the wrong type
 * fails with a ClassCastException.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import java.util.Calendar;

final class DatePickListener
implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    final Activity host;

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (this.mode) {
            case 0: {
                KasaGotActivity kasaGotActivity = (KasaGotActivity)this.host;
                kasaGotActivity.calendar.set(Calendar.YEAR, year);
                // DatePicker reports months zero-based, as Calendar.MONTH does, so the value is
                // stored unchanged; for example, 0 sets January.
                kasaGotActivity.calendar.set(Calendar.MONTH, month);
                kasaGotActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
                KasaGotActivity.updateDateField(kasaGotActivity, kasaGotActivity.dateToEdit);
                return;
            }
            default: {
                ListaZamowienActivity listaZamowienActivity = (ListaZamowienActivity)this.host;
                listaZamowienActivity.calendar.set(Calendar.YEAR, year);
                listaZamowienActivity.calendar.set(Calendar.MONTH, month);
                listaZamowienActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
                ListaZamowienActivity.setDateText(listaZamowienActivity, listaZamowienActivity.dateToEdit);
                return;
            }
        }
    }

    public DatePickListener(Activity activity, int n) {
        this.mode = n;
        this.host = activity;
    }
}
