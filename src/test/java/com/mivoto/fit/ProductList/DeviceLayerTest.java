package com.mivoto.fit.ProductList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivoto.fit.ProductList.utils.TimeUtil;
import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.ProductNeed.entity.StepInfos;
import com.mivoto.fit.db.SqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import standin.StandInBand;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * The app's device layer against stand-in bands: connect through HardSdk, sync, and read back
 * through SqlHelper what the band was given.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    private BandTestSupport support;
    /**
     * Computed when JUnit creates the test instance, one per test, and used as the date for every
     * lookup.
     */
    private final String today = TimeUtil.getCurrentDate();

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        // u1 is the account all SqlHelper reads below are made under.
        HardSdk.getInstance().setAccount("u1");
    }

    @Test
    public void zhBandConnectsAndSyncsStepsSleepAndHeartRate() {
        StandInBand band = BandTestSupport.zhBand();
        // hourSteps is indexed by hour; hours 8 and 9 come back keyed by minute of the day, 480
        // and 540.
        band.hourSteps[8] = 1200;
        band.hourSteps[9] = 800;
        band.daySteps[0] = 2000;
        band.dayMeters[0] = 1400;
        band.dayCalories[0] = 90;
        // In the totals asserted below, deep 120 and light 200 are the third values of the type-2
        // and type-1 entries, and the 320 total leaves out the type-3 entry's 10.
        band.sleep.add(new int[]{2, 60, 120});
        band.sleep.add(new int[]{1, 180, 200});
        band.sleep.add(new int[]{3, 380, 10});
        // A reading at minute 510 of the day (8:30) with rate 72.
        band.heartRates.add(new int[]{8 * 60 + 30, 72});
        band.advertise();

        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        // Event 20 is what silentBandTimesOut asserts is absent after a timeout, so here it marks
        // a finished connect.
        assertTrue(support.events.contains(20));
        // a second connect to the bound band (LinkService after the search screen) keeps the link
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, false);
        // Idling past CONNECT_TIMEOUT lets any timeout started by the second connect fire; event
        // 21, which the silent-band test sees on timeout, must not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BluetoothLeService.CONNECT_TIMEOUT + 1000));
        assertTrue(HardSdk.getInstance().isConnected());
        assertFalse(support.events.contains(21));

        HardSdk.getInstance().startSync();
        BandTestSupport.idle();
        assertTrue(support.events.contains(56));
        assertTrue(support.events.contains(199));

        StepInfos steps = SqlHelper.getInstance().getStepInfo("u1", today);
        assertEquals(2000, steps.getStep());
        assertEquals(90, steps.getCalories());
        assertEquals(Integer.valueOf(1200), steps.getStepOneHourInfo().get(480));
        // The same minute-keyed hourly map is checked through HardSdk as well as through the
        // stored StepInfos.
        assertEquals(Integer.valueOf(800), HardSdk.getInstance().getStepMapByDate(today).get(540));
        SleepModel sleep = SqlHelper.getInstance().getSleepModel("u1", today);
        assertEquals(120, sleep.getDeepTime());
        assertEquals(200, sleep.getLightTime());
        assertEquals(320, sleep.getTotalTime());
        assertEquals(72, SqlHelper.getInstance().getLatestHeartRate("u1", today).currentRate);
        // the time went out as command 01, key 01
        boolean timeSent = false;
        // received holds each frame the band got; one frame matching in those six characters is
        // enough.
        for (String frame : band.received) timeSent |= frame.substring(16, 22).equals("010001");
        assertTrue(timeSent);
    }

    @Test
    public void scanFindsEachBandOnceWithItsFactory() {
        BandTestSupport.zhBand().advertise();
        BandTestSupport.znsbBand().advertise();
        final Map<String, String> found = new java.util.HashMap<>();
        HardSdk.getInstance().setHardScanCallback(new com.mivoto.fit.ProductNeed.Jinterface.IHardScanCallback() {
            @Override
            public void onFindDevice(android.bluetooth.BluetoothDevice device, int isScanErr, String factory, byte[] scanRecord) {
                // Fails the test if the same address is reported twice during one scan.
                assertFalse(found.containsKey(device.getAddress()));
                found.put(device.getAddress(), factory);
            }
        });
        assertTrue(HardSdk.getInstance().startScan());
        BandTestSupport.idle();
        HardSdk.getInstance().stopScan();
        assertEquals("ZH", found.get(BandTestSupport.ZH_MAC));
        assertEquals("ZNSB", found.get(BandTestSupport.ZNSB_MAC));
        assertEquals(2, found.size());
    }

    @Test
    public void silentBandTimesOut() {
        StandInBand band = BandTestSupport.zhBand();
        band.silent = true;
        band.advertise();
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        // With silent set, the connect must end in the timeout path: event 21, no event 20 and no
        // connection after CONNECT_TIMEOUT plus one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BluetoothLeService.CONNECT_TIMEOUT + 1000));
        assertTrue(support.events.contains(21));
        assertFalse(support.events.contains(20));
        assertFalse(HardSdk.getInstance().isConnected());
    }
}
