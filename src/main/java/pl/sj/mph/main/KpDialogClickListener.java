/*
 * Handles the OK click of two kinds of KP dialog, picked by mode. Mode 0 reads the print option
 * from a Spinner, saves it to shared preferences and starts a save or send task for the KP. Any
 * other mode reads a new amount from an EditText for the cash item at position, checks it against
 * that item's unit price, and then updates the item, the database, the total and the list. The
 * parent is cast to SzczegolyKPActivity in mode 0 and to KpPositionsFragment otherwise, and the
 * view to Spinner or EditText, so the constructor arguments must fit the mode.
 */
package pl.sj.mph.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.invoice.AppSettings;
import app.database2.DatabaseAccess;

final class KpDialogClickListener implements DialogInterface.OnClickListener {

    public KpDialogClickListener(Object parent, View view, int position, int mode) {
        this.mode = mode;
        this.parent = parent;
        this.view = view;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int v = mode;
        int posi = position;
        View vvv = view;
        Object parentt = parent;
        switch (v) {

            default:
                // new amount of a KP position, limited by the position's original amount and sign
                EditText editTextt = (EditText) vvv;
                if (android.support.v4.app.m_2.a(editTextt) != 0) {
                    double d = Double.valueOf(editTextt.getText().toString());
                    boolean check = true;

                    String message = null;
                    Context context=null;

                    // The sign of the item's unit price picks the allowed range. For a price of
                    // 50.00 the amount must lie between 0.01 and 50.00. For a price of -20.00 it
                    // must lie between -20.00 and -0.01. A price of exactly 0 takes the negative
                    // branch, where no amount passes both checks.
                    if (Double.compare (AppSettings.cashItems.get(posi).getUnitPrice(), 0) > 0) {
                        if (Double.compare(d, 0.01) < 0) {
                            check = false;
                            context = ((KpPositionsFragment) parentt).getActivity();
                            message = "Minimalna kwota to 0.01 zł!";
                        }
                    } else {
                        if (Double.compare(d, -0.01) > 0) {
                                check = false;
                                message = "Maksymalna kwota to -0.01 zł!";
                                context = ((KpPositionsFragment) parentt).getActivity();
                        }
                    }
                    // The upper or lower limit is only checked after the 0.01 check passes, so
                    // message and context always hold the first failure found.
                    if (check) {
                        if (Double.compare (AppSettings.cashItems.get(posi).getUnitPrice(), 0) > 0) {
                            // For example, with a unit price of 50.0, typing 60 is rejected with
                            // "Maksymalna kwota to 50.0 zł!".
                            if (Double.compare(d, AppSettings.cashItems.get(posi).getUnitPrice()) > 0) {
                                check = false;
                                message = "Maksymalna kwota to " + AppSettings.cashItems.get(posi).getUnitPrice() + " zł!";
                                context = ((KpPositionsFragment) parentt).getActivity();
                            }
                        } else {
                            if (Double.compare(d, AppSettings.cashItems.get(posi).getUnitPrice()) < 0) {
                                check = false;
                                message = "Minimalna kwota to " + AppSettings.cashItems.get(posi).getUnitPrice() + " zł!";
                                context = ((KpPositionsFragment) parentt).getActivity();
                            }
                        }
                    }
                    if (check){
                        // The entered amount is stored as the item's quantity before the total is
                        // recomputed, so sumPositions already sees the new value.
                        AppSettings.cashItems.get(posi).setQuantity(d);
                        ((KpPositionsFragment) parentt).totalView.setText(String.format("Suma: %.2f zł", KpPositionsFragment.sumPositions((KpPositionsFragment) parentt)));
                            AppSettings.activeIndex = 1;
                            DatabaseAccess db = new DatabaseAccess(null, ((KpPositionsFragment) parentt).getActivity());
                        // The database row is found by the item's getDateModified value and gets
                        // the quantity just stored.
                        db.setDebtSettlement(AppSettings.cashItems.get(posi).getDateModified(), AppSettings.cashItems.get(posi).getQuantity(), 0);
                        ((KpPositionsFragment) parentt).adapter.notifyDataSetChanged();
                        ((KpPositionsFragment) parentt).callback.accept(AppSettings.cashItems);
                    }else {
                            // context is only null when check is true, so it is set whenever this
                            // toast is reached.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                }
                break;
            case 0:
                // stores the chosen print option, then prints (position 0) or sends the KP
                Context context1 = ((SzczegolyKPActivity) (parentt)).getApplicationContext();
                Spinner spinner = (Spinner) vvv;
                // The choice is kept in AppSettings.printMode and also saved under
                // PREF_JAK_DRUKOWAC_KP, so it persists after a restart; commit writes it
                // synchronously.
                AppSettings.printMode = spinner.getSelectedItemPosition();
                SharedPreferences settings = context1.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("PREF_JAK_DRUKOWAC_KP", AppSettings.printMode);
                editor.commit();
                int mode1 = spinner.getSelectedItemPosition();

                // In this mode position is used as a flag. A value of 0 starts DocumentSaveTask
                // directly. Any other value first saves the KP with saveDocument(0), and only a
                // result other than -1 leads on to sending.
                if (posi==0){
                    DocumentSaveTask kdp = new DocumentSaveTask(((SzczegolyKPActivity) (parentt)), mode1, 0);
                    kdp.execute(new String[0]);
                }else {
                    long rec_id = ((SzczegolyKPActivity) (parentt)).saveDocument(0);
                    if (rec_id != -1) {
                        // A current cash document whose time is 0 is not sent; the user only gets
                        // a long toast.
                        if (AppSettings.currentCashDoc.getTime() == 0) {
                            Toast.makeText(((SzczegolyKPActivity) (parentt)).getApplicationContext(), "Błędny identyfikator!\nKP nie zostanie wysłane!", Toast.LENGTH_LONG).show();
                        } else {
                            SaveDocumentTask kdp = new SaveDocumentTask(((SzczegolyKPActivity) (parentt)), mode1, 0);
                            kdp.execute(new String[0]);
                        }
                    }
                }
                break;
        }
    }

    final int position;
    final View view;
    final Object parent;
    public final int mode;
}
