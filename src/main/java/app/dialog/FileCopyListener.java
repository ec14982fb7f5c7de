/*
 * Copies sourceFile over targetFile when its dialog button is pressed. The outcome appears in a
 * toast shown through the context of the DatabaseBackupManager held as the wrapper's target.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

final class FileCopyListener implements DialogInterface.OnClickListener {

    final ConfirmDbCopyListener wrapper;
    final File sourceFile;
    final File targetFile;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmDbCopyListener impl = wrapper;
        File db_mph = sourceFile;
        File file = targetFile;
        try {
            // A missing source shows its absolute path and leaves the target untouched.
            if (!db_mph.exists()) {
                Toast.makeText(((DatabaseBackupManager) impl.target).context, "Plik nie istnieje!\n\n" + db_mph.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The nested finally blocks close dst before src. Each channel is closed even when the
            // copy fails or opening the output throws.
            FileChannel src = new FileInputStream(db_mph).getChannel();
            try {
                FileChannel dst = new FileOutputStream(file).getChannel();
                try {
                    // Opening the FileOutputStream truncated the target, so no old bytes remain
                    // past the copied length.
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    dst.close();
                }
            } finally {
                src.close();
            }
            Toast.makeText(((DatabaseBackupManager) impl.target).context, "Baza danych została zastąpiona!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Falls back to toString when the IOException carries no message.
            Toast.makeText(((DatabaseBackupManager) impl.target).context, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    FileCopyListener(ConfirmDbCopyListener impl, File db_mph, File file) {
        wrapper = impl;
        sourceFile = db_mph;
        targetFile = file;
    }
}
