/*
 * Hosts the main screen: a three-page pager with four tab entries, plus startup work tied to the
 * activity lifecycle. onCreate binds views, loads stored device settings, may prompt to enable
 * Bluetooth and starts LinkService. It also sets up the pager, requests permissions and a
 * short-lived AMap location fix, shows tip dialogs, checks for an app upgrade and schedules an 18
 * s notice-service check. Page selection drives the tab highlight, the presenter and PageChange
 * events, while a time-tick receiver posts UpdateUI at midnight. The back key sends the app to the
 * background, and onDestroy undoes the timer, receiver and presenter set up in onCreate.
 */
package com.mivoto.fit.mainentry.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.NoticePushActivity;
import com.mivoto.fit.entity.BaseObserver;
import com.mivoto.fit.entity.VersionUpgradeResponse;
import com.mivoto.fit.eventbus.PageChange;
import com.mivoto.fit.eventbus.UpdateUI;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.mainentry.model.MainViewPagerAdapter;
import com.mivoto.fit.mainentry.presenter.MainActivityPresenter;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.reactive.ReactiveExecutor;
import com.mivoto.fit.service.LinkService;
import com.mivoto.fit.service.NLService;
import com.mivoto.fit.utils.AppUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.UpdateModule;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.TipsDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Activity，包括三个fragment分别是，主页、配置、用户
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Intent for LinkService, started in initData with startService.
     */
    Intent serviceIntent;
    MySharedPf sharedPf;
    private ViewPager viewPager;
    private LinearLayout homepageTab;
    private ImageView homepageIcon;
    private TextView homepageText;
    private LinearLayout configTab;
    @BindView(R.id.tab_shopping_iv)
    ImageView tabShoppingIv;
    @BindView(R.id.tab_shopping_text)
    TextView tabShoppingText;
    @BindView(R.id.tab_shopping_ll)
    LinearLayout tabShoppingLl;
    private ImageView configIcon;
    private TextView configText;
    private LinearLayout mypageTab;
    private ImageView mypageIcon;
    private TextView mypageText;
    private MainActivityPresenter presenter;
    /**
     * Maps each tab layout id to a tab index: home 0, config 1, my page 2, shopping 3. It is
     * filled in initData and read in onClick.
     */
    private Map<Integer, Integer> tabIndexMap = new HashMap<>();
    private MainViewPagerAdapter pagerAdapter;
    private final String TAG = "MainActivity";
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    private String deviceAddress;
    private String deviceName;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Subscription for the one-shot 18 s notice-service check; it is set in onCreate and disposed
     * in onDestroy.
     */
    private Disposable noticeCheckTimer;
    /**
     * Request code for the Bluetooth enable prompt, matched in onActivityResult so that a
     * cancelled prompt is dropped.
     */
    private final int enableRequestCode = 1;
    String readConnPath = Environment.getExternalStorageDirectory() + "/ReadConn.txt";

    /**
     * 更新Tab的UI状态
     * Icons and text colours are set for all four tabs in every case, so no earlier highlight is
     * left behind. Pager positions only reach 2; index 3 comes from the shopping entry in
     * tabIndexMap.
     *
     * @param tabId
     */
    private void updateTabSelection(int tabId) {
        switch (tabId) {
            case 0:
                homepageIcon.setImageResource(R.mipmap.tab_homepage_selected);
                configIcon.setImageResource(R.mipmap.tab_config);
                mypageIcon.setImageResource(R.mipmap.tab_mypage);
                tabShoppingIv.setImageResource(R.mipmap.shangcheng_selected);
                homepageText.setTextColor(getResources().getColor(R.color.stepcolor));
                configText.setTextColor(getResources().getColor(R.color.fontColor));
                mypageText.setTextColor(getResources().getColor(R.color.fontColor));
                tabShoppingText.setTextColor(getResources().getColor(R.color.fontColor));
                break;
            case 1:
                homepageIcon.setImageResource(R.mipmap.tab_homepage);
                configIcon.setImageResource(R.mipmap.tab_config_selected);
                mypageIcon.setImageResource(R.mipmap.tab_mypage);
                tabShoppingIv.setImageResource(R.mipmap.shangcheng_selected);
                homepageText.setTextColor(getResources().getColor(R.color.fontColor));
                configText.setTextColor(getResources().getColor(R.color.stepcolor));
                mypageText.setTextColor(getResources().getColor(R.color.fontColor));
                tabShoppingText.setTextColor(getResources().getColor(R.color.fontColor));
                break;
            case 2:
                homepageIcon.setImageResource(R.mipmap.tab_homepage);
                configIcon.setImageResource(R.mipmap.tab_config);
                mypageIcon.setImageResource(R.mipmap.tab_mypage_selected);
                tabShoppingIv.setImageResource(R.mipmap.shangcheng_selected);
                homepageText.setTextColor(getResources().getColor(R.color.fontColor));
                configText.setTextColor(getResources().getColor(R.color.fontColor));
                mypageText.setTextColor(getResources().getColor(R.color.stepcolor));
                tabShoppingText.setTextColor(getResources().getColor(R.color.fontColor));
                break;
            case 3:
                homepageIcon.setImageResource(R.mipmap.tab_homepage);
                configIcon.setImageResource(R.mipmap.tab_config);
                mypageIcon.setImageResource(R.mipmap.tab_mypage);
                tabShoppingIv.setImageResource(R.mipmap.c_shangcheng);
                homepageText.setTextColor(getResources().getColor(R.color.fontColor));
                configText.setTextColor(getResources().getColor(R.color.fontColor));
                mypageText.setTextColor(getResources().getColor(R.color.fontColor));
                tabShoppingText.setTextColor(getResources().getColor(R.color.stepcolor));
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The activity becomes the page-change listener, so onPageSelected keeps the tab highlight
        // and the presenter in step with swipes.
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, no page is more than two away from the current one, so a limit of 4
        // keeps every fragment alive while switching.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Looks up the pager and the three non-shopping tabs; the shopping tab views come from
     * ButterKnife.bind instead. Both must run before initData touches any of these views.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.main_viewpager);
        homepageTab = findViewById(R.id.tab_homepage_ll);
        homepageIcon = findViewById(R.id.tab_homepage_iv);
        homepageText = findViewById(R.id.tab_homepage_text);
        configTab = findViewById(R.id.tab_config_ll);
        configIcon = findViewById(R.id.tab_config_iv);
        configText = findViewById(R.id.tab_config_text);
        mypageTab = findViewById(R.id.tab_mypage_ll);
        mypageIcon = findViewById(R.id.tab_mypage_iv);
        mypageText = findViewById(R.id.tab_mypage_text);

    }

    // 每分钟接收一次ACTION_TIME_TICK，跨零点时发送重置事件
    private void registerTimeTickReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Calendar calendar = Calendar.getInstance(); // 获取日历对象
                // Hour and minute are joined as text without padding. At 00:00 this gives "00",
                // which parses to 0, while 0:05 gives "05" (5), 1:00 gives "10" and 10:00 gives
                // "100", so only the 00:00 tick posts UpdateUI.
                String hh = "" + calendar.get(calendar.HOUR_OF_DAY) + calendar.get(calendar.MINUTE);
                if (Integer.valueOf(hh) == 0) {
                    EventBus.getDefault().post(new UpdateUI());
                    Log.d(TAG, "onReceive: 发送了跨零点重置命令");
                }
            }
        };
        // The receiver fires once a minute for as long as it stays registered; onDestroy
        // unregisters it.
        registerReceiver(timeTickReceiver, intentFilter);
    }

    private void initData() {
        // On KitKat and later the translucent status bar flag is added to the window's layout
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // All four tabs send clicks to onClick; tabShoppingLl is set by ButterKnife.bind in
        // onCreate, which has to run first.
        homepageTab.setOnClickListener(this);
        configTab.setOnClickListener(this);
        mypageTab.setOnClickListener(this);
        tabShoppingLl.setOnClickListener(this);

        presenter = new MainActivityPresenter();
        tabIndexMap.put(R.id.tab_homepage_ll, 0);
        tabIndexMap.put(R.id.tab_config_ll, 1);
        tabIndexMap.put(R.id.tab_mypage_ll, 2);
        tabIndexMap.put(R.id.tab_shopping_ll, 3);
        // Highlights the home tab to match the pager's first page, 0.
        updateTabSelection(0);

        // sharedPf is also read by the location listener and onResume, so it must be set here
        // before either of them runs.
        sharedPf = MySharedPf.getInstance(getApplicationContext());
        deviceName = sharedPf.getString("device_name");
        deviceAddress = sharedPf.getString("device_address");
        deviceFactory = sharedPf.getString("device_factory");

        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the resulting
            // exception is caught and printed, and startup continues.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back in onActivityResult under enableRequestCode.
                startActivityForResult(enableBtIntent, enableRequestCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        serviceIntent = new Intent(getApplicationContext(), LinkService.class);
        startService(serviceIntent);
    }

    private void initLocation() {
        // On Android 6.0 and later the runtime permissions are requested, and each permission's
        // result is emitted separately to onPermissionGranted, while errors are printed. The
        // subscription does not hold back the location start below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermission = new RxPermissions(MainActivity.this);
            rxPermission
                    .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_SMS,
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.MODIFY_PHONE_STATE)
                    .subscribe(MainActivity::onPermissionGranted, MainActivity::logPermissionError);
        }

        // Fixes are requested every 1.5 s in high-accuracy mode until the first successful fix
        // calls stopLocation or the 30 s timeout below ends them.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListenr());

        locationOption.setInterval(1500L);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // Both this timeout and stopLocation destroy the client and then null it, so whichever of
        // them runs second does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
                locationClient = null;
            }
        }, 30 * 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    Handler handler=new Handler();
    /**
     * Handles AMap fixes; only a non-null location with error code 0 is used, and that fix stops
     * further updates.
     */
    class AMapLocationListenr implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.d(TAG, "onLocationChanged: 进入到定位回调" + location);
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    // MyApplication.country is logged before it is overwritten below, so this line
                    // shows the previous value.
                    Log.d(TAG, "onLocationChanged: 定位到的国家是:" + MyApplication.country + " " + location.getCountry());

                    // The area check on the coordinates picks one of two labels. It is also copied
                    // into MyApplication.country, so that field matches the stored value.
                    sharedPf.setCounty(Utils
                            .isInArea(location.getLatitude(), location.getLongitude()) ? "中国" : "国外");
                    MyApplication.country = sharedPf.getCounty();
                    stopLocation();
                    Log.d(TAG, " 定位经纬度成功: " + MyApplication.country+" 代码："+location.getAdCode());
                    Log.d(TAG, " 定位经纬度成功: " + MyApplication.country+" 代码："+location.getAdCode());
                }
            }
        }
    }

    /**
     * True when this app's package is in the system list of enabled notification listener
     * packages.
     */
    private boolean isNotificationEnabled(){
        Set<String> notifications = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
        return notifications.contains(getPackageName());
    }

    /**
     * Set by ensureCollectorRunning and not cleared anywhere in this class; onResume uses it so
     * that reconnection waits until the 18 s check has run.
     */
    boolean collectorStarted = false;
    private void ensureCollectorRunning() {
        // Set before any early return, so onResume may reconnect even when notices are disallowed
        // or the check stops early.
        collectorStarted = true;

        NoticeInfoManager noticeInfoManager = NoticeInfoManager.getInstance(getApplicationContext());
        noticeInfoManager.load();
        Log.d(TAG, "ensureCollectorRunning: noticeInfoManager.isAllowNotice():" + noticeInfoManager.isAllowNotice());
        // When the loaded settings disallow notices, nothing more is checked or shown.
        if(!noticeInfoManager.isAllowNotice())
        {
            return;
        }

        ComponentName collectorComponent = new ComponentName(this, NLService.class);

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean collectorRunning = false;
        // Integer.MAX_VALUE asks for every running service rather than a capped number of them.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            Log.w(TAG, "ensureCollectorRunning:runningServices == null ");
            return;
        }
        // Only an NLService entry running under this app's own process id counts as running.
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                    Log.d(TAG, "ensureCollectorRunning: collectorRunning = true;");
                }
            }
        }
        if (collectorRunning) {
            return;
        }
        Log.w(TAG, "ensureCollectorRunning: 通知服务未开启");

        // The dialog appears only when the app is an enabled notification listener but its service
        // is not running; without listener access, no prompt is shown.
        if(isNotificationEnabled()){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(true);
            dialog.setTitle(getString(R.string.tip));
            dialog.setMessage(getString(R.string.noticeCheckFailed));

            // The positive button opens NoticePushActivity; the negative button just closes the
            // dialog.
            dialog.setPositiveButton(getString(R.string.goto_open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this,NoticePushActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
        }
}

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Stops and destroys the client, then nulls it; a later call skips the null check's body
        // and does nothing.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private static void logPermissionError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Receives each permission result without acting on it, so a denied permission does not stop
     * the rest of startup.
     */
    private static void onPermissionGranted(Permission permission) throws Exception {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled Bluetooth enable prompt returns without calling super; every other result
        // gets the default handling.
        if (requestCode == enableRequestCode && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed run");
        super.onBackPressed();
        // moveTaskToBack(true) sends the whole task behind other apps rather than only this
        // activity.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected, which also highlights the tab. The explicit update
        // at the end covers a tap on the page already shown, for which ViewPager reports no
        // change.
        switch (v.getId()) {
            case R.id.tab_homepage_ll:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_config_ll:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_mypage_ll:
                viewPager.setCurrentItem(2);
                break;
            // The shopping tab and any other view return here, so neither the page nor the tab
            // highlight changes.
            default:
                return;
        }
        updateTabSelection(tabIndexMap.get(v.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: ButterKnife.bind and bindViews provide the views that initData uses,
        // and initData sets sharedPf before the location listener and onResume read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.foreground = false;
        ButterKnife.bind(this);
        MyApplication.appTypeface = Typeface.createFromAsset(getAssets(), "fonts/sun.otf");
        bindViews();

        initData();
        initViewPager();
        initLocation();

        // The tips dialog shows whenever the stored "bmdtip" flag is false, or absent, since the
        // default passed is false.
        if (!MySharedPf.getInstance(getApplicationContext()).getBoolean("bmdtip", false)) {
            TipsDialog tips = new TipsDialog(MainActivity.this);
            tips.show();
        }

        // Shows an acknowledgement dialog when the stored sport state reports an abnormal exit;
        // the OK button only closes it.
        if (MySharedPf.getInstance(getApplicationContext()).isSportAbNormalExit()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(true);
            dialog.setTitle(getString(R.string.tip));
            dialog.setMessage(getString(R.string.abnormalexit));

            dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create().show();
        }

        // Registered here and unregistered in onDestroy, so each activity instance keeps the pair
        // balanced.
        registerTimeTickReceiver();

        //智能更新
        String versionName = String.valueOf(AppUtils.getLocalVersion(getApplicationContext()));
        // The version check runs off the main thread and is observed on the main thread, because
        // an upgrade starts the download flow with this activity as its context.
        HttpImpl.getInstance().checkVersionUpgrade(versionName, "3")
                .compose(ReactiveExecutor.ioToMainTransformer()).subscribe(new BaseObserver(getApplicationContext()) {
            protected void handleUpgrade(VersionUpgradeResponse versionUpgradeResponse) {
                // getVersionCode must hold a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                UpdateModule.getInstance().startSoftDownload(MainActivity.this,
                        Integer.valueOf(versionUpgradeResponse.getVersionCode()),
                        versionUpgradeResponse.getVersion(),
                        versionUpgradeResponse.getUpdateUrl(),
                        versionUpgradeResponse.getUpdateDesc(), true);
            }

            @Override
            protected void onHandleSuccess(Object versionUpgradeResponse) {
                // The observer passes success values as Object; this cast requires the check to
                // return a VersionUpgradeResponse.
                handleUpgrade((VersionUpgradeResponse) versionUpgradeResponse);
            }
        });
        // After 18 s the notice-service check runs on the main thread, as it may build and show a
        // dialog; onDestroy cancels it.
        noticeCheckTimer = Observable.timer(18, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTimerTick);
    }

    /**
     * The timer's single emitted value is ignored; the check runs on the main thread because of
     * observeOn.
     */
    private void onTimerTick(Long aLong) throws Exception {
        ensureCollectorRunning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        // Disposing cancels the 18 s check if the activity is destroyed before it fires, so no
        // dialog is built for a destroyed activity.
        noticeCheckTimer.dispose();

        unregisterReceiver(timeTickReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back starts the home screen as a new task and consumes the event, so the
        // activity stays alive instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key also moves the task to the background and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects only after the notice check has run, while no band is connected, and only if a
        // device MAC address is stored.
        if (collectorStarted&&!MyApplication.isConnected&&!TextUtils.isEmpty(sharedPf.getDeviceMacAddress())) {
            HardSdk.getInstance().reconnectDevice();
        }
    }

    /**
     * viewpager切换的页面信息
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Swipes and tab taps both end up here. Only page 0 posts PageChange(true); every other
        // page posts PageChange(false).
        updateTabSelection(position);
        presenter.selectPage(position);

        if (position == 0) {
            EventBus.getDefault().post(new PageChange(true));
        } else {
            EventBus.getDefault().post(new PageChange(false));
        }
    }

    /**
     * viewpager滑动的一些回调数据
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        presenter.scrollPage(position, positionOffset, positionOffsetPixels);
    }

    /**
     * viewpager切换的状态
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        presenter.changeScrollState(state);

    }

    /**
     * Value of the stored "device_factory" entry, read in initData together with the device name
     * and address.
     */
    private String deviceFactory;
}
