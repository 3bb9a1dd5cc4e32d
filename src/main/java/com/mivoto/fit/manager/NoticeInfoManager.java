/*
 * Keeps fifteen notification switches in one in-memory NoticeInfo and copies them to and from
 * DeviceSharedPf, each switch under its own boolean key. The single shared instance runs load()
 * when it is built, so its first reads show the stored values. After that, getters and setters
 * touch memory only, and changes persist only when save() runs. load() and save() must use the
 * same key for each field, or a switch would not survive a restart.
 */
package com.mivoto.fit.manager;

import android.content.Context;

import com.mivoto.fit.ProductNeed.entity.NoticeInfo;
import com.mivoto.fit.utils.DeviceSharedPf;

/**
 * The notification push switches. The setters and getters act on the in-memory NoticeInfo; load() reads every
 * switch from its own stored key, save() writes them. Phone and SMS are stored under the keys that
 * SmsOrCallBroadReceiver reads.
 */
public class NoticeInfoManager {
    /**
     * Built on the first getInstance call; the context passed to later calls is ignored.
     */
    private static NoticeInfoManager instance;
    private DeviceSharedPf sharedPref;
    /**
     * getNoticeInfo returns this object itself, so a caller that edits its fields directly changes
     * what the getters return, and those edits still need save() to persist.
     */
    private NoticeInfo info = new NoticeInfo();

    private NoticeInfoManager(Context context) {
        sharedPref = DeviceSharedPf.getInstance(context);
        // Loading here means no caller has to call load() before the first getter.
        load();
    }

    public static NoticeInfoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the long-lived singleton
            // does not hold on to an Activity.
            instance = new NoticeInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public NoticeInfo getNoticeInfo() {
        return info;
    }

    /**
     * Overwrites every in-memory switch, which drops any setter changes not yet saved.
     */
    public void load() {
        info.allowNotice = sharedPref.getBoolean("allowNotice");
        info.qq = sharedPref.getBoolean("enableQqRemind");
        info.wechat = sharedPref.getBoolean("enableWechatRemind");
        info.facebook = sharedPref.getBoolean("enableFacebookRemind");
        info.phone = sharedPref.getBoolean("enablePhoneRemind");
        info.message = sharedPref.getBoolean("enableMsgRemind");
        info.twitter = sharedPref.getBoolean("enableTwitterRemind");
        info.linkedin = sharedPref.getBoolean("enableLinkedinRemind");
        info.other = sharedPref.getBoolean("enableOtherRemind");
        info.whatsapp = sharedPref.getBoolean("enableWhatsappRemind");
        info.line = sharedPref.getBoolean("enableLineRemind");
        info.instagram = sharedPref.getBoolean("enableInstagramRemind");
        info.facemsg = sharedPref.getBoolean("enableFacemsgRemind");
        info.skype = sharedPref.getBoolean("enableSkypeRemind");
        info.viber = sharedPref.getBoolean("enableViberRemind");
    }

    /**
     * Writes all fifteen switches every time, including the ones that did not change.
     */
    public void save() {
        sharedPref.setBoolean("allowNotice", info.allowNotice);
        sharedPref.setBoolean("enableQqRemind", info.qq);
        sharedPref.setBoolean("enableWechatRemind", info.wechat);
        sharedPref.setBoolean("enableFacebookRemind", info.facebook);
        sharedPref.setBoolean("enablePhoneRemind", info.phone);
        sharedPref.setBoolean("enableMsgRemind", info.message);
        sharedPref.setBoolean("enableTwitterRemind", info.twitter);
        sharedPref.setBoolean("enableLinkedinRemind", info.linkedin);
        sharedPref.setBoolean("enableOtherRemind", info.other);
        sharedPref.setBoolean("enableWhatsappRemind", info.whatsapp);
        sharedPref.setBoolean("enableLineRemind", info.line);
        sharedPref.setBoolean("enableInstagramRemind", info.instagram);
        sharedPref.setBoolean("enableFacemsgRemind", info.facemsg);
        sharedPref.setBoolean("enableSkypeRemind", info.skype);
        sharedPref.setBoolean("enableViberRemind", info.viber);
    }

    /**
     * Setters change memory only; nothing reaches storage until save().
     */
    public boolean isAllowNotice() { return info.allowNotice; }
    public void setAllowNotice(boolean allow) { info.allowNotice = allow; }

    public boolean isQqAllowed() { return info.qq; }
    public void setQqAllowed(boolean allowed) { info.qq = allowed; }

    public boolean isWechatAllowed() { return info.wechat; }
    public void setWechatAllowed(boolean allowed) { info.wechat = allowed; }

    public boolean isFacebookAllowed() { return info.facebook; }
    public void setFacebookAllowed(boolean allowed) { info.facebook = allowed; }

    public boolean isPhoneAllowed() { return info.phone; }
    public void setPhoneAllowed(boolean allowed) { info.phone = allowed; }

    /**
     * The message switch is stored under enableMsgRemind, a shorter key than the field name, in
     * both load and save.
     */
    public boolean isMessageAllowed() { return info.message; }
    public void setMessageAllowed(boolean allowed) { info.message = allowed; }

    public boolean isTwitterAllowed() { return info.twitter; }
    public void setTwitterAllowed(boolean allowed) { info.twitter = allowed; }

    public boolean isLinkedinAllowed() { return info.linkedin; }
    public void setLinkedinAllowed(boolean allowed) { info.linkedin = allowed; }

    public boolean isOtherAllowed() { return info.other; }
    public void setOtherAllowed(boolean allowed) { info.other = allowed; }

    public boolean isWhatsappAllowed() { return info.whatsapp; }
    public void setWhatsappAllowed(boolean allowed) { info.whatsapp = allowed; }

    public boolean isLineAllowed() { return info.line; }
    public void setLineAllowed(boolean allowed) { info.line = allowed; }

    public boolean isInstagramAllowed() { return info.instagram; }
    public void setInstagramAllowed(boolean allowed) { info.instagram = allowed; }

    public boolean isFacemsgAllowed() { return info.facemsg; }
    public void setFacemsgAllowed(boolean allowed) { info.facemsg = allowed; }

    public boolean isSkypeAllowed() { return info.skype; }
    public void setSkypeAllowed(boolean allowed) { info.skype = allowed; }

    /**
     * A new switch needs a NoticeInfo field, matching lines in both load and save with the same
     * key, and a getter and setter pair here.
     */
    public boolean isViberAllowed() { return info.viber; }
    public void setViberAllowed(boolean allowed) { info.viber = allowed; }
}
