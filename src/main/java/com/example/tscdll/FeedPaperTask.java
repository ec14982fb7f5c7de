/*
 * Sends the FEED 100 command twice as two separate USB bulk transfers. Both use TSCUSBActivity's
 * shared static connection and out endpoint with the activity's timeout, and neither transfer's
 * returned count is checked.
 */
package com.example.tscdll;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

final class FeedPaperTask implements Runnable {
    final TSCUSBActivity activity;

    FeedPaperTask(TSCUSBActivity tscUsbActivity) {
        this.activity = tscUsbActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d("DemoKit", "send finish. ");
        byte[] dd = "FEED 100\n".getBytes();
        byte[] dd2 = "FEED 100\n".getBytes();
        // connection and outEndpoint are static fields read without checks, so the USB device must
        // already be set up before this runs.
        UsbDeviceConnection usbConnection = TSCUSBActivity.connection;
        UsbEndpoint endpoint = TSCUSBActivity.outEndpoint;
        usbConnection.bulkTransfer(endpoint, dd, dd.length, this.activity.timeout);
        TSCUSBActivity.connection.bulkTransfer(TSCUSBActivity.outEndpoint, dd2, dd2.length, this.activity.timeout);
    }
}
