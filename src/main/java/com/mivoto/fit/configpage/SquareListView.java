package com.mivoto.fit.configpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list shown at its full height inside a scroll view. No screen places it: no list of the app's screens sits in
 * a scroll view, and no screen code names it.
 */
public class SquareListView extends ListView {

    public SquareListView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits. With AT_MOST, the list measures
     * every row at full height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /******
         * 让listview显示完整，不能下拉。
         ***/
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
