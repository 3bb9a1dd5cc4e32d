/*
 * Tests SearchActivity's scan list and bind flow, using bands from BandTestSupport that advertise
 * before the screen opens. The test object registers itself on the default EventBus, so every
 * DeviceBound posted during a bind lands in the bound list. setUp and tearDown pair the register
 * and unregister calls. A bind is checked through the device_address, device_name and
 * device_factory keys in MySharedPf, through the activity started and through whether the screen
 * finishes.
 */
package com.mivoto.fit.configpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.BluetoothLeService;
import com.mivoto.fit.ProductNeed.entity.MyBleDevice;
import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.DeviceBound;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

/** The search screen against two stand-in bands: it lists them, binds the tapped one, or says it could not. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private BandTestSupport support;
    /**
     * JUnit makes a new test instance per test, so this list starts empty each time.
     */
    private final List<DeviceBound> bound = new ArrayList<>();

    /**
     * With no thread mode given, EventBus calls this on the posting thread, so events posted
     * during idle() are recorded before the asserts run.
     */
    @Subscribe
    public void onBound(DeviceBound event) {
        bound.add(event);
    }

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches rows by device address, so the test does not depend on row order; throws if the band
     * is missing.
     */
    private int rowOf(ListView list, StandInBand band) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((MyBleDevice) list.getItemAtPosition(i)).getDevice().getAddress().equals(band.address)) return i;
        }
        throw new AssertionError(band.name + " not listed");
    }

    @Test
    public void listsTheBandsInRangeAndBindsTheTappedOne() {
        // advertise() returns the band, so zh keeps the handle used for the address and name
        // checks.
        StandInBand zh = BandTestSupport.zhBand().advertise();
        BandTestSupport.znsbBand().advertise();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Lets the scan results reach the list before it is counted.
        BandTestSupport.idle();
        assertEquals(2, activity.listview.getCount());

        shadowOf(activity.listview).performItemClick(rowOf(activity.listview, zh));
        BandTestSupport.idle();

        MySharedPf prefs = MySharedPf.getInstance(support.app);
        assertEquals(zh.address, prefs.getString("device_address"));
        assertEquals(zh.name, prefs.getString("device_name"));
        assertEquals("ZH", prefs.getString("device_factory"));
        assertEquals(1, bound.size());
        assertEquals("ZH", bound.get(0).factory);
        // a ZH band's user guide shows once
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** On a phone without Bluetooth the screen says so and closes. */
    @Test
    public void withoutBluetoothTheScreenSaysItIsNotSupportedAndCloses() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        assertEquals(controller.get().getString(R.string.isBluetoothSupport), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle so the finished activity is torn down inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aBandThatDoesNotAnswerEndsInATimeoutTheScreenShows() {
        StandInBand band = BandTestSupport.znsbBand();
        // A silent band is listed but does not answer, so the bind can only end through the
        // timeout.
        band.silent = true;
        band.advertise();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        BandTestSupport.idle();

        // Row 0 is the only band advertising.
        shadowOf(activity.listview).performItemClick(0);
        // Moves the looper clock one second past CONNECT_TIMEOUT, so the timeout fires without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BluetoothLeService.CONNECT_TIMEOUT + 1000));

        assertEquals(activity.getString(R.string.braceletTimeOutnoreconnect), ShadowToast.getTextOfLatestToast());
        // On timeout nothing is stored, no DeviceBound is posted, and the screen stays open for
        // another try.
        assertNull(MySharedPf.getInstance(support.app).getString("device_address"));
        assertTrue(bound.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
