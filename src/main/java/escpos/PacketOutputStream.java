/*
 * Forwards every write to PacketChannel.writeAll, which splits it into acknowledged packets. The
 * first IOException, or the marker set by close, is kept and rethrown unchecked by each later
 * write, so a failed stream stays failed.
 */
package escpos;

import java.io.IOException;

final class PacketOutputStream extends java.io.OutputStream {
  private IOException error;
  final PacketChannel owner;

  PacketOutputStream(final PacketChannel k) {
    super();
    this.owner = k;
  }

  @Override
  public final void close() {
    if (this.error == null)
      this.error = new IOException("The stream"
        + " is closed");
  }

  @Override
  public final void write(int b) {
    // A single byte becomes its own one-byte packet.
    this.write(new byte[]{(byte) b},0,1);
  }

  @Override
  public final void write(byte[] b) {
    this.write(b,0,b.length);
  }

  @Override
  public final void write(byte[] b, int off, int len) {
    try {
      if (this.error != null) throw this.error;
      try { PacketChannel.writeAll(this.owner,b,off,len); }
      catch (IOException ie) {
        this.error = ie;
        throw ie;
      }
      return;
    } catch (IOException e) {
      throw PacketOutputStream.<RuntimeException>rethrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
