/*
 * Drives MainActivity through its lifecycle with a StandInBand and a StandInServer. The tests
 * cover the tabs, what start does, reconnection after the notice check, location fixes, the app
 * update offer, the notification-service offer and the midnight day change. setUp gives each test
 * a fresh BandTestSupport and routes RxJava's computation scheduler to a TestScheduler, so the 18
 * s check fires only when afterEighteenSeconds advances it. It also runs io work in place, so
 * server replies arrive during start. tearDown destroys the activity first and then undoes the
 * rest, because the MyApplication flags, the band link and the RxJava hooks outlive a test.
 */
package com.mivoto.fit.mainentry.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.NoticePushActivity;
import com.mivoto.fit.configpage.main.view.ConfigFragment;
import com.mivoto.fit.homepage.main.view.HomepageFragment;
import com.mivoto.fit.homepage.step.view.StepFragment;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.mypage.main.view.MypageFragment;
import com.mivoto.fit.service.LinkService;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.TipsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import standin.StandInBand;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The 18 s notice check's timer runs on this clock; the server calls run where they are subscribed. */
    private final TestScheduler timer = new TestScheduler();
    /**
     * Set by start and destroyed in tearDown; a test that destroys the last controller itself sets
     * this to null so tearDown skips it.
     */
    private ActivityController<MainActivity> controller;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        new BandTestSupport();
        // Every request for a computation scheduler gets the same TestScheduler, so timers never
        // fire on their own.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        // trampoline runs io work on the calling thread, so server calls finish before start
        // returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        server = new StandInServer(0);
        System.setProperty(HttpImpl.SERVER_URL, server.url());
        MyApplication.isConnected = false;
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, ending the activity's work before the
        // band is disconnected and the flags are reset.
        if (controller != null) controller.pause().stop().destroy();
        HardSdk.getInstance().disconnect();
        MyApplication.deviceFactory = null;
        MyApplication.isConnected = false;
        MyApplication.isSyncing = false;
        RxJavaPlugins.reset();
        server.stop();
        System.clearProperty(HttpImpl.SERVER_URL);
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume; the idle then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void afterEighteenSeconds() {
        // Advancing the TestScheduler fires the 18 s timer; the idle then runs what the timer
        // posted to the main looper.
        timer.advanceTimeBy(18, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, past the permission requests. */
    private static Intent nextStarted(MainActivity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    @Test
    public void theTabsSwitchBetweenHomeDeviceAndMyPages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Three pages: HomepageFragment, ConfigFragment and MypageFragment at positions 0, 1 and
        // 2.
        assertEquals(3, adapter.getCount());
        assertEquals(HomepageFragment.class, adapter.getItem(0).getClass());

        activity.findViewById(R.id.tab_config_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(ConfigFragment.class, adapter.getItem(1).getClass());
        activity.findViewById(R.id.tab_mypage_ll).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(MypageFragment.class, adapter.getItem(2).getClass());
        // the shopping tab does nothing, as its code says
        activity.findViewById(R.id.tab_shopping_ll).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void onStartItAsksForBluetoothStartsTheLinkServiceAndShowsTheTipsAndTheAbnormalWorkout() {
        // With Bluetooth off, start asks to enable it; that request may follow permission
        // requests, hence nextStarted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The abnormal-exit flag makes start show the abnormalexit alert.
        MySharedPf.getInstance(app).setSportAbNormalExit(true);
        MainActivity activity = start();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, nextStarted(activity).getAction());
        // LinkService is started on the application, not on the activity.
        assertEquals(LinkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.abnormalexit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TipsDialog tips = (TipsDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof TipsDialog).findFirst().get();
        // "don't remind me again": the next start shows no tips
        ((CheckBox) tips.findViewById(R.id.cbNoMore)).setChecked(true);
        // cbNoMore is checked before btnKnow; the activity is then destroyed and ShadowDialog
        // reset, so only dialogs from the second start are counted.
        tips.findViewById(R.id.btnKnow).performClick();
        controller.pause().stop().destroy();
        ShadowDialog.reset();
        start();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipsDialog));
    }

    @Test
    public void onResumeAfterTheNoticeCheckTheStoredBandIsConnectedAgain() {
        StandInBand band = BandTestSupport.zhBand().advertise();
        MySharedPf prefs = MySharedPf.getInstance(app);
        prefs.setString("device_name", band.name);
        prefs.setString("device_address", band.address);
        prefs.setString("device_factory", "ZH");
        // LinkService had connected it; the link is gone now
        MyApplication.deviceFactory = "ZH";
        // Connecting and then disconnecting leaves the stored band known to HardSdk but unlinked,
        // the state the resume must repair.
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, app, false);
        BandTestSupport.idle();
        HardSdk.getInstance().disconnect();
        BandTestSupport.idle();
        assertFalse(band.isConnected());

        start();
        BandTestSupport.idle();
        assertFalse("no reconnect before the notice check ran", band.isConnected());
        // After the timer has fired, a pause and resume reconnects the stored band.
        afterEighteenSeconds();
        controller.pause().resume();
        BandTestSupport.idle();
        assertTrue(band.isConnected());
    }

    private static AMapLocation fix(double latitude, double longitude, int error) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setErrorCode(error);
        return location;
    }

    @Test
    public void theLocationStoresWhetherThePhoneIsInChina() {
        MainActivity activity = start();
        // AMap finds no position here: the fixes go to the listener the activity registers
        MainActivity.AMapLocationListenr listener = activity.new AMapLocationListenr();
        // A fix with a non-zero error code, here 12, leaves the stored county unchanged.
        listener.onLocationChanged(fix(39.9, 116.4, 12));
        assertEquals("", MySharedPf.getInstance(app).getCounty());
        // With error code 0, a fix at 39.9 N, 116.4 E stores 中国 and one at 48.86 N, 2.35 E stores
        // 国外.
        listener.onLocationChanged(fix(39.9, 116.4, 0));
        assertEquals("中国", MySharedPf.getInstance(app).getCounty());
        listener.onLocationChanged(fix(48.86, 2.35, 0));
        assertEquals("国外", MySharedPf.getInstance(app).getCounty());
    }

    @Test
    public void aNewerAppIsOfferedAndNothingIsShownWhenCurrentOrTheServerIsDown() {
        MySharedPf.getInstance(app).setBoolean("bmdtip", true);
        // Version code 2 named "1.1": the offer's title is update_new_version with that name, and
        // its message is the server's description.
        server.setApp(2, "1.1", "new app", new byte[]{1});
        MainActivity activity = start();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_new_version, "1.1"), shadowOf(offer).getTitle().toString());
        assertEquals("new app", shadowOf(offer).getMessage().toString());
        controller.pause().stop().destroy();

        // Two more starts, first with the server holding code 1 and then with it stopped; neither
        // may show an alert or finish the activity.
        for (int i = 0; i < 2; i++) {
            ShadowAlertDialog.reset();
            if (i == 0) server.setApp(1, "1.0", "", new byte[]{1}); // the installed version
            else server.stop();
            activity = start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(activity.isFinishing());
            controller.pause().stop().destroy();
        }
        // Already destroyed in the loop, so tearDown must not destroy it again.
        controller = null;
    }

    @Test
    public void afterEighteenSecondsAStoppedNotificationServiceIsOffered() {
        MySharedPf.getInstance(app).setBoolean("bmdtip", true);
        NoticeInfoManager notices = NoticeInfoManager.getInstance(app);
        notices.setAllowNotice(true);
        notices.save();
        // Notices are allowed and saved, and NLService is listed as an enabled listener in the
        // secure setting; even so, the 18 s check must show noticeCheckFailed.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.mivoto.fit.service.NLService");
        MainActivity activity = start();
        // Nothing is shown before the timer fires.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        afterEighteenSeconds();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noticeCheckFailed), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the click's work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NoticePushActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theMinuteAfterMidnightTheHomePagesStartTheNewDay() {
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 5000, 200, 3.5f, 600, 5000);
        MainActivity activity = start();
        HomepageFragment home = (HomepageFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomepageFragment).findFirst().get();
        // instantiateItem returns the fragment already held for position 0 of the home pager.
        StepFragment steps = (StepFragment) home.getViewPager().getAdapter().instantiateItem(home.getViewPager(), 0);
        TextView shown = (TextView) steps.getView().findViewById(R.id.txtStep);
        BandTestSupport.idle();
        assertEquals("5000", shown.getText().toString());

        // the clock moves on to 00:00:05 of the next day (a time zone in which it is that now)
        TimeZone zone = TimeZone.getDefault();
        // The next day's 00:00:05 is taken as a UTC instant; subtracting now gives the offset a
        // zone needs for its clock to read that time. With now at 14:00:00 UTC the offset is
        // 10:00:05, and 14:00:00 plus 10:00:05 is 00:00:05 of the next day.
        long midnight = LocalDate.now(zone.toZoneId()).plusDays(1).atTime(0, 0, 5).toEpochSecond(ZoneOffset.UTC) * 1000;
        // The offset is in milliseconds and stays within about two days, well inside int range.
        TimeZone.setDefault(new SimpleTimeZone((int) (midnight - System.currentTimeMillis()), "next day"));
        try {
            // ACTION_TIME_TICK is sent while the shifted zone is the default, so the home pages
            // read the next day's date.
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so later tests see the real date even if the broadcast throws.
            TimeZone.setDefault(zone);
        }
        BandTestSupport.idle();
        // The new day has no saved steps, so the step text drops to 0.
        assertEquals("0", shown.getText().toString());
    }
}
