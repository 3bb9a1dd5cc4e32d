/*
 * Week-statistics tab that hosts a nested pager of week pages. Its adapter reports 1000 pages and
 * builds each one with WeekFragment.newInstance(position).
 */
package com.mivoto.fit.homepage.sleep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.homepage.sleep.view.WeekFragment;

/**
 * Description: 周统计
 */
public class WeekStatisticFragment extends BaseFragment {
    ViewPager weekViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.week_stati_fragemt, container, false);
        weekViewPager=view.findViewById(R.id.vp_week_statistical);
        // The child fragment manager makes the week pages belong to this fragment rather than to
        // the activity.
        ScreenSlidePagerAdapter adapter=new ScreenSlidePagerAdapter(getChildFragmentManager());
        weekViewPager.setAdapter(adapter);
        // Item 1000 is past the last index, 999, so ViewPager clamps the request and opens on page
        // 999.
        weekViewPager.setCurrentItem(1000);
        return view;
    }

    /**
     * FragmentStatePagerAdapter keeps only the saved state of pages out of view, so the 1000 pages
     * are not all held in memory.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WeekFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }
}
