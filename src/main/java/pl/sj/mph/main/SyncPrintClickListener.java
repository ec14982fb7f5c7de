/*
 * Click handler for the sync screen. Any kind other than 0 starts synchronisation in mode 1 if
 * checkFtpConfigured returns non-zero. kind 0 counts taps in the activity's daneZClicks. On every
 * fifth tap it exports the database through DatabaseBackupManager, using five values loaded by the
 * activity's FtpManager.
 */
package pl.sj.mph.main;

import android.view.View;

import app.dialog.DatabaseBackupManager;
import app.invoice.AppSettings;
import app.database.FtpManager;

final class SyncPrintClickListener
implements View.OnClickListener {
    final SynchronizacjaActivity activity;
    public final int kind;

    public SyncPrintClickListener(SynchronizacjaActivity synchronizacjaActivity, int n) {
        this.kind = n;
        this.activity = synchronizacjaActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                if (AppSettings.checkFtpConfigured(this.activity) == 0) break;
                SynchronizacjaActivity.startSync(this.activity, 1);
                break;
            }
            case 0: {
                // The counter lives on the activity and is never reset here, so taps 5, 10 and 15
                // each trigger an export.
                this.activity.daneZClicks++;
                // acts only on every fifth tap
                if (this.activity.daneZClicks % 5 != 0) break;
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                StringBuffer stringBuffer3 = new StringBuffer();
                StringBuffer stringBuffer4 = new StringBuffer();
                StringBuffer stringBuffer5 = new StringBuffer();
                // The FtpManager is created on first use and kept on the activity, so later taps
                // reuse it.
                if (this.activity.downloader == null) {
                    this.activity.downloader = new FtpManager(this.activity.getApplicationContext());
                }
                // loadPreferences fills the five buffers, which are passed in the same order to
                // DatabaseBackupManager; its last argument is null.
                this.activity.downloader.loadPreferences(stringBuffer, stringBuffer2, stringBuffer3, stringBuffer4, stringBuffer5, null);
                DatabaseBackupManager databaseBackupManager = new DatabaseBackupManager(this.activity.getApplicationContext(), this.activity, stringBuffer.toString(), stringBuffer2.toString(), stringBuffer3.toString(), stringBuffer4.toString(), stringBuffer5.toString());
                databaseBackupManager.exportDatabase();
            }
        }
    }
}
