package app.printing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The printer at the other end of Robolectric's Bluetooth socket, on its own thread: it keeps what
 * the app prints and answers the framed links of printer types 1 (4-byte sync, then a header
 * [0x81,0,0,0] for every packet; the payload of command 2 is printed) and 3 (every STX..ETX frame
 * is checked against its CRC-16 "#XXXX" and answered, "?1" when the sum is wrong).
 */
public final class FakeReceiptPrinter implements Runnable {
    private final int type;
    private final PipedInputStream sink;
    private final OutputStream feeder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public FakeReceiptPrinter(int type, String address) throws IOException {
        this.type = type;
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        sink = shadowOf(socket).getOutputStreamSink();
        feeder = shadowOf(socket).getInputStreamFeeder();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        // Polled: a piped reader otherwise sleeps up to a second on every write that is not flushed.
        DataInputStream in = new DataInputStream(new InputStream() {
            @Override
            public int read() throws IOException {
                for (int idle = 0; sink.available() == 0; idle++) {
                    if (idle > 30000) return -1;
                    try { Thread.sleep(2); } catch (InterruptedException e) { return -1; }
                }
                return sink.read();
            }
        });
        try {
            if (type == 1) {
                in.readFully(new byte[4]);
                answer(new byte[4]);
            }
            for (;;) {
                if (type == 1) {
                    byte[] header = new byte[4];
                    in.readFully(header);
                    byte[] payload = new byte[((header[2] & 255) << 8) | (header[3] & 255)];
                    in.readFully(payload);
                    if (header[1] == 2) keep(payload, 0, payload.length);
                    answer(new byte[] { (byte) 0x81, 0, 0, 0 });
                } else if (type == 3) {
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    int b;
                    while ((b = in.read()) != 3) {
                        if (b < 0) return;
                        if (b != 2) frame.write(b);
                    }
                    byte[] body = frame.toByteArray();
                    keep(body, 0, body.length);
                    keep(new byte[] { '\n' }, 0, 1);
                    String text = new String(body, "cp1250");
                    int hash = text.lastIndexOf('#');
                    boolean sumOk = String.format("%04X", crc16(body, hash)).equals(text.substring(hash + 1));
                    answer(("\u0002" + text.substring(0, text.indexOf('\t')) + (sumOk ? "" : "\t?1") + "\u0003").getBytes("cp1250"));
                } else {
                    int b = in.read();
                    if (b < 0) return;
                    keep(new byte[] { (byte) b }, 0, 1);
                }
            }
        } catch (IOException end) {
            // the app closed the link
        }
    }

    private static int crc16(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 255) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    private synchronized void keep(byte[] b, int off, int len) {
        printed.write(b, off, len);
    }

    private void answer(byte[] reply) throws IOException {
        feeder.write(reply);
        feeder.flush();
    }

    /** What was printed so far, once the bytes still in the socket have been read. */
    public String printed(String charset) throws Exception {
        for (int i = 0; i < 200 && sink.available() > 0; i++) Thread.sleep(10);
        Thread.sleep(50);
        synchronized (this) {
            return new String(printed.toByteArray(), Charset.forName(charset));
        }
    }
}
