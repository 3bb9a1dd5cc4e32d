/*
 * Pages a small fixed set of views through a pager that reports 499 positions, picking each
 * position's view by index modulo the array length. instantiateItem detaches a reused view from
 * any current parent before adding it, and destroyItem leaves views in place, so the same few
 * views cycle through every position.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class CalendarViewPagerAdapter<V extends View> extends PagerAdapter {

	private V[] views;

	
	public CalendarViewPagerAdapter(V[] views){
		this.views=views;
	}
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Fixed and independent of how many views the array holds.
		return 499;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// With 3 views, positions 0, 3 and 6 all return views[0].
		View v = views[position % views.length];
		
		// A View can have only one parent, so adding it while it is still attached from another
		// position would throw.
		if (v.getParent() != null) { 
           ((ViewGroup) v.getParent()).removeView(v);  
        }  
		
        ((ViewPager)container).addView(v, 0);  
        
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position,Object object) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public V[] getViews() {
		return views;
	}



}
