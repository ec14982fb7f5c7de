/*
 * Handles hardware keys for two screens, with kind choosing the screen. Kind 0 serves the product
 * list search field. Any other kind serves the manual-entry screen, and its activity is cast to
 * WpisRecznyActivity. onKey returns true only when a branch consumes the key, so the view still
 * handles all other keys.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

final class ActivityKeyListener implements android.view.View.OnKeyListener {

    final Activity activity;
    public final int kind;

    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag = false;
        switch (kind) {
        default:
            // Backspace pressed on an empty field moves focus back
            if (keyevent.getAction() == 0 && i == 67) {
                WpisRecznyActivity wpisrecznyactivity = (WpisRecznyActivity) activity;
                if (android.support.v4.app.m_2.a(((WpisRecznyActivity) (wpisrecznyactivity)).netField) == 0) {
                    wpisrecznyactivity.nameField2.requestFocus();
                    flag = true;
                }
            }
            break;

        case 0:
            // Enter key
            if (i == 66) {
                ListaTowarowActivity listatowaractivity1 = (ListaTowarowActivity) activity;
                // Enter is consumed only for call types 1, 6 and 2. It is consumed even when the
                // field is empty, so in those modes the field never receives Enter.
                if (listatowaractivity1.typWywolania == 1 || listatowaractivity1.typWywolania == 6 || listatowaractivity1.typWywolania == 2) {
                    if (listatowaractivity1.etWyszukaj.getText().toString().length() > 0) {
                        // Position 1 is the mode whose hint SpinnerItemSelectedListener sets to
                        // wpisz_symbol. Text in other modes is cleared without being handled.
                        if (listatowaractivity1.spinWyszukaj.getSelectedItemPosition() == 1)
                            ListaTowarowActivity.obsluzKod(listatowaractivity1, listatowaractivity1.etWyszukaj.getText().toString());
                        listatowaractivity1.etWyszukaj.setText("");
                    }
                    flag = true;
                }
            }
            break;
        }
        return flag;
    }

    public ActivityKeyListener(Activity activity1, int i) {
        kind = i;
        activity = activity1;
    }
}
