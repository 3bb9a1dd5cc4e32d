package com.mivoto.fit.homepage.step;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.homepage.step.view.WeekFragment;

/** One week of steps per page across 1000 pages, opening on this week (the last). */
public class WeekStatisticFragment extends BaseFragment {
    ViewPager weekViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.week_stati_fragemt, container, false);
        weekViewPager = view.findViewById(R.id.vp_week_statistical);
        weekViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return WeekFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 1000;
            }
        });
        weekViewPager.setCurrentItem(999);
        return view;
    }
}
