/*
 * Serves ViewPager pages by index straight from the fragment list. setFragments replaces the list
 * and calls notifyDataSetChanged so that the page count is read again.
 */
package com.mivoto.fit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a ViewPager from a fixed list of fragments. */
public class FragmentsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Hands out the list's own instance for the position rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
