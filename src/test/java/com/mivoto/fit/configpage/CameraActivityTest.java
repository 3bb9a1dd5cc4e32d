package com.mivoto.fit.configpage;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import standin.StandInBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests expect saved photos here; its file list is the only check of what was taken.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Fit");

    /**
     * Saved so restoreZone can undo the default time zone that one test changes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void backCamera() throws Exception {
        new BandTestSupport();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is a back camera in every test; the switch test adds a front camera as 1.
        ShadowCamera.addCameraInfo(0, info);
    }

    private static void shutterFromBand() {
        // Calls HardSdk's callback directly with status 122, with no band involved.
        HardSdk.getInstance().onResult(null, true, 122);
    }

    private String[] awaitPhotos(int count) throws InterruptedException {
        // Up to 250 tries, 20 ms apart, about five seconds in all, idling the main looper each
        // time so queued work can finish.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] names = folder.list();
            if (names != null && names.length >= count) {
                Arrays.sort(names);
                return names;
            }
            Thread.sleep(20);
        }
        // On timeout the current list, possibly short or null, is returned for the assertion to
        // report.
        return folder.list();
    }

    /** Grants the camera, connects the band and opens the screen with its preview showing. */
    private ActivityController<CameraActivity> openWith(StandInBand band) {
        band.advertise();
        HardSdk.getInstance().connectDevice(band.factory, band.name, band.address, app, false);
        BandTestSupport.idle();
        // Granted before setup so the screen finds the permissions already given.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(controller.get().surfaceView).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the screen's callbacks are fired by hand to
        // start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The screen holds a ZNSB band in camera mode while it shows, and the band's shutter packet takes a photo. */
    @Test
    public void theBandIsACameraRemoteWhileTheScreenShows() throws Exception {
        StandInBand band = BandTestSupport.znsbBand();
        ActivityController<CameraActivity> controller = openWith(band);
        BandTestSupport.idle();
        // The same frame ProtocolTest builds: command 04, data 01 then 13 zero bytes, checksum 05.
        assertTrue(band.received.contains("04010000000000000000000000000005"));

        band.pressKey(null);
        assertEquals(1, awaitPhotos(1).length);

        controller.pause();
        BandTestSupport.idle();
        // On pause the last frame sent is command 04 with all-zero data, checksum 04.
        assertEquals("04000000000000000000000000000004", band.received.get(band.received.size() - 1));
        controller.stop().destroy();
    }

    /**
     * Two shutter keys on a ZH band, a second apart, give two photos named by the time they were taken, on the
     * 24-hour clock (taken in the afternoon), so an afternoon photo never takes a morning one's name.
     */
    @Test
    public void eachShutterEventSavesOnePhoto() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // An offset of 15 minus the UTC hour puts local time at 15, e.g. UTC 9 gives GMT+06:00.
        // The clock may pass 16:00 before the photos are taken, hence 1[56] below.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - utcHour)));
        StandInBand band = BandTestSupport.zhBand();
        ActivityController<CameraActivity> controller = openWith(band);

        band.pressKey("01");
        assertEquals(1, awaitPhotos(1).length);
        // Over a second apart so the two names, which carry seconds, differ.
        Thread.sleep(1100);
        band.pressKey("01");
        String[] photos = awaitPhotos(2);
        assertEquals(2, photos.length);
        for (String name : photos) {
            assertTrue(name, name.matches("\\d{8}_1[56]\\d{4}\\.jpg"));
        }
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());
        controller.pause().stop().destroy();
    }

    /** Switched to the front camera, the screen opens the front camera again when it comes back. */
    @Test
    public void theSwitchedCameraIsKeptWhenTheScreenReturns() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<CameraActivity> controller = openWith(BandTestSupport.zhBand());
        // Setup opened the back camera, id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        controller.get().findViewById(R.id.switch_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(controller.get().surfaceView).getFakeSurfaceHolder();
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Destroying and recreating the surface by hand mimics leaving and returning to the
            // screen; the reopened camera must still be the front one.
            callback.surfaceDestroyed(holder);
        }
        controller.restart().resume();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        controller.pause().stop().destroy();
    }

    /** Refused the camera, the screen says so and a shutter event takes nothing. */
    @Test
    public void withoutCameraPermissionNothingIsTaken() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(activity).getLastRequestedPermission();
        // Answers the permission request through the RxPermissions fragment with -1,
        // PackageManager.PERMISSION_DENIED, for both permissions.
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cameraNoPermission), ShadowToast.getTextOfLatestToast());
        // No surface callback is registered, so no preview was started.
        assertTrue(shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks().isEmpty());

        shutterFromBand();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // list returns null, so the folder was never even created.
        assertNull(folder.list());
    }
}
