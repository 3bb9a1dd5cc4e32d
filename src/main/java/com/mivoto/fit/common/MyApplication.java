/*
 * Application class holding app-wide static state such as the account, connected device, sync
 * flags and a background flag, and running startup only in the main process. onCreate sets up
 * crash reporting and checks Play services. It then initialises HardSdk and DaoManager, loads the
 * saved account into HardSdk, and registers callbacks that count started activities. Last, it
 * forces the notification listener to rebind. In other processes onCreate returns early, so
 * getInstance and getAppContext stay null there.
 */
package com.mivoto.fit.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.service.notification.NotificationListenerService;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.service.NLService;
import com.mivoto.fit.utils.MySharedPf;
import com.mob.MobApplication;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends MobApplication {
    /**
     * Entries are only added here, with null and duplicates skipped; finishAllActivities finishes
     * them but leaves them in the list.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Used until onCreate replaces it with the saved account, which falls back to the same
     * default.
     */
    public static String account = "vistor";
    public static String connectedDeviceName = "unlink";
    public static String connectedDeviceAddress  = "unlink";
    public static boolean isSyncing = true;
    public static boolean isConnected = false;

    public static String deviceAddress;
    public static String deviceName;
    public static String deviceFactory;
    public static boolean isManualOff;
    public static boolean foreground;
    /**
     * Set true when the count of started activities drops to 0 and false when it rises to 1.
     */
    public static boolean background;

    public static Typeface appTypeface;
    public static MyApplication instance;
    public static String country = "";

    /**
     * Holds the result code from GoogleApiAvailability, or -1 when the check throws.
     */
    public static int playServicesStatus;
    private static Context appContext;
    public static MyApplication getInstance() {
        return instance;
    }
    public static Context getAppContext(){return appContext;}

    /**
     * Restarts the notification listener by disabling and then re-enabling its component, so the
     * system binds it again.
     */
    private void toggleNotificationListener() {
        // Runs only if notices are allowed. Disabling then enabling the component makes the system
        // bind the listener again, and on N and later requestRebind asks for this explicitly.
        // DONT_KILL_APP keeps this process alive while the component state changes. It then calls
        // updateLocale with the current configuration's language, whose lasting effect here is
        // setting the JVM default locale.
        Log.d("MyApplication", "toggleNotificationListenerService  start ..." + Build.VERSION.SDK_INT);
        NoticeInfoManager manager = NoticeInfoManager.getInstance(MyApplication.this.getApplicationContext());
        manager.load();
        if (manager.isAllowNotice())
        {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NLService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Log.d("MyApplication", "toggleNotificationListenerService  end ...");
                NotificationListenerService.requestRebind(new ComponentName(MyApplication.this.getApplicationContext(), NLService.class));
            }
            String language = getResources().getConfiguration().locale.getLanguage();
            updateLocale(getAppContext(),language);
        }
    }

    /**
     * contains uses equals, so adding the same activity twice keeps one entry.
     */
    public void addActivity(Activity activity) {
        if (activity!=null) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }
    public void finishAllActivities() {
        for(Activity activity : activities) {
            if(activity!=null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the name of the running process with this pid, or null when the system gives no list
     * or no process matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    /**
     * A null or empty language returns the context unchanged. Otherwise it sets the JVM default
     * locale, writes the locale into the configuration taken from the context's resources
     * (setLocale on N and later, the locale field before), and returns a new context built from
     * it.
     */
    private static Context updateLocale(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = context.getResources().getConfiguration();
        Locale newLocale = new Locale(language);
        Locale.setDefault(newLocale);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            configuration.setLocale(newLocale);
        }else{
            configuration.locale = newLocale;
        }
        return context.createConfigurationContext(configuration);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super so the base context exists before any secondary dex is loaded.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once in every process of the app; only the process whose name equals the
        // package name continues past this check.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
            return;
        }

        Fabric.with(this, new Crashlytics());
        new File(readConnPath).exists();
        Fabric.with(this, new Crashlytics());
        // Set only after the process check, so these statics are null outside the main process.
        instance = this;
        appContext = this;

        try {
            playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        } catch (Exception e) {
            playServicesStatus = -1;
            e.printStackTrace();
        }

        HardSdk.getInstance().init(this);
        DaoManager.getInstance().setContext(getAppContext());
        // The flag is only moved from 0 to 1 here; nothing else depends on it in this method.
        if (MySharedPf.getInstance(getAppContext()).getInt("isFirstRun", 0) == 0) {
            MySharedPf.getInstance(getAppContext()).setInt("isFirstRun",1);
        }
        // Read before setAccount so HardSdk gets the stored account rather than the default.
        account = MySharedPf.getInstance(getAppContext()).getString("account","vistor");

        HardSdk.getInstance().setAccount(account);

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Started and stopped calls pair up. For example, A starts (1), B starts (2), A
                // stops (1), B stops (0), and only then is background set true.
                activityCount--;
                Log.d("onActivityStopped", activityCount + "");
                if (activityCount == 0) {
                    background = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                Log.e("onActivityStarted", activityCount + "");
                if (activityCount == 1) {
                    background = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {

            }
        });

        // Runs last because it uses getAppContext, which is assigned above.
        toggleNotificationListener();
    }

    /**
     * Built when the class loads, from the external storage directory at that time.
     */
    public static String readConnPath = Environment.getExternalStorageDirectory()
            + "/ReadConn.txt";

    static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());

    /**
     * Starts at 0 and changes only in the start and stop callbacks registered in onCreate.
     */
    int activityCount;

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d("MyApplication", "onTerminate........");
    }
}
