/*
 * Stand-in for the unserved library com.bigkoo:pickerview (TimePickerView): written from this app's caller.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/** A dialog with an hour wheel and a minute wheel; its OK button reports the picked time. */
public class TimePickerView {

    /** The wheels shown; the app asks for hours and minutes only. */
    public enum Type { HOURS_MINS }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Dialog dialog;
    final NumberPicker hourPicker;
    final NumberPicker minutePicker;

    private TimePickerView(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                context.getResources().getDisplayMetrics());
        hourPicker = wheel(context, 23, builder.date.get(Calendar.HOUR_OF_DAY), textSize);
        minutePicker = wheel(context, 59, builder.date.get(Calendar.MINUTE), textSize);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(hourPicker);
        wheels.addView(label(context, builder.labels[3], textSize));
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        wheels.addView(divider, new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
        wheels.addView(minutePicker);
        wheels.addView(label(context, builder.labels[4], textSize));

        final Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = (Calendar) builder.date.clone();
                picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                picked.set(Calendar.MINUTE, minutePicker.getValue());
                dialog.dismiss();
                builder.listener.onTimeSelect(picked.getTime(), ok);
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(ok);
        dialog.setContentView(root);
    }

    private static NumberPicker wheel(Context context, int max, int value, float textSize) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setTextSize(textSize);
        return picker;
    }

    private static TextView label(Context context, String text, float textSize) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return label;
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    public static class Builder {
        final Context context;
        final OnTimeSelectListener listener;
        Type type = Type.HOURS_MINS;
        String[] labels = {"", "", "", "", "", ""};
        int dividerColor;
        int contentSize = 18;
        Calendar date = Calendar.getInstance();
        boolean cancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Sets the wheels shown. */
        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Sets the labels beside the year, month, day, hour, minute and second wheels. */
        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            this.labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /** Sets the colour of the line between the wheels. */
        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        /** Sets the text size of the wheels, in sp. */
        public Builder setContentSize(int size) {
            this.contentSize = size;
            return this;
        }

        /** Sets the time the wheels open at. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Sets whether a touch outside the dialog closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Builds the picker. */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
