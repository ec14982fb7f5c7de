/*
 * Receives the USB permission result. On the matching action it stores the intent's device in the
 * activity's permittedDevice. Only when permission was granted and a device came with the intent
 * does it call setupDevice; a denial is only logged.
 */
package com.example.tscdll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.util.Log;

final class UsbPermissionReceiver extends BroadcastReceiver {
    final TSCUSBActivity activity;

    UsbPermissionReceiver(TSCUSBActivity tscUsbActivity) {
        this.activity = tscUsbActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.example.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                // permittedDevice is replaced before the grant is checked, so a denial still
                // overwrites it.
                this.activity.permittedDevice = (UsbDevice) intent.getParcelableExtra("device");
                if (intent.getBooleanExtra("permission", false)) {
                    TSCUSBActivity usbActivity = this.activity;
                    if (usbActivity.permittedDevice != null) {
                        usbActivity.setupDevice();
                    }
                } else {
                    Log.d("ERROR", "permission denied for device " + String.valueOf(this.activity.usbDevice));
                }
            }
        }
    }
}
