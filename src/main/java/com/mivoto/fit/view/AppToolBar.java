/*
 * Both children are built in code rather than from a layout: a square icon 48 dp wide and a title
 * taken from the standard text attribute, placed left to right and centred vertically. The only
 * behaviour added afterwards is the click listener, which is routed to the icon.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

/**
 * A title bar: a left (back) icon and the title given as android:text. A click on the icon goes
 * to the listener set with setOnLeftIconClickEvent.
 */
public class AppToolBar extends LinearLayout {
    private final ImageView leftIcon;

    public AppToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only android:text is read from the XML attributes; when it is missing, title is null and
        // the title view shows no text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        // 48 dp in pixels, for example 144 px at density 3; the icon gets a quarter of that as
        // padding on every side, so the image fills the middle half of the square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(R.mipmap.toolbar_back);
        leftIcon.setPadding(size / 4, size / 4, size / 4, size / 4);
        addView(leftIcon, new LayoutParams(size, size));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnLeftIconClickEvent(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }
}
