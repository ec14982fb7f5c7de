/*
 * Handles a dialog button by mode. Mode 0 treats obj as the FtpClickListener built by
 * confirmReplaceDatabase and starts downloading db_mph.sqlite over FTP into its payload path. Any
 * other mode treats obj as a finished FtpTransferTask and unlocks the orientation that its
 * onPreExecute locked.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.util.ProgressHelper;

final class ActionClickListener implements DialogInterface.OnClickListener {

    final Object obj;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        Object obj = this.obj;
        switch (mode) {
            case 0:
                FtpClickListener listener = (FtpClickListener) obj;
                // Direction 1 means download, and the payload here is the live database path.
                new FtpTransferTask(listener.db, listener.db.context, listener.db.host, listener.db.user, listener.db.password, listener.db.port, listener.db.remoteDir, "db_mph.sqlite", (String) listener.payload, 1).execute(new String[0]);
                return;
            case 1:
            default:
                FtpTransferTask task = (FtpTransferTask) obj;
                ProgressHelper.unlockOrientation((Activity)task.manager.activity);
                return;
        }
    }

    public ActionClickListener(int mode, Object obj) {
        this.mode = mode;
        this.obj = obj;
    }
}
