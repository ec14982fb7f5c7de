/*
 * Handles a click whose mode chooses between two unrelated actions. Mode 0 treats the activity as
 * a TSCActivity: it calls clearBuffer, sends two NFC commands, then calls closePort with 700. Any
 * other mode treats it as a TscWifiActivity and runs printer discovery.
 */
package com.example.tscdll;

import android.app.Activity;
import android.view.View;

final class NfcClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Held as a plain Activity and cast in onClick, so the mode must match the activity's real
     * type or the cast throws ClassCastException.
     */
    final Activity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                TSCActivity tscActivity = (TSCActivity) this.activity;
                tscActivity.clearBuffer();
                tscActivity.sendCommand("NFC MODE OFF\r\n");
                tscActivity.sendCommand("NFC WRITE \"1234\"\r\n");
                tscActivity.closePort(700);
                return;
            }
            default:
                ((TscWifiActivity) this.activity).discoverPrinters();
                return;
        }
    }

    public NfcClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
