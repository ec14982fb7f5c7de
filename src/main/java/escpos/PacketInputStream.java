/*
 * Presents a PacketChannel's replies as an InputStream. available refills a 2044-byte buffer with
 * one read request whenever it is empty, and read waits in 50 ms steps until a byte arrives, so it
 * never returns -1. The first failure, or the marker set by close, is stored and rethrown
 * unchecked on every later call.
 */
package escpos;

import java.io.IOException;

final class PacketInputStream extends java.io.InputStream {
  private byte[] buffer;
  private int readPos, available;
  private IOException error;
  final PacketChannel owner;

  PacketInputStream(final PacketChannel k) {
    super();
    this.buffer = new byte[2044];
    this.readPos = 0; this.available = 0;
    this.owner = k;
  }

  @Override
  public final void close() {
    if (this.error == null)
      this.error = new IOException("The stream"
        + " is closed");
  }

  @Override
  public final int read() {
    while (this.available() == 0) {
      try { Thread.sleep(50); }
      catch (InterruptedException e) { e.printStackTrace(); }
    }
    int value = this.buffer[this.readPos]&255;
    this.readPos = this.readPos+1;
    --this.available;
    return value;
  }

  @Override
  public final int available() {
    try {
      if (this.error != null) throw this.error;
      if (this.available == 0) {
        this.readPos = 0;
        try {
          // readInto gives 0 for an empty reply, which leaves the buffer empty so that read asks
          // again.
          this.available = PacketChannel.readInto(this.owner,this.buffer,
            this.buffer.length);
        } catch (IOException e) {
          this.error = e;
          throw e;
        }
      }
      return this.available;
    } catch (IOException e) {
      throw PacketInputStream.<RuntimeException>rethrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
