/*
 * Barcode layout values that EscPosPrinter copies into each barcode command.
 */
package escpos;

final class PrinterSettings {
  public int alignment;
  public int barcodeWidth;
  public int barcodeHeight;
  public int font;
  public int hriPosition;
}
