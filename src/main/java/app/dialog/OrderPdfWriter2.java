/*
 * Builds an order PDF in the fields' shared state. startNewPage draws the order's header box and
 * sets yPos just below it, and drawTableHeader draws the five-column header at yPos, so a page
 * must be started before its header is drawn. buildPdf then adds one row per non-packaging
 * position and starts a new page when a row would begin at or below y 800. Finally it saves the
 * file and returns its absolute path, or null after appending an error message to
 * AppSettings.cacheText.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.invoice.AppSettings;
import app.invoice.ExportColumnNames;
import pl.sj.mph.model.PozycjeZamowienia;
import pl.sj.mph.model.Zamowienia;

/**
 * Lays out the order's positions as a table on A4 pages (595 x 842 points) and writes the result
 * under mph_pdf in the app's external files dir. The document, order and position list are held in fields, so each
 * buildPdf call replaces them.
 */
public final class OrderPdfWriter2 implements ExportColumnNames {
	/**
	 * A new document is made for each call and closed before buildPdf returns.
	 */
	PdfDocument document;
	
	Zamowienia order;
	ArrayList items;
	
	/**
	 * Top of the table header on the current page, written by startNewPage and read by
	 * drawTableHeader and buildPdf.
	 */
	private int yPos;
	
    /**
     * Every element of inPositions must be a PozycjeZamowienia, since each one is cast without a
     * check.
     */
    public final String buildPdf(Context context, ArrayList inPositions, Zamowienia inOrder)	{
        String path = null;
        order = inOrder;
        items = inPositions;
        
        document = new PdfDocument();
        
        Page page;
        page = startNewPage();
        
        drawTableHeader(page);
        int i;
        Paint paint;
        int yHeight, yHeight2;
        TextPaint textPaint;
        String text;
        Layout layout;
        // Rows start 25 points below yPos because the table header is 25 high.
        int y2 = yPos + 25;
        
        i = 0;
        while(i < items.size())
        {
        	// packaging positions are not printed
        	if(((PozycjeZamowienia)items.get(i)).getPackagingType().compareTo("opak") != 0)
        	{
                // The check uses only the row's top, so a row starting at 795 is still drawn and
                // can extend past 800 toward the 842 page edge.
                if (y2 >= 800) {
                	document.finishPage(page);
                	page = startNewPage();
                	drawTableHeader(page);
                	y2 = yPos + 25;
                }
        		
                PozycjeZamowienia position = (PozycjeZamowienia)items.get(i);
                
                paint = new Paint();
            	paint.setColor(Color.BLACK);
            	paint.setTextSize(7);
        		textPaint = new TextPaint(paint);
        		text = "";
                // When bit 0x800 of the status flags is set, warehouse, location and serial number
                // replace the product code. The text wraps within 148 points inside the 150-wide
                // column at x 165.
                if((position.getStatusFlags() & 0x800L) == 0x800L)
                	text += position.getWarehouse() + " " + position.getLocation() + " " + position.getSerialNumber();
                else
                	text += position.getProductCode();
                layout = new StaticLayout(text.toString(),
                        textPaint,
                        148,
                        Alignment.ALIGN_NORMAL,
                        1.3f, 0, false);

                // Save, translate and restore let the layout draw at the cell origin with a
                // 2-point inset while later drawing keeps page coordinates.
                page.getCanvas().save();
                page.getCanvas().translate(167, y2+2);
                
                layout.draw(page.getCanvas());
                
                page.getCanvas().restore();
                
                // Every cell in the row uses the wrapped text's height plus 2. Two wrapped lines
                // make the whole row taller.
                yHeight = layout.getHeight() + 2; 
                yHeight2 = layout.getHeight() + 2;
                
                drawCellBorder(165, y2, 150, yHeight2, paint, page.getCanvas());
                drawCellBorder(95,  y2, 70,  yHeight,  paint, page.getCanvas());
                drawLeftText(position.getUnitName(), new RectF(95, y2, 165, y2 + yHeight), page.getCanvas(), paint);
                drawCellBorder(315, y2, 40,  yHeight,  paint, page.getCanvas());
                // A zero quantity leaves its cell empty.
                if (Double.compare(position.getQuantity(), 0) != 0) {
                	drawRightText(AppSettings.formatAmount(position.getQuantity()), new RectF(315, y2, 315+40, y2 + yHeight), page.getCanvas(), paint);
                }
                drawCellBorder(355, y2, 105, yHeight,  paint, page.getCanvas());
                // The note is printed only when the discounted gross and net totals differ.
                if (Double.compare(position.getDiscountedGrossTotal() - position.getDiscountedNetTotal(), 0) != 0) {
                	drawLeftText(position.getNote(), new RectF(355, y2, 355+105, y2 + yHeight), page.getCanvas(), paint);
                }
                drawCellBorder(460, y2, 40,  yHeight,  paint, page.getCanvas());
                if (Double.compare(position.getDiscountPercent(), 0) != 0) {
                	new RectF(460, y2, 460+40, y2 + yHeight);
                }
                // The next row starts directly below this one.
                y2 += yHeight2;
        	}
        	i++;
        }
        
        // The last page is finished even if every position was packaging, leaving only the header
        // boxes.
        document.finishPage(page);
        
        String fname;
        // The name depends only on whether the order was printed before, so an earlier file with
        // the same name is overwritten.
        if(order.getPrintCount() == 0)
        	fname = "zamowienie.pdf";
        else
        	fname = "faktura.pdf";
        
        File myDir = context.getExternalFilesDir("mph_pdf");
        if(!myDir.exists())
        	myDir.mkdir();
        
        File file = new File(myDir.getAbsolutePath(), fname);
        
        try {
        	file.createNewFile();
        	OutputStream fos = new FileOutputStream(file);
        	// The inner finally closes the stream even when writeTo fails.
        	try {
        		document.writeTo(fos);
        	} finally {
        		fos.close();
        	}
        } catch (IOException e) {
        	e.printStackTrace();
            if(e.getMessage() != null)
            	AppSettings.cacheText.append(e.getMessage());
            else
            	AppSettings.cacheText.append("Nieznany b\u0142\u0105d podczas tworzenia pdf'a");
            path = null;
            return path;
        } finally {
        	// This runs on both success and failure, so the document cannot be reused after
        	// buildPdf.
        	document.close();
        }
        path = file.getAbsolutePath();
    	return path;
    }
    
    /**
     * Column edges are at x 95, 165, 315, 355, 460 and 500, matching the row cells in buildPdf, so
     * moving a column means changing both.
     */
    private void drawTableHeader(Page page)
    {
    	Paint paint;
    	int y;
    	y = yPos;
    	paint = new Paint();
    	paint.setColor(Color.BLACK);
    	paint.setTextSize(7);
    	drawCellBorder(95, y, 70, 25, paint, page.getCanvas());
    	drawCenteredText("Symbol", new RectF(95, y, 165, y + 25), page.getCanvas(), paint);
    	drawCellBorder(165, y, 150, 25, paint, page.getCanvas());
    	drawCenteredText("Nazwa towaru", new RectF(165, y, 315, y + 25), page.getCanvas(), paint);
    	drawCellBorder(315, y, 40, 25, paint, page.getCanvas());
    	drawCenteredText("Ilo\u015b\u0107", new RectF(315, y, 355, y + 25), page.getCanvas(), paint);
    	drawCellBorder(355, y, 105, 25, paint, page.getCanvas());
    	drawCenteredText("Uwagi", new RectF(355, y, 460, y + 25), page.getCanvas(), paint);
    	drawCellBorder(460, y, 40, 25, paint, page.getCanvas());
    	drawCenteredText("Waga", new RectF(460, y, 500, y + 25), page.getCanvas(), paint);
    }

    /**
     * The header box is at least 45 high. For a text layout 40 high, yHeight becomes 45, so yPos =
     * 15 + 45 + 20 = 80, the table header spans 80 to 105, and rows start at 105.
     */
    private Page startNewPage() {
    	Page page;
    	PageInfo pageInfo;
    	Canvas canvas;
    	Paint p2;
    	pageInfo = new PageInfo.Builder(595, 842, 1).create();
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
        
        canvas.drawRGB(255, 255, 255);
        
        p2 = new Paint();
    	p2.setTextSize(10);
        p2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    	// drawRightText puts the text's right end at 498. Its baseline comes from the center of
    	// tops 35 and 15, which is 25.
    	drawRightText("Data przyj\u0119cia zam\u00f3wienia: " + order.getRemarks(), new RectF(180, 35, 500, 15), canvas, p2);
    	yPos = 15;
    	TextPaint textPaint;
    	Layout layout;
    	
    	p2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		textPaint = new TextPaint(p2);
    	// The three lines of text wrap within 200 points, drawn at x 100 and 5 below yPos.
    	layout = new StaticLayout(order.getClientCode()+"\nNIP: "+order.getDocumentNumber()+"\n"+order.getDate(),
                textPaint,
                200,
                Alignment.ALIGN_NORMAL,
                1.3f, 0, false);

    	page.getCanvas().save();
    	page.getCanvas().translate(100, yPos+5);
    	
    	layout.draw(page.getCanvas());
    	
    	page.getCanvas().restore();
    	
    	int yHeight, yHeight2, y;
    	y = yPos;
    	yHeight = layout.getHeight();
    	yHeight2 = yHeight;
    	if(yHeight2 <= 45)
    	{
    		yHeight = 45;
    	}
    	else
    	{
    		yHeight = yHeight2;
    	}
    	
    	// The frame adds 5 to the box height, still inside the 20-point gap before the table.
    	drawCellBorder(95, y, 405, yHeight+5, p2, page.getCanvas());
    	
    	yPos += yHeight+20;
    	
    	return page;
    }
    
	/**
	 * x depends on the paint's alignment so the text's middle lands on the rectangle's center. The
	 * baseline is set at centerY plus (ascent - descent) / 2; for example, an ascent of 7 and
	 * descent of 2 put it 2.5 below the center.
	 */
	private static void drawCenteredText(String text, RectF rectF, Canvas canvas, Paint paint) {
		Paint textPaint = paint;  
		Align align = textPaint.getTextAlign();  
		float x;  
		if (align == Align.LEFT) {  
			x = rectF.centerX() - textPaint.measureText(text)/2.0f;  
		} else if (align == Align.CENTER) {  
			x = rectF.centerX();  
		} else {  
			x = rectF.centerX() + textPaint.measureText(text)/2.0f;  
		}  
		// Get text dimensions  
		FontMetrics metrics = paint.getFontMetrics();  
		float descent = Math.abs(metrics.descent);  
		float ascent = Math.abs(metrics.ascent);  
		float y = rectF.centerY() + (float)(ascent-descent)/2;  
		// Draw the text
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * The text starts 2 points inside the left edge and is vertically centered like
	 * drawCenteredText.
	 */
	private static void drawLeftText(String text, RectF rectF, Canvas canvas, Paint paint) {
		  float x;  
		  x = rectF.left+2;
		  // Get text dimensions  
		  FontMetrics metrics = paint.getFontMetrics();  
		  float descent = Math.abs(metrics.descent);  
		  float ascent = Math.abs(metrics.ascent);  
		  float y = rectF.centerY() + (float)(ascent-descent)/2;  
		  // Draw the text
		  canvas.drawText(text, x, y, paint);
	}
	
	private static void drawRightText(String text, RectF rectF, Canvas canvas, Paint paint) {
		Paint textPaint = paint;
		float x;
		// centerX plus half the width is the right edge, so the text ends 2 points inside it.
		x = rectF.centerX()-2f+rectF.width()/2.0f - textPaint.measureText(text);
		FontMetrics metrics = paint.getFontMetrics();  
		float descent = Math.abs(metrics.descent);  
		float ascent = Math.abs(metrics.ascent);  
		float y = rectF.centerY() + (float)(ascent-descent)/2;  
		// Draw the text
		canvas.drawText(text, x, y, paint);
	}
	
	/**
	 * The fourth int is the cell's height, not a y coordinate.
	 */
	private static void drawCellBorder(int x, int y, int width, int y2, Paint p, Canvas c)
    {
        c.drawLine(x, y, x + width, y, p);
        c.drawLine(x, y + y2, x + width, y + y2, p);
        c.drawLine(x, y, x, y + y2, p);
        c.drawLine(x + width, y, x + width, y + y2, p);
    }
}
