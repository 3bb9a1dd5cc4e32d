/*
 * Lets code fix a SurfaceView's size. resize stores the size, sets the surface buffer to it and
 * requests layout; onMeasure then reports exactly that size instead of what the parent offers.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView whose size is set from code, so the camera preview keeps its aspect ratio.
 */
public class ResizeAbleSurfaceView extends SurfaceView {
    /**
     * -1 marks the size as not yet set, which keeps the normal measuring.
     */
    private int width = -1;
    private int height = -1;

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until resize has set both values, SurfaceView measures as usual; afterwards the parent's
        // constraints are ignored.
        if (width < 0 || height < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
