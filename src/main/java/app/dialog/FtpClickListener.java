/*
 * Handles FTP dialog buttons by mode. Mode 0 starts uploading the exported File held in payload.
 * Any other mode opens a Yes/No confirmation that can't be cancelled; its Yes button, an
 * ActionClickListener in mode 0, starts the download into the payload path.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import pl.sj.mph.mph.R;

final class FtpClickListener implements DialogInterface.OnClickListener {

    final DatabaseBackupManager db;
    final Object payload;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Direction 0 means upload. The progress title shows the first of the two names,
                // which here is the file's absolute path.
                new FtpTransferTask(db, db.context, db.host, db.user, db.password, db.port, db.remoteDir, ((File) payload).getAbsolutePath(), "db_mph.sqlite", 0).execute(new String[0]);
                return;
            case 1:
            default:
                ActionClickListener listener = new ActionClickListener(0, this);
                new AlertDialog.Builder(db.activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Uwaga")
                        .setMessage("Jesteś pewien?")
                        .setPositiveButton(R.string.tak, listener)
                        .setNegativeButton(R.string.nie, null)
                        .setCancelable(false).show();
                return;
        }

    }

    public FtpClickListener(DatabaseBackupManager invoice, Object obj, int mode) {
        this.mode = mode;
        db = invoice;
        payload = obj;
    }
}
