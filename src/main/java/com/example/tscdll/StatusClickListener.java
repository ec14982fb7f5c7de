/*
 * Handles a click on a TSCUSBActivity. Mode 0 opens the USB port with the activity's manager and
 * device, then shows the string from printerStatus in statusText. Any other mode calls
 * printSample.
 */
package com.example.tscdll;

import android.view.View;

final class StatusClickListener implements View.OnClickListener {
    public final int mode;
    final TSCUSBActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        TSCUSBActivity usbActivity = this.activity;
        switch (this.mode) {
            case 0: {
                usbActivity.openPort(usbActivity.usbManager, usbActivity.usbDevice);
                String status = usbActivity.printerStatus();
                usbActivity.statusText.setText(status);
                return;
            }
            default:
                usbActivity.printSample();
                return;
        }
    }

    public StatusClickListener(TSCUSBActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
