/*
 * Checks that when a drag on MyHorizontalScrollView ends, the strip reports the item centred on
 * screen through its item-click listener. The strip is filled by WeekHorizontalScrollViewAdapter
 * with ten entries. The main looper is run by hand so that posted layout work and the report
 * itself happen inside the test.
 */
package com.mivoto.fit.configpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mivoto.fit.adapter.WeekHorizontalScrollViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyHorizontalScrollViewTest {

    /** A strip of ten dates let go most of an item past a slot selects the date centred on the screen. */
    @Test
    public void aScrollComingToRestSelectsTheCentredDate() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyHorizontalScrollView strip = new MyHorizontalScrollView(activity, null);
        strip.addView(new LinearLayout(activity));
        activity.setContentView(strip);
        List<String> dates = new ArrayList<>();
        for (int day = 1; day <= 10; day++) {
            dates.add("2026-12-" + day);
        }
        strip.setAdatper(new WeekHorizontalScrollViewAdapter(activity, dates));
        // A one-element array lets the lambda record the reported position; it stays -1 if the
        // listener never fires.
        int[] picked = {-1};
        strip.setOnItemClickListener((view, position) -> picked[0] = position);
        // Runs the posted layout work so the strip has its children and widths before it is
        // scrolled.
        shadowOf(Looper.getMainLooper()).idle();

        // Item width is taken as a seventh of the screen width. For example, on a 320-pixel screen
        // an item is 45 pixels and the offset below is 90 + 33 = 123, which is 2.73 items, inside
        // index 3's range.
        int item = activity.getResources().getDisplayMetrics().widthPixels / 7;
        // the fourth date (index 3) is centred from 2.5 to 3.5 items of offset
        strip.scrollTo(item * 2 + item * 3 / 4, 0);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent; it stands for releasing a drag whose movement scrollTo
        // already made.
        strip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets up to 200 ms of delayed main-looper work run, which includes the position report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, picked[0]);
    }
}
