/*
 * Handles a click on a TSCActivity, with the action chosen by the mode fixed at construction. Mode
 * 0 calls openPort with a fixed address, then printLabel, then closePort with 2000. Any other mode
 * only calls closePort with 500.
 */
package com.example.tscdll;

import android.view.View;

final class ConnectClickListener implements View.OnClickListener {
    public final int mode;
    final TSCActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        TSCActivity tscActivity = this.activity;
        switch (this.mode) {
            case 0:
                tscActivity.openPort("00:19:0E:A0:94:5D");
                tscActivity.printLabel();
                tscActivity.closePort(2000);
                return;
            default:
                tscActivity.closePort(500);
                return;
        }
    }

    public ConnectClickListener(TSCActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
