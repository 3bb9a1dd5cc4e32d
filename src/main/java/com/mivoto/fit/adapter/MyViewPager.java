/*
 * A ViewPager that can be set to ignore touch entirely, or to take horizontal drags away from its
 * children once they pass the system touch slop. With noScroll set, both touch handlers return
 * false, so the pager neither pages nor consumes events. With interceptChild set, ACTION_DOWN
 * records the start point and a later ACTION_MOVE is claimed when its horizontal distance exceeds
 * the slop. In every other case ViewPager's default handling decides.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义的ViewPager
 * 可设置是否禁止滑动，以及是否拦截子View的横向滑动事件。
 */
public class MyViewPager extends ViewPager {

    //屏蔽viewPager左右滑动事件
    private boolean noScroll = false;
    private boolean interceptChild;
    private float lastX;
    private float lastY;
    private String tag = MyViewPager.class.getSimpleName();

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            // 横向移动超过阈值时由本ViewPager拦截事件
            if (interceptChild) {
                // Read on every event because it is scaled for the current display; the value
                // depends on the device.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float x = ev.getX();
                float y = ev.getY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The start point is set only on down, so later moves are measured from
                        // where the finger first touched.
                        lastX = x;
                        lastY = y;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal travel is counted: with a slop of 16 px, a move 20 px
                        // sideways is intercepted whatever its vertical travel, while one 10 px
                        // sideways goes to the default handling.
                        float dX = Math.abs(x - lastX);
                        if (dX > touchSlop) {
                            Log.d(tag, "onInterceptTouchEvent: 拦截了");
                            return true;
                        }
                        break;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 是否拦截子View的横向滑动事件
     *
     * @param interceptChild true:拦截
     */
    public void setInterceptChild(boolean interceptChild) {
        this.interceptChild = interceptChild;
    }

    /**
     * 设置是否禁止滑动
     *
     * @param noScroll true:禁止滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
