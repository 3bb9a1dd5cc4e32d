/*
 * Tests the app's start path. launch() resolves the package's launch intent, checks that it names
 * SplashActivity, builds that activity and advances the main clock by SPLASH_MILLIS so its timed
 * step runs. With fresh preferences the guide pager shows; once "isfirstrun" is false the splash
 * starts the main activity and finishes.
 */
package com.mivoto.fit.guide;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.personalsetting.PersonalSetting1;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() throws Exception {
        Field instance = MySharedPf.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A fresh singleton on each test's application keeps the "isfirstrun" flag written by
        // laterRunGoesToMainActivity out of the first-run test.
        instance.set(null, null);
    }

    /** The launcher the manifest names, started by the package's launch intent, after its splash time. */
    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // idleFor moves the looper clock forward and runs delayed work due by then; a plain idle()
        // would leave the splash's delayed step pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        return splash;
    }

    @Test
    public void firstRunShowsTheFourGuidePagesThenPersonalSetting1() {
        // Confirms that the application singleton is the same object Robolectric created, so code
        // reaching it gets the activity's context.
        assertSame("MyApplication.onCreate ran whole", app, MyApplication.getInstance());
        SplashActivity splash = launch();
        ViewPager pager = splash.findViewById(R.id.guide_viewpager);
        View start = splash.findViewById(R.id.guide_start);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 3 is the last of the four pages; reaching it is what brings the start button into
        // view.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(PersonalSetting1.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesToMainActivity() {
        // Written before launch, because the splash reads the flag when it starts.
        MySharedPf.getInstance(app).setBoolean("isfirstrun", false);
        SplashActivity splash = launch();
        assertEquals("com.mivoto.fit.mainentry.view.MainActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
