/*
 * Builds a fixed 48dp title bar in code. Three labels made by bar sit in an inner RelativeLayout:
 * the back arrow pinned left, the title centred, and the finish label pinned right and hidden
 * until setIsFinishVisiable(true). Clicks on the back and finish labels go to listeners set later.
 * The getters expose the inner layout and views so callers can restyle them.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

/**
 * The screens' title bar: a back button on the left, the title (android:text) in the middle and an
 * optional finish button on the right, all in one inner RelativeLayout (getTitleRl). BaseActivity
 * hands the inner layout's params (LinearLayout params) to the bar itself, so the bar sits in a LinearLayout.
 */
public class TopTitleLableView extends LinearLayout {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnFinishListener {
        void onFinishClick();
    }

    private final RelativeLayout titleRl;
    private final TextView backView;
    private final TextView titleView;
    private final TextView finishView;
    private OnBackListener onBackListener;
    private OnFinishListener onFinishListener;

    public TopTitleLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:text is requested, so index 0 of the TypedArray is that attribute; the
        // title is null when no text is set.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        titleRl = new RelativeLayout(context);
        titleRl.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // 12dp converted to pixels for this screen, used as horizontal padding to widen the side
        // buttons' touch area.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        backView = bar(context, "<", 24);
        backView.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleRl.addView(backView, backParams);

        titleView = bar(context, title, 18);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT centres the title on the whole bar, whichever side buttons are visible.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleRl.addView(titleView, titleParams);

        finishView = bar(context, context.getString(R.string.finish), 16);
        finishView.setPadding(pad, 0, pad, 0);
        // Hidden by default; GONE rather than INVISIBLE so it takes no room.
        finishView.setVisibility(GONE);
        RelativeLayout.LayoutParams finishParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        finishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleRl.addView(finishView, finishParams);

        // The inner layout fills the width and is 48dp tall, converted to pixels.
        addView(titleRl, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners can be set at any time after construction; a click while none is set
                // does nothing.
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
            }
        });
        finishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinishListener != null) {
                    onFinishListener.onFinishClick();
                }
            }
        });
    }

    /**
     * Shared styling for the three labels: white, centred, and sized in sp so the text follows the
     * user's font scale.
     */
    private static TextView bar(Context context, CharSequence text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public RelativeLayout getTitleRl() {
        return titleRl;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getBackView() {
        return backView;
    }

    /**
     * Replaces the text taken from android:text at construction.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setIsFinishVisiable(boolean visible) {
        finishView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }
}
