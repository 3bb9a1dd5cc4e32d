package com.mivoto.fit.configpage;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Fit");

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static void shutterFromBand() {
        HardSdk.getInstance().onResult(null, true, 122);
    }

    private String[] awaitPhotos(int count) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String[] names = folder.list();
            if (names != null && names.length >= count) {
                Arrays.sort(names);
                return names;
            }
            Thread.sleep(20);
        }
        return folder.list();
    }

    /** Two shutter events from the band, a second apart, give two photos named by the time they were taken. */
    @Test
    public void eachShutterEventSavesOnePhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        shutterFromBand();
        assertEquals(1, awaitPhotos(1).length);
        Thread.sleep(1100);
        shutterFromBand();
        String[] photos = awaitPhotos(2);
        assertEquals(2, photos.length);
        for (String name : photos) {
            assertTrue(name, name.matches("\\d{8}_\\d{6}\\.jpg"));
        }
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());
        controller.pause().stop().destroy();
    }

    /** Refused the camera, the screen says so and a shutter event takes nothing. */
    @Test
    public void withoutCameraPermissionNothingIsTaken() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(activity).getLastRequestedPermission();
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cameraNoPermission), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks().isEmpty());

        shutterFromBand();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(folder.list());
    }
}
