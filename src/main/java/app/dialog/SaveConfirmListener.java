package app.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

/**
 * "Zapisz" of the exported database dialog: the copy already written is kept where it is, and its
 * path is shown.
 */
final class SaveConfirmListener implements DialogInterface.OnClickListener {

    final DatabaseBackupManager manager;
    final File file;

    SaveConfirmListener(DatabaseBackupManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Toast.makeText(manager.context, "Baza danych została zapisana:\n" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
}
