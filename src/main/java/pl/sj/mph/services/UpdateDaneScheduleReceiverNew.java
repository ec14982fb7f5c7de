/*
 * Job service that checks whether the server holds newer data than the last local sync and, if so,
 * posts a notification that opens SynchronizacjaActivity. onStartJob hands the work to
 * ScheduleUpdateTask, which downloads d_dan.csv and calls readDataFile on this service.
 * readDataFile checks the file's version line and passes the second line to notifyIfNewData. The
 * static running flag keeps a second task from starting while one is in flight, and the task
 * creates downloader lazily and keeps it for later runs of this instance.
 */
package pl.sj.mph.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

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

import pl.sj.mph.main.SynchronizacjaActivity;
import pl.sj.mph.mph.R;

public class UpdateDaneScheduleReceiverNew extends JobService {
    FtpManager downloader;
    /**
     * Set in onStartJob and cleared in ScheduleUpdateTask.onPostExecute; being static, it guards
     * across service instances.
     */
    static boolean running;

    public UpdateDaneScheduleReceiverNew() {
        super();
    }

    /**
     * The date is the text before the first ';' (char 59) and the time is the text between the
     * first and second ';'. A line with fewer than two semicolons makes substring throw, and the
     * exception reaches the task's catch.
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
            // An unparsable timestamp counts as no new data.
            AppSettings.optionEnabled = false;
            return;
        }

        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(localDate);
        Calendar serverCalendar = Calendar.getInstance();
        serverCalendar.setTime(serverDate);
        long difference = localCalendar.getTimeInMillis() - serverCalendar.getTimeInMillis();
        // Example: on the same day, local 10:00 and server 10:30 give -1,800,000 ms, so the
        // notification is posted; equal timestamps give 0 and only clear optionEnabled.
        if(difference < 0) {
            AppSettings.optionEnabled = true;
            Intent intent = new Intent(this, SynchronizacjaActivity.class);
            PendingIntent activity = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
            Notification notification;
            NotificationManager manager;
            if(Build.VERSION.SDK_INT >= 26) {
                Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), "MPH_NOTIFY_001X");
                builder.setContentIntent(activity);
                builder.setSmallIcon(R.drawable.icon);
                builder.setContentTitle("Wykonaj synchronizacje MPH");
                builder.setContentText("S\u0105 nowe dane na serwerze");
                builder.setAutoCancel(true);
                manager = (NotificationManager)this.getSystemService("notification");
                manager.createNotificationChannel(new NotificationChannel("CHANEL_ID_MPH_0001", "CHANEL NAME - S\u0104 NOWE DANE MPH", 4));
                // Replaces the channel id passed to the constructor, so the notification goes to
                // the channel created just above.
                builder.setChannelId("CHANEL_ID_MPH_0001");
                notification = builder.build();
            }
            else {
                notification = new Notification.Builder(this).setContentTitle("Wykonaj synchronizacje MPH").setAutoCancel(true).setContentText("S\u0105 nowe dane na serwerze").setSmallIcon(R.drawable.icon).build();
                manager = (NotificationManager)this.getSystemService("notification");
            }

            // Fixed id 0, so a newer notice replaces an earlier one.
            manager.notify(0, notification);
        }
        else {
            AppSettings.optionEnabled = false;
        }
    }

    /**
     * An empty file, or one with only a version line, returns silently. A first line other than
     * 120 throws AppException, and a non-numeric one throws NumberFormatException.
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
    public final boolean onStartJob(JobParameters parameters) {
        Log.d("XXX_YYY", "onStartJob()");
        // If a run is already going or showNewDataInfo is 0, the job is finished at once with a
        // reschedule requested.
        if(!UpdateDaneScheduleReceiverNew.running && AppSettings.showNewDataInfo != 0) {
            UpdateDaneScheduleReceiverNew.running = true;
            new ScheduleUpdateTask(this, parameters).execute(new String[0]);
            // Returning true tells JobScheduler that the work continues asynchronously until the
            // task calls jobFinished.
            return true;
        }

        this.jobFinished(parameters, true);
        return true;
    }

    @Override
    public final void onCreate() {
        Log.d("XXX_YYY", "onCreate() " + this.hashCode());
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Log.d("XXX_YYY", "onDestroy() " + this.hashCode());
        super.onDestroy();
    }

    @Override
    public final boolean onStopJob(JobParameters parameters) {
        Log.d("XXX_YYY", "onStopJob()");
        return false;
    }
}
