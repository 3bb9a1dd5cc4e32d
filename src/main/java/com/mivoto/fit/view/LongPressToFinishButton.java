/*
 * Progress is driven by time. A down event records the press time and starts a runnable that
 * repeats about every 30 ms, recomputing the fraction held from the clock and redrawing. An up or
 * cancel event removes that runnable and resets progress, so the listener fires only after an
 * unbroken hold.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The end-of-workout button: held down, a ring fills around it in 1.5 s and then it tells its
 * OnFinishListener; let go sooner, the ring empties and nothing happens.
 */
public class LongPressToFinishButton extends TextView {
    public interface OnFinishListener {
        void onFinish();
    }

    private static final long HOLD_MILLIS = 1500;
    private OnFinishListener onFinishListener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private long pressedAt;
    private float progress;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The fraction comes from elapsed time, not from a count of steps, so late runs do not
            // slow the ring: 750 ms after the press gives 0.5, a half ring, and it is capped at 1.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - pressedAt) / (float) HOLD_MILLIS);
            invalidate();
            if (progress >= 1f) {
                // Progress is reset before the listener is called, so the ring is gone on the next
                // draw. The runnable is not posted again, so the listener is told once per hold.
                progress = 0;
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            } else {
                postDelayed(this, 30);
            }
        }
    };

    public LongPressToFinishButton(Context context) {
        this(context, null);
    }

    public LongPressToFinishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        ringPaint.setColor(0xFFFFFFFF);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedAt = SystemClock.uptimeMillis();
                // Any pending step is removed first, so repeated down events still leave a single
                // chain running.
                removeCallbacks(step);
                post(step);
                // Returning true claims the gesture, so the up and cancel events arrive here too;
                // since those return true without calling super, TextView's own click handling
                // never sees this gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(step);
                progress = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0) {
            // The rect is inset by half the stroke so the ring stays inside the bounds; the arc
            // starts at -90 degrees, the top, and sweeps clockwise.
            float inset = ringPaint.getStrokeWidth() / 2;
            ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
        }
    }
}
