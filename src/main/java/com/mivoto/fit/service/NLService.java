/*
 * Forwards the text of notifications posted by other apps to a connected device through HardSdk,
 * tagged with a numeric code for the source app. onCreate loads NoticeInfoManager, whose per-app
 * switches onNotificationPosted checks after it filters and picks the text. Nothing is forwarded
 * unless the shared static flags MyApplication.isConnected is true and MyApplication.isSyncing is
 * false. The lastContent field keeps state between callbacks so repeated voice-call notifications
 * are dropped. sendNotice maps the type string to the code passed to HardSdk.sendNotification.
 */
package com.mivoto.fit.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.utils.Config;

/**
 * <p/>
 * 功能：<br> 1.开始监听通知，并保活 <br> 2.获取通知栏数据，自己拿来做处理
 */
public class NLService extends NotificationListenerService {
    private final String tag = NLService.class.getSimpleName();
    NoticeInfoManager noticeManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it kills it, which keeps
        // notification listening alive.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        System.out.println("NLService: running");
        // The manager must be loaded here, before any callback, because each posted notification
        // reads its allow switches.
        noticeManager = NoticeInfoManager.getInstance(getApplicationContext());
        noticeManager.load();
        System.out.println("MyApplication.isDevConnected: " + MyApplication.isConnected + " isManual: " + MyApplication.isManualOff);
        Log.d(tag,"MyApplication.isDevConnected: " + MyApplication.isConnected + " isManual: " + MyApplication.isManualOff);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("NLService: destory");

        // Passing true also removes any notification shown while the service ran in the
        // foreground.
        stopForeground(true);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        // Ongoing notifications, such as running-app or call-in-progress entries, are never
        // forwarded.
        if (sbn.isOngoing()) return;

        if (!MyApplication.isSyncing && MyApplication.isConnected) {
            String content = null;
            Bundle extras = sbn.getNotification().extras;
            try {
                // EXTRA_TEXT is read with a default of "", so a missing key leaves content null
                // rather than empty.
                if (!TextUtils.isEmpty(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")))) {
                    content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(tag,"onNotificationPosted:   content" + content + "sbn.getNotification()" + sbn.getNotification());
            if (sbn.getNotification() == null)
                return;
            // Ticker text wins over EXTRA_TEXT when it is non-empty. For example, ticker "Bob: hi"
            // with text "hi" sends "Bob: hi". If both are empty, nothing is sent, so content is
            // non-null from here on.
            if (TextUtils.isEmpty(sbn.getNotification().tickerText)) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }
            } else {
                content = sbn.getNotification().tickerText.toString();
            }
            // Fixed status texts are dropped by exact match only, so any extra characters let them
            // through.
            if ("QQ 正在后台运行".equals(content) || "QQ正在后台运行".equals(content))
                return;
            if ("点击查看详情".equals(content))
                return;
            //微信，qq语音回话存在差异，之后，只要包含语音通话，微信或者qq字样就过滤，直到其他文字出现
            if (TextUtils.isEmpty(lastContent)) {
                // The first voice-call notification is still forwarded; only the ones after it are
                // suppressed. lastContent is always set to the Chinese phrase, even when the
                // English one matched.
                if (content.contains("语音通话中, 轻击以继续") || content.contains("Tap to continue as voice call")) {
                    lastContent = "语音通话中, 轻击以继续";
                }
            } else {
                // While lastContent is set, any text containing it is dropped. The first text
                // without it clears the state and is forwarded normally.
                if (content.contains(lastContent))
                    return;
                lastContent = null;
            }
            // The package name picks the type. Each branch returns early when that app's switch in
            // NoticeInfoManager is off. Packages not listed fall to "other", which is gated by
            // isOtherAllowed.
            String packageName = sbn.getPackageName();
            String type;
            if (packageName.equals("com.tencent.mm")) {
                //微信

                if (!noticeManager.isWechatAllowed()) return;
                type = "WeChat";
            } else if (packageName.equals("com.tencent.mobileqq")) {
                //qq

                if (!noticeManager.isQqAllowed()) return;
                type = "qq";
            } else if (packageName.equals("com.facebook.katana")) {
                //"facebook


                if (!noticeManager.isFacebookAllowed()) return;
                type = "facebook";
            } else if (packageName.equals("com.facebook.orca")) {
                //"facebookMsg
                if (!noticeManager.isFacemsgAllowed()) return;
                type = "facebookMsg";
            } else if (packageName.equals("com.whatsapp")) {
                //whatsapp


                if (!noticeManager.isWhatsappAllowed()) return;
                type = "whatsapp";
            } else if (packageName.equals("jp.naver.line.android")) {
                //line

                if (!noticeManager.isLineAllowed()) return;
                type = "line";
            } else if (packageName.equals("com.instagram.android")) {
                //instagram


                if (!noticeManager.isInstagramAllowed()) return;
                type = "instagram";
            } else if (packageName.equals("com.linkedin.android")) {
                //linkedin

                if (!noticeManager.isLinkedinAllowed()) return;
                type = "linkedin";
            } else if (packageName.equals("com.twitter.android")) {
                //twitter

                if (!noticeManager.isTwitterAllowed()) return;
                type = "twitter";
            } else if (packageName.equals("com.skype.rover") || packageName.equals("com.skype.raider")) {
                //Skype
                if (!noticeManager.isSkypeAllowed()) return;
                type = "skype";
            } else if (packageName.equals("com.viber.voip")) {
                //viber
                if (!noticeManager.isViberAllowed()) return;
                type = "viber";
            } else {

                if (!noticeManager.isOtherAllowed()) return;
                type = "other";
            }

            sendNotice(type, content);
        }
    }

    /**
     * This holds the voice-call phrase while repeats are being suppressed. It is null otherwise
     * and is only touched on the notification callback.
     */
    String lastContent;

    /**
     * The type must be one of the strings below. Any other type, or a null content, sends nothing.
     */
    public void sendNotice(String type, String content) {

        // The Intent only carries the extras here. Each branch reads content back from it before
        // sending.
        Intent intent = new Intent(Config.NOTICE_ACTION);

        intent.putExtra("type", type);
        intent.putExtra("content", content);


        if (type.equals("WeChat")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            System.out.println("content:" + content);

            HardSdk.getInstance().sendNotification(1, content);
        } else if (type.equals("qq")) {

            content = intent.getStringExtra("content");
            if (content == null) return;

            HardSdk.getInstance().sendNotification(0, content);
        } else if (type.equals("facebook")) {
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(6, content);
        } else if (type.equals("facebookMsg")) {
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(6, content);
        } else if (type.equals("whatsapp")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(8, content);
        } else if (type.equals("twitter")) {
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(7, content);
        } else if (type.equals("line")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(12, content);
        } else if (type.equals("instagram")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(9, content);
        } else if (type.equals("linkedin")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(10, content);
        } else if (type.equals("skype")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(13, content);
        } else if (type.equals("viber")) {

            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(16, content);
        } else if (type.equals("telegram")) {
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(14, content);
        } else if (type.equals("kakaotalk")) {
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(14, content);
        } else if (type.equals("other")) {
            // Unlisted apps reach the device with the same code as telegram and kakaotalk.
            content = intent.getStringExtra("content");
            if (content == null) return;
            HardSdk.getInstance().sendNotification(14, content);
        }


    }

}
