/*
 * Writes settings gathered from on-screen controls into the static fields of AppSettings and into
 * named SharedPreferences files, then usually closes the screen. Each value is assigned to its
 * AppSettings field first and then committed from that field, so memory and storage agree once a
 * save completes. The printer branch also checks location services on newer Android releases.
 * Depending on the selected printer type, it then saves an encoding, shows an information dialog
 * or finishes.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.Toast;

import pl.sj.mph.mph.R;
import app.invoice.AppSettings;

/**
 * One listener serves three screens, chosen by choice. 0 saves the options of
 * InneUstawieniaActivity, 1 opens the weight code test dialog, and any other value saves the
 * printer type and address. The activity passed in must match its choice, or the cast throws ClassCastException.
 */
final class SaveSettingsClickListener implements View.OnClickListener {
    final Activity activity;
    public final int choice;

    public SaveSettingsClickListener(Activity activity, int choice) {
        this.choice = choice;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // choice is fixed at construction, so one instance always runs the same branch.
        switch (choice) {
            case 0:
                final InneUstawieniaActivity inneUstawieniaActivity = (InneUstawieniaActivity) this.activity;

                // Both line counts accept only 1 to 9; empty, non-numeric, zero, negative or
                // two-digit input becomes 1. For example, 12 is replaced by 1 and 7 is kept.
                int prefProductLinesInput = 1;
                try {
                    prefProductLinesInput = Integer.parseInt(inneUstawieniaActivity.productLinesInput.getText().toString());
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                if (prefProductLinesInput <= 0 || prefProductLinesInput >= 10) {
                    prefProductLinesInput = 1;
                }
                Context contextProductLines = inneUstawieniaActivity.getApplicationContext();
                AppSettings.listStart = prefProductLinesInput;
                // The product and customer line counts share the PREF_NR_PREF_LINIE_LISTA file
                // under two different keys, each committed separately.
                SharedPreferences.Editor productLinesEditor = contextProductLines.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", 0).edit();
                productLinesEditor.putInt("PREF_LINIE_LISTA_TOW", AppSettings.listStart);
                // listStart is updated and committed before the customer count is parsed, so the
                // product value is saved whatever the customer field holds.
                productLinesEditor.commit();

                // When the customer value cannot be parsed, the product value is kept
                int prefCustomerLinesInput = prefProductLinesInput;
                try {
                    prefCustomerLinesInput = Integer.parseInt(inneUstawieniaActivity.customerLinesInput.getText().toString());
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                // The range check runs after the fallback, so a product value of 5 with
                // unparseable customer text stores 5 for both.
                if (prefCustomerLinesInput <= 0 || prefCustomerLinesInput >= 10) {
                    prefCustomerLinesInput = 1;
                }
                Context contextCustomerLines = inneUstawieniaActivity.getApplicationContext();
                AppSettings.listEnd = prefCustomerLinesInput;
                SharedPreferences.Editor customerLinesEditor = contextCustomerLines.getSharedPreferences("PREF_NR_PREF_LINIE_LISTA", 0).edit();
                customerLinesEditor.putInt("PREF_LINIE_LISTA_KON", AppSettings.listEnd);
                customerLinesEditor.commit();

                Activity activity = this.activity;
                Context contextCzyscPoleSzukaniaSpinner = activity.getApplicationContext();
                // From here on each spinner's selected index is stored as it is;
                // getSelectedItemPosition yields -1 when nothing is selected, and that -1 would be
                // saved too.
                AppSettings.clearSearchField = inneUstawieniaActivity.clearSearchFieldSpinner.getSelectedItemPosition();
                SharedPreferences.Editor clearSearchEditor = contextCzyscPoleSzukaniaSpinner.getSharedPreferences("CZYSC_POLE_WYSZUKIWANIA", 0).edit();
                clearSearchEditor.putInt("PREF_CZYSC_POLE_WYSZUKIWANIA_TOWAR", AppSettings.clearSearchField);
                clearSearchEditor.commit();

                Context contextAnimacjeSpinner = activity.getApplicationContext();
                AppSettings.showAnimations = inneUstawieniaActivity.animationsSpinner.getSelectedItemPosition();
                // Each spinner value goes to its own preference file named after the setting, with
                // one int key; reading it back needs that same file name and key.
                SharedPreferences.Editor animationsEditor = contextAnimacjeSpinner.getSharedPreferences("POKAZ_ANIMACJE", 0).edit();
                animationsEditor.putInt("POKAZ_ANIMACJE_LIST", AppSettings.showAnimations);
                animationsEditor.commit();

                Context contextOrderListAccessSpinner = activity.getApplicationContext();
                AppSettings.orderListAccess = inneUstawieniaActivity.orderListAccessSpinner.getSelectedItemPosition();
                SharedPreferences.Editor orderListAccessEditor = contextOrderListAccessSpinner.getSharedPreferences("DOSTEP_DO_LISTY_ZAMOWIEN", 0).edit();
                orderListAccessEditor.putInt("PREF_DOSTEP_DO_LISTY_ZAMOWIEN_LIST", AppSettings.orderListAccess);
                orderListAccessEditor.commit();

                Context contextMainMenuSpinner = activity.getApplicationContext();
                // mainMenuType is the value ConfigItemClickListener copies into selectedIndex when
                // this screen is opened from the configuration menu.
                AppSettings.mainMenuType = inneUstawieniaActivity.mainMenuSpinner.getSelectedItemPosition();
                SharedPreferences.Editor mainMenuEditor = contextMainMenuSpinner.getSharedPreferences("PREF_JAKIE_MENU_GLOWNE", 0).edit();
                mainMenuEditor.putInt("PREF_JAKIE_MENU_GLOWNE_LIST", AppSettings.mainMenuType);
                mainMenuEditor.commit();

                Context contextNewDataInfo = activity.getApplicationContext();
                AppSettings.showNewDataInfo = inneUstawieniaActivity.showFreshDataInfoSpinner.getSelectedItemPosition();
                SharedPreferences.Editor newDataInfoEditor = contextNewDataInfo.getSharedPreferences("PREF_NOWE_DANE_INFO", 0).edit();
                newDataInfoEditor.putInt("PREF_NOWE_DANE_INFO_POKAZ", AppSettings.showNewDataInfo);
                newDataInfoEditor.commit();
                // Choosing the first entry also clears AppSettings.optionEnabled in memory. Other
                // entries leave that flag as it was, and the flag is not written to preferences
                // here.
                if (inneUstawieniaActivity.showFreshDataInfoSpinner.getSelectedItemPosition() == 0) {
                    AppSettings.optionEnabled = false;
                }

                Context keybordSymbolContext = activity.getApplicationContext();
                AppSettings.symbolKeyboard = inneUstawieniaActivity.symbolsKeyboardSpinner.getSelectedItemPosition();
                SharedPreferences.Editor keyboardSymbolEditor = keybordSymbolContext.getSharedPreferences("PREF_KLAWIATURA_SYMBOL", 0).edit();
                keyboardSymbolEditor.putInt("PREF_KLAWIATURA_SYMBOL_LIST", AppSettings.symbolKeyboard);
                keyboardSymbolEditor.commit();


                Context selectionContext = activity.getApplicationContext();
                AppSettings.itemSelection = inneUstawieniaActivity.itemSelectionSpinner.getSelectedItemPosition();
                SharedPreferences.Editor selectionEditor = selectionContext.getSharedPreferences("PREF_SELEKCJA_TOWAROW", 0).edit();
                selectionEditor.putInt("PREF_SELEKCJA_TOWAROW_LIST", AppSettings.itemSelection);
                selectionEditor.commit();

                Context contextEnlargeSearchSpinner = activity.getApplicationContext();
                AppSettings.enlargeSearch = inneUstawieniaActivity.enlargeSearchSpinner.getSelectedItemPosition();
                SharedPreferences.Editor enlargeSearchEditor = contextEnlargeSearchSpinner.getSharedPreferences("PREF_POWIEKSZ_POLE_WYSZUKIWANIA", 0).edit();
                enlargeSearchEditor.putInt("PREF_POWIEKSZ_POLE_WYSZUKIWANIA_LISTA", AppSettings.enlargeSearch);
                enlargeSearchEditor.commit();

                Context contextShowScanButtonSpinner = activity.getApplicationContext();
                AppSettings.showScanButton = inneUstawieniaActivity.showScanButtonSpinner.getSelectedItemPosition();
                SharedPreferences.Editor showScanButtonEditor = contextShowScanButtonSpinner.getSharedPreferences("PREF_POKAZ_PRZYCISK_SKANOWANIA_TOWARU", 0).edit();
                showScanButtonEditor.putInt("PREF_POKAZ_PRZYCISK_SKANOWANIA_TOWARU_LISTA", AppSettings.showScanButton);
                showScanButtonEditor.commit();

                // Closes the screen only after all eleven settings have been committed.
                inneUstawieniaActivity.finish();
                break;
            case 1:
                KodyWagoweActivity kodyWagoweActivity = (KodyWagoweActivity) this.activity;
                // Opens the test dialog with the last tested code; the activity stays open.
                kodyWagoweActivity.showTestDialog(null);

                break;
            default:
                // Zapisz typ i adres drukarki
                TypDrukarkiActivity drukarkiActivity = (TypDrukarkiActivity) this.activity;
                // Location is checked only when pendingState is 1 and the device runs API level 29
                // or later. If location services are on, a short hint that location may be turned
                // off is shown and pendingState drops to 0, so a later save does not repeat the
                // hint. With location off, pendingState stays 1.
                if (drukarkiActivity.pendingState == 1) {
                    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                    // On API level 28 and below this block is skipped and pendingState keeps its
                    // value.
                    if (currentApiVersion > 28) {
                        Context geolocationEnabledContext = drukarkiActivity.getApplicationContext();
                        boolean isLocationEnabled = true;
                        if (currentApiVersion > 28) {
                            LocationManager geolocationEnabledManager = (LocationManager) geolocationEnabledContext.getSystemService(Context.LOCATION_SERVICE);
                            // LocationManager.isLocationEnabled exists only from API level 28,
                            // which the surrounding check covers.
                            isLocationEnabled = geolocationEnabledManager.isLocationEnabled();
                        }
                        if (isLocationEnabled) {
                            Toast.makeText(drukarkiActivity.getApplicationContext(), "Możesz wyłączyć lokalizację urządzenia!", Toast.LENGTH_SHORT).show();
                            drukarkiActivity.pendingState = 0;
                        }
                    }
                }
                Context contextPrinterTypeSpinner = drukarkiActivity.getApplicationContext();
                // The printer type and address share the PREF_PARAMETRY_DRUKOWANIA file under
                // separate keys and are committed one after another.
                AppSettings.printerType = drukarkiActivity.typDrukarkiSpinner.getSelectedItemPosition();
                SharedPreferences.Editor printerTypeEditor = contextPrinterTypeSpinner.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit();
                printerTypeEditor.putInt("PREF_DRUK_TYP_DRUKARKI", AppSettings.printerType);
                printerTypeEditor.commit();

                Context contextPrinterAddress = drukarkiActivity.getApplicationContext();
                String address = drukarkiActivity.adresDrukarkiEditText.getText().toString();
                // printerAddress is a shared StringBuffer that is cleared and refilled in place
                // rather than replaced, so any holder of that same object sees the new address.
                StringBuffer newAddress = AppSettings.printerAddress;
                newAddress.setLength(0);
                newAddress.append(address);
                SharedPreferences.Editor printerAddressEditor = contextPrinterAddress.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit();
                // The text is stored without validation; an empty field stores an empty address.
                printerAddressEditor.putString("PREF_ADRES_TYP_DRUKARKI", newAddress.toString());
                printerAddressEditor.commit();

                // Position 2 saves the encoding and position 3 shows the info dialog, and in both
                // cases this listener leaves the activity open. Every other position finishes it.
                switch (drukarkiActivity.typDrukarkiSpinner.getSelectedItemPosition()) {
                    case 2:
                        TypDrukarkiActivity.saveEncoding(drukarkiActivity);
                        break;
                    case 3:
                        drukarkiActivity.typDrukarkiSpinner.getSelectedItemPosition();
                        // The info text comes from the posnet_pospay_info string resource, and the
                        // activity stays open behind the dialog.
                        drukarkiActivity.showInfoDialog(drukarkiActivity.getResources().getString(R.string.posnet_pospay_info));

                        break;
                    default:
                        drukarkiActivity.finish();
                        break;
                }
        }
    }
}
