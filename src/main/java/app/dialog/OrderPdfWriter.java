/*
 * Renders one order into a multi-page PDF with the platform PdfDocument, writes it to app-specific
 * external storage, and returns the file path, or null on an I/O error. generate drives the whole
 * process. It starts each page with createPage (title, dates, seller and buyer boxes), adds the
 * item table header, and lays out item rows while moving a vertical cursor down the page. It then
 * places the packaging section, the VAT summary table and the totals text. The field y carries
 * that cursor between createPage, drawPackagingSection and generate, so generate reads it right
 * after the call that set it. drawPackagingSection runs twice: first with a null page to measure
 * the section for the page-break decision, then to draw it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.bluetoothprint.PolishMoneyWords;
import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.OrderItemTotals;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;
import sale.model.WeighedItem;

/**
 * Column layout is fixed in points. Item rows and the table header share the x edges 30, 55, 205,
 * 245, 285, 335, 390, 420, 465, 520 and 560, so a width change must be made in both
 * drawTableHeader and generate.
 */
public final class OrderPdfWriter implements ExportColumnNames
{
    /**
     * Vertical cursor in page points, growing downward. createPage leaves it at the first free row
     * below the buyer box, and drawPackagingSection leaves it 20 points below the deposit line.
     */
    private int y;
    /**
     * Created fresh in each generate call and closed at its end, whether the write succeeds or
     * fails, so no open document is kept between calls.
     */
    PdfDocument document;
    pl.sj.mph.model.Zamowienia order;
    /**
     * Raw list; each element is cast to PozycjeZamowienia when rows are drawn.
     */
    ArrayList orderItems;
    /**
     * Filled by AppSettings.buildSummaryLines from the items. Elements are OrderItemTotals, and
     * each gets one summary row unless its code is "opak".
     */
    ArrayList vatSummaries;
    /**
     * Filled by AppSettings.aggregatePackages. drawPackagingSection reads it, so it must be set
     * before that method runs.
     */
    ArrayList packagingItems;

    /**
     * Needs document and order already set, which generate does before its first call. On return
     * this.y marks where the page body may begin.
     */
    private PdfDocument.Page createPage()
    {
        // Every page is 595 by 842 points, and the page number passed to the builder is always 1.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        PdfDocument.Page page = this.document.startPage(pageInfo);
        page.getCanvas().drawRGB(255,255,255);
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(15);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,1));
        RectF clientRect = new RectF(0, 0, 595, 100);
        // The same getPrintCount test picks the file name at the end of generate: zero gives the
        // order title and zamowienie.pdf, anything else the invoice title and faktura.pdf. The
        // title is centered in the band from y 0 to 100.
        OrderPdfWriter.drawCenteredText((this.order.getPrintCount() == 0 ? "ZAMÓWIENIE nr " : "FAKTURA VAT nr ") + this.order.getOrderNumber(), clientRect, page.getCanvas(), paint);
        paint.setTextSize(10);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,0));
        // RectF takes left, top, right, bottom, and here bottom is 15. drawRightAlignedText
        // therefore ends the text at x 533 - 2 = 531 and centers it vertically on (135 + 15) / 2 =
        // 75. The value of getRemarks follows the sale-date label.
        RectF orderRect = new RectF(180, 135, 533, 15);
        OrderPdfWriter.drawRightAlignedText("Data sprzedaży: " + this.order.getRemarks(), orderRect, page.getCanvas(), paint);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,0));
        // The text ends at the same x 531, with its vertical center at (160 + 15) / 2 = 87.5, just
        // below the previous line. The value of getComment follows the issue-date label.
        orderRect = new RectF(100, 160, 533, 15);
        OrderPdfWriter.drawRightAlignedText("Data wystawienia: " + this.order.getComment(), orderRect, page.getCanvas(), paint);
        // Seller label box, 110 wide and 30 high at x 70, to the left of the details box that
        // starts at x 180.
        OrderPdfWriter.drawCellBorder(70, 100, 110, 30, paint, page.getCanvas());
        RectF companyRect = new RectF(70, 100, 180, 130);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,1));
        OrderPdfWriter.drawCenteredText("SPRZEDAWCA:", companyRect, page.getCanvas(), paint);
        // Seller text is built from each non-empty company line in AppSettings, joined by newlines
        // so empty lines leave no gaps. The NIP line is then always added.
        StringBuffer buffer = new StringBuffer();
        if (AppSettings.getCompanyLine(0).length() > 0)
        {
            buffer.append(AppSettings.getCompanyLine(0));
        }
        if (AppSettings.getCompanyLine(1).length() > 0)
        {
            if (buffer.length() > 0)
            {
                buffer.append("\n");
            }
            buffer.append(AppSettings.getCompanyLine(1));
        }
        if (AppSettings.getCompanyLine(2).length() > 0)
        {
            if (buffer.length() > 0)
            {
                buffer.append("\n");
            }
            buffer.append(AppSettings.getCompanyLine(2));
        }
        if (AppSettings.getCompanyLine(3).length() > 0)
        {
            if (buffer.length() > 0)
            {
                buffer.append("\n");
            }
            buffer.append(AppSettings.getCompanyLine(3));
        }
        buffer.append("\nNIP: " + AppSettings.getNip());
        // Up to two bank accounts, each skipped when empty, are appended after the NIP only if at
        // least one is present.
        StringBuffer accounts = new StringBuffer();
        if (AppSettings.getBankAccount(0).length() > 0)
        {
            accounts.append(AppSettings.getBankAccount(0));
        }
        if (AppSettings.getBankAccount(1).length() > 0)
        {
            if (accounts.length() != 0)
            {
                accounts.append("\n");
            }
            accounts.append(AppSettings.getBankAccount(1));
        }
        if (accounts.length() > 0)
        {
            buffer.append("\n");
            buffer.append(accounts.toString());
        }
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,0));
        TextPaint textPaint = new TextPaint(paint);
        // Wraps the seller text at 300 points with 1.3 line spacing. A StaticLayout draws at the
        // canvas origin, so the canvas is translated to 185, 105 and restored afterwards, giving a
        // 5 point inset inside the box.
        StaticLayout layout = new StaticLayout(buffer.toString(), textPaint, 300, Layout.Alignment.ALIGN_NORMAL, (float) 1.3, (float) 0, false);
        page.getCanvas().save();
        page.getCanvas().translate(185, 105);
        layout.draw(page.getCanvas());
        page.getCanvas().restore();
        // The box height has a floor: layout height plus 5, raised to 45 if smaller. Example: a 60
        // point layout gives n = 65, the cursor becomes 100 + 65 + 5 = 170, and the box drawn from
        // y 100 with height 70 ends exactly there.
        int n = layout.getHeight() + 5;
        if (n <= 45)
        {
            n = 45;
        }
        this.y = 100 + n + 5;
        OrderPdfWriter.drawCellBorder(180, 100, 350, n + 5, paint, page.getCanvas());
        // The buyer label box starts at the new cursor, directly under the seller box.
        OrderPdfWriter.drawCellBorder(70, this.y, 110, 30, paint, page.getCanvas());
        RectF buyerRect = new RectF(70, this.y, 180, this.y + 30);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,1));
        OrderPdfWriter.drawCenteredText("NABYWCA:", buyerRect, page.getCanvas(), paint);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT,0));
        TextPaint textPaint2 = new TextPaint(paint);
        // Buyer text is the client code, then NIP followed by getDocumentNumber, then getDate,
        // wrapped at 200 points.
        StaticLayout layout2 = new StaticLayout(this.order.getClientCode() + "\n" + "NIP: " + this.order.getDocumentNumber() + "\n"+ this.order.getDate(), textPaint2, 200, Layout.Alignment.ALIGN_NORMAL, (float) 1.3, (float) 0, false);
        page.getCanvas().save();
        page.getCanvas().translate(185, this.y + 5);
        layout2.draw(page.getCanvas());
        page.getCanvas().restore();
        // Unlike the seller box, no 5 points are added before the 45 point floor. The box is n2 +
        // 5 high and the cursor moves n2 + 20, leaving 15 points of space. Example: a 40 point
        // layout becomes 45, the box ends at y + 50, and the cursor lands at y + 65.
        int n2 = layout2.getHeight();
        if (n2 <= 45)
        {
            n2 = 45;
        }
        OrderPdfWriter.drawCellBorder(180, this.y, 350, n2 + 5, paint, page.getCanvas());
        this.y += n2 + 20;
        return page;
    }

    /**
     * Computes x so the text is centered horizontally in rect whatever the paint's alignment. For
     * LEFT it shifts left by half the measured width, for CENTER it uses the center itself, and
     * for RIGHT it shifts right by half the width.
     */
    private static void drawCenteredText(String str, RectF rect, Canvas canvas, Paint paint) {
        float x;
        Paint.Align textAlign = paint.getTextAlign();
        if (textAlign == Paint.Align.LEFT) {
            x = rect.centerX() - paint.measureText(str) / 2.0f;
        } else if (textAlign == Paint.Align.CENTER) {
            x = rect.centerX();
        } else {
            x = rect.centerX() + paint.measureText(str) / 2.0f;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative in font metrics, so adding half of (|ascent| - |descent|) to the
        // center moves the baseline down far enough to center the glyphs. Example: ascent -10 and
        // descent 3 put the baseline 3.5 below centerY.
        canvas.drawText(str, x, rect.centerY() + ((Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent)) / 2.0f), paint);
    }

    /**
     * Treats the paint as left-aligned, the default for a new Paint and the alignment used by
     * every caller here. x works out to rect.right - 2 - text width, leaving a 2 point margin.
     * Text wider than the box extends past its left edge.
     */
    private static void drawRightAlignedText(String str, RectF rect, Canvas canvas, Paint paint) {
        float x;
        x = (rect.centerX() - 2.0f) + (rect.width() / 2.0f) - paint.measureText(str);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        canvas.drawText(str, x, rect.centerY() + ((Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent)) / 2.0f), paint);
    }

    /**
     * Draws the four edges of a rectangle with top-left corner n, n2, width n3 and height n4.
     * Adjacent cells share an edge, so that line is drawn twice.
     */
    private static void drawCellBorder(int n, int n2, int n3, int n4, Paint paint, Canvas canvas) {
        canvas.drawLine((float) n, (float) n2, (float) (n + n3), (float) n2, paint);
        canvas.drawLine((float) n, (float) (n2 + n4), (float) (n + n3), (float) (n2 + n4), paint);
        canvas.drawLine((float) n, (float) n2, (float) n, (float) (n2 + n4), paint);
        canvas.drawLine((float) (n + n3), (float) n2, (float) (n + n3), (float) (n2 + n4), paint);
    }

    /**
     * Draws the 25 point high item table header at the cursor without moving it; generate starts
     * the first row at y + 25.
     */
    private void drawTableHeader(PdfDocument.Page page)
    {
        int index = this.y;
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(7);
        OrderPdfWriter.drawCellBorder(30, index, 25, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("Lp.", new RectF(30, index, 55, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(55, index, 150, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText(AppSettings.printSymbol ? "Nazwa towaru/symbol" : "Nazwa towaru", new RectF(55, index, 205, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(205, index, 40, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("Ilość", new RectF(205, index, 245, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(245, index, 40, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("J.miary", new RectF(245, index, 285, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(285, index, 50, 25, paint, page.getCanvas());
        // The price columns depend on AppSettings.currentOrder rather than this.order. A sent
        // count of zero puts net price and net value in the middle columns and gross value at the
        // right; otherwise gross and net trade places. The row code in generate applies the same
        // test.
        OrderPdfWriter.drawCenteredText(AppSettings.currentOrder.getSentCount() == 0 ? "Cena netto": "Cena brutto", new RectF(285, index, 335, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(335, index, 55, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText(AppSettings.currentOrder.getSentCount() == 0 ? "Wart. netto" : "Wart. brutto", new RectF(335, index, 390, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(390, index, 30, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("% VAT", new RectF(390, index, 420, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(420, index, 45, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("Wart. VAT", new RectF(420, index, 465, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(465, index, 55, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText(AppSettings.currentOrder.getSentCount() == 0 ? "Wart. brutto" : "Wart. netto", new RectF(465, index, 520, index + 25), page.getCanvas(), paint);
        OrderPdfWriter.drawCellBorder(520, index, 40, 25, paint, page.getCanvas());
        OrderPdfWriter.drawCenteredText("Upust %", new RectF(520, index, 560, index + 25), page.getCanvas(), paint);
    }

    // With a null page only the height of the section is measured; this.y is set to its bottom either way.
    private int drawPackagingSection(PdfDocument.Page view, int n) {
        if (view != null) {
            Paint paint = new Paint();
            paint.setColor(android.graphics.Color.BLACK);
            paint.setTextSize(7);
            // The header row spans x 30 to 420 in six columns. It is drawn only in the drawing
            // pass, but its 25 points are counted in both passes.
            OrderPdfWriter.drawCellBorder(30, n, 150, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Rozliczenie opakowań", new RectF(30, n, 180, n + 25), view.getCanvas(), paint);
            OrderPdfWriter.drawCellBorder(180, n, 40, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Il.wyd.", new RectF(180, n, 220, n + 25), view.getCanvas(), paint);
            OrderPdfWriter.drawCellBorder(220, n, 40, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Il.zwrot.", new RectF(220, n, 260, n + 25), view.getCanvas(), paint);
            OrderPdfWriter.drawCellBorder(260, n, 50, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Cena jed.", new RectF(260, n, 310, n + 25), view.getCanvas(), paint);
            OrderPdfWriter.drawCellBorder(310, n, 55, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Wart.wyd.", new RectF(310, n, 365, n + 25), view.getCanvas(), paint);
            OrderPdfWriter.drawCellBorder(365, n, 55, 25, paint, view.getCanvas());
            OrderPdfWriter.drawCenteredText("Wart.zwrot.", new RectF(365, n, 420, n + 25), view.getCanvas(), paint);
        }
        int rowTop = n + 25;
        // Each row is as tall as the wrapped item name (148 points wide in a 150 point cell) plus
        // 2. The layout is built in both passes, so the measured and drawn heights agree.
        for (int i = 0; i < this.packagingItems.size(); i++) {
            WeighedItem item = (WeighedItem)this.packagingItems.get(i);
            Paint paint = new Paint();
            paint.setColor(android.graphics.Color.BLACK);
            paint.setTextSize(7);
            TextPaint textPaint = new TextPaint(paint);
            String string = item.getName();
            StaticLayout staticLayout = new StaticLayout(string, textPaint, 148, Layout.Alignment.ALIGN_NORMAL, (float)1.3, 0f, false);
            int rowHeight = staticLayout.getHeight() + 2;
            if (view != null) {
                view.getCanvas().save();
                view.getCanvas().translate(32, rowTop + 2);
                staticLayout.draw(view.getCanvas());
                view.getCanvas().restore();
                OrderPdfWriter.drawCellBorder(30, rowTop, 150, rowHeight, paint, view.getCanvas());
                OrderPdfWriter.drawCellBorder(180, rowTop, 40, rowHeight, paint, view.getCanvas());
                // A zero quantity or amount leaves its cell empty instead of printing 0. The same
                // rule holds for the other numeric cells here and in the item rows.
                if (Double.compare(item.getQuantity(), 0) != 0) {
                    RectF rect = new RectF(180, rowTop, 220, rowTop + rowHeight);
                    OrderPdfWriter.drawRightAlignedText(AppSettings.formatAmount(item.getQuantity()), rect, view.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(220, rowTop, 40, rowHeight, paint, view.getCanvas());
                if (Double.compare(item.getCount(), 0) != 0) {
                    RectF rect = new RectF(220, rowTop, 260, rowTop + rowHeight);
                    OrderPdfWriter.drawRightAlignedText(AppSettings.formatAmount(item.getCount()), rect, view.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(260, rowTop, 50, rowHeight, paint, view.getCanvas());
                if (Double.compare(item.getUnitPrice(), 0) != 0) {
                    RectF rect = new RectF(260, rowTop, 310, rowTop + rowHeight);
                    OrderPdfWriter.drawRightAlignedText(String.format("%.2f", Double.valueOf(item.getUnitPrice())), rect, view.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(310, rowTop, 55, rowHeight, paint, view.getCanvas());
                if (Double.compare(item.getValue(), 0) != 0) {
                    RectF rect = new RectF(310, rowTop, 365, rowTop + rowHeight);
                    OrderPdfWriter.drawRightAlignedText(String.format("%.2f", Double.valueOf(item.getValue())), rect, view.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(365, rowTop, 55, rowHeight, paint, view.getCanvas());
                if (Double.compare(item.getTotal(), 0) != 0) {
                    RectF rect = new RectF(365, rowTop, 420, rowTop + rowHeight);
                    OrderPdfWriter.drawRightAlignedText(String.format("%.2f", Double.valueOf(item.getTotal())), rect, view.getCanvas(), paint);
                }
            }
            rowTop += rowHeight;
        }
        String depositText;
        // The sign of AppSettings.currentOrder.getTotalWeight picks the wording. A negative value
        // prints the return label with the value negated, so the printed amount is never negative;
        // zero or positive prints the deposit label.
        if (Double.compare(AppSettings.currentOrder.getTotalWeight(), 0) < 0) {
            depositText = "Zwrot kaucji za opakowania: " + String.format("%.2f", Double.valueOf(-AppSettings.currentOrder.getTotalWeight()));
        } else {
            depositText = "Kaucja za opakowania: " + String.format("%.2f", Double.valueOf(AppSettings.currentOrder.getTotalWeight()));
        }
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(7);
        TextPaint textPaint = new TextPaint(paint);
        // Measured in both passes like the item rows, but rendered only in the drawing pass.
        StaticLayout staticLayout = new StaticLayout(depositText, textPaint, 388, Layout.Alignment.ALIGN_NORMAL, (float)1.3, 0f, false);
        int height = staticLayout.getHeight() + 2;
        if (view != null) {
            view.getCanvas().save();
            view.getCanvas().translate(32, rowTop + 2);
            staticLayout.draw(view.getCanvas());
            view.getCanvas().restore();
            OrderPdfWriter.drawCellBorder(30, rowTop, 150, height, paint, view.getCanvas());
        }
        // The extra 20 points are space below the section, counted in both the cursor and the
        // returned height. Example: a section at n with two 11 point rows and an 11 point deposit
        // line ends its rows at n + 47, moves the cursor to n + 78, and returns 78.
        height += 20;
        this.y = height + rowTop;
        return this.y - n;
    }

    /**
     * Builds the whole document and returns the absolute path of the written file, or null when an
     * IOException occurs. It replaces the order, orderItems and summary fields, so overlapping
     * calls on one instance overwrite each other's state.
     */
    public final String generate(Context context, ArrayList orderItems, Zamowienia order)
    {
        this.order = order;
        this.orderItems = orderItems;
        this.document = new PdfDocument();
        PdfDocument.Page currentPage = this.createPage();
        drawTableHeader(currentPage);
        // n4 is the top of the next item row, starting just under the 25 point header.
        int n4 = this.y + 25;
        // Running row number. It counts only printed rows and continues across pages.
        int n7 = 1;
        for (int n6 = 0; n6 < this.orderItems.size(); n6 += 1)
        {
            // Items whose getPackagingType equals "opak" get no row here. The packaging section is
            // built from AppSettings.aggregatePackages instead.
            if (((PozycjeZamowienia)this.orderItems.get(n6)).getPackagingType().compareTo( "opak") != 0)
            {
                // The break test uses only the row's top, before its height is known, so a row
                // starting above 800 stays on the current page. A new page gets the full seller
                // and buyer heading plus a fresh table header.
                if (n4 >= 800) {
                    this.document.finishPage(currentPage);
                    currentPage = this.createPage();
                    drawTableHeader(currentPage);
                    n4 = this.y + 25;
                }
                PozycjeZamowienia item = (PozycjeZamowienia)this.orderItems.get(n6);
                Paint paint = new Paint();
                paint.setColor(android.graphics.Color.BLACK);
                paint.setTextSize(7);
                TextPaint textPaint = new TextPaint(paint);
                StringBuffer stringBuffer = new StringBuffer();
                // When bit 0x800 of the status flags is set, the name cell shows warehouse,
                // location and serial number, separated by spaces, instead of the product code.
                stringBuffer.append((item.getStatusFlags() & 0x800L) == 2048L
                        ? item.getWarehouse() + " " + item.getLocation() + " " + item.getSerialNumber() : item.getProductCode());
                // With printSymbol on, a non-empty unit name goes on a second line, matching the
                // header title chosen in drawTableHeader.
                if (AppSettings.printSymbol && item.getUnitName().length() > 0) {
                    stringBuffer.append("\n" + item.getUnitName());
                }
                StaticLayout staticLayout = new StaticLayout(stringBuffer.toString(), textPaint, 148, Layout.Alignment.ALIGN_NORMAL, (float)1.3, 0f, false);
                currentPage.getCanvas().save();
                currentPage.getCanvas().translate(57, n4 + 2);
                staticLayout.draw(currentPage.getCanvas());
                // Row height is the wrapped name height plus 2. Every other cell in the row uses
                // this height so the borders line up.
                int n2 = staticLayout.getHeight() + 2;
                currentPage.getCanvas().restore();
                OrderPdfWriter.drawCellBorder(55, n4, 150, n2, paint, currentPage.getCanvas());
                OrderPdfWriter.drawCellBorder(30, n4, 25, n2, paint, currentPage.getCanvas());
                int rowBottom = n4 + n2;
                OrderPdfWriter.drawRightAlignedText(String.valueOf(n7), new RectF(30, n4, 55, rowBottom), currentPage.getCanvas(), paint);
                OrderPdfWriter.drawCellBorder(205, n4, 40, n2, paint, currentPage.getCanvas());
                if (Double.compare(item.getQuantity(), 0) != 0) {
                    String string = AppSettings.formatAmount(item.getQuantity());
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(205, n4, 245, rowBottom), currentPage.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(245, n4, 40, n2, paint, currentPage.getCanvas());
                // The J.miary column prints getDescription as it is, with no empty or zero check.
                OrderPdfWriter.drawRightAlignedText(item.getDescription(), new RectF(245, n4, 285, rowBottom), currentPage.getCanvas(), paint);
                OrderPdfWriter.drawCellBorder(285, n4, 50, n2, paint, currentPage.getCanvas());
                if (Double.compare(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedNetPrice() : item.getDiscountedGrossPrice(), 0) != 0) {
                    String string = String.format("%.2f", Double.valueOf(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedNetPrice() : item.getDiscountedGrossPrice()));
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(285, n4, 335, rowBottom), currentPage.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(335, n4, 55, n2, paint, currentPage.getCanvas());
                if (Double.compare(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedNetTotal() : item.getDiscountedGrossTotal(), 0) != 0) {
                    String string = String.format("%.2f", Double.valueOf(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedNetTotal() : item.getDiscountedGrossTotal()));
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(335, n4, 390, rowBottom), currentPage.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(390, n4, 30, n2, paint, currentPage.getCanvas());
                // The % VAT column prints getPackagingType's text. Rows with "opak" were skipped
                // above, so that value never appears here.
                OrderPdfWriter.drawRightAlignedText(item.getPackagingType(), new RectF(390, n4, 420, rowBottom), currentPage.getCanvas(), paint);
                OrderPdfWriter.drawCellBorder(420, n4, 45, n2, paint, currentPage.getCanvas());
                // The VAT amount is discounted gross total minus discounted net total. Example:
                // 123.00 gross and 100.00 net print 23.00; equal totals leave the cell blank.
                if (Double.compare(item.getDiscountedGrossTotal() - item.getDiscountedNetTotal(), 0) != 0) {
                    String string = String.format("%.2f", Double.valueOf(item.getDiscountedGrossTotal() - item.getDiscountedNetTotal()));
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(420, n4, 465, rowBottom), currentPage.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(465, n4, 55, n2, paint, currentPage.getCanvas());
                if (Double.compare(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedGrossTotal() : item.getDiscountedNetTotal(), 0) != 0) {
                    String string = String.format("%.2f", Double.valueOf(AppSettings.currentOrder.getSentCount() == 0 ? item.getDiscountedGrossTotal() : item.getDiscountedNetTotal()));
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(465, n4, 520, rowBottom), currentPage.getCanvas(), paint);
                }
                OrderPdfWriter.drawCellBorder(520, n4, 40, n2, paint, currentPage.getCanvas());
                // Discount percent goes through AppSettings.formatAmount rather than the fixed
                // two-decimal format used for money.
                if (Double.compare(item.getDiscountPercent(), 0) != 0) {
                    String string = AppSettings.formatAmount(item.getDiscountPercent());
                    OrderPdfWriter.drawRightAlignedText(string, new RectF(520, n4, 560, rowBottom), currentPage.getCanvas(), paint);
                }
                ++n7;
                n4 = rowBottom;
            }
        }
        // Summary lines are built after the rows. n5 counts the lines that will get a row in the
        // VAT table.
        this.vatSummaries = AppSettings.buildSummaryLines(this.orderItems);
        int n5 = 0;
        for (int n6 = 0; n6 < this.vatSummaries.size(); ++n6) {
            if (((OrderItemTotals)this.vatSummaries.get(n6)).getCode().compareTo( "opak") != 0) {
                ++n5;
            }
        }
        this.packagingItems = AppSettings.aggregatePackages(this.orderItems);
        // Measuring pass: a null page makes drawPackagingSection return the section height without
        // drawing. It also moves this.y, which the drawing pass sets again.
        int packagingHeight = this.packagingItems.size() > 0 ? this.drawPackagingSection(null, n4) : 0;
        Paint measurePaint = new Paint();
        measurePaint.setColor(android.graphics.Color.BLACK);
        int i2;
        // Remarks come from getCurrency and are measured with the same size, typeface and 300
        // point width used when drawing them, so this height matches what is printed. The extra 20
        // points cover the label line and its gap.
        if (AppSettings.printRemarks && this.order.getCurrency().length() > 0) {
            measurePaint.setTextSize(10);
            measurePaint.setTextScaleX((float)1.0);
            measurePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
            TextPaint textPaint = new TextPaint(measurePaint);
            StaticLayout staticLayout = new StaticLayout(this.order.getCurrency(), textPaint, 300, Layout.Alignment.ALIGN_NORMAL, (float)1.3, (float)0, false);
            i2 = staticLayout.getHeight() + 20;
        } else {
            i2 = 0;
        }
        // Reserves space for the signature line.
        if (AppSettings.printSignature) {
            i2 += 75;
        }
        int i = i2;
        // Reserves another 30 points when a discount line will be printed, using the same
        // condition as the drawing code below.
        if (AppSettings.printDiscount && Double.compare(AppSettings.totalValue(this.orderItems), (double)0) > 0) {
            i = i2 + 30;
        }
        // Two more rows are added for the summary header and the RAZEM row. Example for the test
        // below: three rates give n5 = 5, or 100 points. With no packaging, remarks, signature or
        // discount, and rows ending at n4 = 700, the sum is 100 + 0 + 80 + 700 = 880, which
        // reaches 842, so a new page starts.
        n5 += 2;
        // Start a new page when the summary block would not fit below the items.
        if (n5 * 20 + (i + packagingHeight) + 30 + 50 + n4 >= 842) {
            // This page carries only the seller and buyer heading, with no item table header, and
            // the summary starts at its cursor.
            this.document.finishPage(currentPage);
            currentPage = this.createPage();
            n4 = this.y;
        }
        // 20 point gap before the packaging section or the summary table.
        n4 += 20;
        if (this.packagingItems.size() != 0) {
            // Drawing pass; afterwards the cursor sits 20 points below the deposit line.
            this.drawPackagingSection(currentPage, n4);
            n4 = this.y;
        }
        Paint tablePaint = new Paint();
        tablePaint.setColor(android.graphics.Color.BLACK);
        tablePaint.setTextSize(7);
        // The summary table spans x 370 to 560, and its first header cell is left blank above the
        // rate column.
        OrderPdfWriter.drawCellBorder(370, n4, 35, 20, tablePaint, currentPage.getCanvas());
        OrderPdfWriter.drawCellBorder(405, n4, 55, 20, tablePaint, currentPage.getCanvas());
        OrderPdfWriter.drawCenteredText("NETTO", new RectF(405, n4, 460, n4 + 20), currentPage.getCanvas(), tablePaint);
        OrderPdfWriter.drawCellBorder(460, n4, 45, 20, tablePaint, currentPage.getCanvas());
        OrderPdfWriter.drawCenteredText("VAT", new RectF(460, n4, 505, n4 + 20), currentPage.getCanvas(), tablePaint);
        OrderPdfWriter.drawCellBorder(505, n4, 55, 20, tablePaint, currentPage.getCanvas());
        OrderPdfWriter.drawCenteredText("BRUTTO", new RectF(505, n4, 560, n4 + 20), currentPage.getCanvas(), tablePaint);
        int headerBottom = n4 + 20;
        int n3 = headerBottom;
        for (int n6 = 0; n6 < this.vatSummaries.size(); ++n6) {
            OrderItemTotals summary = (OrderItemTotals)this.vatSummaries.get(n6);
            if (summary.getCode().compareTo( "opak") != 0) {
                OrderPdfWriter.drawCellBorder(370, n3, 35, 20, tablePaint, currentPage.getCanvas());
                // Each row prints the rate from getUnitPrice followed by a percent sign (%% is a
                // literal percent in a format string), then getNetValue, getGrossValue and
                // getQuantity under NETTO, VAT and BRUTTO.
                String string = String.format("%s %%", AppSettings.formatAmount(summary.getUnitPrice().doubleValue()));
                OrderPdfWriter.drawRightAlignedText(string, new RectF(370, n3, 405, n3 + 20), currentPage.getCanvas(), tablePaint);
                OrderPdfWriter.drawCellBorder(405, n3, 55, 20, tablePaint, currentPage.getCanvas());
                string = String.format("%.2f", summary.getNetValue());
                OrderPdfWriter.drawRightAlignedText(string, new RectF(405, n3, 460, n3 + 20), currentPage.getCanvas(), tablePaint);
                OrderPdfWriter.drawCellBorder(460, n3, 45, 20, tablePaint, currentPage.getCanvas());
                string = String.format("%.2f", summary.getGrossValue());
                OrderPdfWriter.drawRightAlignedText(string, new RectF(460, n3, 505, n3 + 20), currentPage.getCanvas(), tablePaint);
                OrderPdfWriter.drawCellBorder(505, n3, 55, 20, tablePaint, currentPage.getCanvas());
                string = String.format("%.2f", summary.getQuantity());
                OrderPdfWriter.drawRightAlignedText(string, new RectF(505, n3, 560, n3 + 20), currentPage.getCanvas(), tablePaint);
                n3 += 20;
            }
        }
        // The totals row takes order-level totals from this.order, not a sum of the rows above.
        OrderPdfWriter.drawCellBorder(370, n3, 35, 20, tablePaint, currentPage.getCanvas());
        OrderPdfWriter.drawRightAlignedText("RAZEM", new RectF(370, n3, 405, n3 + 20), currentPage.getCanvas(), tablePaint);
        OrderPdfWriter.drawCellBorder(405, n3, 55, 20, tablePaint, currentPage.getCanvas());
        String totalText = String.format("%.2f", Double.valueOf(this.order.getTotalNetValue()));
        OrderPdfWriter.drawRightAlignedText(totalText, new RectF(405, n3, 460, n3 + 20), currentPage.getCanvas(), tablePaint);
        OrderPdfWriter.drawCellBorder(460, n3, 45, 20, tablePaint, currentPage.getCanvas());
        totalText = String.format("%.2f", Double.valueOf(this.order.getTotalGrossValue()));
        OrderPdfWriter.drawRightAlignedText(totalText, new RectF(460, n3, 505, n3 + 20), currentPage.getCanvas(), tablePaint);
        OrderPdfWriter.drawCellBorder(505, n3, 55, 20, tablePaint, currentPage.getCanvas());
        totalText = String.format("%.2f", Double.valueOf(this.order.getTotalQuantity()));
        OrderPdfWriter.drawRightAlignedText(totalText, new RectF(505, n3, 560, n3 + 20), currentPage.getCanvas(), tablePaint);
        Paint textPaint = new Paint();
        textPaint.setColor(android.graphics.Color.BLACK);
        textPaint.setTextSize(15);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        // The totals text starts on the left, level with the top of the VAT summary rows.
        int textTop = headerBottom;
        // The total due is getTotalQuantity, the value in the BRUTTO cell of the RAZEM row, plus
        // getTotalWeight. Each following text line moves the baseline down 15 points.
        currentPage.getCanvas().drawText(TextFormatter.formatAppend("%.2f", new Object[]{this.order.getTotalQuantity() + this.order.getTotalWeight()}, new StringBuilder("Należność ogółem: "), " zł"), (float)30, (float)textTop, textPaint);
        textTop += 15;
        textPaint.setTextSize(7);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextScaleX((float)1.0);
        // The amount in words uses the same sum, rounded to 2 decimals by AppSettings.roundValue
        // before conversion.
        currentPage.getCanvas().drawText("Słownie: " + PolishMoneyWords.amountToWords(AppSettings.roundValue(this.order.getTotalQuantity() + this.order.getTotalWeight(), 2)), (float)30, (float)textTop, textPaint);
        textTop += 15;
        textPaint.setTextSize(10);
        textPaint.setTextScaleX((float)1.0);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        currentPage.getCanvas().drawText("Sposób płatności: " + this.order.getPaymentForm(), (float)30, (float)textTop, textPaint);
        textTop += 15;
        // getLineCount sets the payment term line: 1 prints the singular day form, above 1 the
        // plural form, and 0 or below prints no term line.
        if (this.order.getLineCount() == 1) {
            StringBuilder builder = new StringBuilder("Termin płatności: ");
            builder.append(this.order.getLineCount());
            currentPage.getCanvas().drawText(builder.append(" dzień").toString(), (float)30, (float)textTop, textPaint);
            textTop += 15;
        } else if (this.order.getLineCount() > 1) {
            StringBuilder builder = new StringBuilder("Termin płatności: ");
            builder.append(this.order.getLineCount());
            currentPage.getCanvas().drawText(builder.append(" dni").toString(), (float)30, (float)textTop, textPaint);
            textTop += 15;
        }
        String remainingText;
        // Only a line count of exactly zero counts as paid: the paid line shows the full amount
        // and nothing remains. Any other value prints nothing paid and the full amount remaining.
        if (this.order.getLineCount() == 0) {
            currentPage.getCanvas().drawText(TextFormatter.formatAppend("%.2f", new Object[]{this.order.getTotalQuantity() + this.order.getTotalWeight()}, new StringBuilder("Zapłacono: "), " zł"), (float)30, (float)textTop, textPaint);
            textTop += 15;
            remainingText = "Pozostało do zapłaty: 0,00 zł";
        } else {
            currentPage.getCanvas().drawText("Zapłacono: 0,00 zł", (float)30, (float)textTop, textPaint);
            textTop += 15;
            remainingText = TextFormatter.formatAppend("%.2f", new Object[]{this.order.getTotalQuantity() + this.order.getTotalWeight()}, new StringBuilder("Pozostało do zapłaty: "), " zł");
        }
        currentPage.getCanvas().drawText(remainingText, (float)30, (float)textTop, textPaint);
        textTop += 15;
        // Same condition as the space reserved earlier: printDiscount on and
        // AppSettings.totalValue above zero.
        if (AppSettings.printDiscount) {
            double discount = AppSettings.totalValue(this.orderItems);
            if (Double.compare(discount, (double)0) > 0) {
                currentPage.getCanvas().drawText(TextFormatter.formatAppend("%.2f", new Object[]{Double.valueOf(discount)}, new StringBuilder("Wartość udzielonego upustu: "), " zł"), (float)30, (float)textTop, textPaint);
                textTop += 15;
            }
        }
        // Adds 15 points before the Uwagi label, and the wrapped remarks begin 5 points below that
        // baseline.
        if (AppSettings.printRemarks && this.order.getCurrency().length() > 0) {
            textPaint.setTextSize(10);
            textPaint.setTextScaleX((float)1.0);
            textTop += 15;
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
            currentPage.getCanvas().drawText("Uwagi: ", (float)30, (float)textTop, textPaint);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
            TextPaint remarksPaint = new TextPaint(textPaint);
            StaticLayout remarksLayout = new StaticLayout(this.order.getCurrency(), remarksPaint, 300, Layout.Alignment.ALIGN_NORMAL, (float)1.3, (float)0, false);
            currentPage.getCanvas().save();
            currentPage.getCanvas().translate(30, textTop + 5);
            remarksLayout.draw(currentPage.getCanvas());
            // The remarks height is added so the signature lands below them.
            textTop += remarksLayout.getHeight();
            currentPage.getCanvas().restore();
        }
        // Two signature labels share one baseline, 50 points below the previous text, at x 30 and
        // x 180.
        if (AppSettings.printSignature) {
            textTop += 50;
            textPaint.setTextSize(15);
            textPaint.setTextScaleX((float)1.0);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
            currentPage.getCanvas().drawText("PODPIS ", (float)30, (float)textTop, textPaint);
            currentPage.getCanvas().drawText("PODPIS ", (float)180, (float)textTop, textPaint);
        }
        // Only the last page is finished here; earlier pages were finished at each break.
        this.document.finishPage(currentPage);
        String fileName = this.order.getPrintCount() == 0 ? "zamowienie.pdf" : "faktura.pdf";
        // App-specific external directory, created when missing.
        File directory = context.getExternalFilesDir("mph_pdf");
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The fixed file name means each run replaces the previous file of the same kind.
        // createNewFile does nothing when the file exists, and FileOutputStream truncates it.
        File file = new File(directory.getAbsolutePath(), fileName);
        try {
            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            try {
                // The stream is closed in the finally block even if writeTo throws.
                this.document.writeTo(stream);
            } finally {
                stream.close();
            }
        }
        catch (IOException e) {
            // The error message, or a fixed fallback when it is null, is appended to
            // AppSettings.cacheText, and null is returned to signal failure.
            e.printStackTrace();
            if (e.getMessage() != null) {
                AppSettings.cacheText.append(e.getMessage());
            } else {
                AppSettings.cacheText.append("Nieznany błąd podczas tworzenia pdf'a");
            }
            return null;
        }
        finally {
            // Runs after both a successful write and a failure, so the document cannot be written
            // again after this point.
            this.document.close();
        }
        // Absolute path of the file written above.
        return file.getAbsolutePath();
    }
}
