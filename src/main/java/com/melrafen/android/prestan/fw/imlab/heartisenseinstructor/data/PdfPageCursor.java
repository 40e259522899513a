package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

/**
 * Lays blocks down an A4 PDF document (sizes in points): a block that does not fit below the last
 * one starts a new page, so no block is split between pages.
 */
public class PdfPageCursor {
    public static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842, MARGIN = 40;

    private final PdfDocument document;
    private PdfDocument.Page page;
    private int pageCount;
    private float y;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PdfPageCursor(PdfDocument document) {
        this.document = document;
    }

    /**
     * Where the next block of this height goes: the canvas of its page, with y its top.
     */
    public Canvas place(float height) {
        if (page == null || y + height > PAGE_HEIGHT - MARGIN) {
            if (page != null) document.finishPage(page);
            page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageCount).create());
            y = MARGIN;
        }
        y += height;
        return page.getCanvas();
    }

    /** The top of the block that place() last gave. */
    public float top(float height) {
        return y - height;
    }

    /** A line of text of the given size. */
    public void text(String text, float size, boolean bold) {
        paint.setTextSize(size);
        paint.setFakeBoldText(bold);
        paint.setColor(0xFF000000);
        Canvas canvas = place(size * 1.5f);
        canvas.drawText(text, MARGIN, y - size * 0.4f, paint);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void finish() {
        if (page != null) document.finishPage(page);
        page = null;
    }
}
