/*
 * Offers two database dialogs: one replaces the live database.db from FTP or from a file, the
 * other exports it to db_mph.sqlite in external storage and then sends it to FTP or saves it. Each
 * dialog button gets a listener that holds this manager. When an FtpTransferTask runs, it reads
 * the connection settings and contexts from the manager. The task also keeps its ProgressDialog in
 * progressDialog, creating it in onPreExecute and dismissing it in onPostExecute.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public final class DatabaseBackupManager {

    Context context;
    /**
     * FtpTransferTask casts this to Activity to lock and unlock orientation, so it must hold an
     * Activity, which the constructor's parameter type ensures.
     */
    Context activity;
    ProgressDialog progressDialog;
    String host;
    String user;
    String password;
    /**
     * Kept as text. FtpTransferTask parses it and falls back to 21 when it is not a number.
     */
    String port;
    /**
     * An empty value makes the transfer skip the directory change.
     */
    String remoteDir;

    public DatabaseBackupManager(Context ctx, Activity activity, String host, String user, String password, String port, String remoteDir) {
        this.activity = activity;
        context = ctx;
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.remoteDir = remoteDir;
    }

    /**
     * Pyta, czy zastąpić bieżącą bazę danych kopią pobraną z FTP lub z pliku
     */
    public final void confirmReplaceDatabase() {
        try {
            // This is the live database file, <app data>/databases/database.db. A confirmed
            // download overwrites it.
            String appDbPath = context.getDatabasePath("database.db").getAbsolutePath();
            // Mode 1 asks once more for confirmation before anything is downloaded into appDbPath.
            FtpClickListener ftpListener = new FtpClickListener(this, appDbPath, 1); // pobieranie z FTP
            ConfirmDbCopyListener fileListener = new ConfirmDbCopyListener(1, this); // pobieranie z pliku
            // Both buttons lead to replacing the database, and cancelling the dialog leaves it
            // unchanged.
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Uwaga")
                    .setMessage("Czy chcesz zastąpić bazę danych?\n\nBieżąca baza danych zostanie zastąpiona i WSZYSTKIE BIEŻĄCE DANE ZOSTANĄ UTRACONE!!!")
                    .setPositiveButton("Pobierz z FTP", ftpListener)
                    .setNegativeButton("Pobierz z pliku", fileListener)
                    .setCancelable(true).show();
        } catch (Exception exc) {
            // An exception without a message shows no toast.
            if (exc.getMessage() != null) {
                Toast.makeText(context, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Eksportuje bazę danych do pamięci zewnętrznej (karty SD)
     */
    public final void exportDatabase() {
        try {
            File sdcard = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable. That case and
            // a dir that can't be written end in the same toast.
            if (sdcard != null && sdcard.canWrite()) {
                String appDbPath = context.getDatabasePath("database.db").getAbsolutePath();
                File db_mph = new File(appDbPath);
                // Export always overwrites db_mph.sqlite in the app's external files dir. The FTP
                // upload uses the same name.
                File file = new File(sdcard, "db_mph.sqlite");
                if (db_mph.exists()) {
                    // Copies the whole file with one transferFrom from position 0 for src.size()
                    // bytes. An exception here goes to the catch below, which shows its message.
                    FileChannel src = new FileInputStream(db_mph).getChannel();
                    FileChannel dst = new FileOutputStream(file).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                    // Mode 0 uploads the exported copy, not the live database file.
                    FtpClickListener ftpListener = new FtpClickListener(this, file, 0);
                    SaveConfirmListener copyListener = new SaveConfirmListener(this, file);
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Uwaga")
                            .setMessage("Baza danych została pobrana!")
                            .setPositiveButton("Wyślij na FTP", ftpListener)
                            .setNegativeButton("Zapisz", copyListener)
                            .setCancelable(true).show();
                } else {
                    Toast.makeText(context, "Baza danych nie istnieje!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Nie mogę zapisać bazy danych!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Toast.makeText(context, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
