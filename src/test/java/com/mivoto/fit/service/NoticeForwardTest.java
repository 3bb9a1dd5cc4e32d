/*
 * setUp connects a ZH StandInBand directly through HardSdk and sets the MyApplication flags to
 * connected and not syncing. It also installs a contacts provider and clears the band's received
 * frames, so each test sees only the frames its own events produce. Tests turn switches on in
 * NoticeInfoManager and save them before any event. Notifications are passed straight to
 * NLService.onNotificationPosted, while calls and SMS are sent as broadcasts. messages() turns the
 * band's frames into readable strings, and tearDown resets the static flags that would otherwise
 * carry over to the next test.
 */
package com.mivoto.fit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.manager.NoticeInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

/**
 * App notifications (NLService), calls and SMS (SmsOrCallBroadReceiver) reach a connected ZH band when their
 * switch is on, and only then.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeForwardTest {
    /**
     * The only number the contacts provider knows; ring() and sms() both use it, so both lookups
     * find the contact's name.
     */
    private static final String NUMBER = "13800138000";
    private BandTestSupport support;
    private StandInBand band;
    private NoticeInfoManager switches;

    /** The phone's contacts: one, Alice. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any query gets a one-column cursor, with a row only when the last path segment equals
         * NUMBER, so other numbers find no name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (NUMBER.equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Alice"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        MyApplication.isConnected = false;
        MyApplication.isSyncing = true;
        MyApplication.deviceFactory = null;
    }

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
        band = BandTestSupport.zhBand().advertise();
        // Connects through HardSdk directly, without LinkService, so no sync or heartbeat traffic
        // follows.
        HardSdk.getInstance().connectDevice("ZH", band.name, band.address, support.app, true);
        BandTestSupport.idle();
        assertTrue(band.isConnected());
        MyApplication.isConnected = true;   // connected and done syncing, as LinkService sets them
        MyApplication.isSyncing = false;
        switches = NoticeInfoManager.getInstance(support.app);
        // Registers the provider under the contacts authority so phone lookups reach it; the
        // permission grant on the next line lets the app read it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(support.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        band.received.clear();
    }

    /** The band's messages (command 02): {key, text}, the text after a message's type byte for key 02. */
    private List<String> messages() {
        List<String> out = new ArrayList<>();
        for (String frame : band.received) {
            // Only frames with "0200" at characters 16 to 20 are messages; the case is ignored.
            if (!frame.substring(16, 20).equalsIgnoreCase("0200")) continue;
            String key = frame.substring(20, 22);
            // The key sits at characters 20 to 22; characters 22 to 26 are skipped.
            String value = frame.substring(26);
            if (key.equals("02")) {
                // The first byte of the value is the type, printed in decimal. One more byte is
                // skipped and the rest is UTF-8 text, for example "type 3: Lunch?".
                out.add("type " + Integer.parseInt(value.substring(0, 2), 16) + ": " + text(value.substring(4)));
            } else if (key.equals("01")) {
                // Calls skip one byte before the caller's name.
                out.add("call: " + text(value.substring(2)));
            } else {
                // Other keys are recorded by number only, such as the "key 03" sent when a call
                // goes off-hook.
                out.add("key " + key);
            }
        }
        return out;
    }

    private static String text(String hex) {
        return new String(DigitalTrans.hexStringToBytes(hex), StandardCharsets.UTF_8);
    }

    private static StatusBarNotification posted(String pkg, String text) {
        Notification notification = new Notification();
        notification.tickerText = text;
        notification.extras = new Bundle();
        // Only tickerText and an empty extras Bundle are set, so the text the service forwards
        // comes from tickerText. The id is 1 and the user is the current process's.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    @Test
    public void aSwitchedOnAppsNotificationReachesTheBandWithItsCode() {
        switches.setWechatAllowed(true);
        switches.save();
        NLService service = Robolectric.buildService(NLService.class).create().get();
        service.onNotificationPosted(posted("com.tencent.mm", "Lunch?"));
        // This app's switch is off, so this notification must produce no frame.
        service.onNotificationPosted(posted("com.tencent.mobileqq", "switched off"));
        BandTestSupport.idle();
        // WeChat is the service's code 1, the ZH band's type 3
        assertEquals("[type 3: Lunch?]", messages().toString());
    }

    @Test
    public void eachAppGoesUnderItsOwnCodeAndNothingGoesWhileSyncing() {
        // Each pair is a package and the band type expected for it. The last package is an app
        // with no switch of its own, so it falls under the "other" switch.
        String[][] apps = {{"com.tencent.mobileqq", "2"}, {"com.facebook.orca", "7"}, {"com.whatsapp", "6"},
                {"com.linkedin.android", "8"}, {"com.twitter.android", "9"}, {"com.viber.voip", "10"},
                {"org.example.chat", "14"}};
        switches.setQqAllowed(true);
        switches.setFacemsgAllowed(true);
        switches.setWhatsappAllowed(true);
        switches.setLinkedinAllowed(true);
        switches.setTwitterAllowed(true);
        switches.setViberAllowed(true);
        switches.setOtherAllowed(true);
        switches.save();
        NLService service = Robolectric.buildService(NLService.class).create().get();
        List<String> expected = new ArrayList<>();
        for (String[] app : apps) {
            service.onNotificationPosted(posted(app[0], "from " + app[0]));
            expected.add("type " + app[1] + ": from " + app[0]);
        }
        // While syncing is flagged, the notification is dropped, so expected gets no entry for it.
        MyApplication.isSyncing = true;
        service.onNotificationPosted(posted("com.whatsapp", "while syncing"));
        BandTestSupport.idle();
        assertEquals(expected, messages());
    }

    private void ring(int state) {
        // Sets the call state in TelephonyManager as well as in the broadcast, since the receiver
        // may read either one.
        shadowOf((TelephonyManager) support.app.getSystemService(TelephonyManager.class)).setCallState(state, NUMBER);
        Intent intent = new Intent("android.intent.action.PHONE_STATE");
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER);
        support.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS from NUMBER, one SMS-DELIVER PDU a part, the text in UCS-2; parts of a long one carry its header. */
    private void sms(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Multi-part messages get a fixed prefix plus the part count and 1-based part number
            // as two hex digits each; the second of two parts gets "05000301" + "02" + "02".
            String header = parts.length > 1 ? String.format("05000301%02X%02X", parts.length, i + 1) : "";
            // The leading pair differs depending on whether a header follows the fixed sender and
            // timestamp fields.
            StringBuilder pdu = new StringBuilder((header.isEmpty() ? "0004" : "0044") + "0B81" + "3108108300F0" + "0008" + "62211151000000");
            byte[] text = parts[i].getBytes(StandardCharsets.UTF_16BE);
            // The length byte counts header bytes (hex length / 2) plus UCS-2 text bytes. For "at
            // 9", that is 6 + 8 = 14, written "0E".
            pdu.append(String.format("%02X", header.length() / 2 + text.length)).append(header).append(DigitalTrans.bytesToHexString(text));
            pdus[i] = DigitalTrans.hexStringToBytes(pdu.toString());
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        support.app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRingingCallAndAnSmsReachTheBandWhenTheirSwitchesAreOn() {
        // With both switches still off, the ringing call and the SMS must send nothing.
        ring(TelephonyManager.CALL_STATE_RINGING);
        sms("switched off");
        assertEquals("[]", messages().toString());

        switches.setPhoneAllowed(true);
        switches.setMessageAllowed(true);
        switches.save();
        ring(TelephonyManager.CALL_STATE_RINGING);
        // Going off-hook after ringing sends the key 03 frame that follows the call frame.
        ring(TelephonyManager.CALL_STATE_OFFHOOK);
        sms("See you at 8");
        // the call goes with the contact's name, the SMS as type 4 with its sender's name
        assertEquals("[call: Alice, key 03, type 4: Alice: See you at 8]", messages().toString());

        band.received.clear();
        sms("See you ", "at 9");                   // a long SMS arrives in parts: it goes whole
        assertEquals("[type 4: Alice: See you at 9]", messages().toString());
    }
}
