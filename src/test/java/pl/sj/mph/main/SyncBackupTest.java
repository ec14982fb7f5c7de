/*
 * Tests the hidden tap gestures on two screens against one FtpTestServer shared by the whole
 * class. Before each test, setUp sets the device id to "dev1" and points the app's FTP settings at
 * the server's dev1 folder. It also opens and closes the database once, so the database.db file
 * exists and its bytes can be compared. Each test taps a label a set number of times, answers the
 * dialogs in the order they appear and checks the toast and the files.
 */
package pl.sj.mph.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseManager;
import app.database.FtpTestServer;
import app.invoice.AppSettings;
import pl.sj.mph.konfiguracja.KonfiguracjaFTPActivity;
import pl.sj.mph.mph.R;

/** Database backup and restore through the hidden taps, and the device id. */
@RunWith(RobolectricTestRunner.class)
public class SyncBackupTest {
    static FtpTestServer server;
    Context ctx;
    File database;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FtpTestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Cleared before appending, since ftpHost is a static buffer that keeps its text between
        // tests; the last test expects exactly "dev1".
        AppSettings.ftpHost.setLength(0);
        AppSettings.ftpHost.append("dev1");
        // Catalog "dev1" and an empty images catalog, so uploads and downloads go to the folder
        // created below.
        server.configure(ctx, FtpTestServer.PASSWORD, "dev1", "");
        new File(server.home, "dev1").mkdirs();
        // Opening once creates database.db on disk; closing it afterwards lets the restore tests
        // overwrite the file.
        DatabaseManager db = new DatabaseManager(ctx);
        db.open();
        db.close();
        database = ctx.getDatabasePath("database.db");
    }

    private static void tap(View view, int times) {
        // The clicks run back to back with no idling between them, so the handler sees them as one
        // burst; the looper is idled only afterwards, to show the dialog or toast they post.
        for (int i = 0; i < times; i++) view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        // Acts on the newest dialog only, so calls must follow the order in which the screens open
        // their dialogs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(String text) throws Exception {
        // Polls every 20 ms for up to 20 s, idling the main looper each time, because the FTP work
        // runs off the main thread and posts its toast later; the final assert shows the last
        // toast text if it never arrived.
        long end = System.currentTimeMillis() + 20000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveTapsOnDaneZExportTheDatabaseToSaveOrSendToFtp() throws Exception {
        SynchronizacjaActivity activity = Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get();
        View daneZ = activity.findViewById(R.id.tvDaneZ);
        File exported = new File(ctx.getExternalFilesDir(null), "db_mph.sqlite");

        tap(daneZ, 5);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The local save is checked right after the press with no wait, while the FTP upload below
        // needs awaitToast.
        assertEquals("Baza danych została zapisana:\n" + exported.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(exported.toPath()));

        tap(daneZ, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("Plik z bazą danych wysłano na ftp!");
        // The upload is compared with the exported copy, so the FTP branch sends that file.
        assertArrayEquals(Files.readAllBytes(exported.toPath()), Files.readAllBytes(server.file("dev1/db_mph.sqlite").toPath()));
    }

    @Test
    public void sevenTapsOnThePortLabelRestoreFromFtpOrFileOnlyWithServiceAccess() throws Exception {
        // Plain text rather than a real database, because the test only checks that the bytes
        // replace database.db.
        server.write("dev1/db_mph.sqlite", "copy from ftp");
        KonfiguracjaFTPActivity activity = Robolectric.buildActivity(KonfiguracjaFTPActivity.class).setup().get();
        View port = activity.findViewById(R.id.tvPortFTP);

        ctx.getSharedPreferences("PREF_ZAKAZY", 0).edit().putString("PREF_DOSTEP_DO_FUNKCJI_SERWISOWYCH", "0").commit();
        // loadSettings is rerun after each commit so that AppSettings.serviceAccess matches the
        // value just stored before the port label is tapped.
        AppSettings.loadSettings(ctx);
        tap(port, 7);
        assertEquals("Dostęp do funkcji serwisowych jest wyłączony!", ShadowToast.getTextOfLatestToast());

        ctx.getSharedPreferences("PREF_ZAKAZY", 0).edit().putString("PREF_DOSTEP_DO_FUNKCJI_SERWISOWYCH", "1").commit();
        AppSettings.loadSettings(ctx);
        tap(port, 7);
        // Two dialogs in turn: positive on the first takes the FTP source, and the second is
        // confirmed.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        awaitToast("Baza danych została zastąpiona!");
        assertEquals("copy from ftp", new String(Files.readAllBytes(database.toPath()), "UTF-8"));

        // Written where the export test saved its copy; the negative button below chooses this
        // file as the source.
        Files.write(new File(ctx.getExternalFilesDir(null), "db_mph.sqlite").toPath(), "copy from file".getBytes("UTF-8"));
        tap(port, 7);
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("copy from file", new String(Files.readAllBytes(database.toPath()), "UTF-8"));
    }

    @Test
    public void fiveTapsOnOstatniaSynchShowTheDeviceId() {
        SynchronizacjaActivity activity = Robolectric.buildActivity(SynchronizacjaActivity.class).setup().get();
        tap(activity.findViewById(R.id.tvOstSynch), 5);
        // The message is the ftpHost value set in setUp.
        assertEquals("dev1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
