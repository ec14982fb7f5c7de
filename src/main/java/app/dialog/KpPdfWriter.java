/*
 * Draws a KP cash receipt with the PdfDocument API on one 595 by 842 point page, the A4 size at 72
 * points per inch. The page holds a header, a payer box, the table header, one row per position, a
 * total row, the amount in words and three labelled boxes. Each section's top is computed from the
 * measured heights of the text blocks above it, so long payer details or long descriptions push
 * everything below down. Four static helpers draw rectangle outlines and place text left-aligned,
 * centred or right-aligned inside a rectangle.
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
import pl.sj.mph.model.KP;
import pl.sj.mph.model.PozycjeKP;

/**
 * Renders one KP receipt onto a single page and writes it to mph_pdf/kp.pdf in the app's external files dir, overwriting
 * the previous file. It returns the path, or null after an IO failure.
 */
public final class KpPdfWriter implements ExportColumnNames {

    /**
     * Created fresh on each call and closed in the finally block after writing.
     */
    PdfDocument pdf;
    KP kp;
    /**
     * A raw list. Each element is cast to PozycjeKP when its row is drawn.
     */
    ArrayList positions;

    public final String generatePdf(Context context, KP kp, ArrayList positions) {
        this.kp = kp;
        this.positions = positions;
        pdf = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        PdfDocument.Page page = pdf.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // Fills the page white before anything is drawn on it.
        canvas.drawRGB(255, 255, 255);
        Paint paint = new Paint();

        // 1. Pieczęć firmy i data
        RectF stampRect = new RectF(0, 0, 595, 100);
        paint = new Paint();
        paint.setColor(0xff000000);
        paint.setTextSize(7.0F);
        drawLeftText("Pieczęć firmy", new RectF(25, 20, 100, 60), page.getCanvas(), paint);
        // drawRightText makes the date end at x 278, which is the rect's right edge of 280 minus
        // its 2-point margin.
        drawRightText((new StringBuilder()).append("dnia, ").append(kp.getDescription()).toString(), new RectF(30, 20, 280, 60), page.getCanvas(), paint);

        // 2. Tytuł KP
        paint.setTextSize(10F);
        // Style 1 is Typeface.BOLD. The next section starts a new Paint so that bold doesn't carry
        // over.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        drawCenteredText((new StringBuilder()).append("DOWÓD WPŁATY  KP  nr ").append(kp.getCode()).toString(),
            new RectF(30, 60, 280, 100), page.getCanvas(), paint);

        // 3. Płatnik
        paint = new Paint();
        paint.setColor(0xff000000);
        paint.setTextSize(7F);
        int padding = 5;
        drawBox(30, 100, 50, 20, paint, page.getCanvas());
        drawCenteredText("Płatnik",
            new RectF(30, 100, 80, 120), page.getCanvas(), paint);

        TextPaint textPaint = new TextPaint(paint);
        // The payer name, the NIP line and the group, wrapped at 200 points with 1.3 line spacing
        // and drawn from (35, 125), inside the box that starts at y 120.
        StaticLayout layout = new StaticLayout(
            (new StringBuilder()).append(kp.getSymbol()).append("\nNIP: ").append(kp.getUnit()).append("\n").append(kp.getGroup()).toString(),
            textPaint, 200, Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
        page.getCanvas().save();
        page.getCanvas().translate(35F, 125F);
        layout.draw(page.getCanvas());
        page.getCanvas().restore();
        int payerHeight = layout.getHeight();
        // The payer box is at least 45 points tall. For example, a layout 36 tall is raised to 45,
        // and with padding the box spans 50 points, from y 120 to 170.
        if (payerHeight <= 45) {
            payerHeight = 45;
        }
        drawBox(30, 120, 250, payerHeight + padding, paint, page.getCanvas());

        // 4. Nagłówek tabeli
        int tableTop = payerHeight + 20 + padding + 100;
        paint = new Paint();
        paint.setColor(0xff000000);
        paint.setTextSize(7F);
        drawBox(30, tableTop, 150, 30, paint, page.getCanvas());
        drawCenteredText("Treść",
            new RectF(30, tableTop, 180, tableTop + 30), page.getCanvas(), paint);
        drawBox(180, tableTop, 50, 30, paint, page.getCanvas());

        // Each 30-point header cell stacks two centred lines. The first is centred in the 10
        // points from tableTop+5, and the second in the span from tableTop+10 to the cell bottom.
        int wnCenter = tableTop + 5;
        drawCenteredText("WINIEN",
            new RectF(180, wnCenter, 230, wnCenter + 10), page.getCanvas(), paint);
        drawCenteredText("Kasa",
            new RectF(180, wnCenter + 5, 230, tableTop + 30), page.getCanvas(), paint);
        drawBox(230, tableTop, 50, 30, paint, page.getCanvas());
        drawCenteredText("MA",
            new RectF(230, wnCenter, 280, wnCenter + 10), page.getCanvas(), paint);
        drawCenteredText("Konto",
            new RectF(230, wnCenter + 5, 280, tableTop + 30), page.getCanvas(), paint);

        // 5. Pozycje KP
        int rowTop = tableTop + 30;
        for (int i = 0; i < positions.size(); i++) {
            PozycjeKP kpPosition = (PozycjeKP) positions.get(i);
            Paint linePaint = new Paint();
            linePaint.setColor(0xff000000);
            linePaint.setTextSize(7F);
            TextPaint tp = new TextPaint(linePaint);
            // When kp.getCreatedAt() is 0, the row text appends the position's code after " z ";
            // otherwise only the description is shown.
            String lineDesc =
                kp.getCreatedAt() == 0L
                    ? String.format("%s z %s", kpPosition.getDescription(), kpPosition.getCode())
                    : kpPosition.getDescription();
            // Wrapped at 148 points, 2 less than the 150-wide column, and drawn 2 points in from
            // its left edge and 5 down from the row top.
            StaticLayout l = new StaticLayout(
                lineDesc,
                tp, 148, Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
            page.getCanvas().save();
            // Row height is the text height plus 5 above and 5 below. For example, a 20-point
            // layout gives a 30-point row, and the next row starts 30 lower.
            int rowHeight = l.getHeight() + padding + padding;
            page.getCanvas().translate(32F, rowTop + 5F);
            l.draw(page.getCanvas());
            page.getCanvas().restore();
            drawBox(30, rowTop, 150, rowHeight, linePaint, page.getCanvas());

            // String.format uses the default locale, so the decimal separator may be a comma. The
            // quantity goes under WINIEN, and the MA cell stays empty.
            String qty = String.format("%.2f", kpPosition.getQuantity());
            drawBox(180, rowTop, 50, rowHeight, linePaint, page.getCanvas());
            drawRightText(qty, new RectF(180, rowTop, 230, rowTop + rowHeight), page.getCanvas(), linePaint);
            drawBox(230, rowTop, 50, rowHeight, linePaint, page.getCanvas());
            rowTop += rowHeight;
        }

        // 6. Wiersz 'RAZEM'
        Paint bottomPaint = new Paint();
        bottomPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        bottomPaint.setColor(0xff000000);
        bottomPaint.setTextSize(7F);
        TextPaint tp = new TextPaint(bottomPaint);
        drawBox(30, rowTop, 150, 20, bottomPaint, page.getCanvas());
        // RAZEM is right-aligned in the description column. The total goes under WINIEN, and no MA
        // cell is drawn in this row.
        drawRightText("RAZEM", new RectF(30, rowTop, 180, rowTop + 20), page.getCanvas(), bottomPaint);

        String total = String.format("%.2f", kp.getAmount());
        drawBox(180, rowTop, 50, 20, bottomPaint, page.getCanvas());
        drawRightText(total, new RectF(180, rowTop, 230, rowTop + 20), page.getCanvas(), bottomPaint);
        // Leaves a 5-point gap before the amount in words.
        rowTop += 20 + 5;

        // 7. Słownie
        Paint wordsPaint = new Paint();
        wordsPaint.setColor(0xff000000);
        wordsPaint.setTextSize(7F);
        int wordsTop = rowTop;
        RectF wordsRect = new RectF(25, wordsTop, 70, wordsTop + 20);
        drawLeftText("Słownie:", wordsRect, page.getCanvas(), wordsPaint);
        tp = new TextPaint(wordsPaint);
        // The amount is rounded to 2 decimals by AppSettings.roundValue before PolishMoneyWords
        // turns it into words.
        String words = PolishMoneyWords.amountToWords(AppSettings.roundValue(kp.getAmount(), 2));
        // Wrapped at 210 points, so the text runs from x 70 to 280, the table's right edge.
        StaticLayout l = new StaticLayout(words, tp, 210, Layout.Alignment.ALIGN_NORMAL, 1.3F, 0.0F, false);
        page.getCanvas().save();
        page.getCanvas().translate(70F, wordsTop + 6F);
        l.draw(page.getCanvas());
        int wordsHeight = l.getHeight();
        page.getCanvas().restore();

        // 8. Footer
        int footerTop = wordsHeight + padding + 1 + 5 + wordsTop + 5;
        Paint footerPaint = new Paint();
        footerPaint.setColor(0xff000000);
        footerPaint.setTextSize(7F);
        drawBox(30, footerTop, 83, 40, footerPaint, page.getCanvas());
        // Each label is centred in a rect that starts 5 points above its box, which places it near
        // the box's top edge and leaves the rest of the 40-point box empty.
        drawCenteredText("Wystawił",
            new RectF(30, footerTop - 5, 113, footerTop + 20), page.getCanvas(), footerPaint);
        drawBox(113, footerTop, 83, 40, footerPaint, page.getCanvas());
        drawCenteredText("Zatwierdził",
            new RectF(113, footerTop - 5, 196, footerTop + 20), page.getCanvas(), footerPaint);
        drawBox(196, footerTop, 83, 40, footerPaint, page.getCanvas());
        drawCenteredText("Przyjął",
            new RectF(196, footerTop - 5, 279, footerTop + 20), page.getCanvas(), footerPaint);

        // The page must be finished before writeTo, and nothing can be drawn on it after this.
        pdf.finishPage(page);

        // 9. Zapis PDF
        File storageDir = context.getExternalFilesDir("mph_pdf");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File pdfFile = new File(storageDir.getAbsolutePath(), "kp.pdf");
        try {
            // createNewFile returns false without error when kp.pdf already exists. Opening the
            // stream then truncates the file.
            pdfFile.createNewFile();
            try (OutputStream out = new FileOutputStream(pdfFile)) {
                pdf.writeTo(out);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                // The error text is appended to the shared AppSettings.cacheText buffer; the
                // caller itself receives only null.
                AppSettings.cacheText.append(e.getMessage());
            } else {
                AppSettings.cacheText.append("Nieznany błąd podczas tworzenia pdf'a");
            }
            return null;
        } finally {
            // Closes the document after a successful write and after an IO failure.
            pdf.close();
        }
        return pdfFile.getAbsolutePath();
    }

    /**
     * Centres text horizontally in rect whatever the paint's alignment. With LEFT it starts half
     * the text width left of centre, with CENTER it draws at the centre, and with RIGHT it anchors
     * half the width right of centre. The baseline is centerY plus half of (ascent minus descent),
     * which centres the glyphs vertically.
     */
    private static void drawCenteredText(String text, RectF rect, Canvas canvas, Paint paint) {
        float x;
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.LEFT) {
            x = rect.centerX() - paint.measureText(text) / 2.0F;
        } else if (align == Paint.Align.CENTER) {
            x = rect.centerX();
        } else {
            x = rect.centerX() + paint.measureText(text) / 2.0F;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, ((Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2.0F) + rect.centerY(), paint);
    }

    /**
     * With LEFT alignment the text starts 5 points right of rect.left. It uses the same vertical
     * centring as drawCenteredText.
     */
    private static void drawLeftText(String text, RectF rect, Canvas canvas, Paint paint) {
        float x = rect.left + 5;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, ((Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2.0F) + rect.centerY(), paint);
    }

    /**
     * Draws only the four edges of a width-by-height rectangle at (x, y) as separate lines, so the
     * inside is never filled, whatever the paint's style.
     */
    private static void drawBox(int x, int y, int width, int height, Paint paint, Canvas canvas) {
        float x2 = x;
        float y2 = y;
        float x3 = x + width;
        float y3 = y + height;
        canvas.drawLine(x2, y2, x3, y2, paint);
        canvas.drawLine(x2, y3, x3, y3, paint);
        canvas.drawLine(x2, y2, x2, y3, paint);
        canvas.drawLine(x3, y2, x3, y3, paint);
    }

    /**
     * With LEFT alignment the text ends 2 points inside rect.right, since startX is right minus 2
     * minus the text width. For example, with rect 180 to 230 and a string 20 points wide, startX
     * is 205 - 2 + 25 - 20 = 208.
     */
    private static void drawRightText(String text, RectF rect, Canvas canvas, Paint paint) {
        float x = rect.centerX() - 2; // dwa piksele od prostokąta
        float startX = x + rect.width() / 2 - paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = ((Math.abs(metrics.ascent) - Math.abs(metrics.descent)) / 2.0F) + rect.centerY();
        canvas.drawText(text, startX, baseline, paint);
    }
}
