/*
 * Shows one day of sleep statistics per page in a 1000-page pager, with each page a DayFragment
 * built from its position. It opens on the page for the date selected in the hosting
 * SleepStaticActivity, or on today's page when no date is set.
 */
package com.mivoto.fit.homepage.sleep;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.homepage.sleep.view.DayFragment;
import com.mivoto.fit.utils.DateUtils;
import com.mivoto.fit.utils.TimeUtil;

import java.text.ParseException;

public class DayStatisticFragment extends BaseFragment {
    ViewPager viewPager;
    String date;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read on attach, so the host must be a SleepStaticActivity, and its selectedDate at that
        // moment is used.
        date = ((SleepStaticActivity) getActivity()).selectedDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_sleep_statisc_viewpager, container, false);
        viewPager = view.findViewById(R.id.vp_day_statistica);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        try {
            if (TextUtils.isEmpty(date)) {
                date = TimeUtil.getCurrentDate();
            }
            // A result of 3 opens page 1000 - 3 - 1 = 996, and 0 opens the last page, 999. A
            // negative result asks for page 1000, which the pager clamps to 999.
            int day = DateUtils.daysBetween(date, TimeUtil.getCurrentDate());
            if (day < 0) {
                viewPager.setCurrentItem(1000);
            } else {
                day = 1000 - day - 1;
                viewPager.setCurrentItem(day);
            }
        } catch (ParseException e) {
            // On a parse failure the pager stays on its first page.
            e.printStackTrace();
        }
        return view;
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DayFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }
}
