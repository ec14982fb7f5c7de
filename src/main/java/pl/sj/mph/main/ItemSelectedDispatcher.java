/*
 * Reacts to spinner selections on three list screens by choosing the search mode: it sets the
 * search field's hint (and for one screen its input type) from the selected position, then
 * refilters that screen's adapter with the text already typed. mode 0 serves the cash list, mode 1
 * the customer list, and any other mode the route screen, which also warns when the route has no
 * customers and may animate the list.
 */
package pl.sj.mph.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.database2.SalesDao;
import pl.sj.mph.interfejsy.SJClearableEditText;
import pl.sj.mph.mph.R;

final class ItemSelectedDispatcher implements AdapterView.OnItemSelectedListener {
   public final int mode;
   final Activity activity;

   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      int mode = this.mode;
      Activity owner = this.activity;
      SJClearableEditText hintField;
      Context context;
      int hintId;
      switch(mode) {
      case 0:
         // Position 0 sets the customer name hint, 1 the receipt number hint; any other position
         // keeps the previous hint.
         if(position != 0) {
            if(position == 1) {
               KasaGotActivity cashList = (KasaGotActivity)owner;
               hintField = cashList.searchField;
               context = cashList.getApplicationContext();
               hintId = R.string.wpisz_nr_kp;
               hintField.setHint(context.getString(hintId));
            }
         } else {
            KasaGotActivity cashList = (KasaGotActivity)owner;
            hintField = cashList.searchField;
            context = cashList.getApplicationContext();
            hintId = R.string.wpisz_nazwe_kontrah;
            hintField.setHint(context.getString(hintId));
         }

         ((KasaGotActivity)owner).adapter.getFilter().filter(((KasaGotActivity)owner).searchField.getText().toString());
         return;
      case 1:
         ListaKontrahentowActivity customerList = (ListaKontrahentowActivity)owner;
         // Input type is reset to text first, so only the NIP choice (position 2) leaves the field
         // numeric.
         customerList.search_field.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
         if(position != 0) {
            if(position != 1) {
               if(position == 2) {
                  context = customerList.getApplicationContext();
                  hintId = R.string.wpisz_nip;
                  customerList.search_field.setHint(context.getString(hintId));
                  customerList.search_field.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
               } else if(position == 3) {
                  context = customerList.getApplicationContext();
                  hintId = R.string.wpisz_adres;
                  customerList.search_field.setHint(context.getString(hintId));
               }
            } else {
               context = customerList.getApplicationContext();
               hintId = R.string.wpisz_symbol;
               customerList.search_field.setHint(context.getString(hintId));
            }
         } else {
            context = customerList.getApplicationContext();
            hintId = R.string.wpisz_nazwe;
            customerList.search_field.setHint(context.getString(hintId));
         }

         ((ListaKontrahentowActivity)owner).adapter.getFilter().filter(((ListaKontrahentowActivity)owner).search_field.getText().toString());
         return;
      default:
         TrasowkaActivity route = (TrasowkaActivity)owner;
         SalesDao routeRepo = route.miDostep1;
         String.valueOf(position);
         // The toast appears when the route has no customers, but the refilter below still runs.
         if(routeRepo.countRouteClients() == 0) {
            Context appContext = route.getApplicationContext();
            Toast.makeText(appContext, "Aby dodać kontrahenta\nwybierz przycisk \'Menu\'", Toast.LENGTH_LONG).show();
         }

         // The layout animation plays only when showAnimations is 1.
         if(AppSettings.showAnimations == 1) {
            route.lvKontrahenci.scheduleLayoutAnimation();
         }

         ((TrasowkaActivity)owner).lvAdapter.getFilter().filter(((TrasowkaActivity)owner).etWyszukajKontrah.getText().toString());
      }
   }

   /**
    * No selection leaves the search mode unchanged.
    */
   public final void onNothingSelected(AdapterView parent) {
   }

   public ItemSelectedDispatcher(Activity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
