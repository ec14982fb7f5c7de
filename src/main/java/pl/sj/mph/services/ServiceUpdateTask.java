/*
 * Does the same download-then-parse cycle for UpdateDaneService. It lazily creates the service's
 * FtpManager, opens the main directory, fetches d_dan.csv into internal storage, disconnects and
 * calls readDataFile. onStartCommand sets the static running flag before execute, and
 * onPostExecute here clears it so the next start command can launch a new run.
 */
package pl.sj.mph.services;

import android.os.AsyncTask;

import app.database.FtpManager;

final class ServiceUpdateTask extends AsyncTask<String, Void, String> {
    final UpdateDaneService service;

    ServiceUpdateTask(UpdateDaneService service) {
        super();
        this.service = service;
    }

    @Override
    protected String doInBackground(String[] args) {
        UpdateDaneService updateService = this.service;
        // true while a failure still requires a disconnect
        boolean disconnectPending = false;
        try {
            if(updateService.downloader == null) {
                updateService.downloader = new FtpManager(updateService.getApplicationContext());
            }

            if(!updateService.downloader.openMainDirectory()) {
                return null;
            }

            disconnectPending = true;
            if(!updateService.downloader.downloadToInternal(updateService.getApplicationContext(), "d_dan.csv", "d_dan.csv")) {
                updateService.downloader.disconnect();
                return null;
            }

            updateService.downloader.disconnect();
            disconnectPending = false;
            updateService.readDataFile();
        }
        catch(Exception e) {
        }

        // Only an exception thrown between opening the directory and the disconnect leaves the
        // flag set and gets the connection closed here.
        if(!disconnectPending) {
            return null;
        }

        updateService.downloader.disconnect();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        UpdateDaneService.running = false;
    }

    @Override
    protected void onPreExecute() {
    }
}
