/*
 * Runs one background refresh for the job service. It makes sure the service's FtpManager exists,
 * opens the main directory, downloads d_dan.csv into internal storage, disconnects, and then has
 * the service parse the file. The task and UpdateDaneScheduleReceiverNew share the downloader
 * field and the static running flag. onStartJob sets that flag before execute, and onPostExecute
 * clears it and finishes the job. Every path returns null, so the result carries no information.
 */
package pl.sj.mph.services;

import android.app.job.JobParameters;
import android.os.AsyncTask;
import android.os.Build;

import app.database.FtpManager;

// 创建包装了更新数据文件类型JOB的AsyncTask
final class ScheduleUpdateTask extends AsyncTask<String, Void, String> {
    final UpdateDaneScheduleReceiverNew receiver;
    JobParameters params;

    ScheduleUpdateTask(UpdateDaneScheduleReceiverNew receiver, JobParameters params) {
        super();
        this.receiver = receiver;
        this.params = params;
    }

    @Override
    protected String doInBackground(String[] args) {
        // receiver 是继承 JobService 的 UpdateDaneScheduleReceiverNew
        UpdateDaneScheduleReceiverNew service = this.receiver;
        // 为 true 时，出错后还需要断开连接
        boolean disconnectPending = false;
        try {
            // 1. 先设置downloader
            if(service.downloader == null) {
                service.downloader = new FtpManager(service.getApplicationContext());
            }

            // 2. 调用了FtpManager的openMainDirectory()函数，
            if(!service.downloader.openMainDirectory()) {
                return null;
            }


            // From here on a connection is open, so an exception thrown by the download leads to
            // the disconnect after the catch.
            disconnectPending = true;
            // 3. 再调用downloader 的downloadToInternal去下载文件。
            if(!service.downloader.downloadToInternal(service.getApplicationContext(), "d_dan.csv", "d_dan.csv")) {
                service.downloader.disconnect();
                return null;
            }
            // 4. 然后断开连接
            service.downloader.disconnect();
            disconnectPending = false;
            // 5. 最后，调用readDataFile读取下载的文件
            service.readDataFile();
        }
        catch(Exception e) {
        }

        // Reached after success or after a swallowed exception, including one from readDataFile,
        // which runs after the flag was reset.
        if(!disconnectPending) {
            return null;
        }
        service.downloader.disconnect();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        UpdateDaneScheduleReceiverNew.running = false;
        if(Build.VERSION.SDK_INT >= 21) {
            // Passing true as the reschedule argument asks JobScheduler to run the job again.
            this.receiver.jobFinished(this.params, true);
        }
    }

    @Override
    protected void onPreExecute() {

    }
}
