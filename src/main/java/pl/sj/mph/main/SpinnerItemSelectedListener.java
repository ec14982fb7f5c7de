/*
 * Serves spinners on several screens, with kind choosing the screen. On search-mode spinners it
 * sets the search field's hint and input type, then reruns the list filter with the current text:
 * kind 1 for orders, 0 for products, 5 for the route list. Kinds 2 and 3 fill or clear a
 * payment-term field. Kind 4 recalculates prices, and any other kind updates totals on the
 * manual-entry screen. onNothingSelected does nothing.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final Activity activity;
    // Selects which screen this listener serves
    public final int kind;

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        switch (kind) {
        case 1: {
            ListaZamowienActivity listazamowienactivity = (ListaZamowienActivity) activity;
            // Positions other than 0 and 1 keep the existing hint but still refilter.
            if (i == 1)
                listazamowienactivity.searchEditText.setHint(activity.getApplicationContext().getString(R.string.wpisz_nr_zam));
            else if (i == 0)
                listazamowienactivity.searchEditText.setHint(activity.getApplicationContext().getString(R.string.wpisz_nazwe_kontrah));
            ((ListaZamowienActivity) (listazamowienactivity)).listAdapter.getFilter().filter(((ListaZamowienActivity) (listazamowienactivity)).searchEditText.getText().toString());
            return;
        }

        case 0: {
            ListaTowarowActivity listatowaractivity = (ListaTowarowActivity) activity;
            // The input type returns to text first, so leaving a number or phone mode brings back
            // the full keyboard.
            listatowaractivity.etWyszukaj.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            switch (i) {
            default:
                break;

            case 0:
                // biezacaPozycja remembers the last real search mode, 0 to 5, so that position 6
                // can return the spinner to it.
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_nazwe));
                break;

            case 1:
                // The numeric keyboard for symbol search is used only when symbolKeyboard is 1;
                // otherwise it stays text.
                if (AppSettings.symbolKeyboard == 1)
                    listatowaractivity.etWyszukaj.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_symbol));
                break;

            case 2:
                if (AppSettings.symbolKeyboard == 1)
                    listatowaractivity.etWyszukaj.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_indeks));
                break;

            case 3:
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_opis));
                break;

            case 4:
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_grupe_tow));
                break;

            case 5:
                listatowaractivity.biezacaPozycja = i;
                ((ListaTowarowActivity) (listatowaractivity)).etWyszukaj.setHint(((ListaTowarowActivity) (listatowaractivity)).getApplicationContext().getString(R.string.wpisz_kategorie));
                break;

            case 6:
                // Position 6 is a scan action rather than a search mode. The spinner goes back to
                // the previous mode, and when scanBarcode returns 1, stanSkanowania is set to 3.
                listatowaractivity.spinWyszukaj.setSelection(listatowaractivity.biezacaPozycja);
                if (AppSettings.scanBarcode(listatowaractivity) == 1)
                    listatowaractivity.stanSkanowania = 3;
                break;
            }
            // The filter reruns for every position, including the scan action.
            listatowaractivity.listAdapter.getFilter().filter(listatowaractivity.etWyszukaj.getText().toString());
            break;
        }

        case 2:
            NoweZamowienieUzupelnijActivity nowezamowienieuzupelnijactivity = (NoweZamowienieUzupelnijActivity) activity;
            int j = 0;
            if (nowezamowienieuzupelnijactivity.termEdit.getText().length() > 0)
                j = Integer.parseInt(nowezamowienieuzupelnijactivity.termEdit.getText().toString());
            // Position 1 fills in "14" only when the field is empty or 0, so an entered term
            // is kept. Any other position clears the field unless resumeAllowed is set.
            if (i == 1) {
                if (j == 0)
                    nowezamowienieuzupelnijactivity.termEdit.setText("14");
            } else if (!nowezamowienieuzupelnijactivity.resumeAllowed)
                nowezamowienieuzupelnijactivity.termEdit.setText("");
            // Only the first call, made when the spinner is first laid out, keeps the loaded term.
            nowezamowienieuzupelnijactivity.resumeAllowed = false;
            break;

        case 3:
            NowyKontrahentActivity nowykontrahentactivity = (NowyKontrahentActivity) activity;
            int k = 0;
            if (nowykontrahentactivity.termEdit.getText().length() > 0)
                k = Integer.parseInt(nowykontrahentactivity.termEdit.getText().toString());
            // Position 1 enables the field, turns the label white, and fills in 14 when the field
            // is empty or 0. Any other position clears, disables and greys it. Unlike kind 2, no
            // flag keeps a loaded term.
            if (i == 1) {
                ((NowyKontrahentActivity) (nowykontrahentactivity)).termEdit.setEnabled(true);
                nowykontrahentactivity.termLabel.setTextColor(nowykontrahentactivity.getApplicationContext().getResources().getColor(R.color.White));
                if (k == 0)
                    nowykontrahentactivity.termEdit.setText("14");
            } else {
                nowykontrahentactivity.termEdit.setText("");
                ((NowyKontrahentActivity) (nowykontrahentactivity)).termEdit.setEnabled(false);
                nowykontrahentactivity.termLabel.setTextColor(nowykontrahentactivity.getApplicationContext().getResources().getColor(R.color.Gray));
            }
            break;

        case 4:
            ((SzczegolyTowaruNoweZamowienieActivity) activity).recalculatePrices(i);
            break;

        case 5:
            TrasowkaActivity trasowkaactivity = (TrasowkaActivity) activity;
            trasowkaactivity.etWyszukajKontrah.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
            switch (i) {
            default:
                break;

            case 0:
                trasowkaactivity.etWyszukajKontrah.setHint(trasowkaactivity.getApplicationContext().getString(R.string.wpisz_nazwe));
                break;

            case 1:
                trasowkaactivity.etWyszukajKontrah.setHint(trasowkaactivity.getApplicationContext().getString(R.string.wpisz_symbol));
                break;

            case 2:
                trasowkaactivity.etWyszukajKontrah.setHint(trasowkaactivity.getApplicationContext().getString(R.string.wpisz_nip));
                // NIP search always switches to a numeric keyboard, with no symbolKeyboard check.
                trasowkaactivity.etWyszukajKontrah.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                break;

            case 3:
                trasowkaactivity.etWyszukajKontrah.setHint(trasowkaactivity.getApplicationContext().getString(R.string.wpisz_adres));
                break;
            }
            trasowkaactivity.lvAdapter.getFilter().filter(trasowkaactivity.etWyszukajKontrah.getText().toString());
            break;

        default:
            // Every kind not listed above is treated as the manual-entry screen and its activity
            // is cast to WpisRecznyActivity.
            WpisRecznyActivity.updateTotals((WpisRecznyActivity) activity);
            break;
        }
    }

    public final void onNothingSelected(AdapterView adapterview) {
    }

    public SpinnerItemSelectedListener(Activity a, int k) {
        kind = k;
        activity = a;
    }
}
