/*
 * Ticks run on the main looper through one Handler. startTiming schedules the first tick a second
 * later, and each tick calls the listener and schedules the next. stopTiming, or detaching from
 * the window, removes the pending tick, and a later startTiming resumes ticking.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A timer text that tells its listener once a second while timing; the listener writes the text.
 * stopTiming pauses it, startTiming goes on.
 */
public class MyChronometer extends TextView {
    public interface OnChronometerTickListener {
        void onChronometerTick(MyChronometer chronometer);
    }

    private OnChronometerTickListener onChronometerTickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long base;
    /**
     * This flag guards startTiming, so repeated calls do not queue a second chain of ticks that
     * would call the listener twice a second.
     */
    private boolean timing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (onChronometerTickListener != null) {
                onChronometerTickListener.onChronometerTick(MyChronometer.this);
            }
            // The next tick is due 1000 ms after this one ran, so the spacing includes the
            // listener's own running time.
            handler.postDelayed(this, 1000);
        }
    };

    public MyChronometer(Context context) {
        this(context, null);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = SystemClock.elapsedRealtime();
    }

    public void setBase(long base) {
        this.base = base;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        onChronometerTickListener = listener;
    }

    public void startTiming() {
        if (!timing) {
            timing = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopTiming() {
        timing = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here removes the pending tick, so the handler no longer runs callbacks for a
        // view that is not shown; ticking resumes only with a new startTiming call.
        stopTiming();
    }
}
