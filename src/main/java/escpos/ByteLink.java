/*
 * Turns a pair of byte streams into a buffered link. A ReceiveLoop thread started by the
 * constructor fills a 2048-byte buffer, readers take bytes from it one at a time with a timeout,
 * and sendFrame writes and flushes outgoing frames. PacketChannel instances from createChannel
 * lock on this object, so their exchanges and synchronize never overlap.
 */
package escpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteLink {

  byte[] buffer;

  int readPos;

  int available;

  /**
   * Set by the receive thread when its stream fails or ends, or by close, and rethrown by readers
   * from then on.
   */
  IOException error;

  InputStream input;

  private OutputStream output;

  static void sendFrame(final ByteLink k, byte[] frame, int len) throws IOException {
    k.output.write(frame,0,len);
    k.output.flush();
  }

  static boolean hasBufferedData(final ByteLink k) throws IOException {
    if (k.error != null) throw k.error;
    return k.available > 0;
  }

  final void clearBuffer() throws IOException {
    for(;;) {
      if (this.error != null) throw this.error;
      if (!(this.available > 0)) break;
      synchronized (this.buffer) {
        this.readPos = 0; this.available = 0;
  }}}

  /**
   * Discards pending input, sends four zero bytes and waits for a four-byte reply. It allows 500
   * ms for the first byte and 50 ms for each of the rest, and returns false on any timeout or
   * error.
   */
  public final synchronized boolean synchronize()
    throws java.io.IOException
  {
    byte[] frame = new byte[4];
    this.clearBuffer();
    this.output.write(frame,0,4);
    this.output.flush();
    try {
      frame[0] = (byte) this.readByteWithTimeout(
        0x1f4);
      frame[1] = (byte) this.readByteWithTimeout(
        0x32);
      frame[2] = (byte) this.readByteWithTimeout(
        0x32);
      frame[3] = (byte) this.readByteWithTimeout(
        0x32);
      return true;
    } catch (IOException e) { }
    return false;
  }

  public ByteLink(InputStream in, OutputStream out) {
    if (in == null) throw new NullPointerException("The in"
      + " is null");
    if (out == null) throw new NullPointerException("The out"
      + " is null");
    this.input = in;
    this.output = out;
    this.buffer = new byte[2048];
    new Thread(new ReceiveLoop(this)).start();
  }

  /**
   * Polls every 10 ms until a byte is buffered or timeout milliseconds pass, then takes the byte
   * under the buffer lock and returns it as 0 to 255.
   */
  final int readByteWithTimeout(int timeout) throws IOException {
    long timeoutStartTime = System.currentTimeMillis();
    while ((this.available) == 0 &&
      (timeoutStartTime+timeout) > System.currentTimeMillis())
    {
      if (this.error != null) throw this.error;
      try { Thread.sleep(10); }
      catch (InterruptedException e) { e.printStackTrace(); }
    }
    synchronized (this.buffer) {
      if ((this.available) == 0) {
        throw new IOException("Receive Data"
          + " Timeout");
      } else this.available--;
      return this.buffer[this.readPos++]&255;
  }}

  public final PacketChannel createChannel() {
    return new PacketChannel(this,this);
  }

  public final synchronized void close() {
    this.error = new IOException("The object is released");
    try { this.input.close(); }
    catch (java.io.IOException dummy) { }
    try { this.output.close(); }
    catch (java.io.IOException dummy) { }
  }
}
