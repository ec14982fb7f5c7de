/*
 * Handles clicks on two buttons of the KP details screen, with kind choosing the button. Kind 0
 * saves the document. Any other kind first requires FTP to be configured, then asks before
 * sending. Both kinds share the activity's timestamp, so a click on either button blocks both for
 * one second.
 */
package pl.sj.mph.main;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;

import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

final class KpDetailsClickListener implements View.OnClickListener {

    final SzczegolyKPActivity activity;
    public final int kind;

    public final void onClick(View view) {
        switch (kind) {
        case 0:
            // Ignore clicks repeated within one second
            if (SystemClock.elapsedRealtime() - ((SzczegolyKPActivity) (activity)).timestamp < 1000L)
                return;
            activity.timestamp = SystemClock.elapsedRealtime();
            // The timestamp is updated before the save starts, so a second tap during a slow save
            // is still ignored.
            activity.saveDocument(1);
            break;

        default:
            // Checked before the debounce, so a refusal here does not update timestamp.
            if (AppSettings.checkFtpConfigured(activity) == 0)
                return;
            if (SystemClock.elapsedRealtime() - ((SzczegolyKPActivity) (activity)).timestamp < 1000L)
                return;
            activity.timestamp = SystemClock.elapsedRealtime();
            (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.uwaga).setMessage(R.string.pytanie_wyslanie_dok_do_centrali).setPositiveButton(R.string.tak, new GenericDialogClickListener(7, this)).setNegativeButton(R.string.nie, null).show();
            break;
        }
    }

    public KpDetailsClickListener(SzczegolyKPActivity szczegolykpactivity, int k) {
        kind = k;
        activity = szczegolykpactivity;
    }
}
