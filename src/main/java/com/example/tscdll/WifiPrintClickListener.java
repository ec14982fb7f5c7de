/*
 * Handles a click whose mode picks the activity type. Mode 0 casts the activity to TSCUSBActivity
 * and runs its static printTest. Any other mode treats it as a TscWifiActivity: it opens the
 * network connection, sends the .prn file, then disconnects after a 1000 ms wait.
 */
package com.example.tscdll;

import android.app.Activity;
import android.view.View;

final class WifiPrintClickListener implements View.OnClickListener {
    public final int mode;
    final Activity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                TSCUSBActivity.printTest((TSCUSBActivity) this.activity);
                return;
            default: {
                TscWifiActivity wifiActivity = (TscWifiActivity) this.activity;
                wifiActivity.openConnection();
                wifiActivity.sendPrnFile();
                wifiActivity.disconnect(1000);
                return;
            }
        }
    }

    public WifiPrintClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
