/*
 * Writes a date chosen in a DatePickerDialog into the host activity's shared calendar and then
 * asks that activity to redraw one date field from the calendar. The mode passed to the
 * constructor chooses both the expected host type and the field to refresh.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import java.util.Calendar;

final class DatePickRouter
implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    final Activity host;

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // Mode 0 targets KasaGotActivity.dateFromEdit and mode 1 targets
        // ListaZamowienActivity.dateFromEdit. Any other mode targets
        // NoweZamowienieUzupelnijActivity.dateSprEdit.
        switch (this.mode) {
            case 0: {
                KasaGotActivity kasaGotActivity = (KasaGotActivity)this.host;
                kasaGotActivity.calendar.set(Calendar.YEAR, year);
                kasaGotActivity.calendar.set(Calendar.MONTH, month);
                kasaGotActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
                KasaGotActivity.updateDateField(kasaGotActivity, kasaGotActivity.dateFromEdit);
                return;
            }
            case 1: {
                ListaZamowienActivity listaZamowienActivity = (ListaZamowienActivity)this.host;
                listaZamowienActivity.calendar.set(Calendar.YEAR, year);
                listaZamowienActivity.calendar.set(Calendar.MONTH, month);
                listaZamowienActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
                ListaZamowienActivity.setDateText(listaZamowienActivity, listaZamowienActivity.dateFromEdit);
                return;
            }
            // Every mode other than 0 and 1 lands here, so a host of another type fails at the
            // cast below.
            default: {
                NoweZamowienieUzupelnijActivity noweZamowienieUzupelnijActivity = (NoweZamowienieUzupelnijActivity)this.host;
                noweZamowienieUzupelnijActivity.calendar.set(Calendar.YEAR, year);
                noweZamowienieUzupelnijActivity.calendar.set(Calendar.MONTH, month);
                noweZamowienieUzupelnijActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
                NoweZamowienieUzupelnijActivity.setDate(noweZamowienieUzupelnijActivity, noweZamowienieUzupelnijActivity.dateSprEdit);
                return;
            }
        }
    }

    public DatePickRouter(Activity activity, int n) {
        this.mode = n;
        this.host = activity;
    }
}
