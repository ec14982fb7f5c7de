/*
 * Opens the app's SQLite database through TowaryDatabaseHelper and keeps the helper, context and
 * open database in public fields for other code. open must run before database or dbHelper is
 * read, and before close is called, because dbHelper is null until open sets it. A static helper
 * copies bundled images from the assets into the directory named by AppSettings.getSynchLog.
 */
package app.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

public final class DatabaseManager implements ExportColumnNames {
	public TowaryDatabaseHelper dbHelper;
	public Context context;
	public SQLiteDatabase database;

	/**
	 * Copies every file under assets/zdj into that directory with its name upper-cased, so "a.jpg"
	 * is written as "A.JPG". Any exception ends the loop silently, and files already written stay.
	 */
	static void copyZdjAssets(final DatabaseManager databaseManager) {
		try {
			final AssetManager assetManager = databaseManager.context.getResources().getAssets();
			// collect all of the image names
			final String[] images = assetManager.list("zdj");
			int i;
			// mkdir creates only the last path level and does nothing when the directory exists.
			new File(AppSettings.getSynchLog()).mkdir();
			for (i = 0; i < images.length; i++) {
				Log.d("SJ Towary", "zdj/" + images[i].toString());
				final InputStream istr = assetManager.open("zdj/" + images[i].toString());
				try {
					final String outpath = AppSettings.getSynchLog() + "/" + images[i].toString().toUpperCase();
					final OutputStream outStream = new FileOutputStream(outpath);
					try {
						final byte[] buff = new byte[1024];
						int read = 0;
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((read = istr.read(buff)) > 0)
							outStream.write(buff, 0, read);
						outStream.flush();
					} finally {
						outStream.close();
					}
				} finally {
					istr.close();
				}

			}
		} catch (final Exception e) {
		}
	}

	public DatabaseManager(final Context c) {
		context = c;
	}

	public final void close() {
		dbHelper.close();
	}

	public final void open() {
		// The database dir, for a start that did not pass through MainActivity (jobs, services).
		if (AppSettings.tempBuffer.length() == 0)
			AppSettings.tempBuffer.append(context.getDatabasePath("database.db").getParent() + "/");
		dbHelper = new TowaryDatabaseHelper(this, context);
		// Runs before getWritableDatabase so the helper opens the copied file rather than creating
		// an empty one.
		dbHelper.copyDatabaseIfMissing();
		try {
			database = dbHelper.getWritableDatabase();
		} catch (final SQLException e) {
			// If a writable handle cannot be had, a read-only one is opened instead.
			database = dbHelper.getReadableDatabase();
		}
	}
}
