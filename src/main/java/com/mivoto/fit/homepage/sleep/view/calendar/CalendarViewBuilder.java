/*
 * Builds an array of month views that all share one listener, for paging through months; a size of
 * 0 gives an empty array.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

import android.content.Context;

public class CalendarViewBuilder {



	public static CalendarView[] createViews(Context context,int size,OnCalenderListener listener) {
        CalendarView[] views=new CalendarView[size];
        for (int i=0;i<size;i++) {
            views[i]=new CalendarMonthView(context,listener);
        }
		return views;
	}

}
