/*
 * Writes the given bytes to the printer in one bulk transfer on TSCUSBActivity's shared static
 * connection and out endpoint, using the activity's timeout. The transfer's result is not checked.
 */
package com.example.tscdll;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

final class UsbWriteTask implements Runnable {
    final TSCUSBActivity activity;
    private final byte[] data;

    UsbWriteTask(TSCUSBActivity tscUsbActivity, byte[] data) {
        this.activity = tscUsbActivity;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UsbDeviceConnection usbConnection = TSCUSBActivity.connection;
        UsbEndpoint endpoint = TSCUSBActivity.outEndpoint;
        usbConnection.bulkTransfer(endpoint, this.data, this.data.length, this.activity.timeout);
    }
}
