/*
 * Runs the firmware and app update modules under Robolectric against a local server, then checks
 * which activity each one starts and the bytes it saved. Each test gets a fresh server and
 * activity, and the server is stopped afterwards. The start happens some time after the calling
 * line, so awaitStartedActivity polls for it instead of reading it straight away.
 */
package com.mivoto.fit.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateModuleTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 250 times, 20 ms apart, so it gives up after about 5 seconds. Each pass first
     * idles the main looper so that work posted there runs before the check. It returns null on
     * timeout, and the caller's next line then throws, failing the test.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firmwareZipIsDownloadedAndHandedToDfu() throws Exception {
        // These bytes only have to come back unchanged, because the last assertion compares the
        // saved file with them byte for byte.
        byte[] zip = {'P', 'K', 3, 4, 9};
        server.setFirmware(1, 2, "new firmware", zip);
        FirmwareUpdateModule.getInstance().startFireWarmDownload(activity, 258, "1.2",
                server.url() + "files/firmware-1.2.zip", "new firmware", false);

        Intent intent = awaitStartedActivity();
        assertEquals("com.mivoto.fit.dfu.DfuUpgradeActivity", intent.getComponent().getClassName());
        // The "uri" extra holds a plain file path, which is read directly as a File.
        assertArrayEquals(zip, Files.readAllBytes(new File(intent.getStringExtra("uri")).toPath()));
    }

    @Test
    public void newerAppIsDownloadedAfterTheUserAgreesAndTheCurrentOneIsLeftAlone() throws Exception {
        // The version given is the app's own, so no update is offered and no dialog may appear.
        UpdateModule.getInstance().startSoftDownload(activity, AppUtils.getLocalVersion(activity), "1.0", server.url(), "", true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        byte[] apk = {'a', 'p', 'k'};
        server.setApp(2, "1.1", "new app", apk);
        UpdateModule.getInstance().startSoftDownload(activity, 2, "1.1", server.url() + "files/fit-1.1.apk", "new app", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The download starts only after the positive button is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent intent = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK is expected under the fixed name update.apk in the app's external Downloads
        // folder.
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
