/*
 * Draws a horizontal progress bar: a grey track across the full width, an orange fill from the
 * left edge to the progress point, and a round marker centred there.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A straight bar with a marker at the progress, 0 to 100.
 */
public class ProgressStraightLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressStraightLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 so the fill and marker stay within the width.
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setStrokeWidth(getHeight() / 4f);
        paint.setColor(Color.parseColor("#CFD8DC"));
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        // Example: width 400 px and progress 30 put the fill's end and the marker at x = 120. The
        // marker's radius is half the height, so it spans the view vertically.
        float x = getWidth() * progress / 100f;
        paint.setColor(Color.parseColor("#FF6F00"));
        canvas.drawLine(0, mid, x, mid, paint);
        canvas.drawCircle(x, mid, getHeight() / 2f, paint);
    }
}
