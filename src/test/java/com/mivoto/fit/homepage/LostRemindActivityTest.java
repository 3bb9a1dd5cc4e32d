/*
 * Tests the alert screen that rings and vibrates. alert() stores a ringtone URI in device
 * preferences and registers media info so the shadow player accepts it. It then launches with the
 * "isFind" extra and keeps the controller for teardown. The player is a static field of
 * LostRemindActivity, shared across instances, which is why @After tears the screen down when it
 * is still set. The tests end the alert three ways: the dialog's positive button, the timeout
 * after back on the dialog, and back on the screen itself.
 */
package com.mivoto.fit.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;

import com.mivoto.fit.utils.DeviceSharedPf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LostRemindActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    private ActivityController<LostRemindActivity> controller;

    /** The shared player goes with the screen, so the next test's alert plays. */
    @After
    public void leave() {
        if (LostRemindActivity.ringtonePlayer != null) controller.pause().stop().destroy();
    }

    private ActivityController<LostRemindActivity> alert(int isFind) {
        // ShadowMediaPlayer accepts only a data source with registered MediaInfo; 3000 ms long
        // with a preparation delay of 0 lets the player start at once.
        Uri ring = Uri.parse("content://media/internal/audio/media/7");
        // The screen takes its ringtone from the "warmRingUri" preference, so the value must be
        // stored before launch.
        DeviceSharedPf.getInstance(app).setString("warmRingUri", ring.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(app, LostRemindActivity.class).putExtra("isFind", isFind);
        controller = Robolectric.buildActivity(LostRemindActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void findPhoneRingsAndVibratesUntilClosed() {
        LostRemindActivity activity = alert(1).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(LostRemindActivity.ringtonePlayer.isPlaying());
        // A repeat index of 0 loops the vibration pattern from its first entry until cancelled;
        // the pattern has four entries.
        assertEquals(0, shadowOf(vibrator).getRepeat());
        assertEquals(4, shadowOf(vibrator).getPattern().length);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before checking that sound and vibration have stopped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(LostRemindActivity.ringtonePlayer.isPlaying());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterBackOnTheDialogTheTimeoutStopsTheAlert() {
        LostRemindActivity activity = alert(0).get();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back on the dialog only dismisses it; the vibration goes on until the timeout.
        assertFalse(shadowOf(vibrator).isCancelled());

        // warmTime's default of 15 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(LostRemindActivity.ringtonePlayer.isPlaying());
        assertTrue(shadowOf(vibrator).isCancelled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWithBackStopsTheVibration() {
        alert(0);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back on the screen, then the full teardown, must leave the vibration cancelled even
        // after the dialog was dismissed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(vibrator).isCancelled());
    }
}
