/*
 * Reads printer replies from TSCUSBActivity's shared static USB in endpoint into the activity's
 * readBuffer, and records the outcome in readStatus and readLength. Each attempt first waits 100
 * ms, then tries a 128-byte bulk read with a 100 ms timeout. Mode 0 repeats this until a read
 * returns nothing, while any other mode tries once. readStatus becomes 0 after data arrives and 1
 * when a read returns nothing.
 */
package com.example.tscdll;

final class UsbReadTask implements Runnable {
    public final int mode;
    final TSCUSBActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        int i = 0;
        TSCUSBActivity usbActivity = this.activity;
        switch (this.mode) {
            case 0:
                // keeps reading until a transfer returns no data
                while (true) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    byte[] readBytes = new byte[128];
                    int received = TSCUSBActivity.connection.bulkTransfer(TSCUSBActivity.inEndpoint, readBytes, 128, 100);
                    // A timeout or error gives a negative count and an empty read gives 0. Both
                    // end the loop with readStatus 1, so mode 0 always finishes with 1 and
                    // readLength holding the last positive count.
                    if (received <= 0) {
                        usbActivity.readStatus = 1;
                        return;
                    }
                    usbActivity.readStatus = 0;
                    usbActivity.readLength = received;
                    for (int j = 0; j < usbActivity.readLength; j++) {
                        // Each signed byte is widened straight to a char, so bytes from 0x80 up
                        // become chars from U+FF80 up; for example, -1 becomes U+FFFF.
                        usbActivity.readBuffer.append((char) readBytes[j]);
                    }
                }
            default: {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                byte[] readBytes = new byte[128];
                int received = TSCUSBActivity.connection.bulkTransfer(TSCUSBActivity.inEndpoint, readBytes, 128, 100);
                if (received > 0) {
                    usbActivity.readStatus = 0;
                    usbActivity.readLength = received;
                    for (; i < usbActivity.readLength; i++) {
                        usbActivity.readBuffer.append((char) readBytes[i]);
                    }
                    return;
                }
                usbActivity.readStatus = 1;
                return;
            }
        }
    }

    public UsbReadTask(TSCUSBActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
