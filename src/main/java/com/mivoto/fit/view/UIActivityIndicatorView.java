/*
 * Draws twelve grey spokes in a ring with fading alpha. While animating, a self-reposting Runnable
 * moves the brightest spoke on every 80 ms and redraws. startAnimating and stopAnimating post and
 * remove that Runnable; the animating flag keeps it posted at most once, and detaching from the
 * window stops it.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning busy indicator: twelve spokes, the brightest one moving round while it animates.
 */
public class UIActivityIndicatorView extends View {
    private static final int SPOKES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;
    private boolean animating;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Twelve steps of 80 ms make one full turn in 960 ms; reposting itself keeps the loop
            // going until removeCallbacks.
            step = (step + 1) % SPOKES;
            invalidate();
            postDelayed(this, 80);
        }
    };

    public UIActivityIndicatorView(Context context) {
        this(context, null);
    }

    public UIActivityIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimating() {
        // Guards against a second post, which would run two chains and double the speed.
        if (!animating) {
            animating = true;
            post(tick);
        }
    }

    public void stopAnimating() {
        animating = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop once the view leaves the window.
        stopAnimating();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 5);
        for (int i = 0; i < SPOKES; i++) {
            // The offset counts clockwise from the current spoke: offset 0 gets alpha 255, offset
            // 1 gets 239, and offset 11 gets 72 (integer division), so the spoke just behind the
            // bright one is the faintest.
            paint.setAlpha(255 - ((i - step + SPOKES) % SPOKES) * 200 / SPOKES);
            double a = 2 * Math.PI * i / SPOKES;
            float sin = (float) Math.sin(a), cos = (float) Math.cos(a);
            // Each spoke runs from half the radius to seven-eighths of it; sin for x and -cos for
            // y put spoke 0 at twelve o'clock and number the rest clockwise.
            canvas.drawLine(cx + sin * r / 2, cy - cos * r / 2, cx + sin * (r - r / 8), cy - cos * (r - r / 8), paint);
        }
    }
}
