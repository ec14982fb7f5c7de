package com.example.tscdll;

import android.app.Activity;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

/**
 * Stand-in for the TSC label printer SDK's USB class (no registry serves it), only with the
 * members the vendor demo uses: TSPL over the printer's bulk endpoints.
 */
public class TSCUSBActivity extends Activity {
    static UsbDeviceConnection connection;
    static UsbEndpoint outEndpoint;
    static UsbEndpoint inEndpoint;
    int timeout = 1000;
    int readStatus;
    int readLength;
    StringBuffer readBuffer = new StringBuffer();
    UsbDevice permittedDevice;
    UsbDevice usbDevice;
    UsbManager usbManager;
    TextView statusText;

    void setupDevice() {
        openPort(usbManager, permittedDevice);
    }

    void openPort(UsbManager manager, UsbDevice device) {
        usbManager = manager;
        usbDevice = device;
        UsbInterface usbInterface = device.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) outEndpoint = endpoint;
            else inEndpoint = endpoint;
        }
        connection = manager.openDevice(device);
        connection.claimInterface(usbInterface, true);
    }

    /** Sends ESC ! ? and returns the status byte the printer answers, or an error text. */
    String printerStatus() {
        byte[] query = { 27, 33, 63 };
        connection.bulkTransfer(outEndpoint, query, query.length, timeout);
        byte[] reply = new byte[1];
        int received = connection.bulkTransfer(inEndpoint, reply, 1, timeout);
        return received <= 0 ? "Brak odpowiedzi drukarki" : "Status: " + reply[0];
    }

    void printSample() {
        byte[] sample = "SIZE 58 mm, 40 mm\r\nCLS\r\nTEXT 16,24,\"3\",0,1,1,\"TSC\"\r\nPRINT 1\r\n".getBytes();
        connection.bulkTransfer(outEndpoint, sample, sample.length, timeout);
    }

    static void printTest(TSCUSBActivity activity) {
        activity.printSample();
    }
}
