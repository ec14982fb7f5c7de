/*
 * One DialogInterface click handler serves many dialogs: the mode picks the action and also the
 * concrete type that target is cast to. Most branches close a screen by clearing the in-progress
 * document in AppSettings, setting a result and calling finish. Branches reached through a save or
 * print task also release the orientation lock with ProgressHelper. Some branches write shared
 * static state: AppSettings.activeIndex and the AppSettings.cashItems list. A target of the wrong
 * type for a mode throws ClassCastException at the first cast.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;

import java.util.ArrayList;

import app.invoice.AppSettings;
import app.database2.DatabaseAccess;
import app.util.ProgressHelper;
import pl.sj.mph.model.PozycjeKP;

final class DialogActionListener
implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 13 have their own cases; any other value runs the WpisRecznyActivity branch.
     */
    public final int mode;
    /**
     * The runtime type must match the mode: an activity, a dialog, a listener, or a task whose
     * activity field is read.
     */
    final Object target;

    public DialogActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.mode) {
            // Returns the custom result code 100 rather than RESULT_CANCELED, after setting
            // activeIndex to 1.
            default: {
                AppSettings.activeIndex = 1;
                Intent intent = new Intent();
                ((WpisRecznyActivity)this.target).setResult(100, intent);
                ((WpisRecznyActivity)this.target).finish();
                return;
            }
            // Clears the in-progress document and finishes without setting any result.
            case 13: {
                AppSettings.setInProgressDoc(((TrasowkaActivity)this.target).getApplicationContext(), 0);
                ((TrasowkaActivity)this.target).finish();
                return;
            }
            case 12: {
                ((QuickPickDialog)this.target).addPositions();
                return;
            }
            // Cases 11 and 10 differ only in the task type and in 10 also clearing the in-progress
            // document; both unlock orientation before finish.
            case 11: {
                Intent intent = new Intent();
                ((SzczegolyZamowieniaActivity)((SaveDocumentTask)this.target).activity).setResult(Activity.RESULT_CANCELED, intent);
                ProgressHelper.unlockOrientation((SzczegolyZamowieniaActivity)((SaveDocumentTask)this.target).activity);
                ((SzczegolyZamowieniaActivity)((SaveDocumentTask)this.target).activity).finish();
                return;
            }
            case 10: {
                AppSettings.setInProgressDoc(((SzczegolyZamowieniaActivity)((DocumentSaveTask)this.target).activity).getApplicationContext(), 0);
                Intent intent = new Intent();
                ((SzczegolyZamowieniaActivity)((DocumentSaveTask)this.target).activity).setResult(Activity.RESULT_CANCELED, intent);
                ProgressHelper.unlockOrientation((SzczegolyZamowieniaActivity)((DocumentSaveTask)this.target).activity);
                ((SzczegolyZamowieniaActivity)((DocumentSaveTask)this.target).activity).finish();
                return;
            }
            // Cases 9 and 5 only release the orientation lock and dismiss the dialog, so the
            // screen stays open.
            case 9: {
                ProgressHelper.unlockOrientation(((PrintOrderTask)this.target).activity);
                dialogInterface.dismiss();
                return;
            }
            case 8: {
                SzczegolyZamowieniaActivity.sendOrder((SzczegolyZamowieniaActivity)((ClickDispatcher)this.target).target);
                return;
            }
            case 7: {
                AppSettings.setInProgressDoc(((SzczegolyKontrahentaActivity)this.target).getApplicationContext(), 0);
                ((SzczegolyKontrahentaActivity)this.target).setResult(Activity.RESULT_CANCELED, new Intent());
                ((SzczegolyKontrahentaActivity)this.target).finish();
                return;
            }
            // Deletes the cash item at the listener's position. It is settled in the database,
            // removed from the list, and then the total, the list view and the callback are
            // refreshed, in that order.
            case 6: {
                AppSettings.activeIndex = 1;
                DeleteConfirmListener listener = (DeleteConfirmListener)this.target;
                DatabaseAccess databaseAccess = new DatabaseAccess(null, listener.outer.getActivity());
                ArrayList items = AppSettings.cashItems;
                int index = listener.position;
                // Both values are read before the removal below; removing first would shift later
                // items down and settle the wrong entry.
                databaseAccess.setDebtSettlement(((PozycjeKP)items.get(index)).getDateModified(), ((PozycjeKP)AppSettings.cashItems.get(index)).getQuantity(), 1);
                AppSettings.cashItems.remove(index);
                KpPositionsFragment fragment = listener.outer;
                // sumPositions runs after the removal, so the shown total no longer includes the
                // deleted item.
                fragment.totalView.setText(String.format("Suma: %.2f zł", Double.valueOf(KpPositionsFragment.sumPositions(fragment))));
                fragment.adapter.notifyDataSetChanged();
                fragment.callback.accept(AppSettings.cashItems);
                return;
            }
            case 5: {
                ProgressHelper.unlockOrientation((SzczegolyKPActivity)((DocumentSaveTask)this.target).activity);
                dialogInterface.dismiss();
                return;
            }
            case 4: {
                Intent intent = new Intent();
                ((SzczegolyKPActivity)((SaveDocumentTask)this.target).activity).setResult(Activity.RESULT_CANCELED, intent);
                ProgressHelper.unlockOrientation((SzczegolyKPActivity)((SaveDocumentTask)this.target).activity);
                ((SzczegolyKPActivity)((SaveDocumentTask)this.target).activity).finish();
                return;
            }
            case 3: {
                Intent intent = new Intent();
                ((SzczegolyKPActivity)this.target).setResult(Activity.RESULT_CANCELED, intent);
                ((SzczegolyKPActivity)this.target).finish();
                return;
            }
            // syncMode is assigned before runSync is called, so the value is in place when the
            // sync starts.
            case 2: {
                ((SynchronizacjaActivity)this.target).syncMode = 1;
                ((SynchronizacjaActivity)this.target).runSync();
                return;
            }
            case 1: {
                AppSettings.setInProgressDoc(((NoweZamowienieUzupelnijActivity)this.target).getApplicationContext(), 0);
                ((NoweZamowienieUzupelnijActivity)this.target).setResult(Activity.RESULT_CANCELED, new Intent());
                ((NoweZamowienieUzupelnijActivity)this.target).finish();
                return;
            }
            // Case 0 leaves the switch and reaches the ListaKontrahentowActivity code below; every
            // other case returns inside the switch.
            case 0: 
        }
        AppSettings.setInProgressDoc(((ListaKontrahentowActivity)this.target).getApplicationContext(), 0);
        ((ListaKontrahentowActivity)this.target).finish();
    }
}
