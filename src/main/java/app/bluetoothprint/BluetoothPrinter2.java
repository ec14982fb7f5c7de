/*
 * Builds ESC/POS print jobs for two kinds of document, a cash-payment receipt and an order or VAT
 * invoice, and sends them to a Bluetooth printer over an RFCOMM socket. Each public print method
 * drops any earlier connection, connects to the given device address, sends the printer reset, and
 * then prints each copy. The copy count is clamped to at most five. Each copy's text is assembled
 * in a memory buffer through writeLine and written to the socket in several chunks, with a
 * two-second pause after each copy. The socket field is the only state shared between calls, and
 * releaseConnection clears it on every exit. An IOException is not rethrown; instead a note chosen
 * by matching the exception message is added through AppSettings.appendNote.
 */
package app.bluetoothprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;

import escpos.EscPosCommands;

import pl.sj.mph.model.KP;
import pl.sj.mph.model.OrderItemTotals;
import pl.sj.mph.model.PozycjeKP;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;

import sale.model.WeighedItem;

/**
 * Prints cash receipts (KP) and orders/invoices on a Bluetooth ESC/POS printer.
 */
public final class BluetoothPrinter2 implements ExportColumnNames {

	/**
	 * The connection of the print in progress, or null. Both print methods assign it, and it is
	 * cleared only through closeSocket, so a second release finds nothing left to close.
	 */
	private BluetoothSocket socket;

	/***
	 * Print receipt
	 * 
	 * @param bluetoothDeviceAddress
	 *            printer address
	 * @param kwit
	 *            receipt
	 * @param itemsList
	 *            receipt items
	 * @param ilosc
	 *            number of copies (at most 5)
	 */
	public final void printReceipt(String bluetoothDeviceAddress, KP kwit,
			ArrayList itemsList, int ilosc) {
		// A count of zero or less prints nothing, but it still drops any connection left open.
		if (ilosc <= 0) {
			releaseConnection();
			return;
		}
		try {
			// For example, a request for 8 copies prints 5.
			if (ilosc > 5) {
				ilosc = 5;
			}
			// One reusable text builder; every line is emptied with setLength(0) before it is
			// filled.
			StringBuffer line = new StringBuffer();

			// The field holds only one socket, so any leftover connection is closed before a new
			// one is created.
			releaseConnection();

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);

			// Standard SerialPortService ID
			UUID boundId = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice

			bluetoothAdapter.cancelDiscovery();

			socket = bluetoothDevice.createRfcommSocketToServiceRecord(boundId);

			// Blocks until the printer accepts or the attempt fails; a failure throws IOException,
			// and its message selects the note written in the catch block.
			socket.connect();

			socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			// printer initialization (ESC @)
			byte grafikbuffer[] = { 27, 64 };
			// The reset is sent once per job, ahead of all copies, not once per copy.
			out.write(grafikbuffer);
			out.flush();

			// Each pass prints one full copy in three chunks: the header and seller, then the
			// payer and items, then the totals and signature block.
			for (int iloscKopii = 0; iloscKopii < ilosc; iloscKopii++) {
				// write into memory
				ByteArrayOutputStream bufferg2 = new ByteArrayOutputStream();

				// Baseline style and alignment 0 for the buffer; writeLine then sends its own
				// settings with every line.
				bufferg2.write(EscPosCommands.textStyle(false, 1, 1));
				bufferg2.write(EscPosCommands.alignment(0));

				line.setLength(0);
				printSeparator(bufferg2);
				line.setLength(0);
				// The document number and the issue text come from getCode and getDescription and
				// are printed bold, with alignment 1.
				line.append("DOWÓD WPŁATY KP nr " + kwit.getCode());
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);
				line.setLength(0);
				line.append("Data wystawienia: " + kwit.getDescription());
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);
				printSeparator(bufferg2);

				// The seller's NIP and up to four company lines are printed only when they are
				// non-empty, so blank settings leave no empty lines.
				if (AppSettings.getNip().length() > 0) {
					line.setLength(0);
					line.append("NIP: " + AppSettings.getNip());
					writeLine(bufferg2, line.toString(),
							0, true, 1, 1);
				}

				if (AppSettings.getCompanyLine(0).length() > 0) {
					line.setLength(0);
					line.append(AppSettings.getCompanyLine(0));
					writeLine(bufferg2, line.toString(),
							0, true, 1, 1);
				}

				if (AppSettings.getCompanyLine(1).length() > 0) {
					line.setLength(0);
					line.append(AppSettings.getCompanyLine(1));
					writeLine(bufferg2, line.toString(),
							0, true, 1, 1);
				}

				if (AppSettings.getCompanyLine(2).length() > 0) {
					line.setLength(0);
					line.append(AppSettings.getCompanyLine(2));
					writeLine(bufferg2, line.toString(),
							0, true, 1, 1);
				}

				if (AppSettings.getCompanyLine(3).length() > 0) {
					line.setLength(0);
					line.append(AppSettings.getCompanyLine(3));
					writeLine(bufferg2, line.toString(),
							0, true, 1, 1);
				}

				printSeparator(bufferg2);

				// First chunk. The reset after it keeps the header from being sent again with the
				// next chunk.
				out.write(bufferg2.toByteArray());
				out.flush();
				bufferg2.reset();
				// close memory -> the next print will be "clean"

				// line printing
				bufferg2.write(EscPosCommands.feedLines(1));
				line.setLength(0);
				line.append("PŁATNIK:");
				writeLine(bufferg2, line.toString(),
						0, true, 1, 1);
				
				// Runs of whitespace, including line breaks, collapse into one space, so "ABC
				// Sp.\n z o.o." prints as "ABC Sp. z o.o.".
				line.setLength(0);
				line.append(kwit.getSymbol()
						.replaceAll("\\s+", " "));
				writeLine(bufferg2, line.toString(),
						0, true, 1, 1);
				line.setLength(0);
				line.append(kwit.getGroup()
						.replaceAll("\\s+", " "));
				writeLine(bufferg2, line.toString(),
						0, true, 1, 1);
				printSeparator(bufferg2);

				// produkty
				int numerProduktu;
				// Every element is cast to PozycjeKP. Any other type throws ClassCastException,
				// which the IOException handler does not catch, though the finally block still
				// closes the socket.
				for (numerProduktu = 0; numerProduktu < itemsList.size(); numerProduktu++) {
					String nazwaProduktu = ((PozycjeKP) itemsList.get(numerProduktu)).getDescription();

					// rodzaj kwitu 1: tylko opis, w przeciwnym razie nr, opis i kwota
					if (kwit.getCreatedAt() == 1) {
						line.setLength(0);
						line.append(nazwaProduktu.replaceAll("\\s+", " "));
						writeLine(bufferg2, line.toString(),
								0, true,
								1, 1);
					} else {
						String nrPozycji = Integer.toString(numerProduktu + 1) + ". ";
						String nazwaKP = nazwaProduktu;
						// The amount comes from getQuantity and uses String.format with the
						// default locale, so the decimal separator follows the device setting.
						String Cena = String.format("%.2f", ((PozycjeKP) itemsList.get(numerProduktu)).getQuantity());
						// ilosc do uzupelniania spacjami
						int iluzupelnic = 50 - nrPozycji.length()
								- nazwaKP.length() - Cena.length();
						// uzupelnij spacjami
						StringBuffer liniadowadruku = new StringBuffer();
						liniadowadruku.append(nrPozycji + nazwaKP);
						for (int iter = 0; iter < iluzupelnic; iter++) {
							liniadowadruku.append(" ");
						}
						// dodaj cene
						liniadowadruku.append(Cena);
						line.setLength(0);
						line.append(liniadowadruku);
						writeLine(bufferg2, line.toString(),
								0, true,
								1, 1);
					}

				}

				// Second chunk: the payer block and all items.
				out.write(bufferg2.toByteArray());
				out.flush();

				// close memory -> the next print will be "clean"
				bufferg2.reset();

				printSeparator(bufferg2);

				// The total is labelled by the same getCreatedAt test as the items: a cash deposit
				// for kind 1, "RAZEM" otherwise.
				String kwota = String.format("%.2f", kwit.getAmount());

				if (kwit.getCreatedAt() == 1) {
					line.setLength(0);
					line.append("Wpłata gotówki: " + kwota + " zł");
				} else {
					line.setLength(0);
					line.append("RAZEM: " + kwota + " zł");
				}

				writeLine(bufferg2, line.toString(),
						0, true, 1, 1);

				line.setLength(0);
				// The amount is rounded to two decimals by AppSettings.roundValue before
				// PolishMoneyWords turns it into words.
				line.append("Słownie: " + PolishMoneyWords.amountToWords(AppSettings.roundValue(kwit.getAmount(), 2)));
				writeLine(bufferg2, line.toString(),
						0, true, 1, 1);

				// Feed lines leave room for the received-by signature and stamp lines that follow.
				bufferg2.write(EscPosCommands.feedLines(2));
				printSeparator(bufferg2);

				line.setLength(0);
				line.append("kwotę otrzymałem(am)");
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);
				bufferg2.write(EscPosCommands.feedLines(1));

				line.setLength(0);
				line.append("(pieczęć, podpis)");
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);
				bufferg2.write(EscPosCommands.feedLines(4));

				out.write(bufferg2.toByteArray());
				out.flush();
				// close memory -> the next print will be "clean"
				bufferg2.reset();

				// The pause also follows the last copy. An interruption is only logged, and the
				// loop goes on.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

			}

		} catch (IOException e) {
			{
				e.printStackTrace();

				// The note depends on substrings of the message: "Service discovery failed" gives
				// the printer-not-found note, "Unable to start Service Discovery" gives the
				// Bluetooth-off note, and any other message gives a generic one.
				if (e.getMessage().contains("Service discovery failed")) {
					AppSettings.appendNote("Nie znaleziono drukarki bluetooth\n(" + e.getMessage() + ")");
				} else if (e.getMessage().contains("Unable to start Service Discovery")) {
					AppSettings.appendNote("Bluetooth jest wyłączony\n(" + e.getMessage() + ")");
				} else {
					AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
				}

			}
		} finally {
			// finally block always executes
			releaseConnection();
		}
	}

	/**
	 * Prints an order or VAT invoice: the heading, seller and buyer blocks, a two-line row per
	 * item, a VAT summary, an optional package settlement, the amount due and payment terms, and
	 * optional discount, remarks and signature lines. It uses the same connection lifecycle, copy
	 * clamp and error notes as printReceipt.
	 */
	public final void printOrder(String bluetoothDeviceAddress, Zamowienia zamowienie, ArrayList itemsList,
			int ilosc) {
		if (ilosc <= 0) {
			releaseConnection();
			return;
		}

		try {
			if (ilosc > 5) {
				ilosc = 5;
			}

			// Copy count after clamping; the loop below runs this many times.
			int ileKopiiDrukowac = ilosc;

			StringBuffer line = new StringBuffer();

			releaseConnection();

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothDeviceAddress);

			// Standard SerialPortService ID
			UUID boundId = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

			// Both lists are built once, before connecting, and reused for every copy. A failure
			// here occurs before any socket exists.
			ArrayList vatList = AppSettings.buildSummaryLines(itemsList);
			ArrayList packageTotals = AppSettings.aggregatePackages(itemsList);

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice

			bluetoothAdapter.cancelDiscovery();

			// podlaczenie bluetooth
			socket = bluetoothDevice.createRfcommSocketToServiceRecord(boundId);

			socket.connect();

			socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			// Inicjalizacja drukarki
			// ESC @
			// 1B 40
			// 27 64
			byte grafikbuffer[] = { 27, 64 };
			out.write(grafikbuffer);
			out.flush();

			for (int iloscKopii = 0; iloscKopii < ileKopiiDrukowac; iloscKopii++) {

				ByteArrayOutputStream bufferg2 = new ByteArrayOutputStream();

				bufferg2.write(EscPosCommands.textStyle(false, 1, 1));
				bufferg2.write(EscPosCommands.alignment(0));

				line.setLength(0);
				// If getPrintCount is 0 the title is the order heading; any other value gives the
				// VAT invoice heading. It prints bold at double width and height.
				line.append(
						zamowienie.getPrintCount() == 0 ? "ZAMÓWIENIE nr " + zamowienie.getOrderNumber() : "FAKTURA VAT nr " + zamowienie.getOrderNumber());
				writeLine(bufferg2, line.toString(),
						1, true, 2, 2);
				bufferg2.write(EscPosCommands.feedLines(1));

				line.setLength(0);
				line.append("Data sprzedaży: " + zamowienie.getRemarks() + ",  Data wystawienia: " + zamowienie.getComment());
				writeLine(bufferg2, line.toString(),
						1, false, 1, 1);
				bufferg2.write(EscPosCommands.feedLines(1));
				printSeparator(bufferg2);

				line.setLength(0);
				line.append("SPRZEDAWCA:");
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);

				line.setLength(0);
				line.append("NIP: " + AppSettings.getNip());
				writeLine(bufferg2, line.toString(),
						1, false, 1, 1);

				if (AppSettings.getCompanyLine(0).length() > 0) {
					writeLine(bufferg2, AppSettings.getCompanyLine(0),
							1, false, 1,
							1);
				}

				if (AppSettings.companyLines[1].length() > 0) {
					writeLine(bufferg2, AppSettings.getCompanyLine(1),
							1, false, 1,
							1);
				}

				if (AppSettings.getCompanyLine(2).length() > 0) {
					writeLine(bufferg2, AppSettings.getCompanyLine(2),
							1, false, 1,
							1);
				}
				
				if (AppSettings.getCompanyLine(3).length() > 0) {
					writeLine(bufferg2, AppSettings.getCompanyLine(3),
							1, false, 1,
							1);
				}

				// If the first account is set, it prints with the label and the second account
				// prints unlabelled beneath it. If only the second is set, a blank line is fed and
				// that account prints with the label.
				if (AppSettings.getBankAccount(0).length() > 0) {
					line.setLength(0);
					line.append("Konto bank.: " + AppSettings.getBankAccount(0));
					writeLine(bufferg2, line.toString(),
							1, false, 1,
							1);
					if (AppSettings.getBankAccount(1).length() > 0) {
						writeLine(bufferg2, AppSettings.getBankAccount(1),
								1, false,
								1, 1);
					}
				} else if (AppSettings.getBankAccount(1).length() > 0) {
					bufferg2.write(EscPosCommands.feedLines(1));
					line.setLength(0);
					line.append("Konto bank.: " + AppSettings.getBankAccount(1));
					writeLine(bufferg2, line.toString(),
							1, false, 1,
							1);
				}

				bufferg2.write(EscPosCommands.feedLines(1));

				line.setLength(0);
				line.append("NABYWCA:");
				writeLine(bufferg2, line.toString(),
						1, true, 1, 1);

				line.setLength(0);
				// The buyer block prints getDocumentNumber after "NIP:", then the client code and
				// getDate, with whitespace collapsed in both.
				line.append("NIP: " + zamowienie.getDocumentNumber());
				writeLine(bufferg2, line.toString(),
						1, false, 1, 1);

				line.setLength(0);
				line.append(zamowienie.getClientCode()
						.replaceAll("\\s+", " "));
				writeLine(bufferg2, line.toString(),
						1, false, 1, 1);

				line.setLength(0);
				line.append(zamowienie.getDate()
						.replaceAll("\\s+", " "));
				writeLine(bufferg2, line.toString(),
						1, false, 1, 1);

				printSeparator(bufferg2);
				bufferg2.write(EscPosCommands.feedLines(1));

				// nazwy kolumn towarow
				line.setLength(0);
				line.append(String.format("%-4s%s", "LP.", "NAZWA TOWARU"));
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				// The column headings depend on AppSettings.currentOrder, not the zamowienie
				// argument. A sent count of 0 picks the net layout; any other value picks the
				// gross layout. The item rows below use the same test, so headings and values stay
				// aligned.
				if (AppSettings.currentOrder.getSentCount() == 0) {

					line.setLength(0);
					// Each of the three fields is right-aligned in 16 characters, giving 48.
					// Longer values are not cut and push the later columns to the right.
					line.append(formatItemColumns("ILOŚĆ+JM", "CENA NETTO", "WART. NETTO"));
					writeLine(bufferg2, line.toString(),
							2, false, 1, 1);

					line.setLength(0);
					line.append(formatTaxColumns("%VAT", "WART. VAT", "WART. BRUTTO"));
					writeLine(bufferg2, line.toString(),
							2, false, 1, 1);
				} else {
					line.setLength(0);
					line.append(formatItemColumns("ILOŚĆ+JM", "CENA BRUTTO", "WART. BRUTTO"));
					writeLine(bufferg2, line.toString(),
							2, false, 1, 1);

					line.setLength(0);
					line.append(formatTaxColumns("%VAT", "WART. VAT", "WART. NETTO"));
					writeLine(bufferg2, line.toString(),
							2, false, 1, 1);
				}

				printSeparator(bufferg2);

				out.write(bufferg2.toByteArray());
				out.flush();
				// zrestowac pamiec
				bufferg2.reset();

				// Drukowanie towarow
				int numerProduktu;
				// Printed position numbers are counted apart from the list index, so skipped
				// package rows leave no gaps: the list [goods, package, goods] prints as 1. and 2.
				int numerWydruku = 1;
				for (numerProduktu = 0; numerProduktu < itemsList.size(); numerProduktu++) {

					// pomin opakowania
					if (((PozycjeZamowienia) itemsList
							.get(numerProduktu)).getPackagingType().compareTo("opak") != 0) {

						// numerowanie pozycji
						String nrPozycji = Integer.toString(numerWydruku) + ". ";
						numerWydruku++;

						String nazwa = "";
						// sprawdz, czy opis jest zdefiniowany
						if ((((PozycjeZamowienia) itemsList.get(numerProduktu)).getStatusFlags() & 0x800L) == 2048L) {

							// WYSWIETL OPIS
							nazwa = ((PozycjeZamowienia) itemsList.get(numerProduktu)).getWarehouse();
							nazwa = nazwa + " " + ((PozycjeZamowienia) itemsList.get(numerProduktu))
									.getLocation();
							nazwa = nazwa + " " + ((PozycjeZamowienia) itemsList.get(numerProduktu))
									.getSerialNumber();

						} else {
							// WYSWIETL NAZWE PRODUKTU
							nazwa = ((PozycjeZamowienia) itemsList.get(numerProduktu)).getProductCode();
						}

						// linia z nr, opis/nazwa
						line.setLength(0);
						// "%-4s" pads the position to four columns: "1. " becomes "1.  " and "10.
						// " fills all four. From 100 on, the number is wider and shifts the name
						// right.
						line.append(String.format("%-4s%s", nrPozycji, nazwa));

						writeLine(bufferg2, line.toString(),
								0, false, 1,
								1);

						String localCenaBrutto, iloscJm, localCenaNetto, localWartoscBrutto, localWartoscNetto, stawkaVat, localUpustValue;

						// The text in the rate column is taken from getPackagingType exactly as it
						// stands.
						stawkaVat = String.format("%s", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getPackagingType());

						localCenaBrutto = String.format("%.2f", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedGrossTotal());

						iloscJm = String.format("%s %s", AppSettings.formatAmount(((PozycjeZamowienia) itemsList
										.get(numerProduktu)).getQuantity()), ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDescription());

						localCenaNetto = String.format("%.2f", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedNetPrice());

						localWartoscBrutto = String.format("%.2f", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedGrossPrice());

						// The difference of the discounted gross and net totals goes in the
						// VAT-value column; for example, 123.00 − 100.00 gives "23,00".
						localUpustValue = String.format("%.2f", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedGrossTotal() -
								((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedNetTotal());

						localWartoscNetto = String.format("%.2f", ((PozycjeZamowienia) itemsList.get(numerProduktu)).getDiscountedNetTotal());

						// The line is cleared once before the branch; both branches append their
						// first row to it.
						line.setLength(0);
						if (AppSettings.currentOrder.getSentCount() == 0) {
							line.append(formatItemColumns(iloscJm, localCenaNetto, localWartoscNetto));
							writeLine(bufferg2,
									line.toString(),
									2,
									false, 1, 1);

							line.setLength(0);
							line.append(formatTaxColumns(stawkaVat, localUpustValue, localCenaBrutto));
							writeLine(bufferg2,
									line.toString(),
									2,
									false, 1, 1);
						} else {
							line.append(formatItemColumns(iloscJm, localWartoscBrutto, localCenaBrutto));
							writeLine(bufferg2,
									line.toString(),
									2,
									false, 1, 1);

							line.setLength(0);
							line.append(formatTaxColumns(stawkaVat, localUpustValue, localWartoscNetto));
							writeLine(bufferg2,
									line.toString(),
									2,
									false, 1, 1);
						}

						// A chunk is written whenever the list index is a multiple of 4 (0, 4, 8,
						// …). Skipped package rows count toward the index, so chunks can hold
						// fewer than four printed items, and index 0 goes alone.
						if ((numerProduktu % 4) == 0) {
							out.write(bufferg2.toByteArray());
							out.flush();
							bufferg2.reset();
						}
					}
				}

				// Sends any items left after the last multiple-of-4 flush, so the VAT grid starts
				// a fresh chunk.
				if (bufferg2.size() > 0) {
					out.write(bufferg2.toByteArray());
					out.flush();
					bufferg2.reset();
				}

				printSeparator(bufferg2);

				// wyrownaj pod siatke VAT
				line.setLength(0);
				// The VAT grid uses four right-aligned 12-character fields, 48 characters in all,
				// matching the width of the item rows.
				line.append(formatVatRowColumns("%VAT", "NETTO", "VAT", "BRUTTO"));
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				printSeparator(bufferg2);

				// drukowanie informacji o vatach
				double vatValue = 0;
				// The loop counter is a double and is cast to int for each lookup. Entries whose
				// getCode equals "opak" are skipped.
				for (vatValue = 0; vatValue < vatList.size(); vatValue++) {
					if (((OrderItemTotals) vatList
							.get((int) vatValue)).getCode().compareTo("opak") != 0) {
						String stawkaVat, localCenaNetto, localWartoscBrutto, localWartoscVat;

						// "%%" prints a literal percent sign, so a value of 23 shows as "23,00%"
						// or "23.00%", depending on locale.
						stawkaVat = String.format("%.2f%%", ((OrderItemTotals) vatList.get((int) vatValue)).getUnitPrice());

						localCenaNetto = String.format("%.2f", ((OrderItemTotals) vatList.get((int) vatValue)).getNetValue());

						localWartoscVat = String.format("%.2f", ((OrderItemTotals) vatList.get((int) vatValue)).getGrossValue());

						// In each VAT row, the NETTO column comes from getNetValue, VAT from
						// getGrossValue, and BRUTTO from getQuantity.
						localWartoscBrutto = String.format("%.2f", (((OrderItemTotals) vatList.get((int) vatValue)).getQuantity()));

						line.setLength(0);
						line.append(formatVatRowColumns(stawkaVat, localCenaNetto, localWartoscVat, localWartoscBrutto));
						writeLine(bufferg2,
								line.toString(), 0, false, 1, 1);
					}
				}

				// sumy dokumentu
				String lacznieNetto = String.format("%.2f", zamowienie.getTotalNetValue());
				String lacznieVAT = String.format("%.2f", zamowienie.getTotalGrossValue());
				String lacznieBrutto = String.format("%.2f", zamowienie.getTotalQuantity());
				String kaucja = String.format("%.2f", (zamowienie.getTotalQuantity() + zamowienie.getTotalWeight()));

				line.setLength(0);
				line.append(formatVatRowColumns("RAZEM", lacznieNetto, lacznieVAT, lacznieBrutto));
				writeLine(bufferg2,
						line.toString(), 0, false, 1, 1);

				printSeparator(bufferg2);
				bufferg2.write(EscPosCommands.feedLines(1));

				line.setLength(0);
				// The package settlement appears only when aggregatePackages returned at least one
				// entry.
				if (packageTotals.size() > 0) {
					line.setLength(0);
					line.append(String.format("%s", "Rozliczenie opakowań"));
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);

					line.setLength(0);
					// Five right-aligned 12-character columns make a 60-character row, wider than
					// the 48-character rows above.
					line.append(String.format("%12s%12s%12s%12s%12s", "Il.wyd", "Il.zwr", "Cena", "Wart.wyd", "Wart.zwr"));
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);

					printSeparator(bufferg2);

					int nrOpakowania;
					for (nrOpakowania = 0; nrOpakowania < packageTotals.size(); nrOpakowania++) {
						// Each package prints as a name line, then a number line. Fields equal to
						// zero stay empty strings, so zeros show as blanks rather than "0,00".
						String rkka = "", il = "", il2 = "", il3 = "", il4 = "";
						il = "";
						il2 = "";
						il3 = "";
						il4 = "";
						rkka = String.format("%s", ((WeighedItem) packageTotals.get(nrOpakowania)).getName());

						line.setLength(0);
						line.append(rkka);
						writeLine(
								bufferg2,
								line.toString(),
								0,
								false,
								1,
								1);
						rkka = "";

						if (Double.compare(((WeighedItem) packageTotals.get(nrOpakowania)).getQuantity(), 0) != 0) {
							il3 = AppSettings.formatAmount(((WeighedItem) packageTotals.get(nrOpakowania)).getQuantity());
						}

						if (Double.compare(((WeighedItem) packageTotals.get(nrOpakowania)).getCount(), 0) != 0) {
							il2 = AppSettings.formatAmount(((WeighedItem) packageTotals.get(nrOpakowania)).getCount());
						}

						if (Double.compare(((WeighedItem) packageTotals.get(nrOpakowania)).getUnitPrice(), 0) != 0) {
							il = String.format("%.2f", ((WeighedItem) packageTotals.get(nrOpakowania)).getUnitPrice());
						}

						if (Double.compare(((WeighedItem) packageTotals.get(nrOpakowania)).getValue(), 0) != 0) {
							il4 = String.format("%.2f", ((WeighedItem) packageTotals.get(nrOpakowania)).getValue());
						}

						if (Double.compare(((WeighedItem) packageTotals.get(nrOpakowania)).getTotal(), 0) != 0) {
							rkka = String.format("%.2f", ((WeighedItem) packageTotals.get(nrOpakowania)).getTotal());
						}

						line.setLength(0);
						// Column order: getQuantity under Il.wyd, getCount under Il.zwr, then the
						// unit price, getValue and getTotal.
						line.append(String.format("%12s%12s%12s%12s%12s", il3, il2, il, il4, rkka));
						writeLine(bufferg2,
								line.toString(), 0, false, 1, 1);
					}

					printSeparator(bufferg2);

					String tmp;
					// A negative getTotalWeight on AppSettings.currentOrder prints as a deposit
					// refund with the sign removed, so −6.00 shows "6,00". Zero or positive prints
					// as a deposit charged.
					if (Double.compare(AppSettings.currentOrder.getTotalWeight(), 0) < 0) {
						tmp = "Zwrot kaucji za opakowania: " + String.format("%.2f", -AppSettings.currentOrder.getTotalWeight());
					} else {
						tmp = "Kaucja za opakowania: " + String.format("%.2f", AppSettings.currentOrder.getTotalWeight());
					}

					line.setLength(0);
					line.append(String.format("%s", tmp));
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);

					printSeparator(bufferg2);
				}

				// Third chunk: the VAT grid and the package settlement. The amount due, payment
				// terms and optional lines form the fourth chunk.
				out.write(bufferg2.toByteArray());
				out.flush();

				// Wyzeruj bufor
				bufferg2.reset();

				line.setLength(0);
				line.append("NALEŻNOŚĆ OGÓŁEM: " + kaucja + " zł");
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				line.setLength(0);
				// The amount in words uses the same sum as kaucja, rounded to two decimals first.
				line.append("Słownie: " + PolishMoneyWords.amountToWords(AppSettings.roundValue(zamowienie.getTotalQuantity() + zamowienie.getTotalWeight(), 2)));
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				line.setLength(0);
				line.append("Sposób płatności: " + zamowienie.getPaymentForm());
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				String str = "";
				// A term of 1 prints in the singular day form and anything above 1 in the plural.
				// Zero or negative leaves the text empty, so an empty line is still printed.
				if (zamowienie.getLineCount() == 1) {
					str = "Termin płatności: " + zamowienie.getLineCount() + " dzień";
				} else if (zamowienie.getLineCount() > 1) {
					str = "Termin płatności: " + zamowienie.getLineCount() + " dni";
				}

				line.setLength(0);
				line.append(str);
				writeLine(bufferg2, line.toString(),
						0, false, 1, 1);

				// Only a term of exactly 0 counts as paid in full now. Every other value, negative
				// included, prints 0,00 paid and the whole amount as still due.
				if (zamowienie.getLineCount() == 0) {
					line.setLength(0);
					line.append("Zapłacono: " + kaucja + " zł");
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);

					line.setLength(0);
					line.append("Pozostało do zapłaty: 0,00 zł");
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);
				} else {
					line.setLength(0);
					line.append("Zapłacono: 0,00 zł");
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);

					line.setLength(0);
					line.append("Pozostało do zapłaty: " + kaucja + " zł");
					writeLine(bufferg2, line.toString(),
							0, false, 1, 1);
				}

				// The discount line needs both the setting and a positive result from
				// AppSettings.totalValue over all items.
				if (AppSettings.isPrintDiscount()) {
					double upustValue = AppSettings.totalValue(itemsList);
					if (Double.compare(upustValue, 0) > 0) {
						line.setLength(0);
						line.append("Wartość upustu: " + String.format("%.2f", upustValue) + " zł");
						writeLine(bufferg2, line.toString(), 0, false, 1, 1);
					}
				}

				if (AppSettings.isPrintRemarks()) {
					// Remarks come from getCurrency and print under the "Uwagi:" heading only when
					// non-empty.
					String uwagi = zamowienie.getCurrency();
					if (uwagi.length() > 0) {
						writeLine(bufferg2, "Uwagi:", 0, false, 1, 1);
						writeLine(bufferg2, uwagi, 0, false, 1, 1);
					}

				}

				// Two blank feeds leave room to sign above the dotted lines, which are spaced to
				// sit over the two labels.
				if (AppSettings.isPrintSignature()) {
					bufferg2.write(EscPosCommands.feedLines(2));
					line.setLength(0);
					line.append("................      ................");
					writeLine(bufferg2, line.toString(),
							1, false, 1, 1);

					line.setLength(0);
					line.append("     PODPIS                 PODPIS     ");
					writeLine(bufferg2, line.toString(),
							1, false, 1, 1);
				}

				bufferg2.write(EscPosCommands.feedLines(3));
				out.write(bufferg2.toByteArray());
				out.flush();
				bufferg2.reset();

				// The pause also follows the last copy; an interruption is only logged.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

			}

		} catch (IOException e) {
			{
				e.printStackTrace();

				// Same message-to-note mapping as in printReceipt.
				if (e.getMessage().contains("Service discovery failed")) {
					AppSettings.appendNote("Nie znaleziono drukarki bluetooth\n(" + e.getMessage() + ")");
				} else if (e.getMessage().contains("Unable to start Service Discovery")) {
					AppSettings.appendNote("Bluetooth jest wyłączony\n(" + e.getMessage() + ")");
				} else {
					AppSettings.appendNote("Inny błąd\n(" + e.getMessage() + ")");
				}
			}
		} finally {
			// finally block always executes
			releaseConnection();
		}
	}

	/**
	 * Right-aligns three values in 16-character fields; the format is identical to
	 * formatTaxColumns, so both rows of an item line up.
	 */
	private static String formatItemColumns(String s, String s2, String s3) {
		return String.format("%16s%16s%16s", s, s2, s3);
	}

	/**
	 * Right-aligns four values in 12-character fields for the VAT grid and its RAZEM row.
	 */
	private static String formatVatRowColumns(String s, String s2, String s3, String s4) {
		return String.format("%12s%12s%12s%12s", s, s2, s3, s4);
	}

	private static String formatTaxColumns(String s, String s2, String s3) {
		return String.format("%16s%16s%16s", s, s2, s3);
	}

	/**
	 * The separator is written as a normal line through writeLine, so it also resets alignment and
	 * style and ends with a line feed.
	 */
	private static void printSeparator(ByteArrayOutputStream bufferg2) throws IOException {
		writeLine(bufferg2, "---------------------------------------------------------------------",
				1, false, 1, 1);
	}

	/**
	 * Runs the two hooks around closeSocket under this object's lock. Both hooks are empty, so the
	 * effect is closeSocket alone, and a call with no socket does nothing.
	 */
	private synchronized void releaseConnection() {
		beforeClose();
		closeSocket();
		afterClose();
	}

	private synchronized void closeSocket() {
		// The field is set to null before close is called, so later calls see no socket even if
		// close throws. A close failure becomes a note and is not rethrown.
		BluetoothSocket oldSocket = socket;
		socket = null;
		if (oldSocket != null) {
			try {
				oldSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
				AppSettings.appendNote(e.getMessage());
			}
		}
	}

	private synchronized void afterClose() {
	}

	private synchronized void beforeClose() {
	}

	/**
	 * Writes one line of text, encoded as cp1250, with the given alignment
	 * and text style, followed by a line feed.
	 * 
	 * @param line
	 *            text
	 * @param alignment
	 *            alignment passed to the printer
	 * @param isBold
	 *            is Bold?
	 * @param widthMultiplier
	 *            character width
	 * @param heightMultiplier
	 *            character height
	 * @throws IOException
	 */
	static void writeLine(ByteArrayOutputStream bufferg2, String line,
			int alignment, boolean isBold, int widthMultiplier, int heightMultiplier)
			throws IOException {
		// Alignment and style are sent before every line, so no line depends on what the previous
		// line left behind. getBytes turns characters that cp1250 cannot encode into '?'. An
		// unknown charset name would surface as UnsupportedEncodingException, which is an
		// IOException.
		bufferg2.write(EscPosCommands.alignment(alignment));
		bufferg2.write(EscPosCommands.textStyle(isBold, widthMultiplier, heightMultiplier));
		bufferg2.write(line.getBytes("cp1250"));
		bufferg2.write(new byte[] { 10 });
	}

}
