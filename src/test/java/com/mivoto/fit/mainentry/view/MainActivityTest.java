package com.mivoto.fit.mainentry.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.mivoto.fit.R;
import com.mivoto.fit.configpage.main.view.ConfigFragment;
import com.mivoto.fit.homepage.main.view.HomepageFragment;
import com.mivoto.fit.mypage.main.view.MypageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTabsSwitchBetweenHomeDeviceAndMyPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(HomepageFragment.class, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getClass());

        activity.findViewById(R.id.tab_config_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ConfigFragment.class, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getClass());
        activity.findViewById(R.id.tab_mypage_ll).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(MypageFragment.class, ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getClass());
        // the shopping tab does nothing, as its code says
        activity.findViewById(R.id.tab_shopping_ll).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
