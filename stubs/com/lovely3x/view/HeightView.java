/*
 * Stand-in for com.lovely3x.view.HeightView (not served): a ruler of evenly spaced lines, value = start value +
 * index x step, with a fixed marker. Dragging the ruler moves the lines under the marker and reports the line
 * under it to the OnItemChangedListener; setting the listener reports the line under the marker at once, so its
 * caller starts from what the ruler shows. Orientation 2 lays the ruler out horizontally, any other vertically.
 */
package com.lovely3x.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HeightView extends View {

    /** Called when the line under the marker changes: its index and its value. */
    public interface OnItemChangedListener {
        void onItemChanged(int index, int value);
    }

    public static final int HORIZONTAL = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemChangedListener listener;
    private int orientation = HORIZONTAL;
    private int lines = 100;
    private int startLineValue;
    private int setupValue = 1;
    private int currentLineIndex;
    private float space = 20;
    private float ratio = 0.5f;
    private float longLineLength = 60;
    private float shortLineLength = 40;
    private float markerWidth = 20;
    private int markerColor = 0xffff0000;
    private int lineColor = 0xff000000;
    private int textColor = 0xff000000;
    private float textSize = 30;
    /** Scroll distance in pixels: line i sits under the marker when offset == i * space. */
    private float offset;
    private float lastTouch;

    public HeightView(Context context) {
        super(context);
    }

    public HeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onItemChanged(currentLineIndex, startLineValue + currentLineIndex * setupValue);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setLines(int lines) {
        this.lines = Math.max(1, lines);
        setCurrentLineIndex(currentLineIndex);
    }

    public void setStartLineValue(int startLineValue) {
        this.startLineValue = startLineValue;
        invalidate();
    }

    public void setSetupValue(int setupValue) {
        this.setupValue = setupValue;
        invalidate();
    }

    public void setCurrentLineIndex(int index) {
        currentLineIndex = Math.max(0, Math.min(lines - 1, index));
        offset = currentLineIndex * space;
        invalidate();
    }

    public void setSpace(float space) {
        this.space = space;
        offset = currentLineIndex * space;
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void setLongLineLength(float length) {
        this.longLineLength = length;
        invalidate();
    }

    public void setShortLineLength(float length) {
        this.shortLineLength = length;
        invalidate();
    }

    public void setMarkerWidth(float width) {
        this.markerWidth = width;
        invalidate();
    }

    public void setMarkerColor(int color) {
        this.markerColor = color;
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        this.textSize = size;
        invalidate();
    }

    private boolean horizontal() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = horizontal() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min((lines - 1) * space, offset - (position - lastTouch)));
                int index = Math.round(offset / space);
                if (index != currentLineIndex) {
                    currentLineIndex = index;
                    if (listener != null) {
                        listener.onItemChanged(index, startLineValue + index * setupValue);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = currentLineIndex * space;
                invalidate();
                break;
        }
        lastTouch = position;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float length = horizontal() ? getWidth() : getHeight();
        float marker = length * ratio;
        paint.setTextSize(textSize);
        paint.setTextAlign(horizontal() ? Paint.Align.CENTER : Paint.Align.LEFT);
        int first = Math.max(0, (int) ((offset - marker) / space));
        int last = Math.min(lines - 1, (int) ((offset + length - marker) / space) + 1);
        for (int i = first; i <= last; i++) {
            float at = marker + i * space - offset;
            int value = startLineValue + i * setupValue;
            boolean isLong = value % (10 * setupValue) == 0;
            float end = isLong ? longLineLength : shortLineLength;
            paint.setColor(lineColor);
            paint.setStrokeWidth(2);
            line(canvas, at, 0, end);
            if (isLong) {
                paint.setColor(textColor);
                if (horizontal()) {
                    canvas.drawText(String.valueOf(value), at, end + textSize, paint);
                } else {
                    canvas.drawText(String.valueOf(value), end + textSize / 4, at + textSize / 3, paint);
                }
            }
        }
        paint.setColor(markerColor);
        paint.setStrokeWidth(markerWidth / 4);
        line(canvas, marker, 0, longLineLength * 1.2f);
        Path tip = new Path();
        if (horizontal()) {
            tip.moveTo(marker - markerWidth, 0);
            tip.lineTo(marker + markerWidth, 0);
            tip.lineTo(marker, markerWidth);
        } else {
            tip.moveTo(0, marker - markerWidth);
            tip.lineTo(0, marker + markerWidth);
            tip.lineTo(markerWidth, marker);
        }
        tip.close();
        canvas.drawPath(tip, paint);
    }

    private void line(Canvas canvas, float at, float from, float to) {
        if (horizontal()) {
            canvas.drawLine(at, from, at, to, paint);
        } else {
            canvas.drawLine(from, at, to, at, paint);
        }
    }
}
