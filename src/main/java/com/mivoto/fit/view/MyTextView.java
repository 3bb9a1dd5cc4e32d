package com.mivoto.fit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivoto.fit.common.MyApplication;

/**
 * A TextView for the big figures: it takes the app's typeface once MainActivity has loaded it.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (MyApplication.appTypeface != null) {
            setTypeface(MyApplication.appTypeface);
        }
    }
}
