/*
 * Copies bytes from the printer's input into its buffer on a background thread until the stream
 * ends or fails.
 */
package escpos;

import java.io.IOException;

final class ReadLoop implements Runnable {
  final EscPosPrinter owner;

  ReadLoop(final EscPosPrinter k) {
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
          if (this.owner.readCount == 0) this.owner.readStart = 0;
          // At the tail, unread bytes move to the front; a full buffer first drops its oldest
          // byte, so 2048 unread bytes become 2047 plus the new one.
          if (this.owner.readStart+this.owner.readCount == this.owner.buffer.length) {
            if (this.owner.readStart == 0) {
              ++this.owner.readStart;
              --this.owner.readCount;
            }
            System.arraycopy(this.owner.buffer,this.owner.readStart,this.owner.buffer,0,this.owner.readCount);
            this.owner.readStart = 0;
          }
          this.owner.buffer[this.owner.readStart+this.owner.readCount] = (byte) d;
          ++this.owner.readCount;
        }
      }
    } catch (java.io.IOException ex) {
    }
  }
}
