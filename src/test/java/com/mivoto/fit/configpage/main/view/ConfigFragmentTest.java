/*
 * Exercises ConfigFragment inside a bare FragmentActivity while LinkService keeps a ZH band from
 * BandTestSupport linked. The band's name, address and factory are written to MySharedPf first, as
 * a bind would leave them. Each test opens the fragment with commitNow and an idle, clicks rows,
 * and then checks frames the band got through sent(), toasts and dialogs, fragment and
 * DeviceOtherInfoManager state, and table row counts. The firmware tests point HttpImpl at a
 * StandInServer through a system property and poll the main looper. unlink resets MyApplication's
 * static flags and the sticky events, which outlive each test.
 */
package com.mivoto.fit.configpage.main.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.DBOpenHelper;
import com.mivoto.fit.dfu.DfuUpgradeActivity;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.manager.DeviceOtherInfoManager;
import com.mivoto.fit.service.LinkService;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;
import standin.StandInServer;

/**
 * The Config tab with a stand-in ZH band bound and connected by LinkService, as MainActivity
 * starts it: settings, unbind, manual sync, find band, clear data, rows per factory, firmware check.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {
    private BandTestSupport support;
    private StandInBand band;
    private MySharedPf pf;
    private ServiceController<LinkService> service;
    private FragmentActivity host;

    @Before
    public void linkBand() throws Exception {
        support = new BandTestSupport();
        band = BandTestSupport.zhBand();
        // Gives the band steps, a heart rate and a sleep record, so linking fills the stepinfo,
        // heartRateinfo and sleepinfo tables that clearDataEmptiesTheTables checks.
        band.daySteps[0] = 1234;
        band.heartRates.add(new int[]{600, 70});
        band.sleep.add(new int[]{2, 60, 90});
        band.advertise();
        // The device keys are written before LinkService is created, so the service finds a device
        // to link to.
        pf = MySharedPf.getInstance(support.app);
        pf.setString("device_name", band.name);
        pf.setString("device_address", band.address);
        pf.setString("device_factory", band.factory);
        service = Robolectric.buildService(LinkService.class).create();
        BandTestSupport.idle();
        // Drops the frames from linking, so the first sent() in a test sees only what that test
        // caused.
        band.received.clear();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the app theme on the host before any fragment is inflated into it.
        host.setTheme(R.style.AppTheme);
    }

    @After
    public void unlink() {
        // The service is destroyed and idled before the static flags are reset, so nothing it
        // posts afterwards sets them again.
        service.destroy();
        BandTestSupport.idle();
        EventBus.getDefault().removeAllStickyEvents();
        MyApplication.isConnected = false;
        MyApplication.isSyncing = true;
        MyApplication.isManualOff = false;
        MyApplication.deviceFactory = null;
    }

    private ConfigFragment open() {
        ConfigFragment page = new ConfigFragment();
        // commitNow adds the fragment synchronously; the idle then runs its posted work before the
        // test clicks anything.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        BandTestSupport.idle();
        return page;
    }

    private void leave(ConfigFragment page) {
        // Removes the fragment at once, so the next open() gets a new instance that reloads saved
        // settings.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
    }

    private static void click(ConfigFragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    private static void sure() {
        // Presses the positive button of the newest AlertDialog, then idles so its action runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BandTestSupport.idle();
    }

    /** What the band received since the last look, as command+key:value, but LinkService's battery heartbeat. */
    private List<String> sent() throws InterruptedException {
        // Ten rounds of a 20 ms sleep plus an idle give frames written from other threads time to
        // reach band.received.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            BandTestSupport.idle();
        }
        List<String> frames = new ArrayList<>();
        for (String frame : band.received) {
            // Frames starting with "68" are kept whole. Any other frame becomes the characters at
            // 16-17 and 20-21, a colon, then everything from 26 on, uppercased; for example,
            // command 01 0E with payload 01 reads "010E:01".
            String f = frame.startsWith("68") ? frame
                    : (frame.substring(16, 18) + frame.substring(20, 22) + ":" + frame.substring(26)).toUpperCase();
            if (!f.equals("011C:")) frames.add(f);
        }
        // Clears what was read, so each call returns only new frames.
        band.received.clear();
        return frames;
    }

    /** Runs the main looper until a toast shows (the server answers from another thread). */
    private static String awaitToast() throws InterruptedException {
        // Stops after 250 rounds, about five seconds, and then returns null; callers reset
        // ShadowToast first so an older toast cannot end the wait.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachToggleReachesTheBandAndIsThereAfterReopening() throws Exception {
        ConfigFragment page = open();
        // These ten clicks give eleven expected frames in click order, with 0107:90000000
        // appearing twice.
        for (int id : new int[]{R.id.ivUnLost, R.id.ivLongSitNotice, R.id.ivHeshui, R.id.ivMedicine, R.id.ivPalming,
                R.id.ivAutoHeartTest, R.id.ivUnDisturb, R.id.ivMetricFormat, R.id.ivChangePalming, R.id.ivClockFormat}) {
            click(page, id);
        }
        assertEquals("[010E:01, 0107:90000000, 0116:90000000, 0115:80000000, 010A:01, 0129:01, "
                + "0107:90000000, 0120:01, 0108:01, 010B:01, 0109:00]", sent().toString());
        leave(page);

        page = open();
        // The reopened fragment reads every toggle as on, showing each click was saved and not
        // only sent.
        assertTrue(page.unLostEnabled && page.longSitEnabled && page.heshuiEnabled && page.medicineEnabled
                && page.palmingEnabled && page.autoHeartTestEnabled && page.unDisturbEnabled);
        DeviceOtherInfoManager saved = page.deviceOtherInfoManager;
        assertTrue(saved.isMetric() && saved.isEnableChangePalm() && saved.is12HourFormat());
        // A second click turns the row off and sends 00 where the first sent 01.
        click(page, R.id.ivUnLost);
        assertEquals("[010E:00]", sent().toString());
        leave(page);
    }

    @Test
    public void withTheBandGoneARowSaysNotLinkedAndSendsNothing() throws Exception {
        ConfigFragment page = open();
        // silent plus dropLink leaves the band unlinked, which the isConnected check below
        // confirms.
        band.silent = true;
        band.dropLink();
        BandTestSupport.idle();
        assertFalse(MyApplication.isConnected);
        // Clears earlier toasts, so the count below covers only these two clicks.
        ShadowToast.reset();
        click(page, R.id.ivUnLost);
        assertEquals(support.app.getString(R.string.bracelet_notlink), ShadowToast.getTextOfLatestToast());
        click(page, R.id.findBraceletItemView);
        // Both clicks are refused with a toast each, and nothing is sent.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("[]", sent().toString());
        assertFalse(page.unLostEnabled);
        leave(page);
    }

    /** Settings are kept per factory; a device without a factory has the FITCLOUD ones. */
    @Test
    public void settingsAreSavedAndLoadedPerFactory() {
        // Uses DeviceOtherInfoManager without the fragment; loadSetting chooses which factory's
        // settings the setters and saveSetting then act on.
        DeviceOtherInfoManager manager = new DeviceOtherInfoManager(support.app);
        manager.loadSetting("ZH");
        manager.setLongSitTime(120);
        manager.setIsHeshui(true);
        manager.saveSetting();
        manager.loadSetting("");
        manager.setLongSitTime(60);
        manager.saveSetting();

        DeviceOtherInfoManager again = new DeviceOtherInfoManager(support.app);
        // ZNSB was never saved, so its isHeshui is the default false.
        assertFalse(again.loadSetting("ZNSB").isHeshui);
        assertEquals(60, again.loadSetting("FITCLOUD").longSitTime);
        // loadSetting also makes the loaded settings current, so isHeshui reads the true saved for
        // ZH.
        assertEquals(120, again.loadSetting("ZH").longSitTime);
        assertTrue(again.isHeshui());
    }

    /**
     * Returns each view's visibility in the order of ids.
     */
    private static int[] visibility(ConfigFragment page, int... ids) {
        int[] shown = new int[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = page.getView().findViewById(ids[i]).getVisibility();
        return shown;
    }

    /** ZH shows every row; ZNSB hides the ZH-only ones, and its device types 3-6 also clock, push and camera. */
    @Test
    public void rowsAreHiddenPerFactoryAndDeviceType() {
        int[] rows = {R.id.llUpgrade, R.id.llFindBracelet, R.id.out_llLongSit, R.id.llClock, R.id.flMsgPush, R.id.llTakePhoto};
        int v = View.VISIBLE, g = View.GONE;
        ConfigFragment page = open();
        // The first open uses linkBand's ZH factory, and all six rows are visible.
        assertArrayEquals(new int[]{v, v, v, v, v, v}, visibility(page, rows));
        leave(page);
        pf.setString("device_factory", "ZNSB");
        pf.setDeviceType(1);
        page = open();
        // ZNSB with device type 1 hides only the upgrade, find-band and long-sit rows.
        assertArrayEquals(new int[]{g, g, g, v, v, v}, visibility(page, rows));
        leave(page);
        pf.setDeviceType(4);
        page = open();
        assertArrayEquals(new int[]{g, g, g, g, g, g}, visibility(page, rows));
        leave(page);
    }

    @Test
    public void unbindLetsTheBandGoAndForgetsIt() throws Exception {
        ConfigFragment page = open();
        click(page, R.id.unBindItemView);
        sure();
        assertFalse(band.isConnected());
        assertFalse(HardSdk.getInstance().isConnected());
        // The keys may end as null or empty; either counts as forgotten.
        assertTrue(pf.getString("device_name") == null || pf.getString("device_name").isEmpty());
        assertTrue(pf.getString("device_address") == null || pf.getString("device_address").isEmpty());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rlStartSearch).getVisibility());
        // Two more idles give LinkService a chance to reconnect; the band must still be unlinked
        // afterwards.
        BandTestSupport.idle();
        BandTestSupport.idle();
        assertFalse(band.isConnected());
        leave(page);
    }

    /** Manual sync shows the progress, then connected, then the battery the heartbeat asks; find band makes it vibrate 3 times. */
    @Test
    public void manualSyncShowsItsProgressAndFindBandReachesTheBand() throws Exception {
        ConfigFragment page = open();
        final List<String> shown = new ArrayList<>();
        ((TextView) page.getView().findViewById(R.id.txtEnergy)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        click(page, R.id.syncItemView);
        BandTestSupport.idle();
        BandTestSupport.idle();
        String syncing = support.app.getString(R.string.syncing);
        assertEquals(syncing, shown.get(0));
        // Checks two progress values rather than every step, and passes the whole list as the
        // failure message.
        assertTrue(shown.toString(), shown.contains(syncing + "1%") && shown.contains(syncing + "80%"));
        assertTrue(shown.toString(), shown.contains(support.app.getString(R.string.connected)));
        // The final text is the band's battery with a percent sign; a battery of 80 shows as
        // "80%".
        assertEquals(band.battery + "%", shown.get(shown.size() - 1));
        assertFalse(MyApplication.isSyncing);

        // Discards the sync's frames, so the next check sees only the find-band frame.
        sent();
        click(page, R.id.findBraceletItemView);
        assertEquals("[0402:03]", sent().toString());
        leave(page);
    }

    private static int rows(String table) {
        // try-with-resources closes the cursor after the single count is read.
        try (Cursor c = DBOpenHelper.getInstance().getReadDb().rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void clearDataEmptiesTheTables() {
        // These rows come from the sync when linkBand linked the band.
        assertTrue(rows("stepinfo") > 0 && rows("heartRateinfo") > 0 && rows("sleepinfo") > 0);
        ConfigFragment page = open();
        click(page, R.id.restoreItemView);
        sure();
        for (String table : new String[]{"stepinfo", "heartRateinfo", "sleepinfo", "watchsport"}) {
            assertEquals(table, 0, rows(table));
        }
        leave(page);
    }

    /** A band reporting an older version after a sync is offered the server's firmware; on "sure" it goes to upgrade mode and the zip opens the DFU screen. */
    @Test
    public void anOlderFirmwareIsOfferedAndItsZipOpensTheUpgrade() throws Exception {
        // Port 0 lets the server pick a free port, which url() carries.
        StandInServer server = new StandInServer(0);
        System.setProperty(HttpImpl.SERVER_URL, server.url());
        try {
            // A five-byte body is enough; the check is that the file handed to DfuUpgradeActivity
            // holds exactly these bytes.
            byte[] zip = {'P', 'K', 3, 4, 7};
            server.setFirmware(1, 2, "Better battery life", zip);
            // After the sync, 0x0101 is stored as the device version "0101".
            band.version = 0x0101;
            ConfigFragment page = open();
            click(page, R.id.syncItemView);
            BandTestSupport.idle();
            BandTestSupport.idle();
            assertEquals("0101", pf.getDeviceVersion());
            sent();
            click(page, R.id.upgradeItemView);
            // Polls up to 250 times at 20 ms for the offer dialog, because the server answers from
            // another thread.
            for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(offer).getMessage().toString().endsWith("Better battery life"));
            sure();
            // Exactly one frame is sent, and its payload is empty.
            assertEquals("[010C:]", sent().toString());

            Intent dfu = null;
            for (int i = 0; i < 250 && dfu == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                dfu = shadowOf(host).getNextStartedActivity();
            }
            assertEquals(DfuUpgradeActivity.class.getName(), dfu.getComponent().getClassName());
            // The "uri" extra is a file path here; it is read back and compared with the served
            // bytes.
            assertArrayEquals(zip, Files.readAllBytes(new File(dfu.getStringExtra("uri")).toPath()));
            leave(page);
        } finally {
            // Runs even on failure, so later tests do not reach a stopped server through the
            // property.
            server.stop();
            System.clearProperty(HttpImpl.SERVER_URL);
        }
    }

    /** Up to date (the band's version as the sync's end reads it), no version known, or the server down: "already newest". */
    @Test
    public void upToDateOrServerDownSaysAlreadyNewest() throws Exception {
        StandInServer server = new StandInServer(0);
        System.setProperty(HttpImpl.SERVER_URL, server.url());
        String newest = support.app.getString(R.string.isNewestVersion);
        try {
            server.setFirmware(1, 2, "Better battery life", new byte[]{1});
            ConfigFragment page = open();
            click(page, R.id.syncItemView);
            BandTestSupport.idle();
            BandTestSupport.idle();
            // Three rounds: "0102" is the version the sync stored, "" leaves no version, and
            // "0101" is asked with the server already stopped.
            for (String version : new String[]{"0102", "", "0101"}) {
                if (version.equals("0101")) server.stop();
                // Only the later rounds overwrite the stored version; the first keeps the one from
                // the sync.
                if (!version.equals("0102")) pf.setDeviceVersion(version);
                // Clears the last toast so awaitToast waits for this click's toast.
                ShadowToast.reset();
                click(page, R.id.upgradeItemView);
                assertEquals(version, newest, awaitToast());
                assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            }
            leave(page);
        } finally {
            server.stop();
            System.clearProperty(HttpImpl.SERVER_URL);
        }
    }
}
