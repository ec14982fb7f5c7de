/*
 * Started service that does the same new-data check as the job service. Each start command may
 * launch a ServiceUpdateTask, which downloads d_dan.csv and calls readDataFile here, and
 * readDataFile passes the timestamp line to notifyIfNewData. onCreate puts the service in the
 * foreground first, which the foreground start from UpdateDaneStartServiceReceiver needs on API 26
 * and later. Two flags block new runs: the static running flag, shared with ServiceUpdateTask, and
 * AppSettings.optionEnabled, set by notifyIfNewData. onBind returns the ServiceBinder built around
 * this instance.
 */
package pl.sj.mph.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import binder.ServiceBinder;

import app.database.FtpManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.invoice.AppException;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.main.SynchronizacjaActivity;
import pl.sj.mph.mph.R;

public class UpdateDaneService extends Service implements ExportColumnNames {
    private final ServiceBinder binder;
    FtpManager downloader;
    static boolean running;

    public UpdateDaneService() {
        super();
        this.binder = new ServiceBinder(this);
    }

    /**
     * Splits line at its first two ';' characters into a date and a time, builds the server
     * timestamp via AppSettings.convertDate, and compares it with the stored sync date and time,
     * both parsed as yyyy-MM-dd HH:mm.
     */
    private void notifyIfNewData(String line) {
        StringBuffer datePart = new StringBuffer();
        StringBuffer timePart = new StringBuffer();
        int separator = line.indexOf(59, 0);
        datePart.append(line.substring(0, separator));
        timePart.append(line.substring(separator + 1, line.indexOf(59, separator + 1)));
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String localText = AppSettings.getSyncDate(this.getApplicationContext()) + " " + AppSettings.getSyncTime(this.getApplicationContext());
        String serverText = AppSettings.convertDate(datePart.toString()) + " " + timePart;
        Date localDate;
        Date serverDate;
        try {
            localDate = format.parse(localText);
            serverDate = format.parse(serverText);
        }
        catch(Exception e) {
            // Any parse failure counts as no new data.
            AppSettings.optionEnabled = false;
            return;
        }

        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(localDate);
        Calendar serverCalendar = Calendar.getInstance();
        serverCalendar.setTime(serverDate);
        long difference = localCalendar.getTimeInMillis() - serverCalendar.getTimeInMillis();
        // A negative difference means the server is newer: for local 08:00 and server 08:15 on the
        // same day it is -900,000 ms. Setting optionEnabled then stops onStartCommand from
        // starting further downloads.
        if(difference < 0) {
            AppSettings.optionEnabled = true;
            Intent intent = new Intent(this, SynchronizacjaActivity.class);
            // The request code is the current time truncated to int, so each run gets a distinct
            // PendingIntent. Both branches attach it as the content intent.
            PendingIntent activity = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
            if(Build.VERSION.SDK_INT >= 26) {
                Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), "MPH_NOTIFY_001X");
                builder.setContentIntent(activity);
                builder.setSmallIcon(R.drawable.icon);
                builder.setContentTitle("Wykonaj synchronizacje MPH");
                builder.setContentText("S\u0105 nowe dane na serwerze");
                builder.setAutoCancel(true);
                NotificationManager manager = (NotificationManager)this.getSystemService("notification");
                // The channel must exist before the notification is posted; setChannelId then
                // overrides the id passed to the builder's constructor.
                manager.createNotificationChannel(new NotificationChannel("CHANEL_ID_MPH_0001", "CHANEL NAME - S\u0104 NOWE DANE MPH", 4));
                builder.setChannelId("CHANEL_ID_MPH_0001");
                // Id 0 means each new notice replaces the previous one.
                manager.notify(0, builder.build());
            }
            else {
                Notification notification = new Notification.Builder(this).setContentTitle("Wykonaj synchronizacje MPH").setAutoCancel(true).setContentText("S\u0105 nowe dane na serwerze").setSmallIcon(R.drawable.icon).setContentIntent(activity).build();
                ((NotificationManager)this.getSystemService("notification")).notify(0, notification);
            }

            return;
        }

        AppSettings.optionEnabled = false;
    }

    /**
     * The version line must be exactly 120. An empty file or a missing second line ends without
     * touching optionEnabled, and a non-numeric first line throws NumberFormatException.
     */
    public final void readDataFile() throws IOException, AppException {
        File dataFile = this.getFileStreamPath("d_dan.csv");
        BufferedReader reader = new BufferedReader(new FileReader(dataFile));
        try {
            String line = reader.readLine();
            if(line == null) {
                reader.close();
                return;
            }

            else if(120 != Integer.valueOf(line).intValue()) {
                reader.close();
                throw new AppException("R\u00f3ne wersje pliku konfiguracji");
            }

            line = reader.readLine();
            if(line == null) {
                reader.close();
                return;
            }

            else {
                this.notifyIfNewData(line);
            }

            return;
        }
        finally {
            reader.close();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The channel is created before startForeground because the foreground notification names
        // it; below API 26 an empty Notification with id 1 is used instead.
        if(Build.VERSION.SDK_INT >= 26) {
            Notification foregroundNotification = new Notification.Builder(this, "pl.sj.mph.UpdateDaneService").setOngoing(true).setContentTitle("MPH is running in background").setCategory("service").build();
            NotificationManager manager = (NotificationManager)this.getSystemService("notification");
            NotificationChannel channel = new NotificationChannel("pl.sj.mph.UpdateDaneService", "Service MPH-Update Dane", 3);
            channel.setLightColor(-16776961);
            channel.setLockscreenVisibility(0);
            if(Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(channel);
                this.startForeground(2, foregroundNotification);
            }
        }
        else {
            this.startForeground(1, new Notification());
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns 2 (START_NOT_STICKY), so the system does not restart the service
        // after killing it. A run starts only when notices are enabled, no new data is flagged and
        // no task is running.
        if(AppSettings.showNewDataInfo == 0) {
            return 2;
        }

        if(AppSettings.optionEnabled) {
            return 2;
        }

        if(UpdateDaneService.running) {
            return 2;
        }

        // Set before execute so that a start command arriving meanwhile sees the task as running.
        UpdateDaneService.running = true;
        new ServiceUpdateTask(this).execute(new String[0]);
        return 2;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }
}
