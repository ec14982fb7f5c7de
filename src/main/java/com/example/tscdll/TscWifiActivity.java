/*
 * Prints to a network label printer and finds printers by UDP broadcast. Each print path starts
 * with openConnection, which opens a TCP socket and sets the connected flag. clearScreen,
 * printPdf, sendPrnFile and printTestPage write only while that flag is nonzero, and disconnect
 * waits, closes the socket and clears the flag. printPdf turns the first PDF page into black and
 * white and sends it as one BITMAP command. discoverPrinters gathers replies into static slot
 * arrays and then copies the filled slots into the public arrays.
 */
package com.example.tscdll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import pl.sj.mph.mph.R;

public class TscWifiActivity extends Activity {
    /**
     * discoverPrinters fills these slots at index count. The arrays and count are static, so every
     * instance shares them, and count is never reset, so a later run adds entries after the
     * earlier ones.
     */
    private static String[] addresses2 = new String[100];
    private static int count;
    private static String[] names = new String[100];
    private static String[] codes2 = new String[100];
    private static String[] macAddresses2 = new String[100];
    /**
     * Refers to the last received datagram's data. ipAddress and macAddress read fixed offsets
     * from it, so they only make sense after a receive.
     */
    private static byte[] packetBuffer = new byte[1024];
    /**
     * Set to 1 after openConnection succeeds and 0 otherwise. The writers check it before using
     * outStream, which stays null until the first successful connect.
     */
    private int connected = 0;
    private OutputStream outStream = null;
    private Socket socket = null;
    /**
     * buildDiscoveryPacket fills this with the request. It is then wrapped in the one
     * DatagramPacket that both sends the request and receives the replies, so each reply
     * overwrites it.
     */
    private byte[] receiveBuffer = new byte[512];
    private int[] unsignedBuffer = new int[200];
    /**
     * Results of discoverPrinters, replaced by arrays sized to the filled slots. Before any run
     * they each hold 100 nulls.
     */
    public String[] names2 = new String[100];
    public String[] addresses = new String[100];
    public String[] macAddresses = new String[100];
    public String[] codes = new String[100];

    /**
     * Opens a new socket to a fixed printer host and port with a 2000 ms connect timeout, sets
     * connected to 1 and pauses 200 ms. Any failure closes the socket and leaves connected at 0,
     * which makes the later write methods do nothing.
     */
    public final void openConnection() {
        Log.e("openport", Thread.currentThread().toString());
        // Replaces both StrictMode policies on each call. The thread policy only logs disk and
        // network access, so it does not stop the blocking socket calls below. The VM policy ends
        // the process on a leaked closable or SQLite object.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
        try {
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress("192.168.0.108", 9100), 2000);
            this.socket.getInputStream();
            this.outStream = this.socket.getOutputStream();
            this.connected = 1;
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            try {
                this.socket.close();
            } catch (IOException ignored) {
                this.connected = 0;
            }
            this.connected = 0;
        }
    }

    /**
     * Always sleeps delay ms first, even if never connected. It then closes the socket only when
     * connected and waits 100 ms more. A close error is ignored, and the flag still drops to 0.
     */
    public final void disconnect(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.connected == 0) {
            return;
        }
        try {
            this.socket.close();
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e3) {
        }
        this.connected = 0;
    }

    /**
     * Renders page 0 only, thresholds it, and sends it as a BITMAP at 50,50 made of a header, raw
     * bytes and a CRLF. A file with no pages returns before anything is sent. Failures to open,
     * render or write are caught and printed, and never reach the caller.
     */
    public final void printPdf(File pdfFile) {
        ArrayList<Bitmap> pageImages = new ArrayList<>();
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, 268435456);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException | RuntimeException e4) {
                fd.close();
                throw e4;
            }
            if (renderer.getPageCount() <= 0) {
                renderer.close();
                return;
            }
            Bitmap page_bitmap;
            try {
                PdfRenderer.Page page = renderer.openPage(0);
                try {
                    // PdfRenderer gives page size in points; 72/25.4 (about 2.83) turns them into dots at
                    // 8 dots/mm, so an A4 width of 595 pt gives 1686 dots, about 210 mm on the label.
                    int width2 = (int) ((page.getWidth() * 72) / 25.4d);
                    int height2 = (int) ((page.getHeight() * 72) / 25.4d);
                    page_bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                    page.render(page_bitmap, null, null, 1);
                    pageImages.add(page_bitmap);
                } finally {
                    page.close();
                }
            } finally {
                renderer.close();
            }
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-16777216);
            paint.setAntiAlias(true);
            // The grayscale bitmap is RGB_565 and has no alpha, so every pixel of this mutable
            // ARGB_8888 copy is opaque, and the copy can take the full 32-bit values written
            // below.
            Bitmap grayBitmap = toGrayscale(page_bitmap);
            int width3 = grayBitmap.getWidth();
            int height3 = grayBitmap.getHeight();
            Bitmap bmp = grayBitmap.copy(Bitmap.Config.ARGB_8888, true);
            for (int t = 0; t < width3; t++) {
                int y2 = 0;
                while (y2 < height3) {
                    int pixel = bmp.getPixel(t, y2);
                    int alpha = (-16777216) & pixel;
                    int gray = 255;
                    // weighted luminance; dark pixels become black, the rest white
                    double luminance = ((float) ((16711680 & pixel) >> 16)) * 0.3d
                            + ((float) ((65280 & pixel) >> 8)) * 0.59d
                            + ((float) (pixel & 255)) * 0.11d;
                    // For example, a pixel of 100,100,100 gives luminance 100 and turns black,
                    // while 200,200,200 gives 200 and turns white, since the weights add up to 1.
                    if ((int) luminance <= 127) {
                        gray = 0;
                    }
                    bmp.setPixel(t, y2, (gray << 16) | alpha | (gray << 8) | gray);
                    y2++;
                }
            }
            // The header fields are x 50, y 50, width in bytes, height in dots and mode 0. The
            // width rounds up to whole bytes, so 1686 dots need (1686 + 7) / 8 = 211 bytes.
            String cmdset2 = "BITMAP 50,50," + Integer.toString((bmp.getWidth() + 7) / 8) + "," + Integer.toString(bmp.getHeight()) + "," + Integer.toString(0) + ",";
            byte[] bitmapBuffer = new byte[((bmp.getWidth() + 7) / 8) * bmp.getHeight()];
            int widthInBytes = (bmp.getWidth() + 7) / 8;
            int bpwidth = bmp.getWidth();
            int bpheight = bmp.getHeight();
            // Every byte starts at 0xFF, so the unused padding bits at the end of each row stay
            // set, as do all non-black pixels.
            for (int i = 0; i < bpheight * widthInBytes; i++) {
                bitmapBuffer[i] = -1;
            }
            // one bit per pixel, a cleared bit marks a black dot
            for (int y3 = 0; y3 < bpheight; y3++) {
                for (int x = 0; x < bpwidth; x++) {
                    int pixel = bmp.getPixel(x, y3);
                    int colorAlpha = Color.alpha(pixel);
                    int colorR = Color.red(pixel);
                    int colorG = Color.green(pixel);
                    int colorB = Color.blue(pixel);
                    // After thresholding each channel is 0 or 255, so an average of 0 selects
                    // exactly the black pixels.
                    if ((colorR + colorG + colorB) / 3 == 0) {
                        // Pixel x sits in byte x / 8 of its row, highest bit first: x = 10 gives
                        // byte 1 and mask 128 >> 2 = 32. The XOR clears that bit, because it
                        // starts set and each pixel is visited once.
                        int addr = ((bpwidth + 7) / 8 * y3) + (x / 8);
                        int power = 128 >> (x % 8);
                        bitmapBuffer[addr] = (byte) (((byte) power) ^ bitmapBuffer[addr]);
                    }
                }
            }
            // Header, raw bitmap and CRLF are written separately. A write error stops the job and
            // is passed to the outer handler.
            if (this.connected != 0) {
                byte[] cmd = cmdset2.getBytes();
                this.outStream.write(cmd);
            }
            if (this.connected != 0) {
                this.outStream.write(bitmapBuffer);
            }
            if (this.connected != 0) {
                byte[] cmd = "\r\n".getBytes();
                this.outStream.write(cmd);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Draws the source onto a new RGB_565 bitmap of the same size through a zero-saturation color
     * matrix. The result keeps brightness but drops color and alpha, and the source is not
     * changed.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0.0f, 0.0f, paint);
        return bmpGrayscale;
    }

    /**
     * Sends CLS only when connected. An IOException is ignored, so the caller gets no sign that
     * the write failed.
     */
    public final void clearScreen() {
        if (this.connected == 0) {
            return;
        }
        byte[] cmd = "CLS\r\n".getBytes();
        try {
            this.outStream.write(cmd);
        } catch (IOException e) {
        }
    }

    /**
     * Sends a fixed .prn file from the Download folder as one write. The buffer is sized by
     * available(), so an empty file writes zero bytes. A missing file or a write error is logged.
     */
    public final void sendPrnFile() {
        if (this.connected == 0) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "/Download/123.prn");
            byte[] buffer = new byte[fis.available()];
            // The length check matters because reading into an empty array returns 0, never -1.
            // Without it, an empty file would loop forever.
            while (buffer.length > 0 && fis.read(buffer) != -1) {
            }
            this.outStream.write(buffer);
            fis.close();
        } catch (Exception e) {
            Log.e("sendPrnFile", "Could not send print file", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public final void printTestPage() {
        if (this.connected == 0) {
            return;
        }
        byte[] cmd = "PRINT 1, 1\r\n".getBytes();
        try {
            this.outStream.write(cmd);
        } catch (IOException e) {
        }
    }

    public final void discoverPrinters() {
        String[] codeSlots = codes2;
        String[] macSlots = macAddresses2;
        String[] addressSlots = addresses2;
        String[] nameSlots = names;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
        int i = 0;
        DatagramSocket socket = null;
        try {
            buildDiscoveryPacket();
            Thread.sleep(2000L);
            DatagramPacket packet = new DatagramPacket(this.receiveBuffer, this.receiveBuffer.length);
            packet.setAddress(InetAddress.getByName("255.255.255.255"));
            packet.setPort(22368);
            // Binds to the same port it sends to, on all local interfaces. If binding fails, the
            // catch below only copies out results left by earlier runs.
            socket = new DatagramSocket(22368, InetAddress.getByName("0.0.0.0"));
            socket.setBroadcast(true);
            socket.send(packet);
            // The timeout is set after sending, so it bounds each receive. The first 2000 ms
            // without a reply throws and ends the loop.
            socket.setSoTimeout(2000);
            // loop ends when receiving fails; the collected replies are copied out in the catch block
            while (true) {
                this.unsignedBuffer = new int[200];
                socket.receive(packet);
                // getData returns the packet's own array, so packetBuffer now refers to
                // receiveBuffer, and each new reply overwrites it in place.
                packetBuffer = packet.getData();
                new String(packetBuffer);
                String myIp = ipAddress();
                byte[] buffer = new byte[16];
                String myName = "";
                // The name is the 16 bytes from offset 52, decoded with the platform charset. Zero
                // bytes in that field stay in the string as NUL characters.
                for (int i2 = 0; i2 <= 15; i2++) {
                    byte ch = packetBuffer[i2 + 52];
                    if (ch < 0) {
                        buffer[i2] = ch;
                    } else {
                        buffer[i2] = ch;
                    }
                    myName = new String(buffer);
                }
                String myMac = macAddress();
                // The code is byte 40 read as signed, so values above 127 show as negative; for
                // example, 0xC8 gives -56.
                String myCodes = String.valueOf((int) packetBuffer[40]);
                if (!myIp.equals("0.0.0.0")) {
                    for (int i3 = 0; i3 <= 150; i3++) {
                        int f = packetBuffer[i3];
                        if (f < 0) {
                            this.unsignedBuffer[i3] = f + 256;
                        }
                    }
                    nameSlots[count] = myName;
                    addressSlots[count] = myIp;
                    macSlots[count] = myMac;
                    codeSlots[count] = myCodes;
                    count++;
                }
            }
        } catch (Exception e) {
            if (count <= 0) {
                return;
            }
            // Slots are filled in order and every stored value is non-null, so the first all-null
            // index is count. When all 100 slots are full, the length check stops the search there
            // instead.
            for (int i4 = 0; i4 <= 100; i4++) {
                if (i4 == nameSlots.length || (nameSlots[i4] == null && addressSlots[i4] == null && macSlots[i4] == null && codeSlots[i4] == null)) {
                    this.names2 = new String[i4];
                    this.addresses = new String[i4];
                    this.macAddresses = new String[i4];
                    this.codes = new String[i4];
                    while (i <= i4 - 1) {
                        this.names2[i] = nameSlots[i];
                        this.addresses[i] = addressSlots[i];
                        this.macAddresses[i] = macSlots[i];
                        this.codes[i] = codeSlots[i];
                        i++;
                    }
                    return;
                }
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Reads the four bytes at offsets 44 to 47 of the last reply as unsigned numbers, adding 256
     * to negatives so -1 reads as 255, and joins them with dots.
     */
    private static String ipAddress() {
        String myIP = "";
        for (int i = 0; i <= 3; i++) {
            if (i == 1 || i == 2 || i == 3) {
                myIP = String.valueOf(myIP) + ".";
            }
            int f = packetBuffer[i + 44];
            if (f < 0) {
                String s = new String("" + (f + 256));
                myIP = String.valueOf(myIP) + s;
            } else {
                String s2 = new String("" + f);
                myIP = String.valueOf(myIP) + s2;
            }
            if (myIP == "0.0.0.0") {
                return myIP;
            }
        }
        return myIP;
    }

    /**
     * Writes the six bytes at offsets 22 to 27 as two-digit uppercase hex joined by colons. A
     * negative byte is made unsigned first, so -17 becomes 239 and prints EF, while 5 prints 05.
     */
    private static String macAddress() {
        String myMAC = "";
        for (int i = 0; i <= 5; i++) {
            if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                myMAC = String.valueOf(myMAC) + ":";
            }
            int f = packetBuffer[i + 22];
            if (f < 0) {
                f += 256;
                String s2 = Integer.toHexString(f).toString().toUpperCase();
                if (s2.length() < 2) {
                    s2 = "0" + s2;
                }
                myMAC = String.valueOf(myMAC) + s2;
            } else {
                String s4 = Integer.toHexString(f).toString().toUpperCase();
                if (s4.length() < 2) {
                    s4 = "0" + s4;
                }
                myMAC = String.valueOf(myMAC) + s4;
            }
        }
        return myMAC;
    }

    /**
     * Writes a fixed 32-byte request into the start of receiveBuffer. The packet sends the whole
     * 512-byte array, so the remaining bytes travel after the request.
     */
    private void buildDiscoveryPacket() {
        this.receiveBuffer[0] = 0;
        this.receiveBuffer[1] = 32;
        this.receiveBuffer[2] = 0;
        this.receiveBuffer[3] = 1;
        this.receiveBuffer[4] = 0;
        this.receiveBuffer[5] = 1;
        this.receiveBuffer[6] = 8;
        this.receiveBuffer[7] = 0;
        this.receiveBuffer[8] = 0;
        this.receiveBuffer[9] = 2;
        this.receiveBuffer[10] = 0;
        this.receiveBuffer[11] = 0;
        this.receiveBuffer[12] = 0;
        this.receiveBuffer[13] = 1;
        this.receiveBuffer[14] = 0;
        this.receiveBuffer[15] = 0;
        this.receiveBuffer[16] = 1;
        this.receiveBuffer[17] = 0;
        this.receiveBuffer[18] = 0;
        this.receiveBuffer[19] = 0;
        this.receiveBuffer[20] = 0;
        this.receiveBuffer[21] = 0;
        this.receiveBuffer[22] = -1;
        this.receiveBuffer[23] = -1;
        this.receiveBuffer[24] = -1;
        this.receiveBuffer[25] = -1;
        this.receiveBuffer[26] = -1;
        this.receiveBuffer[27] = -1;
        this.receiveBuffer[28] = 0;
        this.receiveBuffer[29] = 0;
        this.receiveBuffer[30] = 0;
        this.receiveBuffer[31] = 0;
    }

    /**
     * Builds the PDF path in the Download folder of external storage and wires up three buttons:
     * PDF printing, printer discovery through NfcClickListener mode 1, and .prn sending through
     * WifiPrintClickListener mode 1. Their clicks run the blocking network calls on the UI thread.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsc_wifi);
        File pdfFile = new File(String.valueOf(Environment.getExternalStorageDirectory().toString()) + "/Download", "document.pdf");
        TextView statusText = (TextView) findViewById(R.id.action0);
        ((Button) findViewById(R.id.action_container)).setOnClickListener(new PdfPrintClickListener(this, pdfFile));
        ((Button) findViewById(R.id.action_image)).setOnClickListener(new NfcClickListener(this, 1));
        ((Button) findViewById(R.id.action_divider)).setOnClickListener(new WifiPrintClickListener(this, 1));
    }

    @Override // android.app.Activity
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tsc_wifi, menu);
        return true;
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        Log.e("THINBTCLIENT", "++ ON START ++");
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        Log.e("THINBTCLIENT", "+ ON RESUME +");
        Log.e("THINBTCLIENT", "+ ABOUT TO ATTEMPT CLIENT CONNECT +");
    }

    /**
     * Flushes and closes any socket left open when the activity pauses, logging any failure. The
     * connected flag is not changed here.
     */
    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        Log.e("THINBTCLIENT", "- ON PAUSE -");
        if (this.outStream != null) {
            try {
                this.outStream.flush();
            } catch (IOException e) {
                Log.e("THINBTCLIENT", "ON PAUSE: Couldn't flush output stream.", e);
            }
        }
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e2) {
                Log.e("THINBTCLIENT", "ON PAUSE: Unable to close socket.", e2);
            }
        }
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        Log.e("THINBTCLIENT", "-- ON STOP --");
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        Log.e("THINBTCLIENT", "--- ON DESTROY ---");
    }
}
