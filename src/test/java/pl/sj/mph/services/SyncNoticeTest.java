package pl.sj.mph.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.database.FtpTestServer;
import app.invoice.AppSettings;
import pl.sj.mph.main.MainActivity;
import pl.sj.mph.main.SynchronizacjaActivity;
import pl.sj.mph.mph.R;

/** The background check posts the new-data notice only for a newer server stamp. */
@RunWith(RobolectricTestRunner.class)
public class SyncNoticeTest {
    static FtpTestServer server;
    Application ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new FtpTestServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AppSettings.showNewDataInfo = 1;
        AppSettings.optionEnabled = false;
        server.configure(ctx, FtpTestServer.PASSWORD, "dev1", "");
        AppSettings.saveSyncExport(ctx, "2024-05-21", "14:30");
    }

    private List<Notification> notices() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("background check did not finish", done.getAsBoolean());
    }

    private void runJob() throws Exception {
        UpdateDaneScheduleReceiverNew job = Robolectric.buildService(UpdateDaneScheduleReceiverNew.class).create().get();
        job.onStartJob(null);
        await(() -> shadowOf(job).getIsJobFinished());
        assertTrue(shadowOf(job).getIsRescheduleNeeded());
    }

    @Test
    public void theJobNotifiesOnlyWhenTheServerStampIsNewer() throws Exception {
        server.write("dev1/d_dan.csv", "120\n21.05.2024;14:30;\n");
        runJob();
        assertTrue(notices().isEmpty());
        assertFalse(AppSettings.optionEnabled);

        server.write("dev1/d_dan.csv", "120\n21.05.2024;14:31;\n");
        runJob();
        assertEquals(1, notices().size());
        Notification notice = notices().get(0);
        assertEquals("Wykonaj synchronizacje MPH", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SynchronizacjaActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // the main screen blinks its hint
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_wykonaj_synchronizacje).getVisibility());
    }

    @Test
    public void theLegacyAlarmStartsTheServiceThatChecksTheStamp() throws Exception {
        server.write("dev1/d_dan.csv", "120\n22.05.2024;08:00;\n");
        new UpdateDaneScheduleReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(900000L, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        new UpdateDaneStartServiceReceiver().onReceive(ctx, fired);
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(UpdateDaneService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateDaneService.class, started).create().startCommand(0, 1);
        await(() -> !UpdateDaneService.running);
        assertEquals("Wykonaj synchronizacje MPH", notices().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(AppSettings.optionEnabled);
    }
}
