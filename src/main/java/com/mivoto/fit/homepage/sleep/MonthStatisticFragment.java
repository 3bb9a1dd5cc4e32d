/*
 * Shows sleep statistics for one month per page in a 1000-page pager, with each page a
 * MonthFragment built from its position.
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
import com.mivoto.fit.homepage.sleep.view.MonthFragment;

public class MonthStatisticFragment extends BaseFragment {
    ViewPager viewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_stati_fragemt, container, false);
        viewPager = view.findViewById(R.id.vp_month_statistical);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // Position 1000 is one past the last index, 999, so the pager clamps it and opens on the
        // last page.
        viewPager.setCurrentItem(1000);
        return view;
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MonthFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 1000;
        }
    }
}
