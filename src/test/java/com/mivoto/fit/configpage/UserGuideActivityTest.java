/*
 * Opens UserGuideActivity with a "type" extra of "ZH" and checks its ViewPager holds two pages,
 * with one child view per page in llView, and that the first page is titled singleClick. It then
 * moves to the second page, runs the main looper so that page's fragment view exists, checks the
 * longClick title, and checks that txtFinish ends the activity.
 */
package com.mivoto.fit.configpage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserGuideActivityTest {

    /** The ZH guide, as SearchActivity opens it after the first ZH bind: two pages, the last one ends it. */
    @Test
    public void zhGuideShowsItsPagesAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserGuideActivity.class).putExtra("type", "ZH");
        ActivityController<UserGuideActivity> controller = Robolectric.buildActivity(UserGuideActivity.class, intent).setup();
        UserGuideActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llView);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(activity.getString(R.string.singleClick), ((TextView) pager.findViewById(R.id.txtTitle)).getText().toString());

        pager.setCurrentItem(1);
        // The page change posts work; idle lets the second fragment build its view before getView
        // is read.
        shadowOf(activity.getMainLooper()).idle();
        // Page two is reached through activity.fragments, because a lookup on the pager could
        // match the first page's txtTitle.
        View page2 = activity.fragments.get(1).getView();
        assertEquals(activity.getString(R.string.longClick), ((TextView) page2.findViewById(R.id.txtTitle)).getText().toString());
        page2.findViewById(R.id.txtFinish).performClick();
        assertTrue(activity.isFinishing());
    }
}
