/*
 * Handles a dialog button press: kind 0 ignores it, and any other kind treats target as a
 * DatabaseBackupManager and shows a second, non-cancelable confirmation whose positive button runs
 * FileCopyListener, passing the destination file before the source.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

import pl.sj.mph.mph.R;

final class ConfirmDbCopyListener implements DialogInterface.OnClickListener {
	public ConfirmDbCopyListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (kind) {
		case 0:
			break;
		default:
			copy();
			break;
		}
	}

	/**
	 * Does nothing if the app's external files dir can't be written. Otherwise asks again before
	 * handing the private database.db path and db_mph.sqlite on external storage to
	 * FileCopyListener.
	 */
	private void copy() {
		// For any nonzero kind, target must be a DatabaseBackupManager, or this cast throws
		// ClassCastException.
		DatabaseBackupManager manager = (DatabaseBackupManager) target;
		File externalDir = manager.context.getExternalFilesDir(null);
		
		if (externalDir == null || !externalDir.canWrite())
			return;

		String databaseAbsolutePath = manager.context.getDatabasePath("database.db").getAbsolutePath();
		File protectedInputFile = new File(databaseAbsolutePath);

		final File inputFile = protectedInputFile;
		final File outputFile = new File(externalDir, "db_mph.sqlite");

		// The message shows the destination's absolute path. The no button has no listener and
		// cancelling is off, so the copy can start only from the yes button.
		new AlertDialog.Builder(manager.activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Uwaga")
				.setMessage(
						"Jeste\u015b pewien?" + "\n\n"
								+ "Plik z now\u0105 baz\u0105 danych powinien znajdowa\u0107 si\u0119: "
								+ outputFile.getAbsolutePath())
				.setPositiveButton(R.string.tak,
						new FileCopyListener(this, outputFile, inputFile))
				.setNegativeButton(R.string.nie, null).setCancelable(false)
				.show();
	}

	public final int kind;
	final Object target;
}
