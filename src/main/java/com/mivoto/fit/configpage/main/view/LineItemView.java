package com.mivoto.fit.configpage.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

/**
 * A clickable row of the Config, Heart and My pages: an icon and a label (the lineItem
 * attributes itemIcon and itemLabel), a value text and a tip arrow at its right end. A click
 * anywhere on the row goes to the item listener.
 */
public class LineItemView extends RelativeLayout implements View.OnClickListener {

    public interface OnClickItemListener {
        void onClick();
    }

    private final TextView valueView;
    private final ImageView tipView;
    private OnClickItemListener itemClickListener;

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.line_item, this);
        valueView = findViewById(R.id.itemValue);
        tipView = findViewById(R.id.itemTip);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.lineItem);
        ((TextView) findViewById(R.id.itemLabel)).setText(ta.getString(R.styleable.lineItem_itemLabel));
        ((ImageView) findViewById(R.id.itemIcon)).setImageDrawable(ta.getDrawable(R.styleable.lineItem_itemIcon));
        ta.recycle();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick();
        }
    }

    public void setOnItemClick(OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the arrow at the right end (the Config page's up/down tips). */
    public void setTipIcon(int resId) {
        tipView.setImageResource(resId);
    }

    /** Shows a value text beside the arrow (HeartFragment's blood pressure and sleep verdicts). */
    public void setValue(String value) {
        valueView.setText(value);
    }
}
