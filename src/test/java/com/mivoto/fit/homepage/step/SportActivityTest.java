/*
 * Drives SportActivity by calling its own onLocationChanged with fix() results, pausing and
 * resuming with clicks and ending with a long press. The full-run test reads the saved run back in
 * SportAnalyseActivity and SportTrackActivity, including the steps and calories taken from a band
 * total change. Other tests check that miles are labelled in inch mode, that the orientation
 * listener is released on destroy, and that a run with no distance asks before closing and is not
 * saved. freshDatabase runs before each test, and the static helpers are also used by
 * GoogleSportActivityTest.
 */
package com.mivoto.fit.homepage.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * A run recorded on AMap. No map draws here and no satellite answers: the test hands the fixes to
 * the location listener the activity registers with AMapLocationClient (the activity itself).
 */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {
    /**
     * One degree of latitude is about 111195 m, so this step is about 5 m.
     */
    static final double STEP_DEG = 5.0 / 111195; // 5 m north and 5 m east: about 7 m a fix

    @Before
    public void freshDatabase() throws Exception {
        // DaoManager keeps its master in a static; each test has a new database.
        for (String name : new String[]{"instance", "daoMaster"}) {
            Field field = DaoManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both statics are nulled so getInstance builds a new manager, which setContext then
            // binds to this test's application.
            field.set(null, null);
        }
        DaoManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        MyApplication.isConnected = false; // no band connected: a finished workout is saved at once
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void longPress(View button) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the button is then held for 1.6 s of looper time with no
        // ACTION_UP.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1600);
    }

    static AMapLocation fix(int i) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(30.0 + i * STEP_DEG);
        // 1.1547 is close to 1/cos 30°, so the east step matches the 5 m north step; error code 0
        // makes it a good fix.
        location.setLongitude(120.0 + i * STEP_DEG * 1.1547);
        location.setErrorCode(0);
        return location;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runIsRecordedListedAndShownOnItsTrack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportActivity.class)
                .putExtra("sportType", "Run");
        SportActivity activity = Robolectric.buildActivity(SportActivity.class, intent).setup().get();
        idle(3000); // the 3-2-1 countdown starts the run
        // the band reports the day's totals; the run's share is what came after the start
        HomePersenter today = HomePersenter.getInstance(activity);
        // The band's running totals rise by 520 steps and 31 kcal after the start, and those
        // deltas are what the history row shows.
        HardSdk.getInstance().notifyStepChange(today.getStepCount() + 520, 0.4f, today.getCalorieCount() + 31, false);

        // 61 fixes 2 s apart: 2 minutes, about 7 m each
        for (int i = 0; i <= 60; i++) {
            activity.onLocationChanged(fix(i));
            // The last fix idles 0 ms, so 60 gaps of 2 s leave the clock at 00:02:00.
            idle(i < 60 ? 2000 : 0);
        }
        assertEquals("00:02:00", text(activity.getWindow().getDecorView(), R.id.duration));
        assertEquals("0.41", text(activity.getWindow().getDecorView(), R.id.distance));
        assertEquals("4.96 min/km", text(activity.getWindow().getDecorView(), R.id.speed));

        activity.findViewById(R.id.ibpause).performClick();
        longPress(activity.findViewById(R.id.longPress));
        assertTrue(activity.isFinishing());
        activity.onDestroy();

        SportAnalyseActivity history = Robolectric.buildActivity(SportAnalyseActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("0.41", text(first, R.id.distance));
        assertEquals("4.96min/km", text(first, R.id.speed));
        assertEquals("00:02:00", text(first, R.id.duration));
        assertEquals("31", text(first, R.id.txtCal));
        assertEquals("520", text(first, R.id.stepValue));

        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(SportTrackActivity.class.getName(), open.getComponent().getClassName());
        SportTrackActivity track = Robolectric.buildActivity(SportTrackActivity.class, open).setup().get();
        // Every one of the 61 fixes is kept as a track point.
        assertEquals(61, track.polylineOptions.getPoints().size());
        View details = track.findViewById(R.id.detailItemView);
        assertEquals("0.41", text(details, R.id.detailDistance));
        assertEquals("31", text(details, R.id.detailCalo));
        assertEquals("00:02:00", text(details, R.id.detailDuration));
    }

    @Test
    public void aPausedStretchIsNotCountedAndMilesAreLabelledSo() {
        // Inch mode switches distance and pace to miles.
        MySharedPf.getInstance(RuntimeEnvironment.getApplication()).setIsInch(true);
        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();
        idle(3000);
        for (int i = 0; i <= 20; i++) activity.onLocationChanged(fix(i));
        activity.findViewById(R.id.ibpause).performClick();
        idle(0);
        // These fixes arrive while paused, and the expected distance leaves their way out.
        for (int i = 21; i < 60; i++) activity.onLocationChanged(fix(i)); // walked on while paused
        activity.findViewById(R.id.ibstart).performClick();
        // A full minute passes after resuming before fixes come in again.
        idle(60000);
        for (int i = 60; i <= 80; i++) activity.onLocationChanged(fix(i));
        idle(0);
        View screen = activity.getWindow().getDecorView();
        assertEquals("0.17", text(screen, R.id.distance)); // 41 fixes' way in miles
        assertEquals("0.17 Mi", text(screen, R.id.distance2));
        assertTrue(text(screen, R.id.speed).endsWith(" min/mi"));
    }

    @Test
    public void theCompassStopsWhenTheRunIsLeftWithTheMapOpen() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor is added so the activity has one to register with when the map
        // opens.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        ActivityController<SportActivity> run = Robolectric.buildActivity(SportActivity.class).setup();
        run.get().findViewById(R.id.ivMap).performClick();
        idle(1000); // the map's reveal runs out
        assertTrue(shadowOf(sensors).hasListener(run.get()));
        run.pause().stop().destroy();
        // Destroying the activity with the map still open must leave no sensor listener
        // registered.
        assertFalse(shadowOf(sensors).hasListener(run.get()));
    }

    @Test
    public void runEndedAfterNoDistanceAsksAndIsNotSaved() {
        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();
        idle(3000);
        // No fix has come in, so the run ends with zero distance.
        activity.findViewById(R.id.ibpause).performClick();
        longPress(activity.findViewById(R.id.longPress));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The negative button closes the screen, and the empty run must leave the TrackInfo table
        // empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        List<TrackInfo> saved = DaoManager.getInstance().getDaoSession().getTrackInfoDao().loadAll();
        assertEquals(0, saved.size());
    }
}
