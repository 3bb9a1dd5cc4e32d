package com.mivoto.fit.homepage.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.service.MusicPlayService;
import com.mivoto.fit.view.PagerUpLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the bedtime lock screen. */
@RunWith(RobolectricTestRunner.class)
public class SleepLockActivityTest {

    @Test
    public void showsTheSleepWindowAndUnlocksOnSlideUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // As the sleep page's dial stores them: bedtime 18:30, wake 07:00 (2-minute steps).
        SleepSharedPf.getInstance(RuntimeEnvironment.getApplication()).setVibStartTime(195);
        SleepSharedPf.getInstance(RuntimeEnvironment.getApplication()).setSleepTargetTime(210);

        // The player service answers the screen's bind, as the system would hand over its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class),
                Robolectric.setupService(MusicPlayService.class).onBind(null));
        SleepLockActivity activity = Robolectric.buildActivity(SleepLockActivity.class).setup().get();
        assertEquals("18:30", ((TextView) activity.findViewById(R.id.txtStartClockTime)).getText().toString());
        assertEquals("07:00", ((TextView) activity.findViewById(R.id.txtAwakeClockTime)).getText().toString());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        PagerUpLayout lock = activity.findViewById(R.id.lockLayout);
        long t = SystemClock.uptimeMillis();
        int h = lock.getHeight();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, h / 2, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lock.computeScroll();
        lock.computeScroll();
        assertTrue(activity.isFinishing());
    }
}
