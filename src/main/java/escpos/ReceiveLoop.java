/*
 * Moves bytes from a ByteLink's input into its buffer on a background thread, under the buffer
 * lock, until the stream ends or fails.
 */
package escpos;

import java.io.IOException;

final class ReceiveLoop implements Runnable {
  final ByteLink owner;

  ReceiveLoop(final ByteLink k) {
    super();
    this.owner = k;
  }

  @Override
  public final void run() {
    try {
      for(;;) {
        int d = this.owner.input.read();
        if (d == -1) throw new IOException("The end of the stream is reached");
        synchronized (this.owner.buffer) {
          if (this.owner.available == 0) this.owner.readPos = 0;
          // Example: readPos 100 with 1948 unread bytes reaches the end, so those bytes shift to
          // index 0 and the new byte lands at 1948.
          if (this.owner.readPos+this.owner.available == this.owner.buffer.length) {
            if (this.owner.readPos == 0) {
              ++this.owner.readPos;
              --this.owner.available;
            }
            System.arraycopy(this.owner.buffer,this.owner.readPos,this.owner.buffer,0,this.owner.available);
            this.owner.readPos = 0;
          }
          this.owner.buffer[this.owner.readPos+this.owner.available] = (byte) d;
          ++this.owner.available;
        }
      }
    } catch (java.io.IOException ex) {
      // Readers of the link rethrow this from then on.
      this.owner.error = ex;
    }
  }
}
