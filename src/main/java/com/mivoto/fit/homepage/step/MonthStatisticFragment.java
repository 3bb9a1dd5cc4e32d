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
import com.mivoto.fit.homepage.step.view.MonthFragment;

/** One month of steps per page across 1000 pages, opening on this month (the last). */
public class MonthStatisticFragment extends BaseFragment {
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_stati_fragemt, container, false);
        viewPager = view.findViewById(R.id.vp_month_statistical);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MonthFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 1000;
            }
        });
        viewPager.setCurrentItem(999);
        return view;
    }
}
