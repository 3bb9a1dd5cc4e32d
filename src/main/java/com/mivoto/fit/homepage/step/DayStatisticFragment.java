/*
 * Shows step statistics one day per page in a ViewPager of 1000 pages, each page a DayFragment
 * built from its position, with the last page, 999, for today. On creation it turns to the page
 * for the date held by the StepStaticActivity host, counting back from today.
 */
package com.mivoto.fit.homepage.step;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.homepage.step.view.DayFragment;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import java.text.ParseException;

/**
 * One day of steps per page across 1000 pages; page 999 is today. Opens on the date
 * StepStaticActivity was started with.
 */
public class DayStatisticFragment extends BaseFragment {
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_sleep_statisc_viewpager, container, false);
        viewPager = view.findViewById(R.id.vp_day_statistica);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DayFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 1000;
            }
        });
        // The host must be a StepStaticActivity; a null or empty date falls back to today.
        String date = ((StepStaticActivity) getActivity()).date;
        if (TextUtils.isEmpty(date)) date = TimeUtil.getCurrentDate();
        try {
            // A result of 3 days selects page 996; a negative result is clamped to 0, so a later
            // date opens on today's page 999.
            viewPager.setCurrentItem(1000 - 1 - Math.max(0, DateUtils.daysBetween(date, TimeUtil.getCurrentDate())));
        } catch (ParseException e) {
            // An unparsable date opens on today's page.
            viewPager.setCurrentItem(999);
        }
        return view;
    }
}
