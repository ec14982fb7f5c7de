/*
 * Routes clicks from many screens through one listener whose integer kind picks the action and
 * whose target is the screen or dialog that action works on. Each branch casts target to the type
 * it expects, reads that object's fields and either calls back into it, opens a dialog or starts
 * another activity. Several branches drop taps that come less than 1000 ms after the last accepted
 * one, using a time field kept on the target. The customer branch runs a fixed chain of checks and
 * stops at the first that fails.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;
import android.app.Activity;
import java.util.Calendar;

import app.invoice.AppSettings;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.mph.R;
import app.dialog.GusLookupTask;

/**
 * The constructor pairs kind with target; the target must be of the type that kind's branch casts
 * to, or the click throws ClassCastException.
 */
final class ClickDispatcher implements View.OnClickListener {
   public final int kind;
   final Object target;

   public final void onClick(View view) {
      int kind = this.kind;
      int nipValid = 0;
      Object target = this.target;
      switch(kind) {
      case 0:
         // ignore clicks repeated within one second
         if(SystemClock.elapsedRealtime() - ((KPWplataActivity)target).lastClickTime >= 1000L) {
            KPWplataActivity payment = (KPWplataActivity)target;
            // The timestamp is stored before savePayment runs, so a second tap during a slow save
            // is still inside the 1000 ms window and is ignored.
            payment.lastClickTime = SystemClock.elapsedRealtime();
            payment.savePayment();
            return;
         }

         return;
      case 1:
         // Opens a date picker seeded with the activity's calendar date; the chosen date goes to
         // the activity's dateSetListener.
         KasaGotActivity cashList = (KasaGotActivity)target;
         (new DatePickerTitleDialog2(cashList, cashList.dateSetListener, cashList.calendar.get(Calendar.YEAR), cashList.calendar.get(Calendar.MONTH), cashList.calendar.get(Calendar.DAY_OF_MONTH))).show();
         return;
      case 2:
         // Only a return of 1 from the scan moves stanSkanowania to 3; any other result leaves the
         // scanning state as it was.
         if(AppSettings.scanBarcode((ListaTowarowActivity)target) == 1) {
            ((ListaTowarowActivity)target).stanSkanowania = 3;
            return;
         }

         return;
      case 3:
         // Same picker pattern as the cash list, but the result is delivered to dateFromListener,
         // the start of the order date range.
         ListaZamowienActivity orderList = (ListaZamowienActivity)target;
         (new DatePickerTitleDialog(orderList, orderList.dateFromListener, orderList.calendar.get(Calendar.YEAR), orderList.calendar.get(Calendar.MONTH), orderList.calendar.get(Calendar.DAY_OF_MONTH))).show();
         return;
      case 4:
         NowyKontrahentActivity newCustomer = (NowyKontrahentActivity)target;
         String message = "Brak numeru NIP";
         // An empty field stops here with a toast, so no checksum or lookup runs.
         if(newCustomer.nipEdit.getText().toString().length() == 0) {
            Toast.makeText(newCustomer.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            return;
         }

         // All non-digits are removed, so "PL 123-456-32-18" becomes "1234563218" and is checked
         // as ten digits.
         String nip = newCustomer.nipEdit.getText().toString().replaceAll("\\D+", "");
         String digits;
         if(nip.length() == 13) {
            digits = nip.replaceAll("-", "");
         } else {
            digits = nip;
         }

         // Only exactly ten digits are checked; any other length leaves nipValid at 0 and ends in
         // the invalid-number toast.
         if(digits.length() == 10) {
            // NIP checksum: weighted sum of the first nine digits modulo 11 must equal the tenth digit
            int[] weights = new int[]{6, 5, 7, 2, 3, 4, 5, 6, 7};
            int sum = 0;

            try {
               for(int index = 0; index < 9; ++index) {
                  sum += Integer.parseInt(digits.substring(index, index + 1)) * weights[index];
               }

               // Example: for 1234563218 the products are 6,10,21,8,15,24,15,12,7, sum 118, and
               // 118 % 11 = 8 matches the last digit, so the number passes; a sum with remainder
               // 10 can never match one digit and fails.
               if(sum % 11 == Integer.parseInt(digits.substring(9, 10))) {
                  nipValid = 1;
               }
            } catch (NumberFormatException e) {
               nipValid = 0;
            }
         }

         // A valid number starts the lookup task with the digits-only string and the name and
         // address fields it may fill.
         if(nipValid != 0) {
            (new GusLookupTask(nip, newCustomer, newCustomer.getApplicationContext(), newCustomer.name1Edit, newCustomer.name2Edit, newCustomer.name3Edit, newCustomer.name4Edit, newCustomer.addressEdit1, newCustomer.addressEdit2)).execute(new String[0]);
            return;
         }

         // The toast shows the digits-only form of the number, not the raw text as typed.
         Context context = newCustomer.getApplicationContext();
         message = android.support.v4.app.m_2.c("NIP ", nip, " jest niepoprawny");
         Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
         return;
      case 5:
         // Same 1000 ms guard as case 0, here kept in the kpId field, which holds an elapsed-time
         // value.
         if(SystemClock.elapsedRealtime() - ((RegulacjaDluguKontrahentaActivity)target).kpId >= 1000L) {
            RegulacjaDluguKontrahentaActivity debtRegulation = (RegulacjaDluguKontrahentaActivity)target;
            debtRegulation.kpId = SystemClock.elapsedRealtime();
            debtRegulation.openSzczegoly();
            return;
         }

         return;
      case 6:
         SynchronizacjaStatusActivity syncStatus = (SynchronizacjaStatusActivity)target;
         syncStatus.finish();
         syncStatus.startActivity(new Intent(syncStatus.getApplicationContext(), MainActivity.class));
         return;
      case 7:
         // The time is stored before the call type is checked, so a tap that is then rejected by a
         // validation toast still starts a new 1000 ms window.
         if(SystemClock.elapsedRealtime() - ((SzczegolyKontrahentaActivity)target).updateTime >= 1000L) {
            SzczegolyKontrahentaActivity customerDetails = (SzczegolyKontrahentaActivity)target;
            customerDetails.updateTime = SystemClock.elapsedRealtime();
            // Call types 5, 7 and 9 each take their own exit before any customer validation: 5
            // returns the customer's salesman to the caller, 7 starts debt regulation and 9 opens
            // the payment screen with request code 1.
            int callType = ((SzczegolyKontrahentaActivity)target).callType;
            int nipOptional = 1;
            if(callType == 5) {
               Intent resultIntent = new Intent();
               customerDetails.setResult(Activity.RESULT_OK, resultIntent);
               resultIntent.putExtra("TRASOWKA_ID_KONTRAH_ZEW", ((SzczegolyKontrahentaActivity)target).customer.getSalesman());
               customerDetails.finish();
               return;
            }

            if(((SzczegolyKontrahentaActivity)target).callType == 7) {
               (new DebtRegulationTask((SzczegolyKontrahentaActivity)target)).execute(new String[0]);
               return;
            }

            if(((SzczegolyKontrahentaActivity)target).callType == 9) {
               Intent paymentIntent = new Intent(((SzczegolyKontrahentaActivity)target).getApplicationContext(), KPWplataActivity.class);
               paymentIntent.putExtra("KONTRAHENT", ((SzczegolyKontrahentaActivity)target).customer);
               ((SzczegolyKontrahentaActivity)target).startActivityForResult(paymentIntent, 1);
               return;
            }

            // From here the checks run in order and the first failure shows a toast and returns:
            // type 3 customers cannot get document type 1, then price status 1 blocks, then name
            // and address must be non-empty.
            if(((SzczegolyKontrahentaActivity)target).customer.getTypeId().intValue() == 3 && ((SzczegolyKontrahentaActivity)target).docType == 1) {
               Toast.makeText(customerDetails.getApplicationContext(), "Wystawianie faktur dla os\u00f3b fizycznych nie jest mo\u017cliwe", Toast.LENGTH_LONG).show();
               return;
            }

            if(((SzczegolyKontrahentaActivity)target).getPriceStatus() == 1) {
               Toast.makeText(customerDetails.getApplicationContext(), "Kontrahent ma przekroczony limit zad\u0142u\u017cenia!", Toast.LENGTH_SHORT).show();
               return;
            }

            if(((SzczegolyKontrahentaActivity)target).customer.getName().length() == 0 || ((SzczegolyKontrahentaActivity)target).customer.getAddress().length() == 0) {
               Toast.makeText(customerDetails.getApplicationContext(), "Kontrahent musi mie\u0107 uzupe\u0142nione: nazw\u0119 oraz adres", Toast.LENGTH_LONG).show();
               return;
            }

            // with one of these configured NIP numbers a customer without NIP is accepted
            if(android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "8390400041") != 0 && android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "5990013003") != 0) {
               nipOptional = 0;
            }

            // The NIP is demanded only for customers of type 1 and only when nipOptional was
            // cleared above.
            if(nipOptional == 0 && ((SzczegolyKontrahentaActivity)target).customer.getTypeId().intValue() == 1 && ((SzczegolyKontrahentaActivity)target).customer.getTaxId().length() == 0) {
               Toast.makeText(customerDetails.getApplicationContext(), "Kontrahent musi mie\u0107 uzupe\u0142niony nip", Toast.LENGTH_LONG).show();
               return;
            }

            // Reached only when every check passed; the goods list gets the customer, call type
            // and document type and answers with request code 1.
            Intent goodsIntent = new Intent(customerDetails.getApplicationContext(), ListaTowarowActivity.class);
            goodsIntent.putExtra("KONTRAHENT", ((SzczegolyKontrahentaActivity)target).customer);
            goodsIntent.putExtra("TYP_WYWOLANIA", ((SzczegolyKontrahentaActivity)target).callType);
            goodsIntent.putExtra("JAKI_DOK", ((SzczegolyKontrahentaActivity)target).docType);
            ((SzczegolyKontrahentaActivity)target).startActivityForResult(goodsIntent, 1);
            return;
         }

         return;
      case 8:
         // Opens the price choice dialog on the product screen with 0 as its second argument.
         SzczegolyTowaruNoweZamowienieActivity.showPriceChoiceDialog((SzczegolyTowaruNoweZamowienieActivity)target, 0);
         return;
      case 9:
         SzczegolyZamowieniaActivity orderDetails = (SzczegolyZamowieniaActivity)target;
         // Both conditions must hold; the savedId time is refreshed only when the FTP check passes
         // and the 1000 ms gap has elapsed.
         if(AppSettings.checkFtpConfigured(orderDetails) != 0 && SystemClock.elapsedRealtime() - ((SzczegolyZamowieniaActivity)target).savedId >= 1000L) {
            ((SzczegolyZamowieniaActivity)target).savedId = SystemClock.elapsedRealtime();
            // A document with priority 2 gets a warning confirmation with its own listener;
            // otherwise the usual send question is asked, and both listeners receive this
            // dispatcher.
            if(AppSettings.currentOrder.getPriority() == 2) {
               (new AlertDialog.Builder(orderDetails)).setIcon(17301543).setTitle(R.string.ostrzezenie).setMessage("Dokument ma status \'Od\u0142o\u017cony\'.\nNa pewno chcesz go wys\u0142a\u0107?").setPositiveButton(R.string.tak, new GenericDialogClickListener(11, this)).setNegativeButton(R.string.nie, (DialogInterface.OnClickListener)null).show();
               return;
            }

            (new AlertDialog.Builder(orderDetails)).setIcon(17301543).setTitle(R.string.uwaga).setMessage(R.string.pytanie_wyslanie_dok_do_centrali).setPositiveButton(R.string.tak, new DialogActionListener(8, this)).setNegativeButton(R.string.nie, (DialogInterface.OnClickListener)null).show();
            return;
         }

         return;
      case 10:
         QuickPickDialog quickPick = (QuickPickDialog)this.target;
         // The found product is stored on the dialog so showQuantityDialog can use it; when none
         // is found the branch breaks and nothing is shown.
         quickPick.product = QuickPickDialog.findProduct(quickPick);
         if(quickPick.product != null) {
            quickPick.showQuantityDialog();
            return;
         }
         break;
      default:
         // Handles kind 11 and every other kind not listed above, so the target there must be a
         // WpisRecznyActivity.
         double quantity;
         try {
            // Text that does not parse becomes 0.0: an empty field, or "1,5", which parseDouble
            // rejects because it expects a dot.
            quantity = Double.parseDouble(((WpisRecznyActivity)target).quantityField.getText().toString());
         } catch (NumberFormatException e) {
            quantity = 0.0D;
         }

         double price;
         try {
            price = Double.parseDouble(((WpisRecznyActivity)target).priceField.getText().toString());
         } catch (NumberFormatException e) {
            price = 0.0D;
         }

         // The rate is indexed by spinner position, so the array order must follow the spinner
         // entries.
         Double[] rates = AppSettings.defaultQuantities;
         WpisRecznyActivity manualEntry = (WpisRecznyActivity)target;
         double rate = rates[manualEntry.vatSpinner.getSelectedItemPosition()];
         // Values are saved as strings, so parsed numbers are stored in Java form, e.g. quantity 2
         // as "2.0".
         manualEntry.contractorRepo.saveManualEntry(manualEntry.nameField1.getText().toString(), manualEntry.nameField2.getText().toString(), manualEntry.netField.getText().toString(), String.valueOf(quantity), manualEntry.unitField.getText().toString(), String.valueOf(price), String.valueOf(rate));
         // The label rounds the rate to a whole number with the default locale, e.g. 23.0 becomes
         // "23 %".
         PozycjeZamowienia item = new PozycjeZamowienia("", "", manualEntry.unitField.getText().toString(), rate, quantity, 0.0D, price, 0.0D, 0.0D, 0.0D, 0.0D, 0L, manualEntry.orderId, "", 2048L, 0L, manualEntry.nameField1.getText().toString(), manualEntry.nameField2.getText().toString(), manualEntry.netField.getText().toString(), 0L, "", String.format("%.0f %%", new Object[]{Double.valueOf(rate)}), "");
         item.recalculate(2);
         Intent result = new Intent();
         // The new item goes back to the caller under POZYCJA_ZAMOWIENIA and the manual entry
         // screen closes.
         manualEntry.setResult(Activity.RESULT_OK, result);
         result.putExtra("POZYCJA_ZAMOWIENIA", item);
         manualEntry.finish();
         return;
      }

   }

   public ClickDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
