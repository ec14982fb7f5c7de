/*
 * Runs a framed request and reply exchange over a ByteLink. Each frame is a four-byte header of
 * channel, command and big-endian length, followed by up to 2044 payload bytes, and all frames
 * share one 2048-byte packet array. Writes go out as command 2 chunks and reads as command 3
 * requests, and each waits for its reply while status headers met on the way become listener
 * events. The lock's monitor guards every exchange, and stateA, stateB and stateC keep the last
 * drawer, cover and paper states, so those events fire only on changes.
 */
package escpos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PacketChannel {
  private byte[] packet;
  private int packetLength, channel;
  final ByteLink transport;
  private ByteLink lock;
  private int status;
  private boolean stateA, stateB, stateC;
  private StatusListener listener;

  /**
   * Reads one four-byte header. When its top bit is clear it is a status header, and its 16-bit
   * value in bytes 2 and 3 starts events, with bits 4 and 32 flipping stateC only on a change.
   */
  private void processStatus() throws IOException {
    byte[] pkt = this.packet;
    for (int i = 0; i < 4; ++i)
      pkt[0+i] = (byte) this.transport.readByteWithTimeout(3000);
    this.packetLength = 4;
    if ((pkt[0]&255&128) == 0) {
      int statusAll = ((pkt[2]&255)<<8)|(pkt[3]&255);
      if ((statusAll&1) > 0 && this.listener != null) new Thread(
        new NullEventRunnable(this.listener,0)).start();
      if ((statusAll&2) > 0 && this.listener != null) new Thread(
        new EventRunnable(this.listener)).start();
      if ((statusAll&4) > 0 && this.stateC) {
        this.stateC = false; this.notifyPaperState(true); }
      if ((statusAll&16) > 0 && this.listener != null) new Thread(
        new NullEventRunnable(this.listener,1)).start();
      if ((statusAll&32) > 0 && !this.stateC) {
        this.stateC = true; this.notifyPaperState(false); }
    }
  }

  private void receivePacket() throws IOException {
    byte[] pkt;
    int ch;
    // skip headers until one arrives on this channel
    do {
      processStatus();
      pkt = this.packet;
      // Reply headers carry the channel with bit 7 set, so a first byte of 0x81 matches channel 1,
      // and status headers never match.
      ch = (pkt[0]&255)^128;
    } while (ch != this.channel);
    int command = pkt[1]&255, len = ((pkt[2]&255)<<8)|(pkt[3]&255);
    // The payload must fit after the header in the 2048-byte packet array, hence the 2044 limit.
    if (len > 0) {
      if (len > 2044)
        throw new IOException("Packet size"
          + " is too big");
      for (int i = 0; i < len; ++i)
        pkt[4+i] = (byte) this.transport.readByteWithTimeout(3000);
    }
    this.packetLength = len+4;
    if (ch != this.channel) throw
      new IOException("Wrong packet channel");
    // On channel 1 the reply command byte reports errors in bits 1 and 4 and the drawer, cover and
    // paper states in bits 8, 16 and 32; a set paper bit means the paper is not ready.
    if (this.channel == 1) {
      if ((command&1) > 0) throw
        new IOException("Command failed");
      if ((command&4) > 0) throw
        new IOException("Invalid command");
      if ((command&8) > 0) {
        if (!this.stateA) {
          if (this.listener != null) new Thread(new ListenerNotifier(
            this.listener,true,0)).start();
          this.stateA = true; } }
      else {
        if (this.stateA) {
          if (this.listener != null) new Thread(new ListenerNotifier(
            this.listener,false,0)).start();
          this.stateA = false; }
      }
      // Cover and paper bits come from this reply's command byte.
      if ((command&16) > 0) {
        if (!this.stateB) {
          if (this.listener != null) new Thread(new BoolEventRunnable(
            this.listener,true)).start();
          this.stateB = true; } }
      else {
        if (this.stateB) {
          if (this.listener != null) new Thread(new BoolEventRunnable(
            this.listener,false)).start();
          this.stateB = false; } }
      if ((command&32) > 0) {
        if (!this.stateC) {
          this.notifyPaperState(false);
          this.stateC = true; } }
      else {
        if (this.stateC) {
          this.notifyPaperState(true);
          this.stateC = false; }
      }
    }
    // Stored only when neither error bit was thrown, so writeAll sees the status of the last
    // accepted reply.
    this.status = command;
  }

  /**
   * Drops stale input, sends an empty command 3 request and copies the reply payload into b,
   * returning its length, which may be 0.
   */
  static int readInto(final PacketChannel k, byte[] b, int n) throws IOException {
    synchronized (k.lock) {
      k.transport.clearBuffer();
      k.sendPacket(3,null,0,0);
      k.receivePacket();
      int i, readLen = k.packetLength-4;
      if (n < readLen) throw new IOException("Insufficient buffer"
        + " size");
      for (i = 0; i < readLen; ++i)
        b[0+i] = k.packet[i+4];
      return readLen;
  }}

  static void writeAll(final PacketChannel k, byte[] b, int off, int len)
    throws IOException {
    synchronized (k.lock) {
      k.transport.clearBuffer();
      while (len > 0) {
        int i;
        // A 5000-byte write goes out as chunks of 2044, 2044 and 912 bytes, each acknowledged
        // before the next is sent.
        if (len <= 2044)
          i = len; else i = 2044;
        k.sendPacket(2,b,off,i);
        k.receivePacket();
        // while status bit 2 is set the same chunk is sent again after a pause
        if ((2&k.status) > 0) {
          try { Thread.sleep(50); }
          catch (InterruptedException e) { e.printStackTrace(); }
          continue;
        }
        off += i; len -= i;
      }
      return;
  }}

  PacketChannel(ByteLink transport, ByteLink lock) {
    super();
    this.transport = transport;
    this.lock = lock;
    this.channel = 1;
    this.packet = new byte[2048];
    this.packetLength = 0;
    this.status = 0;
    this.listener = null;
    this.stateA = this.stateB = this.stateC = false;
  }

  private void notifyPaperState(boolean state) {
    if (this.listener != null) new Thread(new ListenerNotifier(
      this.listener,state,1)).start();
  }

  public final InputStream getInputStream() {
    return new PacketInputStream(this);
  }

  public final OutputStream getOutputStream() {
    return new PacketOutputStream(this);
  }

  /**
   * Reads a pending header only if bytes are already buffered, so it returns at once on an idle
   * link; errors surface unchecked.
   */
  public final void pollStatus() {
    try {
      synchronized (this.lock) {
        if (!ByteLink.hasBufferedData(this.transport)) return;
        this.processStatus();
      }
    } catch (IOException e) {
      throw PacketChannel.<RuntimeException>rethrow(e);
    }
  }

  public final void setListener(StatusListener value) {
    this.listener = value;
  }

  private void sendPacket(int command, byte[] data, int off, int len)
    throws IOException {
    // Reuses the packet array that replies are read into; readInto and writeAll call this only
    // while holding the lock.
    byte[] request = this.packet;
    request[0] = (byte) this.channel;
    request[1] = (byte) command;
    this.packetLength = 3;
    this.packetLength = 4;
    // A null data array sends length 0 whatever len is.
    request[2] = (byte) (data==null?0:len>>8);
    request[3] = (byte) (data==null?0:len&255);
    if (data != null && len > 0) {
      System.arraycopy(data,off,request,4,len);
      this.packetLength += len; }
    ByteLink.sendFrame(this.transport,request,this.packetLength);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    // The cast to T is unchecked and erased, so the checked exception passes up without a throws
    // clause.
    throw (T) t;
  }
}
