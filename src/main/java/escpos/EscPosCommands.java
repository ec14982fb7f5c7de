package escpos;

/**
 * ESC/POS command bytes that BluetoothPrinter2 writes before each line.
 */
public final class EscPosCommands {

  /** ESC a n: 0 left, 1 centre, 2 right. */
  public static byte[] alignment(int n) {
    return new byte[] { 27, 97, (byte) n };
  }

  /** ESC E n (bold on or off), then GS ! n with the width and height multipliers (1 to 8). */
  public static byte[] textStyle(boolean bold, int width, int height) {
    return new byte[] { 27, 69, (byte) (bold ? 1 : 0), 29, 33, (byte) (((width - 1) << 4) | (height - 1)) };
  }

  /** ESC d n: prints the buffer and feeds n lines. */
  public static byte[] feedLines(int n) {
    return new byte[] { 27, 100, (byte) n };
  }
}
