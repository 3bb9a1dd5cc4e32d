/*
 * Shows a swipeable month calendar. A ViewPager pages through calendar views built in onCreate,
 * and two arrow images step it one page back or forward. The activity is also the calendar's
 * callback target. Sliding to a date updates the year-month label. The pager's height is computed
 * from a reported base height and a reported ratio once both are known.
 */
package com.mivoto.fit.homepage.sleep.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarView;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewBuilder;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerAdapter;
import com.mivoto.fit.homepage.sleep.view.calendar.CalendarViewPagerListener;
import com.mivoto.fit.homepage.sleep.view.calendar.CustomDate;
import com.mivoto.fit.homepage.sleep.view.calendar.OnCalenderListener;
import com.mivoto.fit.homepage.sleep.view.calendar.RecordState;

import java.util.Random;

public class CalendarActivity extends AppCompatActivity implements View.OnClickListener, OnCalenderListener {
    /**
     * Built in onCreate before initViewPager, which hands this array to the adapter.
     */
    private CalendarView[] calendarViews;
    private ViewPager viewPager;
    private CalendarViewPagerListener pagerListener;
    /**
     * Last date reported by onSlideDate. It is null until the first callback and is used only to
     * skip repeats of the same day.
     */
    private CustomDate selectedDate;
    private Handler handler = new Handler();

    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView dateText;

    /**
     * heightRatio and baseHeight start at zero, and zero means not yet reported. The pager height
     * is set only after both are nonzero, whichever of them arrives second.
     */
    private int heightRatio;
    private int baseHeight;

    private void initViewPager() {
        CalendarViewPagerAdapter<CalendarView> adapter = new CalendarViewPagerAdapter<>(calendarViews);
        viewPager.setAdapter(adapter);
        // Opens the pager on page 498 instead of the first page. The listener created below gets
        // the adapter as well as the pager.
        viewPager.setCurrentItem(498);
        pagerListener = new CalendarViewPagerListener(viewPager, adapter);
        viewPager.addOnPageChangeListener(pagerListener);
        // Asks the pager to lay out again 150 ms after setup, through the handler created with the
        // activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.requestLayout();
            }
        }, 150);
    }

    @Override
    public void onSlideDate(CustomDate date) {
        // Ignores a repeat of the day already selected, so the label is only rewritten on a
        // change. The first call, with selectedDate still null, always passes.
        if (selectedDate != null) {
            if (date.isSameDay(selectedDate)) {
                return;
            }
        }
        CalendarActivity.this.selectedDate = date;
        // The label is the year and month joined by a dash with no padding, e.g. year 2017 and
        // month 4 give 2017-4.
        dateText.setText(date.year + "-" + date.month);
    }

    @Override
    public void onDateClick(CustomDate date) {
    }

    @Override
    public RecordState getRecordState(CustomDate date) {
        return null;
    }
Random random = new Random();
    @Override
    public int getDateStatus(CustomDate date) {
        // Dates in 2017 with month 4 or lower get a random value from 0 to 149, drawn anew on
        // every call. Every other date gets 0.
        if (date.getYear() == 2017 && date.getMonth() <= 4) {
           return random.nextInt(150);
        }
        return 0;
    }

    @Override
    public void onCalendarRatioChanged(int heightRatio) {
        this.heightRatio = heightRatio;
        if (baseHeight != 0) {
            // The cast requires the pager's parent to be a LinearLayout. For example, a base
            // height of 120 and a ratio of 5 set the height to 600.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = baseHeight * this.heightRatio;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onCalendarBaseHeightChanged(int baseHeight) {
        this.baseHeight = baseHeight;
        // Mirrors onCalendarRatioChanged, so the height is applied whichever of the two values
        // arrives last.
        if (heightRatio != 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = this.baseHeight * heightRatio;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cal_left:
        // ViewPager clamps the index to its page range, so stepping past either end stays on the
        // end page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.img_cal_right:
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        viewPager = findViewById(R.id.viewpager);
        dateText = findViewById(R.id.tv_show_date);
        // The views must exist before initViewPager wraps them in the adapter. The arrows are
        // looked up before their click listeners are attached below.
        calendarViews = CalendarViewBuilder.createViews(this, 5, this);
        leftArrow = findViewById(R.id.img_cal_left);
        rightArrow = findViewById(R.id.img_cal_right);
        initViewPager();
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }
}
