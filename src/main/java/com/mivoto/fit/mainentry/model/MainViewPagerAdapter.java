/*
 * Supplies the main pager with three fixed fragments: home at position 0, config at 1 and my page
 * at 2. The page count is the list size, which is 3.
 */
package com.mivoto.fit.mainentry.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivoto.fit.configpage.main.view.ConfigFragment;
import com.mivoto.fit.homepage.main.view.HomepageFragment;
import com.mivoto.fit.mypage.main.view.MypageFragment;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * All fragments are built once here, so getItem returns the same instance for a position each
     * time. Positions outside 0–2 throw from List.get.
     */
    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
        HomepageFragment homepageFragment = new HomepageFragment();
        ConfigFragment configFragment = new ConfigFragment();
        MypageFragment mypageFragment = new MypageFragment();
        fragments.add(homepageFragment);
        fragments.add(configFragment);
        fragments.add(mypageFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
