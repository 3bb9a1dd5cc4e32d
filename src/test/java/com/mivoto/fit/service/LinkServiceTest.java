/*
 * Each test binds a StandInBand by writing its name, address and factory into MySharedPf, then
 * creates LinkService, which connects to that band. BandTestSupport.idle lets the connection and
 * sync run to the end. A StandInServer takes the product uploads; HttpImpl is pointed at it
 * through the SERVER_URL system property. The test class subscribes to EventBus to record every
 * SyncStatus. tearDown destroys the service before unregistering and stopping the server, so no
 * running service carries over into the next test.
 */
package com.mivoto.fit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;
import standin.StandInServer;

/**
 * LinkService with a bound stand-in band: it connects, syncs into SQLite, uploads a ZNSB band's product
 * info once (again after a failure), sends the heartbeat, hangs up on the band's key, connects again
 * when Bluetooth comes back, and raises the lost alarm when the band stays out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkServiceTest {
    private BandTestSupport support;
    private StandInServer server;
    /**
     * Sync flags in the order they were posted; the last one false means the latest sync has
     * ended.
     */
    private final List<Boolean> syncs = new ArrayList<>();
    private ServiceController<LinkService> service;

    @Subscribe
    public void onSync(SyncStatus status) {
        syncs.add(status.isSync);
    }

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        EventBus.getDefault().register(this);
        server = new StandInServer(0);
        // HttpImpl reads the server address from this property, so each test can point it at a
        // live or a stopped server.
        System.setProperty(HttpImpl.SERVER_URL, server.url());
    }

    @After
    public void tearDown() {
        // a service left running would take the next test's sync requests from the EventBus
        if (service != null) service.destroy();
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty(HttpImpl.SERVER_URL);
    }

    /**
     * Must run before the service is created, since the service connects to the band described by
     * these three values.
     */
    private void bind(StandInBand band) {
        MySharedPf prefs = MySharedPf.getInstance(support.app);
        prefs.setString("device_name", band.name);
        prefs.setString("device_address", band.address);
        prefs.setString("device_factory", band.factory);
    }

    @Test
    public void connectsTheStoredBandAndSyncsItIntoSqlite() {
        StandInBand band = BandTestSupport.zhBand();
        // Index 0 of the day arrays is today. hourSteps[10] is expected to come back under key
        // 600, 10 × 60 minutes after midnight.
        band.daySteps[0] = 3456;
        band.dayCalories[0] = 120;
        band.hourSteps[10] = 3456;
        // Judging by the assertions below, an entry starting with 2 counts as deep sleep (90) and
        // one starting with 1 as light sleep (240).
        band.sleep.add(new int[]{2, 60, 90});
        band.sleep.add(new int[]{1, 150, 240});
        // A reading at minute 540 (09:00) with rate 68, which becomes today's latest heart rate.
        band.heartRates.add(new int[]{9 * 60, 68});
        band.advertise();
        bind(band);

        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();

        assertTrue(HardSdk.getInstance().isConnected());
        assertEquals(Boolean.FALSE, syncs.get(syncs.size() - 1));
        assertFalse(MyApplication.isSyncing);
        String account = HardSdk.getInstance().getAccount(), today = TimeUtil.getCurrentDate();
        assertEquals(3456, SqlHelper.getInstance().getStepInfo(account, today).getStep());
        // The hourly map is keyed by minutes from midnight, so hour 10 appears as 600.
        assertEquals(Integer.valueOf(3456), SqlHelper.getInstance().getStepInfo(account, today).getStepOneHourInfo().get(600));
        assertEquals(90, SqlHelper.getInstance().getSleepModel(account, today).getDeepTime());
        assertEquals(240, SqlHelper.getInstance().getSleepModel(account, today).getLightTime());
        assertEquals(68, SqlHelper.getInstance().getLatestHeartRate(account, today).currentRate);
    }

    /**
     * The sleep after idling gives work on other threads, such as the upload request, time to
     * finish before the caller checks.
     */
    private void sync() throws InterruptedException {
        EventBus.getDefault().post(new com.mivoto.fit.eventbus.StepChangeNotify.SyncData());
        BandTestSupport.idle();
        Thread.sleep(500);
    }

    @Test
    public void aZnsbBandsProductInfoIsUploadedOnceAndTriedAgainWhenTheServerWasDown() throws Exception {
        StandInBand band = BandTestSupport.znsbBand();
        band.daySteps[0] = 500;
        band.advertise();
        bind(band);
        // A server that is started and then stopped yields an address that takes no requests. The
        // first upload therefore fails and the product stays marked as not uploaded.
        StandInServer down = new StandInServer(0);
        down.stop();
        System.setProperty(HttpImpl.SERVER_URL, down.url());
        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();
        Thread.sleep(500);
        assertFalse(MySharedPf.getInstance(support.app).isUploadProduct(band.address));

        // Points HttpImpl back at the live server; the next sync tries the upload again.
        System.setProperty(HttpImpl.SERVER_URL, server.url());
        sync();
        // Polls the upload flag for at most 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !MySharedPf.getInstance(support.app).isUploadProduct(band.address); i++) Thread.sleep(100);
        assertEquals(1, server.uploads().size());
        assertEquals(band.address, server.uploads().get(0).get("mac"));

        // With the flag now set, a further sync makes no second upload.
        sync();
        assertEquals(1, server.uploads().size());
    }

    /** Robolectric's TelecomManager ends no call: this one counts the calls the app ends. */
    @Implements(TelecomManager.class)
    public static class CallEndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static and shared by every use of the shadow, so the test zeroes it before pressing the
         * key.
         */
        static int ended;

        @Override
        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    @Config(shadows = CallEndingTelecomManager.class)
    public void betweenSyncsTheBandGetsAHeartbeatEachMinuteAndItsHangUpKeyEndsTheCall() {
        StandInBand band = BandTestSupport.zhBand().advertise();
        bind(band);
        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();
        // Drops the frames sent while connecting and syncing, so only heartbeats are counted.
        band.received.clear();
        int beats = 0;
        for (int minute = 1; minute <= 2; minute++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            // Heartbeats are the frames with "01001C" at characters 16 to 22. beats is cumulative,
            // so after minute n it must equal exactly n.
            for (String frame : band.received) if (frame.substring(16, 22).equals("01001C")) beats++;
            band.received.clear();
            assertEquals(minute, beats);
        }

        CallEndingTelecomManager.ended = 0;
        // The band's key "05" must end exactly one call through TelecomManager.
        band.pressKey("05");
        BandTestSupport.idle();
        assertEquals(1, CallEndingTelecomManager.ended);
    }

    private void bluetooth(boolean on) {
        // Sets both the adapter state and the STATE_CHANGED broadcast, so code that checks either
        // one sees the same Bluetooth state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        support.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        BandTestSupport.idle();
    }

    @Test
    public void reconnectsWhenBluetoothComesBack() {
        StandInBand band = BandTestSupport.zhBand().advertise();
        bind(band);
        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();
        assertTrue(MyApplication.isConnected);

        // The link is dropped first, so it is already gone when Bluetooth turns off.
        band.dropLink();
        bluetooth(false);
        assertFalse(MyApplication.isConnected);

        // Turning Bluetooth on alone must bring the connection back; nothing else asks for a
        // reconnect.
        bluetooth(true);
        assertTrue(band.isConnected());
        assertTrue(MyApplication.isConnected);
    }

    private int lostAlarms() {
        int n = 0;
        // Counts every broadcast the app has sent so far with the action "lost_alarm".
        for (Intent intent : shadowOf(support.app).getBroadcastIntents()) if ("lost_alarm".equals(intent.getAction())) n++;
        return n;
    }

    @Test
    public void aBandThatStaysOutOfReachRaisesTheLostAlarm() {
        StandInBand band = BandTestSupport.zhBand().advertise();
        bind(band);
        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();
        for (int i = 0; i < 2; i++) {             // short drops, each connected again 5 s later
            band.dropLink();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(band.isConnected());
        }
        band.silent = true;                       // then gone: each reconnect runs out of time (30 s)
        band.dropLink();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, lostAlarms());            // only lost so far
        // 20 + 60 = 80 s after the silent drop, exactly one alarm has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, lostAlarms());            // and no reconnect came through
    }
}
