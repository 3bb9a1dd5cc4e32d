/*
 * An upward-dismissable layer that mirrors the sideways one on the vertical axis. An upward drag
 * past the touch slop is intercepted and the content scrolls up with the finger. On release a
 * Scroller carries it either up by the full height or back to zero. computeScroll steps the slide
 * and calls onSmoothComplete once after a closing slide, without changing the view's visibility,
 * so the content stays scrolled by its full height.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A layer that follows an upward drag. Let go past a third of its height (or flung up) it slides
 * away and tells ISmoothEvent.onSmoothComplete; otherwise it slides back.
 */
public class PagerUpLayout extends FrameLayout {
    public interface ISmoothEvent {
        void onSmoothComplete();
    }

    private ISmoothEvent smoothEvent;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean closing;
    private final int touchSlop;
    private final int minFling;

    public PagerUpLayout(Context context) {
        this(context, null);
    }

    public PagerUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSmoothEvent(ISmoothEvent smoothEvent) {
        this.smoothEvent = smoothEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // downY minus the current y is positive only when the finger has moved up, so
                // downward drags stay with the children; lastY is reset so scrolling starts from
                // where the drag was taken over.
                if (downY - ev.getY() > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // An upward move gives a positive dy and a larger scrollY, which lifts the
                // content; max(0, ...) keeps it from moving below rest. Example: scrollY 100,
                // finger 30 px up, new scrollY 130.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                scrollTo(0, Math.max(0, getScrollY() + dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // Upward velocity is negative, hence -vy. Example: height 1200 gives a threshold
                // of 400. A release at scrollY 450 slides the remaining 750 px up to 1200 in 300
                // ms. A slow release at 300 slides back to 0.
                if (getScrollY() > getHeight() / 3 || -vy > minFling) {
                    closing = true;
                    scroller.startScroll(0, getScrollY(), 0, getHeight() - getScrollY(), 300);
                } else {
                    scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (closing) {
            closing = false;
            if (smoothEvent != null) {
                smoothEvent.onSmoothComplete();
            }
        }
    }
}
