package pl.sj.mph.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Arms the repeating alarm that broadcasts to UpdateDaneStartServiceReceiver.
 */
public class UpdateDaneScheduleReceiver extends BroadcastReceiver {
    public UpdateDaneScheduleReceiver() {
        super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent startIntent = new Intent(context, UpdateDaneStartServiceReceiver.class);
        // FLAG_UPDATE_CURRENT with fixed request code 0: every receive reuses one PendingIntent,
        // so the alarm is replaced rather than duplicated. SDK 31+ needs it marked immutable.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar firstRun = Calendar.getInstance();
        // Field 13 is Calendar.SECOND: first run 900 s (15 min) from now, then every 900000 ms (15
        // min); type 0 is RTC_WAKEUP.
        firstRun.add(13, 900);
        alarmManager.setInexactRepeating(0, firstRun.getTimeInMillis(), 900000L, broadcast);
    }
}
