/*
 * Prints one PDF over the network through the TscWifiActivity connection. It opens the connection,
 * then sends CLS, the rendered first page and PRINT 1, 1, and finally disconnects after a 2000 ms
 * wait.
 */
package com.example.tscdll;

import android.view.View;

import java.io.File;

final class PdfPrintClickListener implements View.OnClickListener {
    final TscWifiActivity activity;
    private final File pdfFile;

    PdfPrintClickListener(TscWifiActivity tscWifiActivity, File pdfFile) {
        this.activity = tscWifiActivity;
        this.pdfFile = pdfFile;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The later write steps each check the connected flag, so if opening fails they send
        // nothing.
        this.activity.openConnection();
        this.activity.clearScreen();
        this.activity.printPdf(this.pdfFile);
        this.activity.printTestPage();
        this.activity.disconnect(2000);
    }
}
