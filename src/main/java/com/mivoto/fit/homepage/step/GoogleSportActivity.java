/*
 * Runs a GPS-tracked workout screen: a countdown starts a chronometer, fused location fixes pass a
 * drift filter, and fixes accepted while timing extend both the distance and a polyline on a
 * Google map, with stats shown in kilometres or miles. Location results arrive on the main looper
 * and are handed to trackHandler, so filtering, distance, track points and stats updates all run
 * on the main thread and share the activity's fields without locking. runState decides whether
 * fixes count, and toggleRunState moves it between Config.RUNNING_START, Config.RUNNING_PAUSE
 * (timing) and Config.RUNNING_CONTINUE (stopped). Finishing a non-riding workout with a connected,
 * idle band first requests a sync, and the step and calorie totals the band reports, less the
 * baselines read in onCreate, go into a TrackInfo row with time, pace, distance and the route as
 * JSON. onCreate must run first, since it builds the polyline options, baselines and API client
 * that the later callbacks use.
 */
package com.mivoto.fit.homepage.step;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mivoto.fit.R;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.FastBlurUtil;
import com.mivoto.fit.utils.LocationServiceUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.SportUtil;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.LoadDataDialog;
import com.mivoto.fit.view.LongPressToFinishButton;
import com.mivoto.fit.view.MyChronometer;
import com.mivoto.fit.view.PagerLayout;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own listener for Google API client connection events, map readiness, the
 * LocationListener path and band data through IHardSdkCallback; of the sensor callbacks shown,
 * only onSensorFloatData has a body.
 */
public class GoogleSportActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback,
        IHardSdkCallback {

    private static final String TAG = GoogleSportActivity.class.getSimpleName();
    @BindView(R.id.ibpause)
    ImageButton ibpause;
    @BindView(R.id.ibstart)
    TextView ibstart;
    @BindView(R.id.ibend)
    TextView ibend;
    @BindView(R.id.duration)
    MyChronometer chronometer;
    @BindView(R.id.duration2)
    MyChronometer chronometer2;
    @BindView(R.id.distance)
    TextView txtDistance;
    @BindView(R.id.distance2)
    TextView distance2;
    @BindView(R.id.speed)
    TextView txtSpeed;
    @BindView(R.id.speed2)
    TextView speed2;
    @BindView(R.id.llStartEnd)
    LinearLayout llStartEnd;
    @BindView(R.id.lockLayout)
    PagerLayout lockLayout;
    @BindView(R.id.longPress)
    LongPressToFinishButton longPress;
    @BindView(R.id.topContent)
    LinearLayout topContent;
    @BindView(R.id.txtCountDown)
    TextView txtCountDown;
    @BindView(R.id.ivMap)
    ImageView ivMap;
    @BindView(R.id.rlMap)
    RelativeLayout rlMap;
    @BindView(R.id.ivUnlock)
    ImageView ivUnlock;
    @BindView(R.id.ivExitMap)
    ImageView ivExitMap;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.txtUnit)
    TextView txtUnit;
    HomePersenter homePresenter;
    String sportType;
    PowerManager.WakeLock wakeLock;
    LoadDataDialog loadDialog;
    private GoogleMap googleMap;
    Location lastLocation;
    private Location currentLocation;
    private Location startLocation;
    private boolean locationUpdatesStarted;
    private GoogleApiClient googleApiClient;
    /**
     * Recomputed from elapsedSeconds and distanceKm on each location fix, not on each chronometer
     * tick, so it can lag the clock between fixes; it stays 0 until some distance has been
     * counted.
     */
    private float pace = 0;//配速 分钟/公里
    /**
     * After onCreate this holds the band total read as the baseline; once band data arrives,
     * onSensorFloatData replaces it with the amount since initialCalories.
     */
    private int calories = 0;
    private int initialCalories = 0;
    //运动时间 秒
    int elapsedSeconds = 0;
    int pauseCount = 0;
    //距离 公里
    double distanceKm = 0;
    /**
     * Config.RUNNING_PAUSE is the state in which the chronometer is timing and fixes add distance;
     * Config.RUNNING_CONTINUE is the stopped state that shows the start and end buttons.
     * toggleRunState is where it changes.
     */
    int runState = Config.RUNNING_START;
    //屏幕是否锁定
    boolean screenLocked = false;
    /**
     * Like calories, this starts as the band total and becomes a difference from initialSteps only
     * after onSensorFloatData runs; saveSportRecord tells the two apart with hasSyncData.
     */
    int steps = 0;
    private LocationRequest locationRequest = new LocationRequest();
    int initialSteps = 0;
    /**
     * Set by finishSport when it has asked the band to sync; backgroundSyncStatus saves the record
     * only while this is true, and saveSportRecord or a short-distance finish clears it.
     */
    boolean waitingForSync;
    /**
     * Drives the start countdown: initChronometer posts 100 after one second, and each case shows
     * the next digit and posts the following code one second later, so the text runs "2", "1" and
     * then the countdown view hides.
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
                    // Leaving the countdown calls toggleRunState from RUNNING_START, which starts
                    // timing about three seconds after onCreate.
                    toggleRunState();
                    break;
            }
        }
    };
    /**
     * Together with fixCount this centres the camera on the first three fixes: the first passes
     * because the flag is true, the next two because fixCount is 1 and then 2, and from the fourth
     * fix fixCount is 3 and the camera is left alone.
     */
    boolean centerOnNextFix = true;
    int fixCount = 0;
    final int MSG_FLUSH = 8;
    final int MSG_UPDATE_UI = 10;
    final int MSG_LOCATION = 5;
    int pendingCount = 0;
    /**
     * Both location paths post MSG_LOCATION here instead of calling handleLocation directly, and
     * handleLocation in turn posts MSG_UPDATE_UI, so the stats text is redrawn after the distance
     * has been updated.
     */
    Handler trackHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_LOCATION:
                    handleLocation((Location) msg.obj);
                    break;
                case MSG_UPDATE_UI:
                    updateStatsText();
                    break;
                case MSG_FLUSH:
                    // Nothing is done for MSG_FLUSH; handleLocation removes any pending ones
                    // before it works.
                    break;
            }
        }
    };
    /**
     * Sliding window of recently accepted fixes for shouldAcceptLocation; it grows to filterWindow
     * entries and then keeps that size by dropping the oldest on each acceptance.
     */
    private List<Location> recentLocations = new ArrayList<Location>();
    /**
     * Fixes that added distance, in order; saveSportRecord converts these into the stored route,
     * and the same fixes go into the polyline, so map and saved route hold the same points.
     */
    private List<Location> trackPoints = new ArrayList<Location>();
    private PolylineOptions polylineOptions;
    /**
     * Both the size of recentLocations and the number of far neighbours that makes
     * shouldAcceptLocation reject a fix.
     */
    final int filterWindow = 3;
    /**
     * Counts far-jump rejections since the last accepted fix; on the sixth the window is cleared
     * so the filter can settle on a new position.
     */
    int jitterCount = 0;
    long lastTimeMillis = 0;
    float lastAccuracy = 0;
    long minIntervalMillis = 500;
    boolean hasSyncData = false;//是否运动智能手环数据
    /**
     * Receives fused location results on the main looper, as registered in startLocationUpdates
     * and requestLocationUpdates. Each result centres the camera during the first fixes, refreshes
     * pace, runs the drift filter and, while timing, posts the fix to trackHandler.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            if (location != null) {
                Log.d(TAG, " onLocationResult:getAltitude " + location.toString());

                // startLocation follows each centring fix, so from the fourth fix on it holds the
                // third one, which the check below compares against.
                if (centerOnNextFix || fixCount < 3) {
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(15.5f).build()));
                    centerOnNextFix = false;
                    fixCount++;
                    startLocation = location;
                }
                // Pace in minutes per kilometre: 600 elapsed seconds over 2 km gives 600 / 60 / 2
                // = 5.0. Skipped while no distance is counted, which avoids dividing by zero.
                if (distanceKm != 0) {
                    pace = elapsedSeconds / 60f / (float) distanceKm;
                }

                // shouldAcceptLocation runs before the state check, so the drift window keeps
                // sliding while the clock is stopped or still counting down, and a resume filters
                // against recent positions.
                if (shouldAcceptLocation(location)) {
                    if (runState == Config.RUNNING_PAUSE) {
                        // Both coordinates must differ from startLocation; a fix sharing exactly
                        // its latitude or its longitude is not posted.
                        if (startLocation.getLatitude() != location.getLatitude() && startLocation.getLongitude() != location.getLongitude()) {
                            sendLocationMessage(location);
                        }
                    }
                }
                // The posted message is handled after this callback returns, so when
                // handleLocation runs, currentLocation already holds the same fix and the camera
                // follows it.
                currentLocation = location;
            }
        }
    };
    /**
     * Subscriber used by onMapReady once RxPermissions emits a result; it turns on the map's
     * my-location layer.
     */
    private static void enableMyLocation(GoogleMap googleMap, Permission granted) throws Exception {
        googleMap.setMyLocationEnabled(true);
    }
    /**
     * Subscriber for the RxPermissions request in startLocationUpdates; registers locationCallback
     * with the current locationRequest and marks updates as started so onResume does not register
     * again.
     */
    private void requestLocationUpdates(Permission permission) throws Exception {
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        locationUpdatesStarted = true;
    }
    private static void logError(Throwable t) throws Exception {
        t.printStackTrace();
    }

    /**
     * Posting puts each fix in the main-thread queue behind anything already posted, so fixes are
     * handled one at a time in arrival order.
     */
    private void sendLocationMessage(Location location) {//定位
        Message msg = trackHandler.obtainMessage();
        msg.obj = location;
        msg.what = MSG_LOCATION;
        trackHandler.sendMessage(msg);
    }

    private static void logError2(Throwable t) throws Exception {
        t.printStackTrace();
    }

    /**
     * Formats a second count as zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05.
     * Hours do not wrap at 24 and take a third digit from 100 hours on.
     */
    public static String formatDuration(int seconds) {
        String format = "";
        String hourText = "";
        String secondText = "";
        int hour = seconds / 3600;
        hourText = hour > 9 ? hour + "" : "0" + hour;
        int minute = (seconds % 3600) / 60;
        String minuteText = minute > 9 ? minute + "" : "0" + minute;
        int second = (seconds % 3600) % 60;
        secondText = second > 9 ? second + "" : "0" + second;
        format = hourText + ":" + minuteText + ":" + secondText;
        return format;
    }

    // 计时进行中时累加距离并绘制轨迹
    private void handleLocation(Location location) {
        // Pending MSG_FLUSH messages are dropped first, even when the fix is null.
        trackHandler.removeMessages(MSG_FLUSH);
        if (location == null) {
            return;
        }
        // Distance is counted only while timing. lastLocation also advances only then, and a
        // resume clears it, so after a resume the first fix seeds it again.
        if (runState == Config.RUNNING_PAUSE) {
            // The fix that seeds lastLocation is not added to trackPoints or the polyline; the
            // route starts at the first fix that has a predecessor, and each resume repeats this.
            if (lastLocation != null) {
                // SportUtil gives the gap in kilometres; a NaN result discards the segment, yet
                // lastLocation still moves to this fix below.
                float distance = (float) SportUtil.getKmDistance(lastLocation, location);
                if (!Double.isNaN(distance)) {
                    trackPoints.add(location);
                    distanceKm += distance;
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    polylineOptions.add(new LatLng(lat, lng));
                    // Recentres on currentLocation, which the location path has already set to
                    // this same fix.
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).zoom(15.5f).build()));
                    // polylineOptions keeps every point since onCreate, so each call adds a
                    // polyline covering the whole route so far.
                    googleMap.addPolyline(polylineOptions);
                }
            }
            lastLocation = location;
        }
        // Queued for every non-null fix in any state, so the stats are redrawn even while the
        // clock is stopped.
        trackHandler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    // 过滤漂移点：与最近几个点相距过远或过近的点不采用
    private boolean shouldAcceptLocation(Location location) {
        // Until the window holds filterWindow fixes, each fix is accepted and added; after a clear
        // it refills the same way.
        if (recentLocations.size() >= filterWindow) {
            int nearCount = 0;
            for (Location p : recentLocations) {
                // A stored fix more than 10 m away counts toward rejection, and the new fix is
                // taken as a jump only when all three stored fixes are that far: gaps of 12, 15
                // and 11 m reject it, while 12, 5 and 8 m accept it.
                if (SportUtil.getMetreDistance(p, location) > 10) {
                    nearCount++;
                    if (nearCount >= filterWindow) {
                        jitterCount++;
                        if (jitterCount > 5) {
                            jitterCount = 0;
                            recentLocations.clear();
                        }
                        return false;
                    }
                    continue;
                }
                // A stored fix closer than 2 m rejects the new fix at once, without touching
                // jitterCount or the window.
                if (SportUtil.getMetreDistance(p, location) < 2) {
                    return false;
                }
            }
            // An accepted fix resets the jump count and replaces the oldest entry, keeping the
            // window at filterWindow fixes.
            jitterCount = 0;
            recentLocations.remove(0);
        }
        recentLocations.add(location);
        return true;
    }


    /**
     * Sets up the duration display, the countdown that starts timing and the long-press finish;
     * called once from onCreate.
     */
    private void initChronometer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new MyChronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(MyChronometer chronometer) {
                // elapsedSeconds counts ticks instead of reading the chronometer base, so the
                // stored duration is the number of ticks received; both duration views get the
                // same text.
                elapsedSeconds++;
                chronometer.setText(formatDuration(elapsedSeconds));
                chronometer2.setText(formatDuration(elapsedSeconds));
            }
        });
        countdownHandler.sendEmptyMessageDelayed(100, 1000);
        // Holding the finish button runs finishSport, which may show the short-distance dialog,
        // start a band sync or save at once.
        longPress.setOnFinishListener(() -> onLongPressFinished());
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off. It is created only when
     * the field is null and released in onDestroy; an exception is logged and the workout
     * continues without it.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Reveals the full-screen map with a circle growing from the centre of the map button; below
     * Lollipop the layout just becomes visible.
     */
    private void showMapAnimated() {
        View rootView = rlMap;
        int cx = (ivMap.getLeft() + ivMap.getRight()) / 2;
        int cy = (ivMap.getTop() + ivMap.getBottom()) / 2;

        // The larger side of the map layout is the end radius of the reveal.
        int finalRadius = Math.max(rootView.getWidth(), rootView.getHeight());
        Animator animator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, finalRadius);
        }
        rootView.setVisibility(View.VISIBLE);
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * Reverse of showMapAnimated: the circle shrinks from the layout width to zero around the
     * close button, and the layout becomes GONE in onAnimationEnd so it stays visible while
     * shrinking.
     */
    private void hideMapAnimated() {
        final View rootView = rlMap;
        int cx = (ivExitMap.getLeft() + ivExitMap.getRight()) / 2;
        int cy = (ivExitMap.getTop() + ivExitMap.getBottom()) / 2;

        int initialRadius = rootView.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, initialRadius, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootView.setVisibility(View.GONE);
                }
            });
            if (animator != null) {
                animator.start();
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    // 英制时距离按英里显示
    private void updateStatsText() {
        // Runs from trackHandler after each fix. A NaN distance or pace is reset to 0 first, and
        // both values are shown with two decimals, e.g. 2.3 km shows as 2.30.
        DecimalFormat format = new DecimalFormat("0.00");
        if (Double.isNaN(distanceKm)) {
            distanceKm = 0;
        }
        if (Double.isNaN(pace)) {
            pace = 0;
        }
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            txtDistance.setText("" + format.format(Utils.km2yl((float) distanceKm)));
            distance2.setText(format.format(Utils.km2yl((float) distanceKm)) + " Mi");
            // Without a positive pace the speed views keep their old text; only the distance is
            // refreshed.
            if (!(pace > 0)) {
                return;
            }
            // Multiplying min/km by 1.61 gives minutes per mile, e.g. 5.00 min/km shows as 8.05
            // min/mi.
            txtSpeed.setText(format.format(pace * 1.61) + " min/mi");
            speed2.setText(format.format(pace * 1.61) + " min/mi");
        } else {
            txtDistance.setText("" + format.format(distanceKm));
            distance2.setText(format.format(distanceKm) + " km");
            if (!(pace > 0)) {
                return;
            }
            txtSpeed.setText(format.format(pace) + " min/km");
            speed2.setText(format.format(pace) + " min/km");
        }
    }

    /**
     * Called once the GoogleApiClient connected in onStart is ready; the flag is set here even
     * when startLocationUpdates is still waiting on a permission request.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
        locationUpdatesStarted = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stores the map that the location paths use for camera moves and polylines, turns on the
     * my-location layer when permission allows, and builds the location request.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "startLocationUpdates: 获取定位权限失败2");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later fine location is requested; below that nothing is
                // requested here and the layer stays off.
                new RxPermissions(this)
                        .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            enableMyLocation(googleMap, granted);
                        }, (Throwable t) -> {
                            logError(t);
                        });
            }
        } else {
            googleMap.setMyLocationEnabled(true);
        }

        // The compass is shown and the built-in my-location button hidden; the location paths move
        // the camera themselves.
        UiSettings settings = googleMap.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        // Replaces locationRequest with a 1 s high-accuracy request; a registration made before
        // this uses the default LocationRequest built with the field.
        createLocationRequest();
    }


    /**
     * Band sync status from EventBus; when a status with isSync false arrives while finishSport is
     * waiting and the band is still connected, the record is saved with the band data received
     * meanwhile.
     */
    @Subscribe
    public void backgroundSyncStatus(SyncStatus status) {
        if (!status.isSync) {
            if (MyApplication.isConnected && waitingForSync) {
                saveSportRecord();
            }
        }
    }

    @OnClick(R.id.ivMap)
    public void clickMap() {
        showMapAnimated();
    }

    @OnClick(R.id.ivExitMap)
    public void clickExitMap() {
        hideMapAnimated();
    }

    @OnClick(R.id.ibpause)
    public void clickPause() {
        toggleRunState();
    }

    @OnClick(R.id.ibstart)
    public void clickStart() {
        toggleRunState();
    }

    /**
     * Called on start, pause and resume taps and at the end of the countdown: RUNNING_START and
     * RUNNING_CONTINUE start timing and move to RUNNING_PAUSE, RUNNING_PAUSE stops timing and
     * moves to RUNNING_CONTINUE, and any other value is left alone.
     */
    void toggleRunState() {
        if (runState == Config.RUNNING_START) {
            chronometer.startTiming();
            ibpause.setVisibility(View.VISIBLE);
            llStartEnd.setVisibility(View.GONE);
            runState = Config.RUNNING_PAUSE;
            // If the screen was locked before timing starts, the lock overlay is shown and the
            // return skips the final line that would hide it.
            if (screenLocked) {
                ivUnlock.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                ivUnlock.setVisibility(View.VISIBLE);
            }
        } else if (runState == Config.RUNNING_PAUSE) {
            // Stopping hides the pause and unlock buttons and shows start and end; the final line
            // hides the lock overlay.
            chronometer.stopTiming();
            runState = Config.RUNNING_CONTINUE;
            ibpause.setVisibility(View.GONE);
            llStartEnd.setVisibility(View.VISIBLE);
            ivUnlock.setVisibility(View.GONE);
        } else if (runState == Config.RUNNING_CONTINUE) {
            // Resuming repeats the start branch but returns by itself, showing or hiding the
            // overlay by screenLocked.
            runState = Config.RUNNING_PAUSE;
            // The way covered while stopped is not counted: the next fix starts the line afresh.
            lastLocation = null;
            chronometer.startTiming();
            runState = Config.RUNNING_PAUSE;
            ibpause.setVisibility(View.VISIBLE);
            llStartEnd.setVisibility(View.GONE);
            if (screenLocked) {
                ivUnlock.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
            } else {
                ivUnlock.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
            }
            return;
        } else {
            return;
        }
        // Reached by a first start without a lock and by stopping.
        lockLayout.setVisibility(View.GONE);
    }

    /**
     * Called from the long-press finish. Under 0.1 km it asks the user; riding saves at once with
     * estimated calories; otherwise a connected, idle band is asked to sync and
     * backgroundSyncStatus saves later, else it saves now. It returns false on every path.
     */
    public boolean finishSport() {
        // 0.1 km is 100 m; the dialog's yes button just closes it so the workout goes on, while
        // its cancel button closes the activity without saving.
        if (distanceKm < 0.1) {
            waitingForSync = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(GoogleSportActivity.this);
            builder.setCancelable(true);
            builder.setMessage(getString(R.string.shortDisTip));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GoogleSportActivity.this.finish();
                }
            });
            builder.create().show();
            return false;
        }
        // sportType is read from the intent in onCreate and must not be null here.
        if (sportType.equals(getString(R.string.riding))) {
            saveSportRecord();
            return false;
        }
        //先同步手环运动数据再保存
        if (!MyApplication.isSyncing && MyApplication.isConnected) {
            // The sync request goes out on EventBus, and the loading dialog covers the screen
            // until saveSportRecord hides it.
            EventBus.getDefault().post(new StepChangeNotify.SyncData());
            waitingForSync = true;
            showLoadingDialog();
        } else {
            // With the band already syncing or disconnected, the current steps and calories are
            // saved without waiting.
            saveSportRecord();
        }
        return false;
    }

    void showLoadingDialog() {
        // A new dialog is made only when none is showing, so repeated finishes do not stack
        // dialogs; back and outside touches cannot cancel it.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new LoadDataDialog(this, "sysning");
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
        }
    }

    void hideLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Undoes lockScreen: the plain map image and pause background return and the buttons take
     * clicks again; called when the lock layout finishes its slide.
     */
    void unlockScreen() {
        ivMap.setImageResource(R.mipmap.ditu);
        ibpause.setBackgroundResource(R.mipmap.zant);
        screenLocked = false;
        ivMap.setClickable(true);
        ibend.setClickable(true);
        ibstart.setClickable(true);
        ibpause.setClickable(true);
    }

    /**
     * Locking blurs the map thumbnail and makes the map, end, start and pause buttons ignore taps
     * until unlockScreen; onKeyDown also swallows keys while screenLocked.
     */
    void lockScreen() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ditu);
        ivMap.setImageBitmap(FastBlurUtil.doBlur(bm, 50, false));
        ibpause.setBackgroundResource(R.mipmap.ivpause_blur);
        ivMap.setClickable(false);
        ibend.setClickable(false);
        ibstart.setClickable(false);
        ibpause.setClickable(false);
        screenLocked = true;
    }

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);//更新时间间隔
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Removes the fused updates only while the API client is connected, then disconnects it; the
     * flag is cleared in every case.
     */
    protected void stopLocationUpdates() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
                googleApiClient.disconnect();
            }
        }
        locationUpdatesStarted = false;
    }

    /**
     * Without fine or coarse permission, Android 6 and later ask for fine location and register
     * from the subscriber once a result arrives; with permission it registers right away.
     */
    protected void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "startLocationUpdates: 获取定位权限失败");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new RxPermissions(GoogleSportActivity.this)
                        .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            requestLocationUpdates(granted);
                        }, (Throwable t) -> {
                            logError2(t);
                        });
            }

        } else {
            // Results come on the main looper, the thread of both handlers, so the tracking fields
            // are read and written on one thread.
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            locationUpdatesStarted = true;
        }
    }


    /**
     * Binds views, sets the unit label and abnormal-exit flag, registers for EventBus and band
     * callbacks, reads the sport type and baselines, builds the API client and map, then starts
     * the countdown and wake lock; onStart connects the client afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlesport);
        ButterKnife.bind(this);
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            txtUnit.setText("Mi");
        }
        // Stays true for the whole workout until onDestroy sets it back to false.
        MySharedPf.getInstance(getApplicationContext()).setSportAbNormalExit(true);
        EventBus.getDefault().register(this);
        HardSdk.getInstance().registerCallback(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            // With a translucent status bar the title grows to 72 dp with 22 dp of top padding so
            // its text sits below the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
                layoutParams.height = DensityUtils.dip2px(getApplicationContext(), 72);
                title.setLayoutParams(layoutParams);
                title.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 22), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For riding, the start button gets the riding resume text and background.
            sportType = getIntent().getStringExtra("sportType");
            title.setText(sportType);
            if (sportType.equals(getString(R.string.riding))) {
                ibstart.setBackgroundResource(R.mipmap.ks);
                ibstart.setText(getString(R.string.continueRide));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        homePresenter = HomePersenter.getInstance(getApplicationContext());
        // The band totals at the start become the baselines that onSensorFloatData and saveSportRecord
        // subtract.
        try {
            // If reading the band totals throws, the baselines not yet assigned stay 0.
            steps = initialSteps = homePresenter.getStepCount();
            calories = initialCalories = homePresenter.getCalories();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connected in onStart and disconnected in onDestroy; onConnected then starts location
        // updates.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        try {
            MapFragment mapFragment =
                    (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Completing the slide on the lock layout unlocks the controls and shows the lock
            // button again.
            lockLayout.setSmoothEvent(new PagerLayout.ISmoothEvent() {
                @Override
                public void onSmoothEnd() {
                    ivUnlock.setVisibility(View.VISIBLE);
                    screenLocked = false;
                    unlockScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before any location update can start, since handleLocation appends to it.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(0xFF6BBBEC);
        polylineOptions.width(16f);
        initChronometer();
        acquireWakeLock();
    }

    private void onLongPressFinished() {
        finishSport();
    }

    /**
     * Runs on the main thread from finishSport or backgroundSyncStatus, writes one TrackInfo and
     * closes the activity.
     */
    private void saveSportRecord() {
        waitingForSync = false;
        hideLoadingDialog();
        final TrackInfo trackInfo = new TrackInfo();
        trackInfo.account = MyApplication.account;
        trackInfo.setTime(TimeUtil.timeStamp2FullDate(System.currentTimeMillis()));
        trackInfo.durationTime = elapsedSeconds;
        trackInfo.speed = pace;
        // Without band data steps still equals the baseline read in onCreate, so 0 is stored; e.g.
        // a baseline of 4200 with no sync stores 0, while a sync reporting 5000 stores 800 from
        // onSensorFloatData.
        if (steps == initialSteps && !hasSyncData) {
            steps = 0;
        }
        trackInfo.step = steps;
        trackInfo.type = Config.TYPE_GOOGLE;
        int recordCalories;
        // Riding uses calculateCalories instead of band calories; other sports use the band
        // difference with the same zeroing rule as steps.
        if (sportType.equals(getString(R.string.riding))) {
            recordCalories = calculateCalories();
        } else {
            if (calories == initialCalories && !hasSyncData) {
                calories = 0;
            }
            recordCalories = calories;
        }
        trackInfo.calories = recordCalories;
        trackInfo.distance = (float) distanceKm;
        trackInfo.sportType = sportType;
        trackInfo.latLngList = new ArrayList<>();
        // Track points are copied into the app's LatLng type and also serialised with Gson into
        // latLngs.
        for (Location location : trackPoints) {
            com.mivoto.fit.ProductNeed.entity.LatLng latLng = new com.mivoto.fit.ProductNeed.entity.LatLng(location.getLatitude(), location.getLongitude());
            trackInfo.latLngList.add(latLng);
        }
        trackInfo.latLngs = new Gson().toJson(trackInfo.getLatLngList());
        DaoManager.getInstance().getDaoSession().getTrackInfoDao().insert(trackInfo);
        Utils.showToast(getApplicationContext(), getString(R.string.saveSuccess));
        finish();
    }

    // 按体重、年龄和性别估算骑行消耗的卡路里
    private int calculateCalories() {
        // Estimates calories from elapsedSeconds with a per-minute rate chosen by the stored "sex"
        // value. A stored weight that does not parse as a number makes parseFloat throw, and
        // nothing here catches it.
        int caloriesNew = 0;
        int type = MySharedPf.getInstance(getApplicationContext()).getInt("weightType", 1);
        float weight = 0;
        // weightType 0 runs the stored weight through Utils.poundToKg before parsing; other values
        // use it as stored.
        if (type == 0) {
            weight = Float.parseFloat(Utils.poundToKg(MySharedPf.getInstance(getApplicationContext()).getString("weight")));
        } else {
            weight = Float.parseFloat(MySharedPf.getInstance(getApplicationContext()).getString("weight"));
        }
        // Only the part before the first '-' is used, so age is the current year minus the birth
        // year, ignoring month and day.
        String birthday = MySharedPf.getInstance(getApplicationContext()).getString("birth", "1995-02-01");
        String[] temp = birthday.split("-");
        int birthYear = Integer.valueOf(String.valueOf(temp[0]));
        String myYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        int age = Integer.valueOf(myYear) - birthYear;
        // This rate applies when "sex" is missing or equals the default. Example: 70 kg at age 30
        // gives (13.86 + 7.9931 + 6.051) / 4.184 ≈ 6.669 per minute, and 1800 s gives 6.669 × 30 ≈
        // 200.
        if (MySharedPf.getInstance(getApplicationContext()).getString("sex", "男").equals("男")) {
            double kcalPerMin = (weight * 0.198 + 7.993100000000005 + age * 0.2017) / 4.184;
            int condition = (int) (kcalPerMin * 60);
            caloriesNew = (int) (kcalPerMin * elapsedSeconds / 60);
        } else {
            // Any other value uses this rate. Example: 60 kg at age 30 gives (24.3178 − 7.578 +
            // 2.22) / 4.184 ≈ 4.532 per minute, and 1800 s gives 135 after truncation.
            double kcalPerMin = (24.3178 - 0.1263 * weight + 0.0740 * age) / 4.184;
            int condition = (int) (kcalPerMin * 60);
            caloriesNew = (int) (kcalPerMin * elapsedSeconds / 60);
        }
        return caloriesNew;
    }

    public void onAction(int action) {

    }

    @Override
    public void onSensorEvent(int type, boolean success, Object obj) {

    }

    /**
     * Band totals minus the onCreate baselines, e.g. 5000 steps against 4200 gives 800; the
     * distance argument is not used. hasSyncData tells saveSportRecord these are differences.
     */
    @Override
    public void onSensorFloatData(int totalSteps, float distance, int calories, boolean isFinal) {
        this.calories = calories - initialCalories;
        steps = totalSteps - initialSteps;
        hasSyncData = true;
    }

    /**
     * Unregisters both callbacks, stops location updates, clears the abnormal-exit flag and
     * releases the wake lock.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HardSdk.getInstance().unregisterCallback(this);
        EventBus.getDefault().unregister(this);
        stopLocationUpdates();
        if (googleApiClient != null) googleApiClient.disconnect();
        MySharedPf.getInstance(getApplicationContext()).setSportAbNormalExit(false);
        releaseWakeLock();
    }

    /**
     * LocationListener path. Unlike locationCallback it does not set startLocation, posts accepted
     * fixes in any state and, whenever timing is off, posts the fix again; handleLocation counts
     * distance only while timing, so those extra posts just refresh the stats.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("location:getAltitude ", location.getLatitude() + " long:" + location.getLongitude());
        if (centerOnNextFix || fixCount < 3) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(15.5f).build()));
            centerOnNextFix = false;
            fixCount++;
        }
        if (distanceKm != 0) {
            pace = elapsedSeconds / 60f / (float) distanceKm;
        }
        if (shouldAcceptLocation(location))
            sendLocationMessage(location);

        if (runState != Config.RUNNING_PAUSE) {
            sendLocationMessage(location);
        }
        currentLocation = location;
    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds before ||, so while screenLocked every key that reaches here is consumed, not
        // just back; when unlocked, back is blocked once any distance has been counted.
        if (keyCode == KeyEvent.KEYCODE_BACK && distanceKm != 0 || screenLocked) {
            Toast.makeText(getApplicationContext(), getString(R.string.endSport), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Registers updates again when resuming with a connected client whose updates are not marked
     * as started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (googleApiClient.isConnected()) {
            if (!locationUpdatesStarted) {
                startLocationUpdates();
            }
        }
    }

    /**
     * The client is connected before super.onStart. When location services are off, a dialog
     * offers the settings screen or closes the activity.
     */
    @Override
    protected void onStart() {
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        if (!LocationServiceUtils.isOpenLocService(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GoogleSportActivity.this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.gpsNotOpen));
            builder.setMessage(getString(R.string.gpsTip));
            builder.setPositiveButton(getString(R.string.goSetting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    LocationServiceUtils.gotoLocServiceSettings(getApplicationContext());
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.create().show();
        }
        super.onStart();
    }

    /**
     * Shows and resets the lock overlay and disables the controls; they stay locked until the
     * overlay's slide completes and onSmoothEnd unlocks them.
     */
    @OnClick(R.id.ivUnlock)
    public void clickLock() {
        ivUnlock.setVisibility(View.GONE);
        screenLocked = true;
        lockLayout.setVisibility(View.VISIBLE);
        lockLayout.reset();
        lockScreen();
    }
}
