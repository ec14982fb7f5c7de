/*
 * Handles two buttons of the product detail screen. Any mode other than 0 opens the price choice
 * dialog. Mode 0 saves the position, after first asking about a label or checking the position
 * through EscPosCommands.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;
import printing.EscPosCommands;

final class PrintLabelClickListener
implements View.OnClickListener {
    public final int mode;
    final SzczegolyTowaruNoweZamowienieActivity activity;

    public PrintLabelClickListener(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity, int mode) {
        this.mode = mode;
        this.activity = szczegolyTowaruNoweZamowienieActivity;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                SzczegolyTowaruNoweZamowienieActivity.showPriceChoiceDialog(this.activity, 1);
                return;
            }
            case 0: 
        }
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - this.activity.reserved < 1000L) {
            return;
        }
        // Version bit 8 refuses the tap, and this happens before the debounce time is recorded.
        if ((this.activity.position.getVersion() & 8L) == 8L) {
            Toast.makeText(this.activity.getApplicationContext(), "Towar z opcją 'Zakaz sprzedaży'", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.reserved = SystemClock.elapsedRealtime();
        // The label prompt is used only when this result is 0 and skipLabelPrompt is 0; its Yes
        // and No buttons are ConfirmDialogClickListener modes 5 and 2.
        boolean matchesNip = android.support.v4.app.m_2.b(AppSettings.nip, "\\D+", "", "1234567890") == 0;
        if (matchesNip && AppSettings.skipLabelPrompt == 0) {
            new AlertDialog.Builder(this.activity).setIcon(17301543).setTitle(R.string.uwaga).setMessage("Czy chcesz wydrukować etykietę na tą pozycję?").setPositiveButton(R.string.tak, new ConfirmDialogClickListener(this.activity, 5)).setNegativeButton(R.string.nie, new ConfirmDialogClickListener(this.activity, 2)).show();
        } else if (EscPosCommands.checkPosition(this.activity.getApplicationContext(), this.activity, this.activity.position.getUnitName(), this.activity.position.getProductCode(), this.activity.product, true) == 0) {
            // Saving runs only when checkPosition returns 0.
            this.activity.validateAndSave();
        }
    }
}
