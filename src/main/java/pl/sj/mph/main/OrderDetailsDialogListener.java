/*
 * Confirms dialogs on the order details screen, with kind choosing the dialog. Kind 0 reads a
 * print option spinner, saves the choice to preferences, and starts the save-and-send task. Other
 * kinds read a radio group to set the order's priority. group's type and mode's meaning both
 * change with kind. In kind 0, mode picks the save path; otherwise it holds the priority to
 * compare against.
 */
package pl.sj.mph.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

final class OrderDetailsDialogListener implements android.content.DialogInterface.OnClickListener {

    final SzczegolyZamowieniaActivity activity;
    final android.view.ViewGroup group;
    final int mode;
    public final int kind;

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (kind) {
        default:
            // radioNowe maps to priority 0 and radioOdlozone to 2. Any other checked id, including
            // none, leaves the priority unchanged.
            switch (((RadioGroup) group).getCheckedRadioButtonId()) {
            default:
                break;

            case R.id.radioNowe:
                AppSettings.currentOrder.setPriority(0);
                break;

            case R.id.radioOdlozone:
                AppSettings.currentOrder.setPriority(2);
                break;
            }
            // Example: with mode 0, choosing radioOdlozone gives priority 2, which differs from 0,
            // so activeIndex becomes 1. Picking the same priority leaves activeIndex as it was.
            if (mode != AppSettings.currentOrder.getPriority())
                AppSettings.activeIndex = 1;
            break;

        case 0:
            Context context = activity.getApplicationContext();
            // The option is kept both in AppSettings and in preferences, so it survives a restart.
            // commit writes it synchronously.
            AppSettings.printOption = ((Spinner) group).getSelectedItemPosition();
            SharedPreferences.Editor editor = context.getSharedPreferences("PREF_PARAMETRY_DRUKOWANIA", 0).edit();
            editor.putInt("PREF_JAK_DRUKOWAC_ZAMOWIENIE", AppSettings.printOption);
            editor.commit();
            // The parameter i is reused to hold the spinner position, and both tasks below receive
            // it.
            i = ((Spinner) group).getSelectedItemPosition();
            // With mode 0, SaveDocumentTask starts directly. Otherwise saveOrPrint(0) runs first,
            // and a result of -1 stops the flow without a task.
            if (mode == 0) {
                SaveDocumentTask savedocumenttask = new SaveDocumentTask(activity, i, 1);
                String as[] = new String[0];
                savedocumenttask.execute(as);
            } else if (activity.saveOrPrint(0) != -1L) {
                // An update time of 0 means the order has no usable id, so only a toast is shown
                // and DocumentSaveTask does not start.
                if (AppSettings.currentOrder.getUpdateTime() == 0L)
                    Toast.makeText(activity.getApplicationContext(), "B\u0142\u0119dny identyfikator!\nZam\u00f3wienie nie zostanie wys\u0142ane!", Toast.LENGTH_LONG).show();
                else
                    (new DocumentSaveTask(activity, i, 1)).execute(new String[0]);
            }
            break;
        }
    }

    public OrderDetailsDialogListener(SzczegolyZamowieniaActivity szczegolyzamowieniaactivity, ViewGroup viewgroup, int i, int k) {
        kind = k;
        activity = szczegolyzamowieniaactivity;
        group = viewgroup;
        mode = i;
    }
}
