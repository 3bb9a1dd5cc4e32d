/*
 * Drives NoticePushActivity under Robolectric. The enabled_notification_listeners value in
 * Settings.Secure decides whether NLService counts as having access, switches are clicked, and the
 * title bar's finish control saves them. The first test reopens the screen and reads the switches
 * back, both from the toggle backgrounds and from NoticeInfoManager. The second runs without
 * access and checks the permission request, the redirect to the access settings and the guide
 * button. tearDown blanks the setting after every test.
 */
package com.mivoto.fit.configpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.R;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.service.NLService;
import com.mivoto.fit.view.TopTitleLableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The push settings screen: what is switched on and saved on "finish" is what the app reads afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticePushActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its Application from a fresh BandTestSupport, and settings are written
        // into that Application.
        app = new BandTestSupport().app;
    }

    /**
     * btnJoinGuide's ButterKnife listener ignores every click in this JVM until the main looper runs what it posted,
     * and NotificationManagerCompat keeps the listeners it last read while the setting is unset, as later tests have it.
     */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // This call comes after the blank write, so the listener set it keeps is the empty one.
        NotificationManagerCompat.getEnabledListenerPackages(app);
    }

    /**
     * The finish control is found as index 2 among getTitleRl()'s children, so changing
     * TopTitleLableView's child order breaks both tests.
     */
    static View finishButton(Activity screen) {
        return ((TopTitleLableView) screen.findViewById(R.id.topTitle)).getTitleRl().getChildAt(2);
    }

    /**
     * Returns the resource id a toggle's background drawable was inflated from, for comparison
     * with R.mipmap.ivopen or R.mipmap.ivclose.
     */
    private int shown(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesSavedOnFinishAreInForceAfterReopening() {
        // NLService's flattened component name marks this app's listener as enabled, so the app
        // switches toggle instead of opening the access settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NLService.class).flattenToString());
        NoticePushActivity screen = Robolectric.setupActivity(NoticePushActivity.class);
        screen.findViewById(R.id.wechat_remind).performClick();
        screen.findViewById(R.id.Linkedin_remind).performClick();
        screen.findViewById(R.id.phone_remind).performClick();
        finishButton(screen).performClick();
        assertTrue(screen.isFinishing());

        NoticePushActivity reopened = Robolectric.setupActivity(NoticePushActivity.class);
        assertEquals(R.mipmap.ivopen, shown(reopened, R.id.wechat_remind));
        assertEquals(R.mipmap.ivopen, shown(reopened, R.id.Linkedin_remind));
        assertEquals(R.mipmap.ivopen, shown(reopened, R.id.phone_remind));
        // qq_remind was never clicked, so it reads back closed.
        assertEquals(R.mipmap.ivclose, shown(reopened, R.id.qq_remind));
        NoticeInfoManager switches = NoticeInfoManager.getInstance(app);
        assertTrue(switches.isAllowNotice());
        assertTrue(switches.isPhoneAllowed());
        // None of the clicks above turned on the message switch, so it reads false.
        assertFalse(switches.isMessageAllowed());

        // switched off but left without "finish": the saved switch stays on
        reopened.findViewById(R.id.wechat_remind).performClick();
        reopened.finish();
        // load() rereads the stored values, so the check sees what was saved, not the singleton's
        // in-memory state.
        switches.load();
        assertTrue(switches.isWechatAllowed());
    }

    @Test
    public void withoutNotificationAccessAnAppSwitchOpensTheAccessSettings() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        NoticePushActivity screen = Robolectric.setupActivity(NoticePushActivity.class);
        // rlOpenShow shows while listener access is missing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlOpenShow).getVisibility());
        // Opening the screen requests these three permissions in this order; Arrays.toString fixes
        // the expected text.
        assertEquals("[android.permission.READ_PHONE_STATE, android.permission.READ_SMS, android.permission.READ_CONTACTS]",
                Arrays.toString(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // Drops activities started during setup, so the next read is the one this click starts.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.qq_remind).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btnJoinGuide).performClick();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        finishButton(screen).performClick();
        // Without access, the qq click only opened the settings, so finish saves it off and the
        // overall notice flag stays off.
        assertFalse(NoticeInfoManager.getInstance(app).isQqAllowed());
        assertFalse(NoticeInfoManager.getInstance(app).isAllowNotice());
    }
}
