/*
 * Runs one GPS-tracked workout screen. A three-step countdown starts the timer, and then AMap
 * location fixes arrive every few seconds. While the timer runs, each fix is filtered, added to
 * the route polyline and to the distance, and then distance and pace are redrawn. Step and calorie
 * totals from the band callback are kept relative to the totals read at start. Finishing either
 * saves a TrackInfo row, after a band sync when one is connected, or asks to discard a route too
 * short to keep. A lock overlay, a wake lock and a compass-rotated map marker run alongside.
 */
package com.mivoto.fit.homepage.step;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.FastBlurUtil;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.SportUtil;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.LoadDataDialog;
import com.mivoto.fit.view.LongPressToFinishButton;
import com.mivoto.fit.view.MyChronometer;
import com.mivoto.fit.view.PagerLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the orientation-sensor listener, the AMap location listener, and the map's
 * LocationSource, so the map calls activate/deactivate to start and stop fixes. It also takes band
 * data through IHardSdkCallback, of which only the float callback is used.
 */
public class SportActivity extends Activity implements SensorEventListener, AMapLocationListener, LocationSource, IHardSdkCallback {
    @BindView(R.id.duration)
    MyChronometer chronometer;
    @BindView(R.id.duration2)
    MyChronometer chronometer2;
    @BindView(R.id.llStartEnd)
    LinearLayout llStartEnd;
    @BindView(R.id.ibpause)
    ImageButton ibpause;
    @BindView(R.id.txtUnit)
    TextView txtUnit;
    @BindView(R.id.distance)
    TextView txtDistance;
    @BindView(R.id.speed)
    TextView txtSpeed;
    @BindView(R.id.txtCountDown)
    TextView txtCountDown;
    @BindView(R.id.speed2)
    TextView speed2;
    @BindView(R.id.distance2)
    TextView distance2;
    @BindView(R.id.longPress)
    LongPressToFinishButton longPress;
    @BindView(R.id.ibstart)
    TextView ibstart;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ivMap)
    ImageView ivMap;
    @BindView(R.id.rlMap)
    RelativeLayout rlMap;
    @BindView(R.id.ivExitMap)
    ImageView ivExitMap;
    @BindView(R.id.ibend)
    TextView ibend;
    @BindView(R.id.topContent)
    LinearLayout topContent;
    @BindView(R.id.ivUnlock)
    ImageView ivUnlock;
    @BindView(R.id.lockLayout)
    PagerLayout lockLayout;
    private AMap aMap;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    MapView mapView;
    List<LatLng> recentPoints;
    PolylineOptions routeLine;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Minutes per kilometre, recomputed on each fix as durationSeconds / 60 / distance; 900 s over
     * 3 km gives 5.0.
     */
    private float pace = 0;
    private int calories = 0;
    List<LatLng> routePoints = new ArrayList<>();
    int durationSeconds = 0;
    int tickCount = 0;
    /**
     * Kilometres, summed from the gaps between accepted points only.
     */
    double distance = 0;
    /**
     * Holds RUNNING_START until the countdown ends. After that it holds RUNNING_PAUSE while the
     * timer runs and the pause button shows, and RUNNING_CONTINUE while the timer is stopped and
     * the continue/end row shows.
     */
    int runState = Config.RUNNING_START;
    /**
     * While true, onKeyDown swallows every key and toggleSport keeps the lock overlay shown.
     */
    boolean locked = false;
    int steps = 0;
    /**
     * Band totals at screen start; onSensorFloatData subtracts them so steps and calories cover
     * only this workout.
     */
    int initialSteps = 0;
    int initialCalories = 0;
    LoadDataDialog loadDialog;
    HomePersenter presenter;
    String sportType;
    String logTag = SportActivity.class.getSimpleName();

    /**
     * initTimer posts 100 after one second. Each case posts the next code one second later, so
     * "2", then "1", then, at three seconds, the label hides and toggleSport starts the timer from
     * RUNNING_START.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 100:
                    txtCountDown.setText("2");
                    countdownHandler.sendEmptyMessageDelayed(99, 1000);
                    lockLayout.initLayout();
                    break;
                case 99:
                    txtCountDown.setText("1");
                    countdownHandler.sendEmptyMessageDelayed(98, 1000);
                    break;
                case 98:
                    txtCountDown.setVisibility(View.GONE);
                    toggleSport();
                    break;
            }
        }
    };
    /**
     * Set only while waiting for a band sync before saving; backgroundSyncStatus saves only when
     * it is set, and saveRecord clears it.
     */
    boolean pendingSave;

    /**
     * durationSeconds advances once per chronometer tick callback rather than from the base time,
     * and that one counter drives both time labels, the pace and the saved duration.
     */
    private void initTimer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(MyChronometer chronometer) {
                durationSeconds++;
                chronometer.setText(formatTime(durationSeconds));
                SportActivity.this.chronometer2.setText(formatTime(durationSeconds));
            }
        });
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
        longPress.setOnFinishListener(() -> onLongPressFinish());
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        recentPoints = new ArrayList<>();
        // Gathers every accepted point of the whole workout; drawRoute hands this same options
        // object to the map each time.
        routeLine = new PolylineOptions().width(20).color(0xff6bbbec);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered only while the map panel is open; onSensorChanged turns it into the marker's
        // rotation.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        aMap.setMyLocationRotateAngle(0 + 180);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.navi_map_gps_locked));//设置图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        // Once this is set and the layer is enabled below, the map calls activate, which creates
        // and starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

    }

    /**
     * 更新轨迹
     */

    final int MSG_RESET_DRAW = 8;
    final int MSG_DRAW_DONE = 10;

    final int MSG_DRAW_ROUTE = 5;

    int idleCount = 0;
    /**
     * Runs on the main thread. MSG_DRAW_ROUTE leads to drawRoute, which posts MSG_DRAW_DONE, which
     * runs updateStats, so the labels refresh after each accepted point and after the route is
     * drawn.
     */
    Handler mapHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_RESET_DRAW:
                    break;
                case MSG_DRAW_DONE:
                    updateStats();
                    break;
                case MSG_DRAW_ROUTE:
                    drawRoute();
                    break;
            }
        }
    };
    final int unusedCode = 3;

    /**
     * Posts rather than draws, so drawing happens on a later turn of the main looper, after
     * onLocationChanged has updated lastPoint.
     */
    private void requestDraw(LatLng lastPoint) {
        Message msg = mapHandler.obtainMessage();
        msg.what = MSG_DRAW_ROUTE;
        mapHandler.sendMessage(msg);
    }

    /**
     * Counts jump rejections in a row. On the sixth, the window is cleared, so the next three
     * fixes are accepted unfiltered and the track can recover after a real jump.
     */
    int outOfRangeCount = 0;

    /**
     * Keeps a window of the last three accepted points. Until it holds three, every point is
     * accepted. Once it holds three, a point more than 10 m from all of them is rejected as a
     * jump, and a point within 2 m of any of them is rejected as standing still. Example: with
     * window points 0, 5 and 8 m along a line, a point at 15 m is 15, 10 and 7 m away, so it is
     * accepted and replaces the 0 m point, while a point at 25 m is more than 10 m from all three
     * and is rejected.
     */
    private boolean acceptPoint(LatLng newLoc) {
        if (recentPoints.size() >= 3) {
            int beyond = 0;
            for (LatLng location : recentPoints) {
                if (SportUtil.getMetreDistances(location, newLoc) > 10) {//3个以上的点相距大于10米
                    beyond++;
                    if (beyond >= 3) {//舍弃跳跃点
                        if (++outOfRangeCount > 5) {
                            outOfRangeCount = 0;
                            recentPoints.clear();
                        }
                        return false;
                    }
                }
                if (SportUtil.getMetreDistances(location, newLoc) < 2) {//比较距离，如果相距2米内则不添加
                    return false;
                }
            }
            outOfRangeCount = 0;
            // Drops the oldest point so the window stays at three once full.
            recentPoints.remove(0);
        }
        recentPoints.add(newLoc);
        return true;
    }

    /**
     * Zero-pads each field to two digits, for example 3725 s gives 01:02:05. Hours are not
     * wrapped, so 100 hours shows three digits.
     */
    public static String formatTime(int second) {
        String hourStr, minuStr, secStr;
        int hour = second / 3600;
        if (hour > 9)
            hourStr = "" + hour;
        else
            hourStr = "0" + hour;
        int minu = (second / 60) % 60;
        if (minu > 9)
            minuStr = "" + minu;
        else
            minuStr = "0" + minu;
        int sec = second % 60;
        if (sec > 9)
            secStr = "" + sec;
        else
            secStr = "0" + sec;
        return hourStr + ":" + minuStr + ":" + secStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        ButterKnife.bind(this);
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            txtUnit.setText("Mi");
        }
        // Set true here and back to false only in onDestroy, so it stays true if the screen ends
        // without onDestroy running.
        MySharedPf.getInstance(getApplicationContext()).setSportAbNormalExit(true);
        // Both registrations are undone in onDestroy, and backgroundSyncStatus and
        // onSensorFloatData depend on them.
        EventBus.getDefault().register(this);
        HardSdk.getInstance().registerCallback(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.getAttributes().flags |= WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS;
        }
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With the status bar translucent, the title is made 72dp tall with 22dp top padding
            // so its text sits below the bar.
            ViewGroup.LayoutParams lp = title.getLayoutParams();
            lp.height = DensityUtils.dip2px(getApplicationContext(), 72);
            title.setLayoutParams(lp);
            title.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 22), 0, 0);
        }
        sportType = getIntent().getStringExtra("sportType");
        // Riding is recognised everywhere by comparing sportType with the localized riding string,
        // so the extra must carry that same text.
        if (TextUtils.isEmpty(sportType))
            sportType = getString(R.string.running);
        title.setText(sportType);
        if (getString(R.string.riding).equals(sportType)) {
            ibstart.setBackgroundResource(R.mipmap.ks);
            ibstart.setText(getString(R.string.continueRide));
        }
        presenter = HomePersenter.getInstance(getApplicationContext());
        try {
            // The totals read here become the baseline that onSensorFloatData subtracts. If reading
            // throws, both baselines stay 0.
            steps = initialSteps = presenter.getStepCount();
            calories = initialCalories = presenter.getCalorieCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView = findViewById(R.id.map);
        // The MapView needs each lifecycle call forwarded: create here, and resume, pause, save
        // and destroy in the matching callbacks below.
        mapView.onCreate(savedInstanceState);
        // Runs when the lock overlay's slide completes; it clears the lock and restores the
        // buttons.
        lockLayout.setSmoothEvent(new PagerLayout.ISmoothEvent() {
            @Override
            public void onSmoothEnd() {
                ivUnlock.setVisibility(View.VISIBLE);
                SportActivity.this.locked = false;
                unlockUi();

            }
        });
        initTimer();
        initMap();
        // A partial wake lock keeps the CPU running so fixes and ticks continue with the screen
        // off; it is released only in onDestroy.
        acquireWakeLock();
    }

    PowerManager.WakeLock wakeLock;

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Acquired with no timeout, and the null check means a second call does not take a
            // second lock.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    // 释放设备电源锁
    private void releaseWakeLock() {
        // The field is cleared only after a release, so a lock that is not held keeps its
        // reference.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Advances runState: START goes to running, running goes to stopped, and stopped goes back to
     * running. On the two paths that start timing, a locked screen shows the lock overlay and
     * returns early. Every other path ends by hiding the overlay.
     */
    void toggleSport() {
        if (this.runState == Config.RUNNING_START) {
            chronometer.startTiming();
            ibpause.setVisibility(View.VISIBLE);
            llStartEnd.setVisibility(View.GONE);
            runState = Config.RUNNING_PAUSE;
            if (locked) {
                ivUnlock.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                ivUnlock.setVisibility(View.VISIBLE);
            }
        } else if (this.runState == Config.RUNNING_PAUSE) {
            chronometer.stopTiming();
            runState = Config.RUNNING_CONTINUE;
            ibpause.setVisibility(View.GONE);
            llStartEnd.setVisibility(View.VISIBLE);
            ivUnlock.setVisibility(View.GONE);
        } else if (this.runState == Config.RUNNING_CONTINUE) {
            runState = Config.RUNNING_PAUSE;
            chronometer.startTiming();
            runState = Config.RUNNING_PAUSE;
            ibpause.setVisibility(View.VISIBLE);
            llStartEnd.setVisibility(View.GONE);
            if (locked) {
                ivUnlock.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                ivUnlock.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
            }
        } else {
            // Any state other than the three above changes nothing.
            return;
        }
        lockLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The orientation listener is still registered if the map was left open.
        sensorManager.unregisterListener(this);
        // Stops and destroys the location client so no fix arrives after the map is gone.
        deactivate();
        HardSdk.getInstance().unregisterCallback(this);
        EventBus.getDefault().unregister(this);
        MySharedPf.getInstance(getApplicationContext()).setSportAbNormalExit(false);
        releaseWakeLock();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked once any distance is recorded, and every key is blocked while locked.
        // Returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK && distance != 0) || locked) {
            Toast.makeText(getApplicationContext(), getString(R.string.endSport), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorFloatData(int stepCount, float bandDistance, int calorieCount, boolean isFinal) {
        calories = (calorieCount - initialCalories);
        steps = (stepCount - initialSteps);
        deviceDataReceived = true;
    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    @Override
    public void onSensorEvent(int type, boolean flag, Object data) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(logTag, " 方向角：" + aMapLocation.getBearing() + " 信号强度：" + aMapLocation.getGpsAccuracyStatus() + " 卫星数量：" + aMapLocation.getSatellites());
        Log.d(logTag, aMapLocation.toStr() + "");
        // Error code 0 marks a usable fix; any other code is only logged.
        if (aMapLocation.getErrorCode() == 0) {
            LatLng lastPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // Centres at zoom 17 on the first three fixes. Because these run before any recording,
            // lastPoint is always set before it is measured from.
            if (firstFix || fixCount < 3) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastPoint));
                firstFix = false;
                fixCount++;
                this.lastPoint = lastPoint;
            }
            Log.d("LatLng", "w: " + lastPoint.latitude + " l: " + lastPoint.longitude);
            // Uses the running distance in km, so pace is minutes per km. It is recomputed even
            // while stopped, although durationSeconds does not advance then.
            if (distance != 0)
                pace = durationSeconds / 60f / (float) distance;
            // Null after deactivate, so late fixes record nothing.
            if (locationListener != null) {
                // Only record while running; otherwise the fix still moves the camera and pace but
                // adds nothing to the route, and the next recorded fix is measured from it.
                if (runState != Config.RUNNING_PAUSE) {//未在运动中
                    this.lastPoint = lastPoint;
                    return;
                }
                // A rejected point leaves lastPoint unchanged, so the next accepted point is
                // measured from the last accepted one and the jump adds no distance.
                if (acceptPoint(lastPoint)) {
                    locationListener.onLocationChanged(aMapLocation); // 显示系统小蓝点
                    // A NaN gap is skipped whole, so routePoints, routeLine and distance stay in
                    // step.
                    float newDelta = (float) SportUtil.getKmDistance(this.lastPoint, lastPoint);
                    if (!Float.isNaN(newDelta)) {
                        routePoints.add(lastPoint);
                        distance += newDelta;
                        routeLine.add(lastPoint);//添加到线中

                        requestDraw(lastPoint);
                        this.lastPoint = lastPoint;
                    }

                }
            }
        } else {
            String errText = "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo();
            Log.e("AmapError", errText);
        }
    }

    boolean firstFix = true;
    int fixCount = 0;

    /**
     * Builds the client only once, asking for high-accuracy fixes every 3000 ms delivered to
     * onLocationChanged. After deactivate clears the client, a later call builds a new one.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);// 设置定位监听
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//定位模式
            locationOption.setInterval(3000L);//频率
            locationClient.setLocationOption(locationOption);//设置定位参数
            locationClient.startLocation();//启动定位
        }
    }

    LatLng lastPoint = null;

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Adds a polyline made from every routeLine point so far, but only while running. The stats
     * refresh is posted in every state.
     */
    private void drawRoute() {
        mapHandler.removeMessages(MSG_RESET_DRAW);
        Log.d("drawMap:", "");
        if (this.runState == Config.RUNNING_PAUSE)
            aMap.addPolyline(routeLine);
        mapHandler.sendEmptyMessage(MSG_DRAW_DONE);
    }

    /**
     * NaN values are reset to 0 before display, and they stay reset. The pace labels change only
     * while pace is positive, so before the first distance they keep their layout text.
     */
    private void updateStats() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (Double.isNaN(distance)) {
            distance = 0;
        }
        if (Float.isNaN(pace)) {
            pace = 0;
        }
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            // In inch mode, km is converted with Utils.km2yl. Pace is scaled by 1.61, so 5.00
            // min/km shows as 8.05 min/mi.
            txtDistance.setText(decimalFormat.format(Utils.km2yl((float) distance)) + "");
            distance2.setText(decimalFormat.format(Utils.km2yl((float) distance)) + " Mi");
            if (pace > 0) {
                txtSpeed.setText(decimalFormat.format(1.61 * pace) + " min/mi");
                speed2.setText(decimalFormat.format(1.61 * pace) + " min/mi");
            }
        } else {
            txtDistance.setText(decimalFormat.format(distance) + "");
            distance2.setText(decimalFormat.format(distance) + " km");
            if (pace > 0) {
                txtSpeed.setText(decimalFormat.format(pace) + " min/km");
                speed2.setText(decimalFormat.format(pace) + " min/km");
            }

        }
    }

    /**
     * 长按结束运动
     */
    private void onLongPressFinish() {
        finishSport();
    }

    /**
     * Clears the pending flag and the dialog first, so a later sync event cannot save a second
     * time. It builds the record from the counters, stores it through the DAO and closes the
     * screen.
     */
    private void saveRecord() {
        pendingSave = false;
        hideSyncDialog();
        TrackInfo trackInfo = new TrackInfo();
        trackInfo.account = MyApplication.account;
        trackInfo.setTime(TimeUtil.timeStamp2FullDate(System.currentTimeMillis()));
        trackInfo.durationTime = durationSeconds;
        trackInfo.speed = pace;
        // Until onSensorFloatData runs, steps still holds the starting total, so without device data it
        // is saved as 0 instead of that total.
        if (steps == initialSteps && !deviceDataReceived)
            steps = 0;
        trackInfo.step = steps;
        trackInfo.type = Config.TYPE_GD;
        // Riding gets an estimate from profile and duration. Other sports take the band's calorie
        // delta, with the same no-data rule as steps.
        if (sportType.equals(getString(R.string.riding))) {
            trackInfo.calories = calcCalories();
        } else {
            if (calories == initialCalories && !deviceDataReceived)
                calories = 0;
            trackInfo.calories = calories;
        }
        trackInfo.distance = (float) distance;
        trackInfo.sportType = sportType;
        // Copies the points into the entity's own LatLng type; the JSON of that list is stored in
        // latLngs next to it.
        trackInfo.latLngList = new ArrayList<>();
        for (LatLng latLng : routePoints) {
            trackInfo.latLngList.add(new com.mivoto.fit.ProductNeed.entity.LatLng(latLng.latitude, latLng.longitude));
        }

        trackInfo.latLngs = new Gson().toJson(trackInfo.getLatLngList());

        DaoManager.getInstance().getDaoSession().getTrackInfoDao().insert(trackInfo);
        Utils.showToast(getApplicationContext(), getString(R.string.saveSuccess));
        this.finish();
    }

    // 按体重、年龄和运动时长估算骑行消耗
    private int calcCalories() {
        float weight = Float.parseFloat(MySharedPf.getInstance(getApplicationContext()).getInt("weightType", 1) == 0 ? Utils.poundToKg(MySharedPf.getInstance(getApplicationContext()).getString("weight")) : MySharedPf.getInstance(getApplicationContext()).getString("weight"));
        // Uses the text before the first dash of the birth date as the year, and "1995-02-01" when
        // none is stored.
        int birthYear = Integer.valueOf(String.valueOf((MySharedPf.getInstance(getApplicationContext()).getString("birth", "1995-02-01").split("-"))[0]));
        int age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
        double calToday;
        if (MySharedPf.getInstance(getApplicationContext()).getString("sex", "男").equals("男")) {
            // The result is a per-minute rate, so the return scales it by minutes. For weight 70
            // and age 30, this gives 27.904 / 4.184 ≈ 6.669, and 1800 s gives 200.
            double kcal = (0.198 * weight + 7.993100000000005 + 0.2017 * age) / 4.184;
            calToday = kcal * 60;
            return (int) ((durationSeconds * kcal) / 60);
        } else {
            double kcal = (24.3178 - 0.1263 * weight + 0.0740 * age) / 4.184;
            calToday = kcal * 60;
            return (int) ((durationSeconds * kcal) / 60);
        }
    }

    private boolean deviceDataReceived = false;

    /**
     * Always returns false, whichever branch runs.
     */
    public boolean finishSport() {
        // A sport under 0.1 km is never saved. The dialog's positive button only closes it so the
        // sport can go on, and its negative button leaves without saving. Riding always saves at
        // once; other sports wait for sync to finish first while a band is connected.
        if (distance >= 0.1) {
            if (sportType.equals(getString(R.string.riding))) {
                saveRecord();
                return false;
            }
            if (!MyApplication.isConnected)
                saveRecord();
            else {
                // Posting SyncData asks for a band sync. The save then happens in
                // backgroundSyncStatus, and the non-cancelable dialog holds the user until then.
                EventBus.getDefault().post(new StepChangeNotify.SyncData());
                pendingSave = true;
                showSyncDialog();
            }
        } else {
            pendingSave = false;
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setCancelable(true);
            b.setMessage(getString(R.string.shortDisTip));
            b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SportActivity.this.finish();
                }
            });
            b.create().show();
        }
        return false;
    }

    @Subscribe
    public void backgroundSyncStatus(SyncStatus syncStatus) {
        // Saves only once the sync reports it has finished, the band is still connected and a save
        // is pending. If any of these is missing, nothing happens.
        if (!syncStatus.isSync && MyApplication.isConnected && pendingSave) {
            saveRecord();
        }
    }

    void showSyncDialog() {
        // Builds a new dialog only when none is showing, so repeated finish presses do not stack
        // dialogs.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new LoadDataDialog(this, "sysning");
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
        }
    }

    void hideSyncDialog() {
        if (loadDialog != null && loadDialog.isShowing())
            loadDialog.dismiss();
    }

    /**
     * The map calls this, and onDestroy does too. A second call only clears the fields, because
     * the client is null by then.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    /**
     * Both the pause and start buttons advance the same state machine in toggleSport.
     */
    @OnClick(R.id.ibpause)
    public void clickPause() {
        toggleSport();
    }


    @OnClick(R.id.ibstart)
    public void clickStart() {
        toggleSport();
    }


    @OnClick(R.id.ivMap)
    public void clickMap() {
        revealMap();
        // Uses UI-rate orientation updates, which onSensorChanged further limits to one per 500
        // ms.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @OnClick(R.id.ivExitMap)
    public void clickExitMap() {
        hideMap();
        sensorManager.unregisterListener(this);
    }

    private void revealMap() {
        View view = rlMap;
        // The ivMap centre, in its parent's coordinates, is the origin of the reveal circle. A
        // radius equal to the larger side of the panel covers it from any corner.
        int cx = (ivMap.getLeft() + ivMap.getRight()) / 2;
        int cy = (ivMap.getTop() + ivMap.getBottom()) / 2;
        int finalRadius = Math.max(view.getWidth(), view.getHeight());
        Animator mapAnimator = null;
        // Circular reveal needs Lollipop; before that the panel simply appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

        }
// make the view visible and start the animation
        view.setVisibility(View.VISIBLE);
        if (mapAnimator != null)
            mapAnimator.start();
    }

    private void hideMap() {
        View view = rlMap;
        // Shrinks from the exit button's centre to radius 0 and hides the panel only when the
        // animation ends. Before Lollipop it hides at once.
        int cx = (ivExitMap.getLeft() + ivExitMap.getRight()) / 2;
        int cy = (ivExitMap.getTop() + ivExitMap.getBottom()) / 2;
        int initialRadius = view.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create the animation (the final radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
            // start the animation
            if (anim != null)
                anim.start();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ivUnlock)
    public void clickLock() {
        // Shows the slide-to-unlock overlay and resets its position, and lockUi disables the
        // controls underneath.
        ivUnlock.setVisibility(View.GONE);
        locked = true;
        lockLayout.setVisibility(View.VISIBLE);
        lockLayout.reset();
        lockUi();
    }

    /**
     * The overlay's slide-end callback calls this; it puts back the plain images and makes the
     * four controls clickable again.
     */
    void unlockUi() {
        ivMap.setImageResource(R.mipmap.ditu);
        ibpause.setBackgroundResource(R.mipmap.zant);
        locked = false;
        ivMap.setClickable(true);
        ibend.setClickable(true);
        ibstart.setClickable(true);
        ibpause.setClickable(true);
    }

    void lockUi() {
        Bitmap mainLayoutBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ditu);
        // Blurs the map icon with radius 50 so the disabled state is visible.
        ivMap.setImageBitmap(FastBlurUtil.doBlur(mainLayoutBitmap, 50, false));
        ibpause.setBackgroundResource(R.mipmap.ivpause_blur);
        ivMap.setClickable(false);
        ibend.setClickable(false);
        ibstart.setClickable(false);
        ibpause.setClickable(false);
        locked = true;
    }

    /**
     * Last heading applied to the marker, in degrees from -180 to 180.
     */
    float lastHeading = 0;
    long lastSensorTime = 0;
    /**
     * Minimum gap in ms between applied headings; the time is recorded only when a heading is
     * applied.
     */
    long sensorIntervalMs = 500;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Returns early inside the 500 ms window, so bursts of events cost nothing.
        if (System.currentTimeMillis() - lastSensorTime < sensorIntervalMs)
            return;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {

            // For the orientation sensor, values[0] is the azimuth in degrees, 0 to 360.
            float x = sensorEvent.values[SensorManager.DATA_X];

            float angle = (x + 0) % 360;

            // Folds into -180..180, so 270 becomes -90 and the 3-degree test works across north.
            if (angle > 180)
                angle -= 360;
            else if (angle < -180)
                angle += 360;
            // Changes under 3 degrees are ignored and do not reset the throttle. A NaN angle fails
            // this test and is stored as 0.
            if (Math.abs(lastHeading - angle) < 3)
                return;
            lastHeading =  Float.isNaN(angle)?0:angle;
            // The marker angle is 360 minus the heading; a heading of -90 gives 450 and a heading
            // of 90 gives 270.
            aMap.setMyLocationRotateAngle(360 - lastHeading);
            lastSensorTime = System.currentTimeMillis();
        }

    }
}
