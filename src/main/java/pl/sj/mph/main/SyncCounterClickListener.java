/*
 * Click handler for the sync screen. Any kind other than 0 starts synchronisation in mode 0 once
 * checkFtpConfigured returns non-zero. kind 0 counts taps in the activity's ostSynchClicks and
 * shows a message on every fifth tap.
 */
package pl.sj.mph.main;

import android.view.View;

import app.invoice.AppSettings;

final class SyncCounterClickListener
implements View.OnClickListener {
    final SynchronizacjaActivity activity;
    public final int kind;

    public SyncCounterClickListener(SynchronizacjaActivity synchronizacjaActivity, int n) {
        this.kind = n;
        this.activity = synchronizacjaActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                // A zero result stops here, and startSync is not called.
                if (AppSettings.checkFtpConfigured(this.activity) == 0) break;
                SynchronizacjaActivity.startSync(this.activity, 0);
                break;
            }
            case 0: {
                // The counter lives on the activity and is never reset here, so taps 5, 10 and 15
                // each show the message.
                this.activity.ostSynchClicks++;
                // acts only on every fifth tap
                if (this.activity.ostSynchClicks % 5 != 0) break;
                // On the fifth tap the device id (kept in ftpHost) is shown.
                AppSettings.showError(this.activity, AppSettings.ftpHost.toString());
            }
        }
    }
}
