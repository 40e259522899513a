/*
 * Draws a progress ring of 0 to 100 from three paints set up once in the constructor. Each setter
 * changes a field or paint and calls invalidate, and onDraw applies the stroke width, draws the
 * full faint ring, the progress arc from the top, and optionally the centred percentage.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;

/**
 * A ring whose arc, drawn clockwise from the top, shows a progress of 0 to 100, with the value in
 * its middle where showProgressText is on.
 */
public class CircularProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float progressWidth;
    private boolean showText = true;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#1F000000"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AokSenseLib.convertDpToPixel(16, context));
        setProgressWidth(10);
    }

    public void setProgress(int progress) {
        // Clamps to 0 to 100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Width of the ring in dp.
     */
    public void setProgressWidth(int width) {
        // Converted from dp to pixels once here; the constructor sets 10 dp, and onDraw applies
        // the width to both ring paints.
        progressWidth = AokSenseLib.convertDpToPixel(width, getContext());
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        // The percentage text takes the arc's colour.
        textPaint.setColor(color);
        invalidate();
    }

    public void showProgressText(boolean show) {
        showText = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the arc rectangle by half the stroke so the stroke stays inside the view: a 20 px
        // stroke gives a 10 px inset on each side.
        float inset = progressWidth / 2;
        RectF bounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setStrokeWidth(progressWidth);
        progressPaint.setStrokeWidth(progressWidth);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise in proportion: progress 25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100f, false, progressPaint);
        if (showText) {
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the glyphs sit centred on the middle of the view.
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
