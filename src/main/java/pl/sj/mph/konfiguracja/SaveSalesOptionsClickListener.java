/*
 * Saves one of two settings screens, depending on choice. Mode 0 stores whether weight codes are
 * used and closes KodyWagoweActivity. Any other mode reads the sales-option spinners and the two
 * quantity fields of OpcjeSprzedazyActivity. It copies each spinner position into a static field
 * of AppSettings, commits that value to its own SharedPreferences file, and finishes the screen.
 * Once a save completes, the static fields and the stored preferences hold the same values.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.invoice.AppSettings;

final class SaveSalesOptionsClickListener implements View.OnClickListener {
    final Activity activity;
    public final int choice;

    public SaveSalesOptionsClickListener(Activity activity, int choice) {
        this.choice = choice;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.choice) {
            case 0:
                KodyWagoweActivity kodyWagoweActivity = (KodyWagoweActivity) this.activity;
                Context applicationContext = kodyWagoweActivity.getApplicationContext();
                // The checkbox state goes straight to AppSettings.setUseCodes without any check,
                // and the screen closes right after.
                AppSettings.setUseCodes(applicationContext, kodyWagoweActivity.useWeightCodesCheck.isChecked());
                kodyWagoweActivity.finish();
                break;
            default:
                OpcjeSprzedazyActivity opcjeSprzedazyActivity = (OpcjeSprzedazyActivity) this.activity;
                final Double fastQuantity;
                final Double noteQuantity;
                try {
                    // Double.valueOf trims surrounding whitespace and accepts forms such as 1e3,
                    // NaN or Infinity, so those pass this step; empty text throws
                    // NumberFormatException.
                    fastQuantity = Double.valueOf(opcjeSprzedazyActivity.szybkaIloscEditText.getText().toString());
                    noteQuantity = Double.valueOf(opcjeSprzedazyActivity.uwagaIloscEditText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                Activity activity = this.activity;
                Context contextInfoBelowCostPriceSpinner = activity.getApplicationContext();
                // Each setting stores the spinner's selected index, not its label, so picking the
                // second entry stores 1. The meaning of each stored number follows the order of
                // that spinner's entries. With no selection getSelectedItemPosition gives -1, and
                // -1 is what gets saved.
                AppSettings.warnBelowPrice = opcjeSprzedazyActivity.ponizejCenySpinner.getSelectedItemPosition();
                // Each value lives in a separate preference file opened in mode 0 (MODE_PRIVATE),
                // with a single int key inside.
                SharedPreferences.Editor belowCostEditor = contextInfoBelowCostPriceSpinner.getSharedPreferences("POKAZ_INFO_SPR_PONIZEJ_CENY_ZAK", 0).edit();
                belowCostEditor.putInt("POKAZ_INFO_SPR_PONIZEJ_CENY_ZAK_LIST", AppSettings.warnBelowPrice);
                // commit writes synchronously and its boolean result is not checked, so the static
                // field keeps the new value even if the write returns false.
                belowCostEditor.commit();

                Context contextInfoBelowQuantitySpinner = activity.getApplicationContext();
                AppSettings.warnBelowStock = opcjeSprzedazyActivity.poniezejStanuSpinner.getSelectedItemPosition();
                SharedPreferences.Editor belowStockEditor = contextInfoBelowQuantitySpinner.getSharedPreferences("POKAZ_INFO_SPR_PONIZEJ_STANU", 0).edit();
                belowStockEditor.putInt("POKAZ_INFO_SPR_PONIZEJ_STANU_LIST", AppSettings.warnBelowStock);
                belowStockEditor.commit();


                Context contextNewSaleSpinner = activity.getApplicationContext();
                AppSettings.docType = opcjeSprzedazyActivity.nowaSprzedazSpinner.getSelectedItemPosition();
                SharedPreferences.Editor newSaleEditor = contextNewSaleSpinner.getSharedPreferences("PREF_SPR_JAKI_DOK", 0).edit();
                newSaleEditor.putInt("PREF_SPR_JAKI_DOK_LIST", AppSettings.docType);
                newSaleEditor.commit();

                Context contextPriceSpinner = activity.getApplicationContext();
                AppSettings.priceSource = opcjeSprzedazyActivity.ktoraCenaSprzedazySpinner.getSelectedItemPosition();
                SharedPreferences.Editor priceEditor = contextPriceSpinner.getSharedPreferences("PREF_SPR_KTORA_CENA_SPR", 0).edit();
                priceEditor.putInt("PREF_SPR_KTORA_CENA_SPR_LIST", AppSettings.priceSource);
                priceEditor.commit();

                Context contextDiscountSpinner = activity.getApplicationContext();
                AppSettings.keepDiscount = opcjeSprzedazyActivity.pamietajUpustSpinner.getSelectedItemPosition();
                SharedPreferences.Editor discountEditor = contextDiscountSpinner.getSharedPreferences("PREF_PAMIETAJ_UPUST", 0).edit();
                discountEditor.putInt("PREF_PAMIETAJ_UPUST_LIST", AppSettings.keepDiscount);
                discountEditor.commit();

                Context contextSumItemsSpinner = activity.getApplicationContext();
                AppSettings.sumItems = opcjeSprzedazyActivity.sumujIlSpinner.getSelectedItemPosition();
                SharedPreferences.Editor sumItemsEditor = contextSumItemsSpinner.getSharedPreferences("PREF_SUMUJ_IL", 0).edit();
                sumItemsEditor.putInt("PREF_SUMUJ_IL_LIST", AppSettings.sumItems);
                sumItemsEditor.commit();

                Context contextBruttoDocumentSpinner = activity.getApplicationContext();
                AppSettings.bruttoDocument = opcjeSprzedazyActivity.nettoBruttoDokSpinner.getSelectedItemPosition();
                SharedPreferences.Editor bruttoDocumentEditor = contextBruttoDocumentSpinner.getSharedPreferences("PREF_DOK_W_BRUTTO", 0).edit();
                bruttoDocumentEditor.putInt("PREF_DOK_W_BRUTTO_LIST", AppSettings.bruttoDocument);
                bruttoDocumentEditor.commit();

                Context contextFastQuantity = activity.getApplicationContext();
                // Both quantity fields were parsed before anything was saved; on empty or
                // non-numeric text no setting is committed and the screen stays open.
                AppSettings.setFastQuantity(contextFastQuantity, fastQuantity);

                // The two quantities go through AppSettings setters instead of a local editor.
                // They are saved in the middle of the sequence, so an exception from either setter
                // would leave the earlier spinner values committed and the later ones unsaved.
                Context contextNoteQuantity = activity.getApplicationContext();
                AppSettings.setNoteQuantity(contextNoteQuantity, noteQuantity);

                Context contextIndividualPriceSpinner = activity.getApplicationContext();
                AppSettings.priceIndex = opcjeSprzedazyActivity.cenyIndiwidualneSpinner.getSelectedItemPosition();
                SharedPreferences.Editor individualPriceEditor = contextIndividualPriceSpinner.getSharedPreferences("PREF_STOSUJ_CENY_IND", 0).edit();
                individualPriceEditor.putInt("PREF_STOSUJ_CENY_IND_LIST", AppSettings.priceIndex);
                individualPriceEditor.commit();

                Context contextSortOrderSpinner = activity.getApplicationContext();
                // Sort order is the last setting saved; finish runs only after every commit above
                // has returned.
                AppSettings.sortOrder = opcjeSprzedazyActivity.sortujPozycjeSpinner.getSelectedItemPosition();
                SharedPreferences.Editor sortOrderEditor = contextSortOrderSpinner.getSharedPreferences("PREF_SORTUJ_POZ_W_DOK_SPR", 0).edit();
                sortOrderEditor.putInt("PREF_SORTUJ_POZ_W_DOK_SPR_LIST", AppSettings.sortOrder);
                sortOrderEditor.commit();

                // The generic activity reference points to the same OpcjeSprzedazyActivity
                // instance, so this closes the sales options screen.
                activity.finish();

        }
    }
}
