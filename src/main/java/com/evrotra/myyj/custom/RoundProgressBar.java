/*
 * Draws a circular progress indicator whose sweep and centred percentage label come from one
 * clamped progress value. The constructor sets up three paints sized in dp: the grey track, the
 * coloured arc and the label. setProgress stores the value and asks for a redraw, and onDraw
 * rebuilds the oval from the current size on every pass.
 */
package com.evrotra.myyj.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evrotra.myyj.R;

/**
 * A round progress indicator: a grey ring with an arc and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    /**
     * Full scale; progress is kept between 0 and MAX, so the sweep angle never exceeds one full
     * turn.
     */
    private static final int MAX = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are given in dp and multiplied by density, so at density 2 the
        // ring is 6 px wide and the text 24 px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.bg_gray));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.primary_color));
        textPaint.setColor(ContextCompat.getColor(context, R.color.gray_text));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 0 to 100; redraws. */
    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width because a stroke is centred on its path, and half
        // of it would otherwise be cut off at the view's edges.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; the float multiply
        // keeps fractions, so progress 25 gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
        // ascent is negative and descent positive, so subtracting their average moves the baseline
        // down and centres the glyphs; with ascent -11 and descent 3 the baseline sits 4 px below
        // the middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
