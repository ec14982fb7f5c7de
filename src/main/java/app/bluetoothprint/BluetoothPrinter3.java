/*
 * Prints cash receipts and invoices or orders on a Bluetooth printer that takes framed text
 * commands over an RFCOMM socket. Each public print method connects once and then handles each
 * copy (at most five) in three steps: startForm opens a form, printText sends the text lines, and
 * endForm closes it. Every command goes out as STX, tab-separated fields in cp1250, a checksum,
 * then ETX, and awaitReply waits for the printer's answer, which parseErrorReply checks. A failed
 * step closes the connection and makes the print method return, and each print method's finally
 * block closes it again. Errors never reach the caller; they are written to the AppSettings notes.
 */
package app.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.UUID;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import pl.sj.mph.model.KP;
import pl.sj.mph.model.OrderItemTotals;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;

/**
 * Each instance keeps one socket and its two streams in fields that every send and read method
 * uses. Only the close methods are synchronized.
 */
public final class BluetoothPrinter3 implements ExportColumnNames {
    /**
     * Set by connectDevice. closeSocket does not clear them, so after a close they still refer to
     * the closed socket's streams until the next connect.
     */
    private InputStream mmInStream = null;
    private OutputStream mmOutStream = null;
    private BluetoothSocket mmSocket;
    /**
     * Shared error text. parseErrorReply resets and fills it, and acceptReply copies it to the
     * notes right after, so it only holds the latest error.
     */
    private StringBuffer strErr = new StringBuffer();

    /**
     * Prints the given number of copies over one connection. Items must be PozycjeKP objects. Any
     * failure, whether connecting, a printer error reply or a timeout, ends all remaining copies.
     */
    public final void printCashReceipt(String address, KP document, ArrayList items, int copies) {
        try {
            // Requests above five become five. Zero or negative counts return here before any
            // connection is made, though the finally block still calls closeConnection.
            int copyIndex = BluetoothPrinter3.clampCopies(copies);
            if (copyIndex <= 0) {
                return;
            }
            // An IOException from connecting skips all printing and goes to the catch below, which
            // turns its message into a note.
            connectDevice(address);
            int copy = 0;
            while (copy < copyIndex) {
                String lineText;
                try {
                    // Waits one second before each copy, the first copy included. An interrupt is
                    // only logged and printing goes on.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When startForm fails it has already closed the connection and written a note, so
                // returning here is enough.
                if (!startForm()) return;
                String invoiceNumber = " ";
                if (!printText(invoiceNumber, true)) return;
                invoiceNumber = "DOWÓD WPŁATY KP";
                if (!printText(invoiceNumber, true)) return;
                invoiceNumber = "Numer: " + document.getCode();
                if (!printText(invoiceNumber, false)) return;
                // The document's getDescription value is printed as the issue date.
                invoiceNumber = "Data wystawienia: " + document.getDescription();
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = " ";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "NIP:" + AppSettings.getNip();
                if (!printText(invoiceNumber, false)) return;
                // Each of the four company lines is printed only when it is non-empty, so blank
                // settings leave no empty rows.
                if (AppSettings.getCompanyLine(0).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(0), false)) {
                        return;
                    }
                }
                if (AppSettings.getCompanyLine(1).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(1), false)) {
                        return;
                    }
                }
                if (AppSettings.getCompanyLine(2).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(2), false)) {
                        return;
                    }
                }
                if (AppSettings.getCompanyLine(3).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(3), false)) {
                        return;
                    }
                }
                invoiceNumber = " ";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "PŁATNIK:";
                if (!printText(invoiceNumber, true)) return;
                // Runs of whitespace, line breaks included, collapse to single spaces, so the
                // payer text becomes one string that printText wraps at 38 characters.
                invoiceNumber = document.getSymbol().replaceAll("\\s+", " ");
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = document.getGroup().replaceAll("\\s+", " ");
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "--------------------------------------";
                if (!printText(invoiceNumber, false)) return;
                int n = 0;
                while (n < items.size()) {
                    StringBuffer strBuf = new StringBuffer();
                    String itemName = ((PozycjeKP) items.get(n)).getDescription();
                    String text = "";
                    // A created-at value of exactly 1 selects the simple layout: item names only,
                    // and a cash-deposit total label instead of RAZEM. Any other value prints
                    // numbered rows with amounts.
                    if (document.getCreatedAt() == 1L) {
                        if (!printText(itemName, false)) return;
                    } else {
                        // item number on the left, amount aligned to the right edge of the 38-column line
                        text = Integer.toString(n + 1) + ". ";
                        // Formatting uses the default locale, so the decimal separator here may be
                        // a comma, unlike the total below.
                        String amountText = String.format("%.2f", ((PozycjeKP) items.get(n)).getQuantity());
                        // For example, "1. " (3 chars), a 20-char name and "150,00" (6 chars) give
                        // 38−3−20−6 = 9 spaces, filling the line exactly. If the sum exceeds 38
                        // the count is negative, no padding is added, and printText wraps the row.
                        int spaceCount = 38 - text.length() - itemName.length() - amountText.length();
                        int spaceCounter = 0;
                        strBuf.append(text + itemName);
                        while (spaceCounter < spaceCount) {
                            strBuf.append(" ");
                            ++spaceCounter;
                        }
                        invoiceNumber = strBuf.append(amountText).toString();
                        if (!printText(invoiceNumber, false)) return;
                    }
                    ++n;
                }
                invoiceNumber = "--------------------------------------";
                if (!printText(invoiceNumber, false)) return;
                lineText = String.format("%.2f", document.getAmount());
                // Forces a dot separator in the printed total whatever the default locale gives;
                // "150,00" becomes "150.00".
                invoiceNumber = lineText.replace(",", ".");
                if (document.getCreatedAt() == 1L) {
                    invoiceNumber = "Wpłata gotówki: " + invoiceNumber + " zł";
                    if (!printText(invoiceNumber, true)) return;
                } else {
                    invoiceNumber = "RAZEM: " + invoiceNumber + " zł";
                    if (!printText(invoiceNumber, true)) return;
                }
                invoiceNumber = "Słownie:";
                if (!printText(invoiceNumber, false)) return;
                // The amount in words is taken from the value rounded to two decimals, so it
                // matches the printed figure.
                double totalValue = AppSettings.roundValue(document.getAmount(), 2);
                invoiceNumber = PolishMoneyWords.amountToWords(totalValue);
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "   ";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "   ";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "          ------------------";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "         kwotę otrzymałem(am)";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = "          (pieczęć, podpis)";
                if (!printText(invoiceNumber, false)) return;
                invoiceNumber = " ";
                if (!printText(invoiceNumber, false)) return;
                if (!endForm()) return;
                ++copy;
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // A message containing "Service discovery failed" becomes a printer-not-found note,
            // "Unable to start Service Discovery" a Bluetooth-off note, and anything else a
            // generic error note. The original message is appended in each case.
            String message = e.getMessage().contains("Service discovery failed") ? "Nie znaleziono drukarki bluetooth\n(" + e.getMessage() + ")" : (e.getMessage().contains("Unable to start Service Discovery") ? "Bluetooth jest wyłączony\n(" + e.getMessage() + ")" : "Inny błąd\n(" + e.getMessage() + ")");
            AppSettings.appendNote(message);
            return;
        }
        finally {
            // Runs on every exit, including the early returns after a failed step. closeConnection
            // does nothing when the socket is already null.
            this.closeConnection();
        }
    }

    /**
     * Prints an order or VAT invoice with item rows, a per-rate VAT summary and payment details.
     * Items must be PozycjeZamowienia objects. Copies, errors and connection handling work as in
     * printCashReceipt.
     */
    public final void printInvoice(String address, Zamowienia invoiceHeader, ArrayList items, int copies) {
        try {
            int invCopies = BluetoothPrinter3.clampCopies(copies);
            if (invCopies <= 0) {
                return;
            }
            this.connectDevice(address);
            // The summary is built once from the items and reused for every copy.
            ArrayList summaryLines = AppSettings.buildSummaryLines(items);
            for (int copyIndex = 0; copyIndex < invCopies; copyIndex++) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (!startForm()) return;
                if (!printText(" ", true)) return;
                // A print count of 0 gives the order heading; any other value gives the VAT
                // invoice heading.
                if (invoiceHeader.getPrintCount() == 0) {
                    if (!printText("ZAMÓWIENIE", true)) return;
                } else {
                    if (!printText("FAKTURA VAT", true)) return;
                }
                if (!printText("Numer: " + invoiceHeader.getOrderNumber(), false)) return;
                // getRemarks is printed as the sale date and getComment as the issue date.
                if (!printText("Data sprzedaży:   " + invoiceHeader.getRemarks(), false)) return;
                if (!printText("Data wystawienia: " + invoiceHeader.getComment(), false)) return;
                if (!printText(" ", false)) return;
                if (!printText("SPRZEDAWCA:", true)) return;
                if (!printText("NIP: " + AppSettings.getNip(), false)) return;
                if (AppSettings.getCompanyLine(0).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(0), false)) return;
                }
                if (AppSettings.getCompanyLine(1).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(1), false)) return;
                }
                if (AppSettings.getCompanyLine(2).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(2), false)) return;
                }
                if (AppSettings.getCompanyLine(3).length() > 0) {
                    if (!printText(AppSettings.getCompanyLine(3), false)) return;
                }
                if (!printText(" ", false)) return;
                // The bank account block, label and trailing blank line included, appears only
                // when at least one of the two account settings is non-empty.
                if (AppSettings.getBankAccount(0).length() > 0 || AppSettings.getBankAccount(1).length() > 0) {
                    if (!printText("Konto bankowe:", false)) return;
                    if (AppSettings.getBankAccount(0).length() > 0) {
                        if (!printText(AppSettings.getBankAccount(0), false)) return;
                    }
                    if (AppSettings.getBankAccount(1).length() > 0) {
                        if (!printText(AppSettings.getBankAccount(1), false)) return;
                    }
                    if (!printText(" ", false)) return;
                }
                if (!printText("NABYWCA:", true)) return;
                // getDocumentNumber is printed as the buyer's NIP, and the client code and date
                // fields as the buyer's two address lines.
                if (!printText("NIP: " + invoiceHeader.getDocumentNumber(), false)) return;
                if (!printText(invoiceHeader.getClientCode().replaceAll("\\s+", " "), false)) return;
                if (!printText(invoiceHeader.getDate().replaceAll("\\s+", " "), false)) return;
                if (!printText(" ", false)) return;
                if (!printText("--------------------------------------", false)) return;
                if (!printText("NAZWA TOWARU", false)) return;
                // The column headings use the same helpers as the item rows, so headings and
                // values share the 12/13/13 column widths.
                if (!printText(BluetoothPrinter3.formatAmountRow("ILOŚĆ+JM", "CENA NETTO", "WART. NETTO"), false)) return;
                if (!printText(BluetoothPrinter3.formatTaxRow("PTU", "WART. VAT", "WART. BRUTTO"), false)) return;
                if (!printText("--------------------------------------", false)) return;
                int itemIndex = 0;
                while (itemIndex < items.size()) {
                    String itemCode;
                    // flag 0x800 selects warehouse/location/serial number instead of the product code
                    if ((((PozycjeZamowienia) items.get(itemIndex)).getStatusFlags() & 2048L) == 2048L) {
                        itemCode = ((PozycjeZamowienia) items.get(itemIndex)).getWarehouse() + " " + ((PozycjeZamowienia) items.get(itemIndex)).getLocation() + " " + ((PozycjeZamowienia) items.get(itemIndex)).getSerialNumber();
                    } else {
                        itemCode = ((PozycjeZamowienia) items.get(itemIndex)).getProductCode();
                    }
                    // Keeps the item code to one 38-character printer line. Without the cut,
                    // printText would wrap it onto extra lines.
                    if (itemCode.length() > 38) {
                        itemCode = itemCode.substring(0, 38);
                    }
                    String ptuRate = String.format("%s", ((PozycjeZamowienia) items.get(itemIndex)).getPackagingType());
                    String brutto = String.format("%.2f", ((PozycjeZamowienia) items.get(itemIndex)).getDiscountedGrossTotal());
                    // The quantity column holds the formatted quantity followed by the item's
                    // description text, which prints as the unit.
                    String quantityText = String.format("%s %s", AppSettings.formatAmount(((PozycjeZamowienia) items.get(itemIndex)).getQuantity()), ((PozycjeZamowienia) items.get(itemIndex)).getDescription());
                    String netto = String.format("%.2f", ((PozycjeZamowienia) items.get(itemIndex)).getDiscountedNetPrice());
                    // An item's VAT is its discounted gross total minus its discounted net total.
                    // For example, 123.00 − 100.00 prints as 23.00, with the locale's separator.
                    String vat = String.format("%.2f", ((PozycjeZamowienia) items.get(itemIndex)).getDiscountedGrossTotal() - ((PozycjeZamowienia) items.get(itemIndex)).getDiscountedNetTotal());
                    String nettoRazem = String.format("%.2f", ((PozycjeZamowienia) items.get(itemIndex)).getDiscountedNetTotal());
                    if (!printText(itemCode, false)) return;
                    if (!printText(BluetoothPrinter3.formatAmountRow(quantityText, netto, nettoRazem), false)) return;
                    if (!printText(BluetoothPrinter3.formatTaxRow(ptuRate, vat, brutto), false)) return;
                    // A separator goes between items only, never after the last one. The
                    // short-circuit skips printText when this is the last item.
                    if (itemIndex < items.size() - 1 && !printText("--------------------------------------", false)) return;
                    ++itemIndex;
                }
                if (!printText(" ", false)) return;
                if (!printText("--------------------------------------", false)) return;
                if (!printText("--------------------------------------", false)) return;
                if (!printText(BluetoothPrinter3.formatVatRow("PTU", "NETTO", "VAT", "BRUTTO"), false)) return;
                if (!printText("--------------------------------------", false)) return;
                int summaryIndex = 0;
                while (summaryIndex < summaryLines.size()) {
                    // packaging totals are left out of the VAT summary
                    if (((OrderItemTotals) summaryLines.get(summaryIndex)).getCode().compareTo("opak") != 0) {
                        // Columns are filled as follows: the unit price as a whole-number
                        // percentage rate, then net value, gross value in the VAT column, and
                        // quantity in the gross column.
                        if (!printText(BluetoothPrinter3.formatVatRow(String.format("%.0f%%", ((OrderItemTotals) summaryLines.get(summaryIndex)).getUnitPrice()), String.format("%.2f", ((OrderItemTotals) summaryLines.get(summaryIndex)).getNetValue()), String.format("%.2f", ((OrderItemTotals) summaryLines.get(summaryIndex)).getGrossValue()), String.format("%.2f", ((OrderItemTotals) summaryLines.get(summaryIndex)).getQuantity())), false)) return;
                        if (!printText("--------------------------------------", false)) {
                            return;
                        }
                    }
                    ++summaryIndex;
                }
                // Totals row mapping: total gross value fills the VAT column and total quantity
                // fills the gross column.
                String netTotalText = String.format("%.2f", invoiceHeader.getTotalNetValue());
                String vatTotalText = String.format("%.2f", invoiceHeader.getTotalGrossValue());
                String grossTotalText = String.format("%.2f", invoiceHeader.getTotalQuantity());
                // The amount due is total quantity plus total weight. For example, 246.00 + 10.00
                // prints "256.00" or "256,00", depending on locale.
                String amountDueText = String.format("%.2f", invoiceHeader.getTotalQuantity() + invoiceHeader.getTotalWeight());
                if (!printText(BluetoothPrinter3.formatVatRow(" ", netTotalText, vatTotalText, grossTotalText), false)) return;
                if (!printText("--------------------------------------", false)) return;
                if (!printText("RAZEM: " + amountDueText + " zł", true)) return;
                if (!printText("Słownie:", false)) return;
                // The amount in words uses the same sum as the amount due, rounded to two
                // decimals.
                double totalAmount = AppSettings.roundValue(invoiceHeader.getTotalQuantity() + invoiceHeader.getTotalWeight(), 2);
                String amountInWords = PolishMoneyWords.amountToWords(totalAmount);
                if (!printText(amountInWords, false)) return;
                if (!printText(" ", false)) return;
                if (!printText("Sposób płatności: " + invoiceHeader.getPaymentForm(), false)) return;
                // The line count serves as the payment term in days. 1 prints the singular day
                // form, 2 or more the plural form, and 0 prints no term.
                if (invoiceHeader.getLineCount() == 1 && !printText("Termin płatności: " + invoiceHeader.getLineCount() + " dzień", false)) return;
                if (invoiceHeader.getLineCount() > 1 && !printText("Termin płatności: " + invoiceHeader.getLineCount() + " dni", false)) return;
                // A term of 0 marks the full amount as paid. Any other value, negative included,
                // prints nothing paid and the full amount outstanding.
                if (invoiceHeader.getLineCount() == 0) {
                    if (!printText("Zapłacono: " + amountDueText + " zł", false)) return;
                    if (!printText("Pozostało do zapłaty: 0,00 zł", false)) return;
                } else {
                    if (!printText("Zapłacono: 0,00 zł", false)) return;
                    if (!printText("Pozostało do zapłaty: " + amountDueText + " zł", false)) return;
                }
                if (AppSettings.isPrintDiscount()) {
                    double discount = AppSettings.totalValue(items);
                    // The discount line appears only when the setting is on and the computed value
                    // is above zero.
                    if (Double.compare(discount, 0.0) > 0 && !printText("Wartość upustu: " + String.format("%.2f", discount) + " zł", false)) return;
                }
                // Remarks come from getCurrency and are printed only when the setting is on and
                // the text is non-empty.
                if (AppSettings.isPrintRemarks() && invoiceHeader.getCurrency().length() > 0) {
                    if (!printText(" ", false)) return;
                    if (!printText("Uwagi:", false)) return;
                    if (!printText(invoiceHeader.getCurrency(), false)) return;
                }
                // When enabled, prints two signature blocks, each with three blank lines, a dotted
                // line and the word PODPIS.
                if (AppSettings.isPrintSignature()) {
                    if (!printText(" ", false)) return;
                    if (!printText(" ", false)) return;
                    if (!printText(" ", false)) return;
                    if (!printText("          ..................", false)) return;
                    if (!printText("                PODPIS", false)) return;
                    if (!printText(" ", false)) return;
                    if (!printText(" ", false)) return;
                    if (!printText(" ", false)) return;
                    if (!printText("          ..................", false)) return;
                    if (!printText("                PODPIS", false)) return;
                }
                if (!printText(" ", false)) return;
                if (!endForm()) return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            String message;
            if (e.getMessage().contains("Service discovery failed")) {
                message = "Nie znaleziono drukarki bluetooth\n(" + e.getMessage() + ")";
            } else if (e.getMessage().contains("Unable to start Service Discovery")) {
                message = "Bluetooth jest wyłączony\n(" + e.getMessage() + ")";
            } else {
                message = "Inny błąd\n(" + e.getMessage() + ")";
            }
            AppSettings.appendNote(message);
            return;
        }
        finally {
            // Always closes the socket, whether printing finished, failed partway or was skipped
            // for a zero copy count.
            this.closeConnection();
        }
    }

    private static String formatAmountRow(String first, String second, String third) {
        // The widths add up to 38, the printer line width, and values are right-aligned. A value
        // longer than its width widens the row, and printText then wraps it.
        return String.format("%12s%13s%13s", first, second, third);
    }

    private static String formatVatRow(String rate, String net, String vat, String gross) {
        // Widths 4+12+10+12 also total 38, so the VAT summary rows fit one printer line while
        // every value fits its column.
        return String.format("%4s%12s%10s%12s", rate, net, vat, gross);
    }

    private static String formatTaxRow(String first, String second, String third) {
        // Same layout as formatAmountRow, so tax rows line up under the amount rows.
        return String.format("%12s%13s%13s", first, second, third);
    }

    /**
     * Sends the cancel command and waits for its reply. It is called before every form start, so a
     * non-positive reply stops that copy. Every failure path closes the connection before
     * returning false.
     */
    private boolean cancelPrint() {
        try {
            // The checksum is computed over the cp1250 bytes of the command text and then
            // appended, the same way every other frame is built.
            byte[] buf = new StringBuffer("prncancel\t").append(BluetoothPrinter3.checksum("prncancel\t".getBytes("cp1250"))).toString().getBytes("cp1250");
            // each frame is wrapped in STX (2) and ETX (3)
            mmOutStream.write(2);
            mmOutStream.write(buf);
            mmOutStream.write(3);
            if (!awaitReply("ANU")) {
                closeConnection();
                return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
        }
        closeConnection();
        return false;
    }

    /**
     * Opens a fresh RFCOMM connection to the device with the given hardware address. Any previous
     * socket is closed first, so only one connection is held at a time.
     */
    private void connectDevice(String deviceAddress) throws IOException {
        try {
            this.closeConnection();
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
            // The standard Serial Port Profile UUID, used to reach the printer's serial service.
            String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
            UUID uuid = UUID.fromString(SPP_UUID);
            this.mmInStream = null;
            this.mmOutStream = null;
            // Discovery is cancelled before connecting because an ongoing scan slows down or
            // disturbs a Bluetooth connection attempt.
            mBluetoothAdapter.cancelDiscovery();
            this.mmSocket = device.createRfcommSocketToServiceRecord(uuid);
            // Blocks until the connection is made or fails. A failure throws IOException, which
            // passes unchanged to the print method.
            this.mmSocket.connect();
            this.mmInStream = this.mmSocket.getInputStream();
            this.mmOutStream = this.mmSocket.getOutputStream();
        }
        catch (IOException e) {
            throw e;
        }
    }

    /**
     * Safe to call repeatedly: the print methods, and the send methods when they fail, may each
     * call it for the same connection.
     */
    private synchronized void closeConnection() {
        this.closeSocket();
        this.clearState();
    }

    synchronized private void closeSocket() {
        BluetoothSocket arg0 = this.mmSocket;
        // The field is cleared before close is attempted, so a second call finds null and does
        // nothing. A close failure is only logged and noted.
        this.mmSocket = null;
        if (arg0 != null) {
            try {
                arg0.close();
            } catch (IOException e) {
                e.printStackTrace();
                AppSettings.appendNote(e.getMessage());
            }
        }
    }

    synchronized private void clearState() {
    }

    // table-driven 16-bit checksum of the frame, appended as "#XXXX"
    static String checksum(byte[] bArray) {
        int[] tableH = new int[]{0, 16, 32, 48, 64, 80, 96, 112, 129, 145, 161, 177, 193, 209, 225, 241, 18, 2, 50, 34, 82, 66, 114, 98, 147, 131, 179, 163, 211, 195, 243, 227, 36, 52, 4, 20, 100, 116, 68, 84, 165, 181, 133, 149, 229, 245, 197, 213, 54, 38, 22, 6, 118, 102, 86, 70, 183, 167, 151, 135, 247, 231, 215, 199, 72, 88, 104, 120, 8, 24, 40, 56, 201, 217, 233, 249, 137, 153, 169, 185, 90, 74, 122, 106, 26, 10, 58, 42, 219, 203, 251, 235, 155, 139, 187, 171, 108, 124, 76, 92, 44, 60, 12, 28, 237, 253, 205, 221, 173, 189, 141, 157, 126, 110, 94, 78, 62, 46, 30, 14, 255, 239, 223, 207, 191, 175, 159, 143, 145, 129, 177, 161, 209, 193, 241, 225, 16, 0, 48, 32, 80, 64, 112, 96, 131, 147, 163, 179, 195, 211, 227, 243, 2, 18, 34, 50, 66, 82, 98, 114, 181, 165, 149, 133, 245, 229, 213, 197, 52, 36, 20, 4, 116, 100, 84, 68, 167, 183, 135, 151, 231, 247, 199, 215, 38, 54, 6, 22, 102, 118, 70, 86, 217, 201, 249, 233, 153, 137, 185, 169, 88, 72, 120, 104, 24, 8, 56, 40, 203, 219, 235, 251, 139, 155, 171, 187, 74, 90, 106, 122, 10, 26, 42, 58, 253, 237, 221, 205, 189, 173, 157, 141, 124, 108, 92, 76, 60, 44, 28, 12, 239, 255, 207, 223, 175, 191, 143, 159, 110, 126, 78, 94, 46, 62, 14, 30};
        int[] tableL = new int[]{0, 33, 66, 99, 132, 165, 198, 231, 8, 41, 74, 107, 140, 173, 206, 239, 49, 16, 115, 82, 181, 148, 247, 214, 57, 24, 123, 90, 189, 156, 255, 222, 98, 67, 32, 1, 230, 199, 164, 133, 106, 75, 40, 9, 238, 207, 172, 141, 83, 114, 17, 48, 215, 246, 149, 180, 91, 122, 25, 56, 223, 254, 157, 188, 196, 229, 134, 167, 64, 97, 2, 35, 204, 237, 142, 175, 72, 105, 10, 43, 245, 212, 183, 150, 113, 80, 51, 18, 253, 220, 191, 158, 121, 88, 59, 26, 166, 135, 228, 197, 34, 3, 96, 65, 174, 143, 236, 205, 42, 11, 104, 73, 151, 182, 213, 244, 19, 50, 81, 112, 159, 190, 221, 252, 27, 58, 89, 120, 136, 169, 202, 235, 12, 45, 78, 111, 128, 161, 194, 227, 4, 37, 70, 103, 185, 152, 251, 218, 61, 28, 127, 94, 177, 144, 243, 210, 53, 20, 119, 86, 234, 203, 168, 137, 110, 79, 44, 13, 226, 195, 160, 129, 102, 71, 36, 5, 219, 250, 153, 184, 95, 126, 29, 60, 211, 242, 145, 176, 87, 118, 21, 52, 76, 109, 14, 47, 200, 233, 138, 171, 68, 101, 6, 39, 192, 225, 130, 163, 125, 92, 63, 30, 249, 216, 187, 154, 117, 84, 55, 22, 241, 208, 179, 146, 46, 15, 108, 77, 170, 139, 232, 201, 38, 7, 100, 69, 162, 131, 224, 193, 31, 62, 93, 124, 155, 186, 217, 248, 23, 54, 85, 116, 147, 178, 209, 240};
        // The running checksum is kept as two separate bytes, high and low, which the tables
        // update for each input byte.
        int ucH = 0;
        int ucL = 0;

        for(int n = 0; n < bArray.length; ++n) {
            // Java bytes are signed, so the XOR can be negative. Masking with 255 keeps the table
            // index between 0 and 255.
            int index = ucH ^ bArray[n];
            index &= 255;
            ucH = ucL ^ tableH[index];
            ucL = tableL[index];
        }

        // The two bytes each stay within 0–255, so the combined value fits 16 bits and prints as
        // "#" followed by exactly four uppercase hex digits.
        int chsum = (ucH << 8) + ucL;
        String strchsum = String.format("#%04X", chsum);
        return strchsum;
    }

    /**
     * Caps the copy count at five but leaves smaller values, zero and negatives included,
     * unchanged. So 7 becomes 5 and 3 stays 3; the callers themselves skip counts of zero or less.
     */
    static int clampCopies(int requestedCopies) {
        int maxCopies = 5;
        if (requestedCopies > maxCopies) {
            requestedCopies = maxCopies;
        }
        return requestedCopies;
    }

    private boolean startForm() {
        // The form number 200 is also used in every formline and the formend frame, so one form is
        // addressed throughout.
        String strFormStart = String.format("formstart\tfn%d\tfh%d\t", 200, 84);

        try {
            // The cancel frame goes out and must be answered before the formstart frame is sent.
            if (!cancelPrint()) {
                return false;
            }
            StringBuffer buf = new StringBuffer(strFormStart);
            String sum = BluetoothPrinter3.checksum(buf.toString().getBytes("cp1250"));
            buf.append(sum);
            byte[] frameout = buf.toString().getBytes("cp1250");
            mmOutStream.write(2);
            mmOutStream.write(frameout);
            mmOutStream.write(3);
            // The label passed to awaitReply appears only in timeout and error notes; it is not
            // compared with the reply.
            if (!awaitReply("START")) {
                closeConnection();
                return false;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
            closeConnection();
            return false;
        }
        return true;
    }

    // polls the printer for up to 20 x 200 ms for a reply to the given command
    private boolean awaitReply(String cmd) {
        // Reads at most 16 bytes at a time. The reply buffer outside the loop keeps bytes across
        // reads and across polls.
        byte[] buffer = new byte[16];
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        String errorText = null;
        // After 20 polls of 200 ms, about four seconds, the wait ends and the timeout handling
        // below applies.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends polling at once. The error text is set, so the bytes already
                // received are not judged and the method returns false.
                errorText = e.getMessage() + "\n" + cmd;
                break;
            }
            try {
                // Bytes are gathered across reads until the ETX (3) that ends the reply frame, so
                // a long or split reply is judged whole.
                boolean complete = false;
                // Only bytes that are already available are read, so one poll never blocks. Any
                // remaining data waits for the next poll.
                while (mmInStream.available() != 0) {
                    int n = mmInStream.read(buffer);
                    // End of stream means the socket closed, so the wait fails at once instead of
                    // polling on.
                    if (n < 0) {
                        errorText = "Błąd czytania socketa\n" + cmd;
                        AppSettings.appendNote(errorText);
                        return false;
                    }
                    reply.write(buffer, 0, n);
                    for (int k = 0; k < n; k++) {
                        if (buffer[k] == 3) {
                            complete = true;
                        }
                    }
                }
                if (complete) {
                    return acceptReply(reply);
                }
            } catch (IOException e) {
                // A read error is noted, but polling goes on until an ETX arrives or the time runs
                // out.
                e.printStackTrace();
                AppSettings.appendNote(e.getMessage() + "\n" + cmd);
            }
        }
        // Bytes that arrived without an ETX before the time ran out are still judged as a reply
        // instead of being treated as a timeout.
        if (errorText == null && reply.size() > 0) {
            return acceptReply(reply);
        }
        if (errorText == null) {
            errorText = "Drukarka nie odpowiedziała w przewidzianym czasie!\n" + cmd;
        }
        AppSettings.appendNote(errorText);
        return false;
    }

    // true for a positive reply; an error reply's details go to the notes
    private boolean acceptReply(ByteArrayOutputStream reply) {
        // The bytes are decoded with the platform's default charset before parsing.
        if (parseErrorReply(new String(reply.toByteArray())) == 0) {
            return true;
        }
        AppSettings.appendNote(strErr.toString());
        return false;
    }

    /**
     * Closes the form opened by startForm and waits for the printer to confirm. A missing or
     * negative reply closes the connection.
     */
    private boolean endForm() {
        try {
            // Uses the same form number as formstart and every formline.
            StringBuffer buf = new StringBuffer(String.format("formend\tfn%d\t", 200));
            String sum = BluetoothPrinter3.checksum(buf.toString().getBytes("cp1250"));
            buf.append(sum);
            byte[] frameout = buf.toString().getBytes("cp1250");
            mmOutStream.write(2);
            mmOutStream.write(frameout);
            mmOutStream.write(3);
            if (!awaitReply("STOP")) {
                closeConnection();
                return false;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
            closeConnection();
            return false;
        }
        return true;
    }

    // sends the text as form lines of at most 38 characters each
    private boolean printText(String strText, boolean bBold) {
        // The text is sent in 38-character lines. For example, 80 characters give 80/38 = 2 with
        // remainder 4, so 3 lines covering 0–38, 38–76 and 76–80. An empty string sends nothing
        // and returns true.
        int linesCount = strText.length() / 38;
        if (strText.length() % 38 > 0) {
            ++linesCount;
        }
        for (int n = 0; n < linesCount; ++n) {
            byte[] frameout;
            // The last line takes everything that is left, which is 38 characters or fewer.
            String strLine = n == linesCount - 1 ? strText.substring(n * 38) : strText.substring(n * 38, (n + 1) * 38);
            try {
                StringBuffer buf;
                if (!bBold) {
                    String strFormLine = String.format("formline\tfn%d\tfl%d\ts1%s\t", 200, 711, strLine);
                    buf = new StringBuffer(strFormLine);
                } else {
                    // The bold variant only adds the sh1 field before the text field; the rest of
                    // the frame is the same.
                    String strFormLine = String.format("formline\tfn%d\tfl%d\tsh1\ts1%s\t", 200, 711, strLine);
                    buf = new StringBuffer(strFormLine);
                }
                String sum = BluetoothPrinter3.checksum(buf.toString().getBytes("cp1250"));
                buf.append(sum);
                frameout = buf.toString().getBytes("cp1250");
                mmOutStream.write(2);
                mmOutStream.write(frameout);
                mmOutStream.write(3);
                // Each line must be answered before the next one is sent, so a long document costs
                // one round trip per printed line.
                if (!awaitReply("LIN")) {
                    closeConnection();
                    return false;
                }
                continue;
            }
            catch (IOException e) {
                e.printStackTrace();
                AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
                closeConnection();
                return false;
            }
        }
        return true;
    }

    // returns 0 for a positive reply, 1 for an error reply (details stored in strErr)
    final int parseErrorReply(String frameIn) {
        int nr_error = 0;
        StringBuffer cmText = new StringBuffer();
        StringBuffer field = new StringBuffer();
        // A reply with no '?' holds no error number and counts as positive.
        int from_index = frameIn.indexOf('?');
        if (from_index >= 0) {
            try {
                // Uses the default-locale number parser, which reads the leading number and stops
                // at the first character it cannot use. For example, "?12\tcm..." gives 12. Text
                // that does not start with a number stores a parse message and returns 1.
                Number no = NumberFormat.getInstance().parse(frameIn.substring(from_index + 1));
                nr_error = no.intValue();
            } catch (ParseException e) {
                strErr.setLength(0);
                strErr.append("Parsowenie nr_error - " + e.getMessage());
                e.printStackTrace();
                return 1;
            }
        }
        // An error number of zero also counts as positive, so only a non-zero number after '?' is
        // reported as an error.
        if (nr_error == 0) {
            return 0;
        }
        // Takes the text after the first "cm" up to the next tab, or up to the end of the frame
        // when no tab follows.
        from_index = frameIn.indexOf("cm");
        if (from_index >= 0) {
            String tmp = frameIn.substring(from_index + 2);
            int ft_index = tmp.indexOf('\t');
            if (ft_index >= 0) {
                cmText.append(tmp.substring(0, ft_index));
            } else {
                cmText.append(frameIn.substring(from_index + 2, frameIn.length()));
            }
        }
        from_index = frameIn.indexOf("fd");
        if (from_index >= 0) {
            String tmp = frameIn.substring(from_index + 2);
            int ft_index = tmp.indexOf('\t');
            // Unlike the cm value, the fd value is kept only when a tab ends it. Otherwise the
            // field part of the message stays empty.
            if (ft_index >= 0) {
                field.append(tmp.substring(0, ft_index));
            }
        }
        // The buffer is cleared first, so the message describes only this reply; acceptReply then
        // copies it into the notes.
        strErr.setLength(0);
        String strError = String.format("Błąd komunikacji z drukarką.\nDrukarka zwróciła błąd nr: %d\ndla rozkazu: %s\nw polu: %s",
        		nr_error, cmText.toString(), field.toString());
        strErr.append(strError);
        return 1;
    }
}
