/*
 * Sends ESC/POS commands through an output stream wrapped in a 2048-byte buffer, while a ReadLoop
 * thread collects incoming bytes into buffer, readStart and readCount. Text, barcodes, feeds and
 * resets are each built as a byte array, and every command method except padWithZeros writes it
 * under this object's monitor. Barcode layout comes from a PrinterSettings object whose defaults
 * are set in the constructor and replaced by resetSettings.
 */
package escpos;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EscPosPrinter {
  private PrinterSettings settings;
  private BufferedOutputStream output;
  InputStream input;
  byte[] buffer;
  int readStart;
  int readCount;

  public EscPosPrinter(InputStream in, OutputStream out) {
    this.input = in;
    // Writes collect here and reach the stream only when the buffer fills, on padWithZeros or on
    // close.
    this.output = new BufferedOutputStream(out,2048);
    this.buffer = new byte[2048];
    this.settings = new PrinterSettings();
    this.settings.alignment = 0;
    this.settings.barcodeWidth = 3;
    this.settings.barcodeHeight = 162;
    this.settings.font = 0;
    this.settings.hriPosition = 0;
    new Thread(new ReadLoop(this)).start();
  }

  public final void printBarcode(String data) throws java.io.IOException {
    if (data == null) throw new NullPointerException("The data is null");
    // Uses the platform default charset, so non-ASCII data may encode to a different byte count
    // than its character count.
    byte[] b = data.getBytes();
    if (b == null) throw new NullPointerException("The data is null.");
    // Builds ESC a for alignment, GS w for module width, GS h for height, GS H for text position
    // and GS f for text font, then GS k with a count byte and the data.
    byte[] cmd = new byte[21+b.length];
    cmd[0] = (byte) '\33'; cmd[1] = (byte) 'a';
    cmd[2] = (byte) this.settings.alignment;
    cmd[3] = (byte) 29; cmd[4] = (byte) 119;
    cmd[5] = (byte) this.settings.barcodeWidth;
    cmd[6] = (byte) 29; cmd[7] = (byte) 104;
    cmd[8] = (byte) this.settings.barcodeHeight;
    cmd[9] = (byte) 29; cmd[10] = (byte) 72;
    cmd[11] = (byte) this.settings.hriPosition;
    cmd[12] = (byte) 29; cmd[13] = (byte) 102;
    cmd[14] = (byte) this.settings.font;
    // The count at index 18 is a single byte, so only 1 to 255 bytes fit; for "12345" the 24 bytes
    // at indexes 0 to 23 are written.
    if (b.length < 1 || b.length > 255)
      throw new IllegalArgumentException("The length of barcode data must be"
        + " between 1 and 255 symbols");
    cmd[15] = (byte) 29; cmd[16] = (byte) 107; cmd[17] = (byte) 75;
    cmd[18] = (byte) b.length;
    for (int j = 0; j < b.length; ++j)
      cmd[19+j] = b[j];
    synchronized (this) {
      writeBytesUpTo(cmd,19+b.length);
    }
  }

  public final void printText(String data) throws java.io.IOException {
    if (data == null) throw new NullPointerException("The s is null");
    // ISO-8859-2 gives one byte per character, so the array needs the six-byte prefix plus one
    // slot per input byte.
    byte[] b = data.getBytes("iso-8859-2");
    if (b == null) throw new NullPointerException("The b is null");
    byte[] cmd = new byte[6+b.length];
    // The prefix clears the ESC ! print mode and sends ESC I 0, which matches the starting value
    // of mode.
    cmd[0] = 27; cmd[1] = 33; cmd[2] = 0;
    cmd[3] = 27; cmd[4] = 73; cmd[5] = 0;
    // i: write position, tagStart: position after the last '{', mode: current ESC ! print mode
    int i = 6, tagStart = 0;
    byte mode = 0;
    for (int x = 0; x < b.length; ++x) {
      cmd[i++] = b[x];
      // After a brace opens, tagStart points at the first name byte; a closing brace seen before
      // any opening one stays as text.
      if (b[x] == 123) { tagStart = i; continue; }
      if (b[x] != 125 || tagStart < 1) continue;
      int end = i-1;
      // tags longer than six bytes stay as plain text
      if (end-6 > tagStart) continue;
      int j = tagStart, on = 1, hash = 0;
      // A leading slash turns the tag off and is left out of the hash.
      if (cmd[j] == 47) { ++j; on = 0; }
      // case-insensitive hash of the tag name
      for (; j < end; ++j) {
        int c = (cmd[j] & 255);
        if (c >= 65 && c <= 90) c = c+32;
        hash = hash*31+c;
      }
      // the tag, including its '{', is replaced by the matching command
      int p = tagStart-1;
      if (hash == 3152) {
        cmd[p++] = 10; }
      else if (hash == 115) {
        // Style tags set or clear one bit of mode and resend the whole mode byte, so styles
        // combine across tags in the same call.
        mode = (byte) (on != 0 ? mode|1 : mode&~1);
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = mode; }
      else if (hash == 98) {
        mode = (byte) (on != 0 ? mode|8 : mode&~8);
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = mode; }
      else if (hash == 104) {
        mode = (byte) (on != 0 ? mode|16 : mode&~16);
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = mode; }
      else if (hash == 119) {
        mode = (byte) (on != 0 ? mode|32 : mode&~32);
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = mode; }
      else if (hash == 117) {
        mode = (byte) (on != 0 ? mode|128 : mode&~128);
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = mode; }
      else if (hash == 105) {
        cmd[p++] = 27; cmd[p++] = 73; cmd[p++] = (byte) on; }
      else if (hash == 108404047) {
        cmd[p++] = 27; cmd[p++] = 33; cmd[p++] = 0;
        cmd[p++] = 27; cmd[p++] = 73; cmd[p++] = 0;
        mode = 0; }
      else if (hash == 3317767) {
        cmd[p++] = 27; cmd[p++] = 97; cmd[p++] = 0; }
      else if (hash == -1364013995) {
        cmd[p++] = 27; cmd[p++] = 97; cmd[p++] = 1; }
      else if (hash == 108511772) {
        cmd[p++] = 27; cmd[p++] = 97; cmd[p++] = 2; }
      else continue;
      // Reached only for a known tag; an unknown name continues the loop above and stays in the
      // output as typed.
      i = p;
    }
    synchronized (this) {
      writeBytesUpTo(cmd,i);
    }
  }

  public final void feedLines(int lines) throws java.io.IOException {
    // ESC J takes its count as one byte, hence the 0 to 255 range.
    if (lines < 0 || lines > 255) throw new IllegalArgumentException("The lines"
      + " is out of range");
    byte[] cmd = new byte[3];
    cmd[0] = (byte) '\33'; cmd[1] = (byte) 'J'; cmd[2] = (byte) lines;
    synchronized (this) {
      writeBytes(cmd);
    }
  }

  /**
   * Sends 1024 zero bytes and flushes, pushing everything buffered so far to the stream.
   */
  public final void padWithZeros() throws java.io.IOException {
    byte[] cmd = new byte[1024];
    output.write(cmd);
    output.flush();
  }

  public final synchronized void close() {
    new IOException("The object is released");
    try {
      this.input.close();
    } catch (java.io.IOException dummy) { }
    try {
      this.output.close();
    } catch (java.io.IOException dummy) { }
  }

  public final void reset() throws java.io.IOException {
    // Sends ESC @, ESC 2, ESC I 0 and ESC ! 0, then the two bytes GS L; all 14 array bytes are
    // written.
    byte[] cmd = new byte[14];
    int i = 0;
    cmd[0] = (byte) '\33'; cmd[1] = (byte) 64;
    cmd[2] = (byte) '\33'; cmd[3] = (byte) 50;
    cmd[4] = (byte) '\33'; cmd[5] = (byte) 'I';
    i = 6; cmd[i++] = 0;
    cmd[i++] = (byte) '\33'; cmd[i++] = (byte) 33;
    cmd[i++] = 0;
    cmd[i++] = (byte) 29; cmd[i++] = (byte) 76;
    synchronized (this) {
      writeBytes(cmd);
    }
  }

  public final void sendPulse() throws java.io.IOException {
    byte[] cmd = new byte[3];
    cmd[0] = (byte) '\33'; cmd[1] = (byte) 'u';
    cmd[2] = (byte) 5;
    synchronized (this) {
      writeBytes(cmd);
    }
  }

  /**
   * These values differ from the constructor defaults and take effect on the next printBarcode.
   */
  public final void resetSettings() {
    this.settings.alignment = 1;
    this.settings.font = 0;
    this.settings.barcodeWidth = 2;
    this.settings.hriPosition = 2;
    this.settings.barcodeHeight = 100;
  }

  public final synchronized void writeBytes(byte[] b) throws java.io.IOException {
    output.write(b);
  }

  public final synchronized void writeBytesUpTo(byte[] b, int n)
    throws java.io.IOException
  {
    output.write(b,0,n);
  }

}
