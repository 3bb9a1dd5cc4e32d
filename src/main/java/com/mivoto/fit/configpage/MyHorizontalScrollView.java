/*
 * Lays out a row of adapter views inside the single LinearLayout child, padded at each end by
 * invisible placeholders, and snaps the row so the item in the middle of the screen becomes the
 * selected one. When a touch is released, scrollCheckRunnable reads getScrollX every 50 ms until
 * two readings match. The listener built in the constructor then calls onScrollIdle, which picks
 * the child in the middle of the seven visible slots and passes it to selectItem. selectItem
 * recolours every child, smooth-scrolls the chosen view to the centre and reports its adapter
 * index; taps on real items reach it through onClick. setAdatper fills the row, so it must run
 * after the layout child exists and before any scroll or tap is handled.
 */
package com.mivoto.fit.configpage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.BaseHorizontalScrollViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A strip of dates seven to a screen (items from adapter.WeekHorizontalScrollViewAdapter). No screen places it:
 * no layout or screen code names it, its adapter or its item callback.
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Width of one slot, set by fillAdapterViews and used to turn a scroll offset into a slot
     * index.
     */
    private int childWidth; // 实际项宽度 像素

    private BaseHorizontalScrollViewAdapter adapter; // 数据适配器

    private int visibleItemCount = 7; // 展示日期项目数
    private int screenWidth;    // 设备宽度
    private ScrollViewListener scrollViewListener;  //滚动监听接口
    /**
     * Starts far below any offset the view scrolls to, so the first reading after a release never
     * counts as idle.
     */
    private int lastScrollX = -9999999; // 上一次检查scroll状态到值
    private LinearLayout container;
    private Handler handler = new Handler();
    /**
     * Holds only real items; placeholders are never put here, so looking one up returns null.
     */
    private Map<View, Integer> viewPositions = new HashMap<>(); // 每个子项View到其在adapter中到index;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHorizontalScrollBarEnabled(false);
        handler = new Handler();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // This is the whole display width, not the view's own width; slot width and centring both
        // assume the strip spans the screen.
        screenWidth = dm.widthPixels;
        // The only scroll listener the view gets; an idle report triggers snapping to the centred
        // item.
        scrollViewListener = new ScrollViewListener() {

            @Override
            public void onScrollStateChanged(ScrollType state) {
                if (state == ScrollType.IDLE)
                    onScrollIdle();
            }
        };
    }

    /**
     * 根据滚动停止时的位置 配置选中的天数项目
     */
    public void onScrollIdle() {
        // childWidth is 0 until fillAdapterViews has run, and this integer division then throws.
        // The offset is rounded to the nearest slot, so half an item past a boundary is the next.
        int position = (getScrollX() + childWidth / 2) / childWidth;
        // The child index is slot + 3 because the seven visible slots start at child position and
        // their middle is three slots further right; e.g. scrollX 400 with childWidth 154 gives
        // (400 + 77) / 154 = 3, so child 6 is selected.
        selectItem(container.getChildAt(position + 3));
        System.out.println("position: " + position);
        return;
    }

    /**
     * 有选中跳转时
     */
    public void selectItem(View view) {
        // Without an item listener, no recolouring, scrolling or report happens.
        if (onItemClickListener != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Every child, placeholders included, is reset and cast to TextView, so the
                // adapter must supply TextViews.
                container.getChildAt(i).setBackgroundColor(MyHorizontalScrollView.this.getResources().getColor(R.color.bgColor));
                ((TextView) container.getChildAt(i)).setTextColor(0xdf000000);
            }
            // Puts the view's centre at the screen centre; e.g. left 770, width 154, screen 1080
            // gives 770 + 77 - 540 = 307.
            this.smoothScrollTo(view.getLeft() + view.getMeasuredWidth() / 2 - screenWidth / 2, 0);
            // The index reported is the adapter position from viewPositions, not the child index.
            onItemClickListener.onItemClick(view, viewPositions.get(view));
        }
        int position = getScrollX() / childWidth;
        System.out.println("position: " + position);
        return;
    }

    /**
     * 点击最后一个真实项
     */
    public void clickLastRealItem() {
        container = (LinearLayout) getChildAt(0);
        int count = container.getChildCount();
        // Index count - 4 is the last real item because three right placeholders follow it (ten
        // items give 16 children, index 12); the guard keeps that index from going negative on an
        // empty row. performClick then runs onClick and selectItem.
        if (count < 4) {
            return;
        }
        container.getChildAt(count - 4).performClick();
    }

    @Override
    public void onClick(View v) {
        selectItem(v);
    }

    /**
     * 控制子项初始化及添加进容器
     */
    public void fillAdapterViews() {
        container = (LinearLayout) getChildAt(0);
        container.removeAllViews(); // 即使暂时没有移除，由fillAdapterViews方法就已经要保证容器的新内容是想要的新内容
        viewPositions.clear(); // 移出所有已经保存的View和其在adapter中的索引，他们即将失效
        // 计算子项宽度，根据屏幕宽度和可视项目数量来计算
        childWidth = screenWidth / visibleItemCount;

        // childWidth truncates: 1080 / 7 = 154.
        View view;
        // 先创建visibleItemCount / 2个View 作为滚动区域左边的占位
        for (int i = 0; i < visibleItemCount / 2; i++) {
            // Placeholders are copies of item 0 made INVISIBLE rather than GONE, so they keep
            // their width and the first real item can scroll to the centre; they stay disabled and
            // get no click listener.
            view = adapter.getView(0, null, container);
            view.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
            container.addView(view);
        }
        // 填充真实数据
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, null, container);
            // Only real items get a click listener and an entry in viewPositions.
            view.setOnClickListener(this);
            container.addView(view);
            viewPositions.put(view, i);
        }
        // 滚动区域右边的占位
        for (int i = 0; i < visibleItemCount / 2; i++) {
            // Right-hand padding lets the last real item reach the centre.
            view = adapter.getView(0, null, container);
            view.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
            container.addView(view);
        }
        System.out.println("mChildWidth: " + childWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        container = (LinearLayout) getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While the finger moves, queued checks are cancelled so the strip is never
                // reported idle mid-drag.
                scrollType = ScrollType.TOUCH_SCROLL;
                handler.removeCallbacks(scrollCheckRunnable);
                break;

            case MotionEvent.ACTION_UP:
                // Polling starts at release; motion that continues afterwards is marked FLING
                // until the offset stops changing.
                handler.post(scrollCheckRunnable);
                break;

        }
        return super.onTouchEvent(ev);
    }

    enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    private ScrollType scrollType = ScrollType.IDLE;

    /**
     * 判断目前scroll的状态
     */
    private Runnable scrollCheckRunnable = new Runnable() {

        @Override
        public void run() {
            System.out.println("getScrollX: " + getScrollX() + " currentX:" + lastScrollX);
            // Two equal readings 50 ms apart mean scrolling has stopped.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                handler.removeCallbacks(this);
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollStateChanged(scrollType);
                }

                return;
            }
            // Save this reading and check again in 50 ms.
            lastScrollX = getScrollX();
            scrollType = ScrollType.FLING;
            handler.postDelayed(this, 50);
        }
    };

    public void setAdatper(BaseHorizontalScrollViewAdapter adapter) {
        this.adapter = adapter;
        container = (LinearLayout) getChildAt(0);
        // The row is rebuilt at once with seven visible slots, so the adapter's data must be ready
        // before this call.
        visibleItemCount = 7;

        fillAdapterViews();
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 每项被点击的接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ScrollViewListener {

        void onScrollStateChanged(ScrollType scrollType);
    }
}
