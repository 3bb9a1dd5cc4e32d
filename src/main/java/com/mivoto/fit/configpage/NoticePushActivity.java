/*
 * Edits per-app notification reminder flags: fourteen booleans are copied from NoticeInfoManager
 * in onCreate, flipped locally by taps on their icons, and written back only when the title bar's
 * finish button is pressed. Most toggles first require that this package holds
 * notification-listener access, and open the system screen for granting it when it does not.
 * onResume shows the rlOpenShow banner while that access is missing or NLService is not running in
 * this process, and hides it once the service is found. onCreate must bind the views before
 * listeners are set and settings are loaded, and onFinishClick uses the manager fetched there.
 */
package com.mivoto.fit.configpage;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.service.NLService;
import com.mivoto.fit.view.TopTitleLableView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class NoticePushActivity extends BaseActivity implements View.OnClickListener, IHardSdkCallback, TopTitleLableView.OnFinishListener {
    @BindView(R.id.qq_remind)
    ImageView qqRemind;
    @BindView(R.id.wechat_remind)
    ImageView wechatRemind;
    @BindView(R.id.facebook_remind)
    ImageView facebookRemind;
    @BindView(R.id.phone_remind)
    ImageView phoneRemind;
    @BindView(R.id.message_remind)
    ImageView messageRemind;
    @BindView(R.id.twitter_remind)
    ImageView twitterRemind;
    @BindView(R.id.Linkedin_remind)
    ImageView linkedinRemind;
    @BindView(R.id.other_remind)
    ImageView otherRemind;
    @BindView(R.id.whatsapp_remind)
    ImageView whatsappRemind;

    @BindView(R.id.line_remind)
    ImageView lineRemind;
    @BindView(R.id.instagram_remind)
    ImageView instagramRemind;
    @BindView(R.id.facemsg_remind)
    ImageView facemsgRemind;
    @BindView(R.id.skype_remind)
    ImageView skypeRemind;
    @BindView(R.id.viber_remind)
    ImageView viberRemind;



    @BindView(R.id.rlOpenShow)
    RelativeLayout rlOpenShow;
    @BindView(R.id.btnOpen)
    Button btnOpen;
    @BindView(R.id.flInstagram)
    FrameLayout flLayout;
    @BindView(R.id.viewInstagram)
    View viewInstagram;

    /**
     * Working copies of the stored flags; they reach NoticeInfoManager only in onFinishClick, so
     * leaving the screen any other way discards changes.
     */
    boolean qqEnabled = false;
    boolean wechatEnabled = false;
    boolean phoneEnabled = false;
    boolean messageEnabled = false;
    boolean linkedinEnabled = false;
    boolean twitterEnabled = false;
    boolean facebookEnabled = false;
    boolean otherEnabled = false;
    boolean whatsappEnabled = false;
    boolean lineEnabled = false;
    boolean instagramEnabled = false;
    boolean facemsgEnabled = false;
    boolean viberEnabled = false;
    boolean skypeEnabled = false;


    private final String TAG = NoticePushActivity.class.getSimpleName();
    TopTitleLableView topTitleView;

    /**
     * Fetched in loadNoticeSettings during onCreate and reused by onFinishClick to save.
     */
    NoticeInfoManager noticeInfoManager;

    @OnClick(R.id.btnJoinGuide)
    public void join() {
        // Opened from btnJoinGuide through the click listener ButterKnife attaches.
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    private void onPermissionResult(Permission permission) throws Exception {
        // The result is only logged; a denial changes nothing on this screen. The middle branch is
        // a denial where the system suggests explaining the request, the last a denial with no
        // such suggestion.
        if (permission.granted) {
            Log.d(TAG, permission.name + " is granted.");
        } else if (permission.shouldShowRequestPermissionRationale) {
            Log.d(TAG, permission.name + " is denied. More info should be provided.");
        } else {
            Log.d(TAG, permission.name + " is denied.");
        }
    }

    private void setupClickListeners() {
        // Every app icon shares one handler, onClick, which tells them apart by view id.
        qqRemind.setOnClickListener(this);
        wechatRemind.setOnClickListener(this);
        facebookRemind.setOnClickListener(this);
        phoneRemind.setOnClickListener(this);
        messageRemind.setOnClickListener(this);
        twitterRemind.setOnClickListener(this);
        linkedinRemind.setOnClickListener(this);
        otherRemind.setOnClickListener(this);
        whatsappRemind.setOnClickListener(this);
        lineRemind.setOnClickListener(this);
        instagramRemind.setOnClickListener(this);
        facemsgRemind.setOnClickListener(this);
        skypeRemind.setOnClickListener(this);
        viberRemind.setOnClickListener(this);


        // Pressing the title bar's finish control calls onFinishClick, the only place flags are
        // saved.
        topTitleView.setOnFinishListener(this);
        topTitleView.setIsFinishVisiable(true);
    }

    private void loadNoticeSettings() {
        noticeInfoManager = NoticeInfoManager.getInstance(getApplicationContext());
        // load must come before the getters so the flags reflect what is stored.
        noticeInfoManager.load();

        qqEnabled = noticeInfoManager.isQqAllowed();
        wechatEnabled = noticeInfoManager.isWechatAllowed();
        facebookEnabled = noticeInfoManager.isFacebookAllowed();
        phoneEnabled = noticeInfoManager.isPhoneAllowed();
        messageEnabled = noticeInfoManager.isMessageAllowed();

        twitterEnabled = noticeInfoManager.isTwitterAllowed();
        linkedinEnabled = noticeInfoManager.isLinkedinAllowed();
        otherEnabled = noticeInfoManager.isOtherAllowed();
        whatsappEnabled = noticeInfoManager.isWhatsappAllowed();
        lineEnabled = noticeInfoManager.isLineAllowed();
        instagramEnabled = noticeInfoManager.isInstagramAllowed();
        facemsgEnabled = noticeInfoManager.isFacemsgAllowed();
        skypeEnabled = noticeInfoManager.isSkypeAllowed();
        viberEnabled = noticeInfoManager.isViberAllowed();

        // Icons are painted only after every flag has been read.
        refreshRemindIcons();
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner button sends the user to grant notification-listener access.
                openNotificationSettings();
            }
        });
    }

    private void refreshRemindIcons() {
        // Only enabled flags change an icon, to ivopen; a disabled flag leaves the icon as the
        // layout or an earlier tap left it.
        if (qqEnabled) {
            qqRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (wechatEnabled) {
            wechatRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (facebookEnabled) {
            facebookRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (phoneEnabled) {
            phoneRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (messageEnabled) {
            messageRemind.setBackgroundResource(R.mipmap.ivopen);
        }

        if (twitterEnabled) {
            twitterRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (linkedinEnabled) {
            linkedinRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (otherEnabled) {
            otherRemind.setBackgroundResource(R.mipmap.ivopen);
        }

        if (whatsappEnabled) {
            whatsappRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (lineEnabled) {
            lineRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (instagramEnabled) {
            instagramRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (facemsgEnabled) {
            facemsgRemind.setBackgroundResource(R.mipmap.ivopen);
        }

        if (skypeEnabled) {
            skypeRemind.setBackgroundResource(R.mipmap.ivopen);
        }
        if (viberEnabled) {
            viberRemind.setBackgroundResource(R.mipmap.ivopen);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morenotice);
        // Binding must come first: the view fields are null until then, and setupClickListeners
        // and loadNoticeSettings use them.
        ButterKnife.bind(this);
        topTitleView = findViewById(R.id.topTitle);

        // Runtime permission requests apply only from Android 6.0 on; requestEach emits one result
        // per permission, each passed to onPermissionResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(this)
                    .requestEach(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_SMS,
                            Manifest.permission.READ_CONTACTS
                    )
                    .subscribe(permission -> {
                        this.onPermissionResult(permission);
                    });
        }
        // setupClickListeners needs topTitleView, found just above.
        setupClickListeners();
        loadNoticeSettings();
    }

    private boolean isNotificationListenerEnabled() {
        // True when this package is among those granted notification-listener access.
        if (NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getPackageName())) {
            return true;
        }
        return false;
    }

    private void updateServiceStatus() {
        ComponentName cn = new ComponentName(this, NLService.class);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        // With no list, the banner is left as it is.
        if (runningServices == null) {
            Log.w(TAG, "ensureCollectorRunning:runningServices == null ");
            return;
        }
        boolean collectorRunning = false;
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            // A match needs both the NLService component and this process's id, so an instance in
            // another process does not count.
            if (service.service.equals(cn) && service.pid == Process.myPid()) {
                Log.d(TAG, "ensureCollectorRunning: collectorRunning = true;");
                collectorRunning = true;
            }
        }
        if (collectorRunning) {
            Log.w(TAG, "ensureCollectorRunning: 通知服务已开启");
            // Service found: enabled icons are repainted and the banner hidden.
            refreshRemindIcons();
            rlOpenShow.setVisibility(View.GONE);

        } else {
            Log.w(TAG, "ensureCollectorRunning: 通知服务未开启");
            rlOpenShow.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on return from the settings screen, so the banner
        // follows the access the user just changed; without access the service check is skipped.
        if (!isNotificationListenerEnabled()) {
            rlOpenShow.setVisibility(View.VISIBLE);
        } else {
            updateServiceStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFinishClick() {
        // Every flag is written, changed or not, before the overall switch is decided.
        noticeInfoManager.setQqAllowed(qqEnabled);
        noticeInfoManager.setWechatAllowed(wechatEnabled);
        noticeInfoManager.setFacebookAllowed(facebookEnabled);
        noticeInfoManager.setPhoneAllowed(phoneEnabled);
        noticeInfoManager.setMessageAllowed(messageEnabled);

        noticeInfoManager.setWhatsappAllowed(whatsappEnabled);
        noticeInfoManager.setTwitterAllowed(twitterEnabled);
        noticeInfoManager.setLinkedinAllowed(linkedinEnabled);
        noticeInfoManager.setOtherAllowed(otherEnabled);

        noticeInfoManager.setLineAllowed(lineEnabled);
        noticeInfoManager.setInstagramAllowed(instagramEnabled);
        noticeInfoManager.setFacemsgAllowed(facemsgEnabled);
        noticeInfoManager.setSkypeAllowed(skypeEnabled);
        noticeInfoManager.setViberAllowed(viberEnabled);

        // The overall notice switch is off only when all eleven app flags tested here are off;
        // phone, message and other are not tested, so phone alone on with the rest off still saves
        // allowNotice false.
        if ( !qqEnabled && !wechatEnabled && !facebookEnabled && !whatsappEnabled && !twitterEnabled && !linkedinEnabled && !lineEnabled && !instagramEnabled && !facemsgEnabled && !skypeEnabled && !viberEnabled) {
            noticeInfoManager.setAllowNotice(false);
            Log.d(TAG, "onFinishClick:noticeInfoManager.setAllowNotice(false); ");
        } else {
            noticeInfoManager.setAllowNotice(true);
            Log.d(TAG, "onFinishClick:noticeInfoManager.setAllowNotice(true); ");
        }
        // Saved once after all setters, then the screen closes.
        noticeInfoManager.save();

        finish();
    }

    /**
     * The sensor callbacks of IHardSdkCallback do nothing on this screen.
     */
    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    @Override
    public void onSensorEvent(int event, boolean success, Object obj) {

    }

    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override
    public void onClick(View v) {
        // Each case flips only the local flag and its icon; nothing is stored until onFinishClick.
        switch (v.getId()) {
            case R.id.qq_remind:
                // Nine apps (qq, wechat, facebook, twitter, linkedin, whatsapp, line, instagram,
                // facemsg) check access first and, when it is missing, open settings and return
                // without toggling.
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                qqEnabled = !qqEnabled;
                if (qqEnabled) {
                    qqRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    qqRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;
            case R.id.wechat_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                wechatEnabled = !wechatEnabled;
                if (wechatEnabled) {
                    wechatRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    wechatRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;
            case R.id.facebook_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                facebookEnabled = !facebookEnabled;
                if (facebookEnabled) {
                    facebookRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    facebookRemind.setBackgroundResource(R.mipmap.ivclose);
                }

                break;
            case R.id.phone_remind:
                // Phone and message toggle with no access check.
                phoneEnabled = !phoneEnabled;
                if (phoneEnabled) {
                    phoneRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    phoneRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;
            case R.id.message_remind:
                messageEnabled = !messageEnabled;
                if (messageEnabled) {
                    messageRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    messageRemind.setBackgroundResource(R.mipmap.ivclose);
                }

                break;
            case R.id.twitter_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                twitterEnabled = !twitterEnabled;
                if (twitterEnabled) {
                    twitterRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    twitterRemind.setBackgroundResource(R.mipmap.ivclose);
                }

                break;
            case R.id.Linkedin_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                linkedinEnabled = !linkedinEnabled;
                if (linkedinEnabled) {
                    linkedinRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    linkedinRemind.setBackgroundResource(R.mipmap.ivclose);
                }

                break;
            case R.id.other_remind:
                // Other, skype and viber toggle before checking, so the new value and icon stay
                // even when settings is opened.
                otherEnabled = !otherEnabled;
                if (otherEnabled) {
                    otherRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    otherRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                break;
            case R.id.whatsapp_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                whatsappEnabled = !whatsappEnabled;
                if (whatsappEnabled) {
                    whatsappRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    whatsappRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;

            case R.id.line_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                lineEnabled = !lineEnabled;
                if (lineEnabled) {
                    lineRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    lineRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;
            case R.id.instagram_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                instagramEnabled = !instagramEnabled;
                if (instagramEnabled) {
                    instagramRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    instagramRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;

            case R.id.facemsg_remind:
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                facemsgEnabled = !facemsgEnabled;
                if (facemsgEnabled) {
                    facemsgRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    facemsgRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                break;
            case R.id.skype_remind:
                skypeEnabled = !skypeEnabled;
                if (skypeEnabled) {
                    skypeRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    skypeRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                break;
            case R.id.viber_remind:
                viberEnabled = !viberEnabled;
                if (viberEnabled) {
                    viberRemind.setBackgroundResource(R.mipmap.ivopen);
                } else {
                    viberRemind.setBackgroundResource(R.mipmap.ivclose);
                }
                if (!this.isNotificationListenerEnabled()) {
                    this.openNotificationSettings();
                    return;
                }
                break;

        }
    }

    void openNotificationSettings() {
        // This action string is the platform's settings action for notification-listener access,
        // where the user grants or withdraws this package's access.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
