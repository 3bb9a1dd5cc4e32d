/*
 * A sideways-dismissable layer. A rightward drag past the touch slop is taken from the children,
 * the view scrolls to follow the finger, and on release a Scroller slides it either off to the
 * right or back to rest. computeScroll steps that slide frame by frame; once a closing slide ends,
 * it hides the view and calls the listener. The intercept and touch handlers share downX, lastX
 * and dragging, and the closing flag tells computeScroll that a finished slide was a dismissal.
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
 * The lock layer over a workout: it follows a sideways drag. Let go past a third of its width (or
 * flung) it slides away and tells ISmoothEvent.onSmoothEnd; otherwise it slides back.
 */
public class PagerLayout extends FrameLayout {
    public interface ISmoothEvent {
        void onSmoothEnd();
    }

    private ISmoothEvent smoothEvent;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean closing;
    private final int touchSlop;
    private final int minFling;

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // Four times the platform's minimum fling speed, in pixels per second, so only a firm
        // flick dismisses the layer without crossing the one-third mark.
        minFling = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setSmoothEvent(ISmoothEvent smoothEvent) {
        this.smoothEvent = smoothEvent;
    }

    /** Puts the layer in place before the workout starts. */
    public void initLayout() {
        reset();
    }

    /** Brings the layer back over the screen, e.g. after it was slid away. */
    public void reset() {
        // Stopping the scroller and clearing closing first keeps a slide in progress from
        // finishing later and firing onSmoothEnd after the reset.
        scroller.forceFinished(true);
        closing = false;
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a rightward move beyond the slop starts a drag; leftward moves leave
                // touches with the children. Setting lastX here makes the first move that
                // onTouchEvent handles count from this point, so the layer does not jump by the
                // slop distance.
                if (ev.getX() - downX > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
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
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a positive dx, which makes scrollX more negative
                // and shifts the content right; min(0, ...) stops it going left of rest. Example:
                // scrollX -40, finger 25 px right, new scrollX -65.
                int dx = (int) (event.getX() - lastX);
                lastX = event.getX();
                scrollTo(Math.min(0, getScrollX() - dx), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // Example: width 900 gives a threshold of 300. A release at scrollX -320 closes
                // and slides the remaining 580 px to -900 in 300 ms. A slow release at -250 slides
                // back 250 px to 0.
                if (-getScrollX() > getWidth() / 3 || vx > minFling) {
                    closing = true;
                    scroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, 300);
                } else {
                    scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the slide has ended, so the closing branch runs on
        // the next frame after that, and only once because closing is cleared.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (closing) {
            closing = false;
            setVisibility(GONE);
            if (smoothEvent != null) {
                smoothEvent.onSmoothEnd();
            }
        }
    }
}
