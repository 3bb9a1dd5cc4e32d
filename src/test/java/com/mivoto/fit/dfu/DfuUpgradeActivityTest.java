/*
 * Tests the firmware-upgrade screen by playing the DFU library's side of the exchange. setUp gives
 * each test fresh preferences holding the band's DFU address and clears any sticky events. open()
 * launches the screen with the zip path as the "uri" extra. startedDfu() takes the next started
 * service and checks that it is MyDfuService aimed at that address. report() sends a progress or
 * error broadcast carrying the same address and runs the main looper, so the screen has reacted
 * before the asserts.
 */
package com.mivoto.fit.dfu;

import android.content.Intent;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.DfuMode;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DfuUpgradeActivityTest {
    private static final String DFU_ADDRESS = "C0:11:22:33:44:55";
    /**
     * The file is never written here; only its absolute path is passed in and compared against the
     * service intent.
     */
    private final File zip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ruiliupdate.zip");

    @Before
    public void setUp() throws Exception {
        // Nulling the private static singleton makes getInstance build preferences on this test's
        // application rather than reuse one from an earlier test.
        Field instance = MySharedPf.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A sticky DfuMode left over from another test would reach the screen when it subscribes
        // and start an upgrade in the test that expects none.
        EventBus.getDefault().removeAllStickyEvents();
        MySharedPf.getInstance(RuntimeEnvironment.getApplication()).setDfuDeviceAddress(DFU_ADDRESS);
    }

    private DfuUpgradeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DfuUpgradeActivity.class).putExtra("uri", zip.getAbsolutePath());
        DfuUpgradeActivity activity = Robolectric.buildActivity(DfuUpgradeActivity.class, intent).setup().get();
        // Runs whatever the screen posted to the main looper during setup, so callers see its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent startedDfu() {
        // getNextStartedService removes the intent from the shadow's queue, so each call checks a
        // later start; if nothing was started it returns null and the next line fails with a
        // NullPointerException.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyDfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(DFU_ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        return service;
    }

    private static void report(Intent broadcast) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(broadcast.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, DFU_ADDRESS));
        // LocalBroadcastManager delivers through a main-thread handler, so the receiver runs only
        // when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent progress(int value) {
        return new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, value);
    }

    /** The band reported DFU mode before the download ended: the screen sends the zip to its DFU address, shows progress and holds the back key. */
    @Test
    public void upgradeStartsOnDfuModeForTheBandsAddressWithTheZip() {
        // Posting before open() means the event is already waiting when the screen subscribes,
        // rather than arriving after setup.
        EventBus.getDefault().postSticky(new DfuMode());
        DfuUpgradeActivity activity = open();

        Intent service = startedDfu();
        assertEquals(zip.getAbsolutePath(), service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertTrue(service.getBooleanExtra(DfuBaseService.EXTRA_KEEP_BOND, false));

        report(progress(37));
        assertEquals("37%", ((TextView) activity.findViewById(R.id.txtProgress)).getText().toString());
        // onKeyUp returning true with the screen not finishing shows back is swallowed while an
        // upgrade runs.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // The completed value is sent the same way as a percentage; it gives the success toast and
        // closes the screen.
        report(progress(DfuBaseService.PROGRESS_COMPLETED));
        assertEquals(activity.getString(R.string.where_dfu_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** An aborted upgrade offers the retry, which starts again; an error says so and closes the screen. */
    @Test
    public void abortOffersRetryAndErrorEndsTheScreen() {
        DfuUpgradeActivity activity = open();
        // With no sticky DfuMode, opening the screen starts no service at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        report(progress(DfuBaseService.PROGRESS_ABORTED));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotUpgrade).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlUpgrade).getVisibility());
        // Takes any stop recorded after the abort off the shadow's stopped-service queue; the
        // result is not asserted.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();

        activity.findViewById(R.id.txtUpdateAgain).performClick();
        // The retry starts the service again with the same zip path, and startedDfu also rechecks
        // the address.
        assertEquals(zip.getAbsolutePath(), startedDfu().getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlUpgrade).getVisibility());

        // The error broadcast carries both the error code and its type; this disconnect of the
        // "other" type gives the failure toast and finishes the screen.
        report(new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        assertEquals(activity.getString(R.string.firmwareupgradefailed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
