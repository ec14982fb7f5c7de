/*
 * Routes many dialog button clicks through one class, with kind choosing the action and the type
 * that target is cast to. The caller must pair each kind with the matching target, or the cast
 * fails with ClassCastException. Several cases end a screen with RESULT_CANCELED after unlocking
 * orientation through ProgressHelper. Others dismiss an error dialog, start sending or syncing, or
 * delete data before closing a screen.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;
import android.app.Activity;

import app.util.ProgressHelper;
import app.database2.DatabaseAccess;
import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

final class GenericDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final Object target;
    // Selects the action; target's type depends on it
    public final int kind;

    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (kind) {
        // Cases 9 and 10 differ only in the task type held in target. The orientation unlock
        // matches locks taken when tasks start, as in PrintOrderTask.onPreExecute. Without it the
        // screen would stay locked.
        case 9: {
            Intent intent = new Intent();
            ((SzczegolyKPActivity) ((SaveDocumentTask) target).activity).setResult(Activity.RESULT_CANCELED, intent);
            FragmentActivity review = ((SaveDocumentTask) target).activity;
            ProgressHelper.unlockOrientation(((SzczegolyKPActivity) (review)));
            review.finish();
            return;
        }
        case 10: {
            Intent intent = new Intent();
            ((SzczegolyKPActivity) ((DocumentSaveTask) target).activity).setResult(Activity.RESULT_CANCELED, intent);
            FragmentActivity review = ((DocumentSaveTask) target).activity;
            ProgressHelper.unlockOrientation(((SzczegolyKPActivity) (review)));
            review.finish();
            return;
        }
        case 7: {
            // This is the yes button of the send prompt built by KpDetailsClickListener, which
            // passes itself as target.
            SzczegolyKPActivity.sendDocument(((KpDetailsClickListener) target).activity);
            return;
        }
        case 8: {
            ProgressHelper.unlockOrientation(((KpDocumentPrintTask) target).activity);
            dialoginterface.dismiss();
            return;
        }
        case 5: {
            ((RegulacjaDluguKontrahentaActivity) target).finish();
            return;
        }
        case 6: {
            SynchronizacjaActivity synchronizacjaactivity = (SynchronizacjaActivity) target;
            // syncMode is reset to 0 before runSync, so the run uses that mode regardless of what
            // was set earlier.
            synchronizacjaactivity.syncMode = 0;
            synchronizacjaactivity.runSync();
            return;
        }
        case 4: {
            ((NoweZamowienieUzupelnijActivity) target).finish();
            return;
        }
        // Cases 0 and 3 both only cancel the dialog.
        case 0: {
            dialoginterface.cancel();
            return;
        }
        case 1: {
            ProgressHelper.unlockOrientation(((KpReportPrintTask) target).activity);
            dialoginterface.dismiss();
            return;
        }
        case 3: {
            dialoginterface.cancel();
            return;
        }
        case 2: {
            // The in-progress document marker is cleared to 0 before the contractor list closes.
            AppSettings.setInProgressDoc(((ListaKontrahentowActivity) target).getApplicationContext(), 0);
            ((ListaKontrahentowActivity) target).finish();
            return;
        }
        case 13: {
            FragmentActivity fragactivity = ((DocumentSaveTask) target).activity;
            // Case 13 follows cases 9 and 10 for the order screen, and also clears the in-progress
            // document marker.
            AppSettings.setInProgressDoc(((SzczegolyZamowieniaActivity) fragactivity).getApplicationContext(), 0);
            Intent intent = new Intent();
            ((SzczegolyZamowieniaActivity) (fragactivity)).setResult(Activity.RESULT_CANCELED, intent);
            ProgressHelper.unlockOrientation((SzczegolyZamowieniaActivity) fragactivity);
            fragactivity.finish();
            return;
        }
        case 15: {
            // Case 15 does nothing itself. The AlertDialog still dismisses on the button press.
            return;
        }
        case 14: {
            ProgressHelper.unlockOrientation((SzczegolyZamowieniaActivity) ((SaveDocumentTask) target).activity);
            dialoginterface.dismiss();
            return;
        }
        case 12: {
            FragmentActivity frag = (SzczegolyZamowieniaActivity) target;
            // A print count of exactly 1 triggers an info toast about the invoice before the order
            // is deleted.
            if (AppSettings.currentOrder.getPrintCount() == 1) {
                Toast.makeText(frag.getApplicationContext(), R.string.info_po_usunieciu_faktury, Toast.LENGTH_LONG).show();
            }
            DatabaseAccess dbAccess = new DatabaseAccess(null, frag.getApplicationContext());
            // The order's update time serves as the key for deleteOrder, which also receives the
            // shared item list.
            long version = AppSettings.currentOrder.getUpdateTime();
            dbAccess.deleteOrder(version, AppSettings.linkedItems);
            Intent intent = new Intent();
            frag.setResult(Activity.RESULT_CANCELED, intent);
            frag.finish();
            return;
        }
        case 11: {
            // Here target is a ClickDispatcher, and its own target field holds the order activity.
            SzczegolyZamowieniaActivity.sendOrder((SzczegolyZamowieniaActivity) ((ClickDispatcher) target).target);
            return;
        }
        default: {
            // Every kind not listed above lands here. After the route entry is removed, the filter
            // is rerun with the current search text, so the list drops that entry.
            TrasowkaActivity trasowkaactivity = (TrasowkaActivity) target;
            trasowkaactivity.miDostep1.deleteRouteEntry(trasowkaactivity.idKontrahenta);
            trasowkaactivity.lvAdapter.getFilter().filter(trasowkaactivity.etWyszukajKontrah.getText().toString());
            return;
        }
        }
    }

    public GenericDialogClickListener(int i, Object target) {
        kind = i;
        this.target = target;
    }
}
