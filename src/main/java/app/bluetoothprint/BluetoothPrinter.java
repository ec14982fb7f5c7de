/*
 * Formats sale orders, KP payment documents and cash reports as tagged text and sends them over a
 * bluetooth RFCOMM socket to a printer. Each public method takes the same path: release any
 * earlier connection, look up the device by address, connect a socket, wrap its streams in a
 * ByteLink, synchronize, open a PacketChannel with the shared status listener and build an
 * EscPosPrinter on the channel streams. Text for each copy is assembled in a StringBuffer from
 * AppSettings and the document objects, then printed, fed and followed by a status poll. The
 * socket, link and printer fields carry the live connection between these steps, and resetPrinter
 * releases them before connecting and again in every finally block. IOExceptions become notes
 * chosen by matching their message text.
 */
package app.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import escpos.ByteLink;
import escpos.EscPosPrinter;
import escpos.PacketChannel;
import escpos.StatusListener;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.model.KP;
import pl.sj.mph.model.KPRaport;
import pl.sj.mph.model.OrderItemTotals;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;

import sale.model.WeighedItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Prints orders, KP documents and cash reports on a paired bluetooth printer.
 */
public final class BluetoothPrinter implements ExportColumnNames {
  
  /**
   * Wraps the socket streams; its synchronize result decides whether any printing happens, and it
   * hands out the PacketChannel the printer writes through.
   */
  private ByteLink link;
  /**
   * Built on the channel streams, not on the socket directly, so it is closed before the link in
   * closeStreams.
   */
  private EscPosPrinter printer;
  /**
   * Set only while a print call is connected; closeSocket clears it before closing so the field
   * never points at a closed socket.
   */
  private BluetoothSocket socket;
  /**
   * One listener instance is attached to every channel created by any of the three print methods.
   */
  private final StatusListener listener  = new PrinterStatusListener();

  /**
   * Right-aligns three values in widths 14, 14 and 16, giving a 44-character line; for example "2
   * szt" becomes nine spaces then "2 szt". Longer values are not cut, so they push the following
   * columns right.
   */
  private static String formatHeaderColumns(String leftTop, String centerTop, String rightTop) {
    return String.format("%14s%14s%16s", leftTop, centerTop, rightTop);
  }

  /**
   * Four right-aligned columns of 12 characters, 48 in all, the same width as the dashed separator
   * lines.
   */
  private static String formatFourColumns(String first, String second, String third, String fourth) {
    return String.format("%12s%12s%12s%12s", first, second, third, fourth);
  }

  /**
   * Widths 10, 14 and 16 total 40, so with the {right} tag this second item line ends under the
   * end of the 44-character line above it.
   */
  private static String formatItemColumns(String leftItem, String centerItem, String rightItem) {
    return String.format("%10s%14s%16s", leftItem, centerItem, rightItem);
  }
  
  private synchronized void onReset() {}
  
  /**
   * Closes the printer first and the link second, since the printer writes through a channel that
   * belongs to the link. The fields keep their references, so a later call closes the same objects
   * again.
   */
  private synchronized void closeStreams() {
    if (printer != null) {
      printer.close();
    }

    if (link != null) {
      link.close();
    }
  }

  /**
   * Copies the field to a local and nulls it before closing, so a repeated reset finds null and
   * skips the close. A failure while closing is only logged and added as a note, so it never stops
   * a reset.
   */
  private synchronized void closeSocket() {
    BluetoothSocket socket = this.socket;
    this.socket = null;

    if (socket != null) {
      try {
        socket.close();
      }
      catch (IOException ex) {
        ex.printStackTrace();
        AppSettings.appendNote(ex.getMessage());
      }
    }
  }
  
  /**
   * Called before each new connection to drop any leftover one and in each finally block so no
   * socket stays open after a print.
   */
  private synchronized void resetPrinter() {
    closeStreams();
    closeSocket();
    onReset();
  }

  /**
   * Prints a sale order to a paired bluetooth printer
   * 
   * @param btd Address of the device to print to
   * @param z Sale order to print
   * @param poz Order items to print
   * @param iloscKopii Number of copies, at most 5
   */
  public final void printOrder(String btd, Zamowienia z, ArrayList<PozycjeZamowienia> poz, 
      int iloscKopii) {
    // Everything from here, including the early returns, runs inside the try, so the finally block
    // resets the printer on every exit path.
    try {
      // Zero or negative copy counts print nothing.
      if (iloscKopii <= 0) {
        return;
      }

      // Caps the copies; a request for 7 prints 5.
      if (iloscKopii > 5) {
        iloscKopii = 5;
      }

      // Clears any connection left by an earlier call before opening a new one.
      resetPrinter();
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice device = adapter.getRemoteDevice(btd);
      // Fixed service UUID used by all three methods to pick the RFCOMM service on the printer.
      UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
      // Per-rate summary rows and package rows are built once from the items, before connecting,
      // and reused for every copy.
      ArrayList<OrderItemTotals> pozVat = AppSettings.buildSummaryLines(poz);
      ArrayList<WeighedItem> opakowania = AppSettings.aggregatePackages(poz);
      // Stops any running device discovery before connecting, since discovery competes with the
      // socket connection.
      adapter.cancelDiscovery();
      socket = device.createRfcommSocketToServiceRecord(uuid);
      socket.connect();
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      link = new ByteLink(in, out);

      // If the link does not synchronize, nothing is printed and the finally block closes the
      // socket.
      if (!link.synchronize()) {
        return;
      }

      PacketChannel ppchan = link.createChannel();
      ppchan.setListener(listener);

      // The printer writes through the channel, not the raw socket output, so output passes
      // through the link.
      printer = new EscPosPrinter(ppchan.getInputStream(), ppchan.getOutputStream());

      // Each pass rebuilds the whole text, so every copy shows the same content from the same
      // objects.
      for (int num = 0; num < iloscKopii; num++) {

        /* dla sprzedawcy o tym NIP drukuj kody kreskowe numeru dokumentu
          i symbolu kontrahenta */
        if (AppSettings.nip.toString().replaceAll("\\D+", "").compareTo("5981462457") == 0) {
          // Only when the seller's NIP, with non-digits stripped, equals the fixed number and the
          // order has a non-empty client name, barcodes of the order number and the client name
          // are printed ahead of the text, each followed by a 38-unit feed.
          if (z.getClientName() != null && z.getClientName().length() > 0
              ) {
            printer.resetSettings();
            printer.printBarcode(z.getOrderNumber());
            printer.feedLines(38);
            printer.resetSettings();
            printer.printBarcode(z.getClientName());
            printer.feedLines(38);
          }
        }

        StringBuffer buffer = new StringBuffer();

        // An order never printed before gets the ZAMÓWIENIE heading; once its print count is
        // non-zero the heading becomes FAKTURA VAT.
        if (z.getPrintCount() == 0) {
          buffer.append("{reset}{center}{b}ZAMÓWIENIE nr " + z.getOrderNumber() + "{br}");
        }
        else {
          buffer.append("{reset}{center}{b}FAKTURA VAT nr " + z.getOrderNumber() + "{br}");
        }

        buffer.append("{reset}{left}Data sprzedaży:   " + z.getRemarks() + "{br}");
        buffer.append("{reset}{left}Data wystawienia: " + z.getComment() + "{br}");
        buffer.append("{reset}{center}------------------------------------------------{br}");
        buffer.append("{reset}{left}{b}SPRZEDAWCA: {br}");

        buffer.append("{reset}{left}NIP: " + AppSettings.getNip() + "{br}");
        if (AppSettings.getCompanyLine(0).length() > 0)
        buffer.append("{reset}{left}" + AppSettings.getCompanyLine(0) + "{br}");
        if (AppSettings.companyLines[1].length() > 0)
        buffer.append("{reset}{left}" + AppSettings.getCompanyLine(1) + "{br}");
        if (AppSettings.getCompanyLine(2).length() > 0)
        buffer.append("{reset}{left}" + AppSettings.getCompanyLine(2) + "{br}");
        if (AppSettings.getCompanyLine(3).length() > 0)
        buffer.append("{reset}{left}" + AppSettings.getCompanyLine(3) + "{br}");

        // If the first account is empty the second one takes the labelled line; otherwise the
        // second is printed indented beneath the first. With both empty no account line appears.
        if (AppSettings.getBankAccount(0).length() > 0) {
          buffer.append("{reset}{left}Konto bank.: " + AppSettings.getBankAccount(0) + "{br}");
          if (AppSettings.getBankAccount(1).length() > 0)
          buffer.append("{reset}{left}            " + AppSettings.getBankAccount(1) + "{br}");
        }
        else {
          if (AppSettings.getBankAccount(1).length() > 0)
          buffer.append("{reset}{left}Konto bank.: " + AppSettings.getBankAccount(1) + "{br}");
        }
        
        buffer.append("{reset}{center}------------------------------------------------{br}");
        buffer.append("{reset}{left}{b}NABYWCA: {br}");
        
        /* dla sprzedawcy o tym NIP drukuj symbol kontrahenta */
        if (AppSettings.nip.toString().replaceAll("\\D+", "").compareTo("5981462457") == 0) {
          buffer.append("{reset}{left}Symbol: " + z.getClientName() + "{br}");
        }
        
        buffer.append("{reset}{left}NIP: " + z.getDocumentNumber() + "{br}");
        // Runs of whitespace, including line breaks, collapse to single spaces so each buyer field
        // stays on one printed line.
        buffer.append("{reset}{left}" + z.getClientCode().replaceAll("\\s+", " ") + "{br}");
        buffer.append("{reset}{left}" + z.getDate().replaceAll("\\s+", " ") + "{br}");

        buffer.append("{reset}{center}================================================{br}");
        
        buffer.append("{reset}{left}" + String.format("%-4s%s", "LP.", "NAZWA TOWARU") + "{br}");
        
        // The column set depends on the current order in AppSettings, not on the passed order: a
        // zero sent count shows net price and net value first, otherwise gross price and gross
        // value first, with the other value on the second line.
        if (AppSettings.currentOrder.getSentCount() == 0) {
          buffer.append("{reset}{right}" + formatHeaderColumns("ILOŚĆ+JM", "CENA NETTO", "WART. NETTO") + "{br}");
          buffer.append("{reset}{right}" + formatItemColumns("%VAT", "WART. VAT", "WART. BRUTTO") + "{br}");
        }
        else {
          buffer.append("{reset}{right}" + formatHeaderColumns("ILOŚĆ+JM", "CENA BRUTTO", "WART. BRUTTO") + "{br}");
          buffer.append("{reset}{right}" + formatItemColumns("%VAT", "WART. VAT", "WART. NETTO") + "{br}");
        }
        
        buffer.append("{reset}{center}------------------------------------------------{br}");

        // Counts only printed items, so numbering stays continuous; items A, a package and B are
        // printed as 1. and 2.
        int licznik = 1;
        for (int i = 0; i < poz.size(); i++) {
          /* opakowania są rozliczane osobno */
          if (poz.get(i).getPackagingType().compareTo("opak") == 0) {
            continue;
          }
          String numer = Integer.toString(licznik) + ". ";
          licznik++;
          String nazwa;
          // When bit 0x800 of the status flags is set, the name line is built from warehouse,
          // location and serial number joined by spaces instead of the product code.
          if ((poz.get(i).getStatusFlags() & 0x800L) == 0x800L) {
            nazwa = 
            poz.get(i).getWarehouse() + " " +
            poz.get(i).getLocation() + " " +
            poz.get(i).getSerialNumber();
          }
          else {
            nazwa = poz.get(i).getProductCode();
          }
          String vat = String.format("%s", poz.get(i).getVatRate());
          String wartoscBrutto = String.format("%.2f", poz.get(i).getDiscountedGrossTotal());
          String ilosci = String.format("%s %s", AppSettings.formatAmount(poz.get(i).getQuantity()), poz.get(i).getDescription());
          String cena =  String.format("%.2f", poz.get(i).getDiscountedNetPrice());
          String cenaBrutto =  String.format("%.2f", poz.get(i).getDiscountedGrossPrice());
          // The VAT amount is derived as gross total minus net total, for example 123.00 minus
          // 100.00 gives 23.00.
          String wartoscVat =  String.format("%.2f", poz.get(i).getDiscountedGrossTotal() - poz.get(i).getDiscountedNetTotal());
          String wartoscNetto =  String.format("%.2f", poz.get(i).getDiscountedNetTotal());
          buffer.append("{reset}{left}" + String.format("%-4s%s", numer, nazwa) + "{br}");
          if (AppSettings.currentOrder.getSentCount() == 0) {
          buffer.append("{reset}{right}" + formatHeaderColumns(ilosci, cena, wartoscNetto) + "{br}");
          buffer.append("{reset}{right}" + formatItemColumns(vat, wartoscVat, wartoscBrutto) + "{br}");
          }
          else {
          buffer.append("{reset}{right}" + formatHeaderColumns(ilosci, cenaBrutto, wartoscBrutto) + "{br}");
          buffer.append("{reset}{right}" + formatItemColumns(vat, wartoscVat, wartoscNetto) + "{br}");
          }
        }
        
        buffer.append("{reset}{center}================================================{br}");
        buffer.append("{reset}{left}" + formatFourColumns("%VAT", "NETTO",
            "VAT", "BRUTTO") + "{br}");
        buffer.append("{reset}{center}------------------------------------------------{br}");
        
        // Summary rows with the code "opak" are skipped, like the package items in the list above;
        // each other row fills the four 12-character columns.
        for (int i = 0; i < pozVat.size(); i++) {
          if (pozVat.get(i).getCode().compareTo("opak") == 0) {
            continue;
          }
          buffer.append("{reset}{left}" + formatFourColumns(
              String.format("%.2f%%", pozVat.get(i).getUnitPrice()),
              String.format("%.2f", pozVat.get(i).getNetValue()),
              String.format("%.2f", pozVat.get(i).getGrossValue()),
              String.format("%.2f", pozVat.get(i).getQuantity()))
              + "{br}");
        }
        
        String razemNetto = String.format("%.2f", z.getTotalNetValue());
        String razemBrutto = String.format("%.2f", z.getTotalGrossValue());
        String razemIlosci = String.format("%.2f", z.getTotalQuantity());
        // The amount due is the sum of total quantity and total weight, e.g. 100.00 plus 12.50
        // prints 112.50; it feeds the due, paid and outstanding lines.
        String razemVat = String.format("%.2f", z.getTotalQuantity() + z.getTotalWeight());
        
        buffer.append("{reset}{left}" + formatFourColumns("RAZEM", razemNetto, razemBrutto, razemIlosci) + "{br}");
        
        buffer.append("{reset}{center}================================================");
        buffer.append("{br}");
        
        // The package block appears only when aggregatePackages returned rows. In each row a value
        // equal to zero prints as an empty column, so a package only issued shows a blank return
        // count.
        if (opakowania.size() > 0) {
          buffer.append("{br}{reset}{s}{left}" + String.format("%s", "Rozliczenie opakowań") + "{br}");
          buffer.append("{reset}{s}{left}" + String.format("%12s%12s%12s%12s%12s", "Il.wyd", "Il.zwr", "Cena", "Wart.wyd", "Wart.zwr") + "{br}");
          buffer.append("{reset}{center}------------------------------------------------{br}");

          for (int i = 0; i < opakowania.size(); i++) {
            buffer.append("{reset}{s}{left}" + String.format("%s", opakowania.get(i).getName()) + "{br}");
            String iloscWyd =  Double.compare(opakowania.get(i).getQuantity(),0.0) == 0 ? "" : AppSettings.formatAmount(opakowania.get(i).getQuantity());
            String iloscZwr =  Double.compare(opakowania.get(i).getCount(),0.0) == 0 ? "" : AppSettings.formatAmount(opakowania.get(i).getCount());
            String cenaDet =  Double.compare(opakowania.get(i).getUnitPrice(),0.0) == 0 ? "" : String.format("%.2f", opakowania.get(i).getUnitPrice());
            String wartoscDet =  Double.compare(opakowania.get(i).getValue(),0.0) == 0 ? "" : String.format("%.2f", opakowania.get(i).getValue());
            String wartoscRazem =  Double.compare(opakowania.get(i).getTotal(),0.0) == 0 ? "" : String.format("%.2f", opakowania.get(i).getTotal());
            buffer.append("{reset}{s}{left}" + 
                String.format("%12s%12s%12s%12s%12s", iloscWyd, iloscZwr, cenaDet, wartoscDet, wartoscRazem) + "{br}");
          }

          buffer.append("{reset}{center}------------------------------------------------{br}");

          String kaucjaText;

          // A negative deposit total prints as a refund with the sign flipped, so -12.50 reads as
          // a refund of 12.50; zero or positive prints as a deposit.
          if (Double.compare(AppSettings.currentOrder.getTotalWeight(), 0) < 0) {
            kaucjaText = "Zwrot kaucji za opakowania: " + String.format("%.2f", -AppSettings.currentOrder.getTotalWeight());
          }
          else {
            kaucjaText = "Kaucja za opakowania: " + String.format("%.2f", AppSettings.currentOrder.getTotalWeight());
          }

          buffer.append("{reset}{s}{left}" + String.format("%s", kaucjaText) + "{br}");
          buffer.append("{reset}{center}------------------------------------------------{br}");
        }
        
        buffer.append("{reset}{left}NALEŻNOŚĆ OGÓŁEM: " + razemVat + " zł{br}");
        // The words are built from the same sum as the amount due, rounded to two decimals first
        // so they match the printed figure.
        buffer.append("{reset}{left}{s}Słownie: " + PolishMoneyWords.amountToWords(AppSettings.roundValue(z.getTotalQuantity() + z.getTotalWeight(), 2)) + "{br}");
        buffer.append("{reset}{left}Sposób płatności: " + z.getPaymentForm() + "{br}");
        
        // The line count acts as the payment term in days: 1 gives "dzień", more than 1 gives
        // "dni", and 0 or less prints no term line.
        if (z.getLineCount() == 1) {
          buffer.append("{reset}{left}Termin płatności: " + z.getLineCount() + " dzień{br}");
        }
        else if (z.getLineCount() > 1) {
          buffer.append("{reset}{left}Termin płatności: " + z.getLineCount() + " dni{br}");
        }

        // With a zero term the whole amount is shown as paid; any other value shows nothing paid
        // and the whole amount outstanding.
        if (z.getLineCount() == 0) {
          buffer.append("{reset}{left}Zapłacono: " + razemVat + " zł{br}");
          buffer.append("{reset}{left}Pozostało do zapłaty: 0,00 zł{br}");
        }
        else {
          buffer.append("{reset}{left}Zapłacono: 0,00 zł{br}");
          buffer.append("{reset}{left}Pozostało do zapłaty: " + razemVat + " zł{br}");
        }

        /* wypisz wartość rabatu */
        if (AppSettings.isPrintDiscount()) {
          // The discount line is added only when the setting is on and the computed value is above
          // zero.
          double wartoscRabatu = AppSettings.totalValue(poz);
          if (Double.compare(wartoscRabatu, 0) > 0) {
            buffer.append("{reset}{left}" + "Wartość upustu: " + String.format("%.2f", wartoscRabatu) + " zł");
          }
        }
        
        /* wypisz uwagi */
        if (AppSettings.isPrintRemarks()) {
          if (z.getCurrency().length() > 0) {
            buffer.append("{reset}{left}{br}Uwagi:{br}" + z.getCurrency() + "{br}");
          }
        }

        /* wypisz miejsca na podpisy*/
        if (AppSettings.isPrintSignature()) {
          buffer.append("{reset}{br}{br}{center}    ................      ................   {br}");
          buffer.append("{reset}{center}       PODPIS                PODPIS      {br}");
        }

        // Same per-copy sequence as the other two methods: reset, pulse, send the text with its
        // brace tags, feed 110 lines, pad, then poll the channel status through the listener.
        printer.reset();
        printer.sendPulse();
        String pt = buffer.toString();
        printer.printText(pt);
        printer.feedLines(110);
        printer.padWithZeros();
        ppchan.pollStatus();

        // The pause comes only between copies, so the last copy does not wait before the socket is
        // closed.
        if (num < iloscKopii - 1) {
          try {
            Thread.sleep(1500);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      // The exception message picks the note: a failed service discovery is reported as printer
      // not found, one that could not start as bluetooth switched off, and anything else as
      // another error, each with the original message in brackets.
      if (ex.getMessage().contains("Service discovery failed")) {
        AppSettings.appendNote("Nie znaleziono drukarki bluetooth\n(" + ex.getMessage() + ")");
      }
      else if (ex.getMessage().contains("Unable to start Service Discovery")) {
        AppSettings.appendNote("Bluetooth jest wyłączony\n(" + ex.getMessage() + ")");
      }
      else {
        AppSettings.appendNote("Inny błąd\n(" + ex.getMessage() + ")");
      }
    } finally {
      // Runs after success, after the early returns and after a handled IOException, leaving the
      // socket field null.
      resetPrinter();
    }
  }
  
  /**
   * Prints a KP document to a paired bluetooth printer
   * 
   * @param btd Address of the device to print to
   * @param kp KP document to print
   * @param poz KP document items to print
   * @param iloscKopii Number of copies, at most 5
   */
	
	public final void printPaymentDocument(String btd, KP kp, ArrayList<PozycjeKP> poz, 
	    int iloscKopii) {
    // This early return sits outside the try, so it resets the connection itself before leaving.
    if (iloscKopii <= 0) {
      resetPrinter();
      return;
    }

    // Same cap as for orders: more than five copies prints five.
    if (iloscKopii > 5) {
      iloscKopii = 5;
    }

    try {
      resetPrinter();
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice device = adapter.getRemoteDevice(btd);
      UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
      adapter.cancelDiscovery();
      socket = device.createRfcommSocketToServiceRecord(uuid);
      socket.connect();
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      link = new ByteLink(in, out);

      // When synchronizing fails the whole print block is skipped and the finally block closes the
      // socket.
      if (link.synchronize()) {
        PacketChannel ppchan = link.createChannel();
        ppchan.setListener(listener);

        printer = new EscPosPrinter(
            ppchan.getInputStream(),
            ppchan.getOutputStream());


        // Each copy rebuilds the header, seller, payer, items and total from the same objects.
        for (int num = 0; num < iloscKopii; num++) {
          /* nagłówek */
          StringBuffer buffer = new StringBuffer();
          buffer.append("{reset}{center}------------------------------------------------{br}");
          buffer.append("{reset}{center}{b}DOWÓD WPŁATY KP nr " + kp.getCode() + "{br}");
          buffer.append("{reset}Data wystawienia: " + kp.getDescription() + "{br}");
          buffer.append("{reset}{center}------------------------------------------------{br}");
          /* wypisz dane sprzedawcy */
          if (AppSettings.getNip().length() > 0) {
            buffer.append("{reset}{left}NIP: " + AppSettings.getNip() + "{br}");
          }
          
          if (AppSettings.getCompanyLine(0).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(0) + "{br}");
          }
        
          if (AppSettings.getCompanyLine(1).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(1) + "{br}");
          }
        
          if (AppSettings.getCompanyLine(2).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(2) + "{br}");
          }
          
          if (AppSettings.getCompanyLine(3).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(3) + "{br}");
          }
          
          buffer.append("{reset}{center}------------------------------------------------{br}");

          /* wypisz dane płatnika */
          buffer.append("{reset}{left}PŁATNIK: {br}");
          // Payer fields have their whitespace collapsed so each stays on one line.
          buffer.append("{reset}{left}" + kp.getSymbol().replaceAll("\\s+", " ") + "{br}");
          buffer.append("{reset}{left}" + kp.getGroup().replaceAll("\\s+", " ") + "{br}");

          buffer.append("{reset}{center}------------------------------------------------{br}");

          /* wypisz pozycje dokumentu, poza wpłatą gotówki z numerem i kwotą wyrównaną do prawej */
          for (int i = 0; i < poz.size(); i++) {
            String kwota = poz.get(i).getDescription();
            // When the created-at value equals 1 the document is treated as a cash deposit: items
            // show only their collapsed description and the total is labelled as a cash payment;
            // any other value prints numbered items with amounts and a RAZEM total.
            if (kp.getCreatedAt() == 1) {
              buffer.append("{reset}{left}" + kwota.replaceAll("\\s+", " ") + "{br}");
            }
            else {
              // Numbering here uses the list position, so every item gets a number.
              String numer = Integer.toString(i + 1) + ". ";
              String wartosc =  String.format("%.2f", poz.get(i).getQuantity());
              // Pads between description and amount so the line fills 48 characters: "1. " (3)
              // plus a 10-character description plus "150.00" (6) leaves 29 spaces. If the text is
              // longer than 48 the count is negative, the loop adds nothing and the line runs past
              // the width.
              int wolneMiejsca = 48 - numer.length() - kwota.length() - wartosc.length();
              StringBuffer sb = new StringBuffer();
              sb.append(numer + kwota);
              for (int j = 0; j < wolneMiejsca; j++) {
                sb.append(" ");
              }
              sb.append(wartosc);
              buffer.append("{reset}{left}" + sb + "{br}");
            }
          }

          buffer.append("{reset}{center}------------------------------------------------{br}");
          String suma = String.format("%.2f", kp.getAmount());
          if (kp.getCreatedAt() == 1) {
            buffer.append("{reset}{left}{b}Wpłata gotówki: " + suma + " zł{br}");
          }
          else {
            buffer.append("{reset}{left}{b}RAZEM: " + suma + " zł{br}");
          }
          // The total is rounded to two decimals before conversion to words, matching the figure
          // printed above.
          buffer.append("{reset}{left}{s}Słownie: " + PolishMoneyWords.amountToWords(AppSettings.roundValue(kp.getAmount(), 2)) + "{br}");

          buffer.append("{reset}{br}");

          /* wypisz miejsce na podpis */
          buffer.append("{reset}{br}");
          buffer.append("{reset}{center}------------------{br}");
          buffer.append("{reset}{center}{s}kwotę otrzymałem(am){br}");
          buffer.append("{reset}{center}{s}(pieczęć, podpis){br}");

          buffer.append("{br}");

          // Same print, feed, pad and status-poll sequence as for orders, once per copy.
          printer.reset();
          printer.sendPulse();
          String pt = buffer.toString();
          printer.printText(pt);
          printer.feedLines(110);
          printer.padWithZeros();
          ppchan.pollStatus();
          
          // Waits 1.5 seconds only between copies, not after the last.
          if (num < iloscKopii - 1) {
            try {
              Thread.sleep(1500);
            }
            catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    catch (IOException ex) {
      // Failures are mapped to the same three notes as in printOrder by matching the message text.
      ex.printStackTrace();
      if (ex.getMessage().contains("Service discovery failed")) {
        AppSettings.appendNote("Nie znaleziono drukarki bluetooth\n(" + ex.getMessage() + ")");
      }
      else if (ex.getMessage().contains("Unable to start Service Discovery")) {
        AppSettings.appendNote("Bluetooth jest wyłączony\n(" + ex.getMessage() + ")");
      }
      else {
        AppSettings.appendNote("Inny błąd\n(" + ex.getMessage() + ")");
      }
    } finally {
      // Releases the socket after success, after a failed synchronize and after an error.
      resetPrinter();
    }
	}

	/**
	 * Prints one cash report on the device at the given address. All report lines are built from
	 * the report before any connection is opened, the connection is made the same way as for the
	 * other documents, and any IOException is turned into a note while the finally block always
	 * closes the socket.
	 */
	public final void printCashReport(String btd, KPRaport raport) {
	  String wplatyKPDok = "Ilość dokumentów KP: " + raport.getCount();
	  String wplatyKP = "Wpłaty: " + String.format("%.2f", raport.getTotal()) + " zł";

	  String sprzedazDokumentyIlosc = "Ilość dok. sprzedaży (gotówka): " + raport.getQuantity();
	  String sprzedazWplaty = "Wpłaty: " + String.format("%.2f", raport.getPrice()) + " zł";

	  // The grand total comes from the report's tax field, not from adding the two payment amounts
	  // above.
	  String razem = "WPŁATY RAZEM: " + String.format("%.2f", raport.getTax()) + " zł";

	  try {
      resetPrinter();
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      BluetoothDevice device = adapter.getRemoteDevice(btd);
      UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
      adapter.cancelDiscovery();
      socket = device.createRfcommSocketToServiceRecord(uuid);
      socket.connect();
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      link = new ByteLink(in, out);

      // Without a successful synchronize nothing is printed and the socket is closed in the
      // finally block.
      if (link.synchronize()) {
        PacketChannel ppchan = link.createChannel();
        ppchan.setListener(listener);

        printer = new EscPosPrinter(
            ppchan.getInputStream(),
            ppchan.getOutputStream());

        // Date and time are read once after connecting and appear in the footer line.
        String date = AppSettings.today();
        String time = AppSettings.now();

        // The loop body runs exactly once, so the report always prints a single copy.
        for (int num = 0; num < 1; num++) {
          StringBuffer buffer = new StringBuffer();
          buffer.append("{reset}{center}{b}RAPORT KASOWY " + raport.getCode() + " - " + raport.getName() + "{br}");
          buffer.append("{reset}{center}------------------------------------------------{br}");

          // Seller lines follow the same rule as on KP documents: empty NIP and empty company
          // lines are omitted.
          if (AppSettings.getNip().length() > 0) {
            buffer.append("{reset}{left}NIP: " + AppSettings.getNip() + "{br}");
          }
          
          if (AppSettings.getCompanyLine(0).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(0) + "{br}");
          }
        
          if (AppSettings.getCompanyLine(1).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(1) + "{br}");
          }
        
          if (AppSettings.getCompanyLine(2).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(2) + "{br}");
          }
          
          if (AppSettings.getCompanyLine(3).length() > 0) {
            buffer.append("{reset}{left}" + AppSettings.getCompanyLine(3) + "{br}");
          }
          
          buffer.append("{reset}{center}------------------------------------------------{br}");
          buffer.append("{reset}{left}" + wplatyKPDok + "{br}");
          buffer.append("{reset}{left}" + wplatyKP + "{br}");
          buffer.append("{reset}{center}------------------------------------------------{br}");

          buffer.append("{reset}{left}" + sprzedazDokumentyIlosc + "{br}");
          buffer.append("{reset}{left}" + sprzedazWplaty + "{br}");

          buffer.append("{reset}{center}------------------------------------------------{br}");

          buffer.append("{reset}{left}{b}" + razem + "{br}");

          buffer.append("{reset}{center}------------------------------------------------{br}");
          
          // Footer with print date, time and the report comment, followed by two extra blank lines
          // before the feed.
          buffer.append("{reset}{left}" + "Wydrukowano " + date + " " + time + " " + raport.getComment() + "{br}{br}{br}");
          
          // Same print, feed, pad and status-poll sequence as the other documents.
          printer.reset();
          printer.sendPulse();
          String pt = buffer.toString();
          printer.printText(pt);
          printer.feedLines(110);
          printer.padWithZeros();
          ppchan.pollStatus();

          if (num < 0) {
            try {
              Thread.sleep(1500);
            }
            catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    catch (IOException ex) {
      // Uses the same message matching as the other two methods to choose between printer not
      // found, bluetooth off and another error.
      ex.printStackTrace();
      if (ex.getMessage().contains("Service discovery failed")) {
        AppSettings.appendNote("Nie znaleziono drukarki bluetooth\n(" + ex.getMessage() + ")");
      }
      else if (ex.getMessage().contains("Unable to start Service Discovery")) {
        AppSettings.appendNote("Bluetooth jest wyłączony\n(" + ex.getMessage() + ")");
      }
      else {
        AppSettings.appendNote("Inny błąd\n(" + ex.getMessage() + ")");
      }
    } finally {
      // Leaves no open socket after the report, whatever the outcome.
      resetPrinter();
    }
	}

}
