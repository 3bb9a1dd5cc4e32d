/*
 * Draws a progress ring: a faint full circle as the track and, over it, an arc in the
 * progressColor attribute's color whose sweep is proportional to the progress clamped to 0..100.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivoto.fit.R;

/**
 * A ring filled clockwise from the top to a percentage (0-100).
 */
public class ProgressCircle extends View {
    private int progress;
    private int progressColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircle);
        // Opaque white when the attribute is not set.
        progressColor = a.getColor(R.styleable.ProgressCircle_progressColor, 0xffffffff);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped so the sweep never exceeds a full turn or goes negative: 150 becomes 100, -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getResources().getDisplayMetrics().density * 4;
        paint.setStrokeWidth(stroke);
        // The stroke straddles the oval's edge, so shrinking by one stroke and insetting by half
        // keeps the ring inside the smaller side. Example: 100x120 px at density 2 gives stroke 8,
        // size 92 and an oval from 4 to 96.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set(stroke / 2, stroke / 2, stroke / 2 + size, stroke / 2 + size);
        paint.setColor(0x33ffffff);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees clockwise to three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
