/*
 * Stands in for the carbswang NumberPickerView library (not served): a vertical picker of
 * strings with the members HeightSetDialog, WeightSetDialog and PersonalSetDialog call. It draws
 * the picked entry with its neighbours; a drag moves the pick by the rows dragged over, and a tap
 * above or below the middle row moves it by one. Each change made by the user is reported to the
 * listener with the old and new index.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] displayedValues = new String[0];
    private int value;
    private OnValueChangeListener listener;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The index of the picked entry. */
    public int getValue() {
        return value;
    }

    /** Replaces the entries and picks one without telling the listener; the view is redrawn either way. */
    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        displayedValues = values;
        value = Math.max(0, Math.min(pickedIndex, values.length - 1));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && displayedValues.length > 0) {
            int steps = Math.round((downY - event.getY()) / rowHeight());
            if (steps == 0) {
                steps = event.getY() < rowHeight() ? -1 : event.getY() > 2 * rowHeight() ? 1 : 0;
            }
            int newVal = Math.max(0, Math.min(value + steps, displayedValues.length - 1));
            if (newVal != value) {
                int oldVal = value;
                value = newVal;
                invalidate();
                if (listener != null) {
                    listener.onValueChange(this, oldVal, newVal);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -1; i <= 1; i++) {
            int index = value + i;
            if (index < 0 || index >= displayedValues.length) {
                continue;
            }
            paint.setTextSize(row * (i == 0 ? 0.5f : 0.35f));
            paint.setColor(i == 0 ? Color.rgb(0x2E, 0x86, 0xDE) : Color.GRAY);
            canvas.drawText(displayedValues[index], getWidth() / 2f, row * (i + 1) + row * 0.65f, paint);
        }
    }
}
