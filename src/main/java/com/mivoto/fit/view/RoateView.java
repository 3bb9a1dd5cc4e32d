/*
 * Draws a 240-degree gauge: a light-blue track with a dark-blue arc over it whose sweep is the
 * value, clamped to 0..150, as a share of 150.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scale page's dial: an arc of 240 degrees for 0 to 150 kg, filled up to the weight in whole kilograms.
 */
public class RoateView extends View {
    private static final int MAX_KG = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roate;

    public RoateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRoate(int kg) {
        roate = Math.max(0, Math.min(kg, MAX_KG));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the oval is inset by a full stroke on each
        // side.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#B3E5FC"));
        // Starting at 150 degrees (clockwise from three o'clock) and sweeping 240 leaves the
        // 120-degree gap centred at the bottom.
        canvas.drawArc(oval, 150, 240, false, paint);
        paint.setColor(Color.parseColor("#0277BD"));
        // Example: 75 kg sweeps 240 * 75 / 150 = 120 degrees, half the track; the float factor
        // keeps fractional degrees.
        canvas.drawArc(oval, 150, 240f * roate / MAX_KG, false, paint);
    }
}
