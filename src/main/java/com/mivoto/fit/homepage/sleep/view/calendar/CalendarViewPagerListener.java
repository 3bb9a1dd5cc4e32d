package com.mivoto.fit.homepage.sleep.view.calendar;

import android.support.v4.view.ViewPager;

/**
 * Turns the month of the calendar page that comes into view: one page right is the next month,
 * one page left the month before. The pages share one shown month, so only the page in view is
 * refilled.
 */
public class CalendarViewPagerListener implements ViewPager.OnPageChangeListener {
    private CalendarView[] views;
    private int currentPosition;

    public CalendarViewPagerListener(ViewPager viewPager, CalendarViewPagerAdapter<? extends CalendarView> adapter) {
        this.views = adapter.getViews();
        this.currentPosition = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        CalendarView view = views[position % views.length];
        if (position > currentPosition) {
            view.nextMonth();
        } else if (position < currentPosition) {
            view.previousMonth();
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Shows the month of date on the page in view. */
    public void scrollToDate(CustomDate date) {
        views[currentPosition % views.length].setShowDate(new CustomDate(date.year, date.month, 1, 0));
    }
}
