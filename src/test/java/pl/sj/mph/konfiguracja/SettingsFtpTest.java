package pl.sj.mph.konfiguracja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.FtpTestServer;
import app.invoice.AppSettings;
import pl.sj.mph.mph.R;

/** FTP settings: Zapisz stores the fields, Testuj logs in to the server and shows the outcome. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFtpTest {
	private static FtpTestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new FtpTestServer();
		// The folders typed in by fill() exist on the server, so that with the right password the
		// test can reach the success message.
		new File(server.home, "KAT").mkdir();
		new File(server.home, "ZDJ").mkdir();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static KonfiguracjaFTPActivity fill(String password) {
		AppSettings.loadSettings(RuntimeEnvironment.getApplication());
		KonfiguracjaFTPActivity activity = Robolectric.buildActivity(KonfiguracjaFTPActivity.class).setup().get();
		activity.serwerFTPEt.setText("127.0.0.1");
		// The user name goes into the field named uwagiEt.
		activity.uwagiEt.setText(FtpTestServer.USER);
		activity.pasEt.setText(password);
		activity.portEt.setText(String.valueOf(server.port));
		activity.katalogEt.setText("KAT");
		activity.katalogZdjEt.setText("ZDJ");
		return activity;
	}

	private static AlertDialog test(KonfiguracjaFTPActivity activity) throws InterruptedException {
		activity.findViewById(R.id.btnTestuj).performClick();
		// Keeps waiting while the progress dialog is not yet created or still showing. The loop is
		// capped at 200 rounds of 50 ms, about ten seconds, and idling the main looper between
		// sleeps lets posted results reach the UI.
		for (int i = 0; i < 200 && (activity.progressDialog == null || activity.progressDialog.isShowing()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void savedFieldsAreLoadedAgain() {
		KonfiguracjaFTPActivity activity = fill(FtpTestServer.PASSWORD);
		// Zapisz stores the fields and finishes the screen; a second instance built afterwards
		// must load the same six values.
		activity.findViewById(R.id.btnZapisz).performClick();
		assertTrue(activity.isFinishing());
		KonfiguracjaFTPActivity again = Robolectric.buildActivity(KonfiguracjaFTPActivity.class).setup().get();
		assertEquals("127.0.0.1", again.serwerFTPEt.getText().toString());
		assertEquals(FtpTestServer.USER, again.uwagiEt.getText().toString());
		assertEquals(FtpTestServer.PASSWORD, again.pasEt.getText().toString());
		assertEquals(String.valueOf(server.port), again.portEt.getText().toString());
		assertEquals("KAT", again.katalogEt.getText().toString());
		assertEquals("ZDJ", again.katalogZdjEt.getText().toString());
	}

	@Test
	public void connectionTestShowsTheOutcome() throws Exception {
		// A wrong password should give an error-titled alert whose message contains the FTP reply
		// code 530; the right password should give the success message.
		AlertDialog wrong = test(fill("zle"));
		String error = shadowOf(wrong).getMessage().toString();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.blad), shadowOf(wrong).getTitle().toString());
		assertTrue(error, error.contains("530"));

		AlertDialog right = test(fill(FtpTestServer.PASSWORD));
		assertEquals("Konfiguracja FTP poprawna!", shadowOf(right).getMessage().toString());
	}
}
