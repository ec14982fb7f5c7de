/*
 * Runs one FTP upload or download of the database file off the UI thread. onPreExecute locks
 * orientation and shows a progress dialog stored on the manager. doInBackground connects, changes
 * directory, sets the file type and transfers, collecting any failure text in errors.
 * onPostExecute dismisses the dialog, then shows either a success toast or an error dialog whose
 * OK button unlocks orientation.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.util.ProgressHelper;
import app.database.FtpManager;
import app.invoice.AppException;

import pl.sj.mph.mph.R;

final class FtpTransferTask extends AsyncTask<String, Void, String> {

    Context context;
    String user;
    String host;
    String password;
    /**
     * Empty means success. It is filled on the worker thread and read in onPostExecute on the UI
     * thread.
     */
    StringBuffer errors;
    String localPath;
    String fileName;
    int port;
    String remoteDir;
    final DatabaseBackupManager manager;
    /**
     * 0 uploads and any other value downloads.
     */
    int direction;

    /**
     * copyMode becomes direction. fileName titles the progress dialog, and both names go to
     * FtpManager in the order fileName, localPath.
     */
    FtpTransferTask(DatabaseBackupManager db, Context activity, String host,
                    String user, String password, String port, String remoteDir,
                    String fileName, String localPath, int copyMode) {
        this.manager = db;
        this.context = activity;
        this.host = host;
        this.user = user;
        this.password = password;
        this.fileName = fileName;
        this.localPath = localPath;
        this.direction = copyMode;
        try {
            // A non-numeric port such as "abc" falls back to 21, the standard FTP control port.
            this.port = Integer.parseInt(port);
        } catch (NumberFormatException exc) {
            this.port = 21;
        }

        this.remoteDir = remoteDir;
        errors = new StringBuffer();
    }

    @Override
    protected final void onPreExecute() {
        DatabaseBackupManager db = this.manager;
        ProgressHelper.lockOrientation((Activity)db.activity);
        db.progressDialog = new ProgressDialog(db.activity);
        if (direction == 0) {
            db.progressDialog.setTitle((new StringBuilder()).append("Wysyłanie pliku: ").append(fileName).toString());
        } else {
            db.progressDialog.setTitle((new StringBuilder()).append("Pobieranie pliku: ").append(fileName).toString());
        }
        db.progressDialog.setMessage(context.getString(R.string.prosze_czekac));
        db.progressDialog.setCancelable(false);
        db.progressDialog.show();
    }

    @Override
    protected final String doInBackground(String args[]) {
        FtpManager ftpManager;
        ftpManager = new FtpManager(context);
        // rozłączamy tylko wtedy, gdy połączenie zostało nawiązane
        boolean connected = false;
        try {
            String host = this.host;
            String user = this.user;
            String password = this.password;
            if (!ftpManager.connect(this.port, host, user, password)) {
                throw new AppException("Błąd połączenia\nSprawdź ustawienia FTP");
            }
            connected = true;

            // An empty remoteDir skips the change; a non-empty directory that can't be entered
            // aborts the transfer.
            if (remoteDir.length() > 0 && !ftpManager.changeDirectory(remoteDir)) {
                throw new AppException("Błąd zmiany katalogu!");
            }
            ftpManager.client.setFileType(2);
            if (direction == 0) {
                if (!ftpManager.uploadFile(fileName, localPath)) {
                    throw new AppException("Błąd wysyłania pliku");
                }
            } else {
                // The download goes ahead only when the name found on the server equals fileName
                // exactly. A null or different result counts as the file being absent.
                String remoteFile = ftpManager.findFileName(fileName);
                if (remoteFile == null || remoteFile.compareTo(fileName) != 0) {
                    throw new AppException("Brak pliku bazy danych na FTP");
                }
                if (!ftpManager.downloadToFile(fileName, localPath)) {
                    throw new AppException("Błąd pobierania pliku");
                }
            }
        } catch (Exception exc) {
            // Every failure, including the AppException messages above, becomes text in errors.
            // The method always returns null, so onPostExecute judges success by errors, not by
            // its result.
            exc.printStackTrace();
            errors.append(exc.getMessage() != null ? exc.getMessage() : exc.toString());
        } finally {
            if (connected) {
                ftpManager.disconnect();
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String result) {
        DatabaseBackupManager db = this.manager;
        // Reads the dialog back from the manager, where onPreExecute stored it.
        db.progressDialog.dismiss();
        if (errors.toString().length() == 0) {
            if (direction == 0) {
                Toast.makeText(context, "Plik z bazą danych wysłano na ftp!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Baza danych została zastąpiona!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Mode 1 makes the OK button unlock orientation, pairing with lockOrientation in
            // onPreExecute.
            ActionClickListener listener = new ActionClickListener(1, this);
            new AlertDialog.Builder(db.activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.blad)
                    .setMessage(errors.toString())
                    .setPositiveButton(R.string.ok, listener).show();
        }
    }
}
