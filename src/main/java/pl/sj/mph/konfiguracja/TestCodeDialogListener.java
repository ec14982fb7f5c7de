/*
 * Handles a button of two input dialogs, selected by choice. Mode 0 stores the typed weight code
 * as the last test value, closes the dialog and decodes the code with the activity's weight code
 * model. Any other mode turns the typed number into the stored order counter and refreshes the
 * document numbering list.
 */
package pl.sj.mph.konfiguracja;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.invoice.AppSettings;

final class TestCodeDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final EditText text;
    public final int choice;

    public TestCodeDialogListener(Activity activity, EditText text, int choice) {
        this.choice = choice;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.choice) {
            case 0:
                KodyWagoweActivity kodyWagoweActivity = (KodyWagoweActivity) this.activity;

                // The shared static preferences field is reassigned to the PREF_KODY_WAGOWE file
                // on every click, before editing.
                KodyWagoweActivity.preferences = kodyWagoweActivity.getApplicationContext().getSharedPreferences("PREF_KODY_WAGOWE", 0);
                SharedPreferences.Editor viewSpEditor = KodyWagoweActivity.preferences.edit();
                // The raw text is saved before decoding, so even a code that fails to decode is
                // kept as the last tested value.
                viewSpEditor.putString("PREF_TEST_KODU_WAGOWEGO", this.text.getText().toString());
                viewSpEditor.commit();
                dialog.cancel();
                kodyWagoweActivity.weightCodeModel.decode(1, text.getText().toString());

                break;
            default:
                NumeracjaDokumentowActivity numeracjaDokumentowActivity = (NumeracjaDokumentowActivity) this.activity;
                Context orderNumberContext = numeracjaDokumentowActivity.getApplicationContext();
                // One less than the entered number is stored, so entering 100 stores 99 and
                // entering 0 stores -1. Empty or non-numeric text is ignored and nothing is
                // written.
                long enteredNumber;
                try {
                    enteredNumber = Long.valueOf(this.text.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                AppSettings.orderNumber = enteredNumber - 1L;
                SharedPreferences.Editor orderNumberEditor = orderNumberContext.getSharedPreferences("PREF_NR_ZAMOWIENIA", 0).edit();
                orderNumberEditor.putLong("PREF_NR_ZAMOWIENIA_NR", AppSettings.orderNumber);
                orderNumberEditor.commit();
                // After the commit, the numbering list is reloaded and the adapter notified, so
                // the new counter shows at once.
                numeracjaDokumentowActivity.wczytajNumeryDokumentow();
                numeracjaDokumentowActivity.adapter.notifyDataSetChanged();

        }
    }
}
