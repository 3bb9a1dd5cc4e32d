package com.mivoto.fit.ProductList;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBand;

/**
 * Bluetooth on, a fresh device layer for each test (its singletons hold the previous test's
 * application), stand-in bands, and a callback that keeps the events HardSdk reports.
 */
public class BandTestSupport implements IHardSdkCallback {
    public static final String ZH_MAC = "C0:11:22:33:44:55";
    public static final String ZNSB_MAC = "C0:11:22:33:44:66";

    /**
     * Every event code passed to onSensorEvent, in arrival order; the tests only check membership.
     */
    public final List<Integer> events = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();

    public BandTestSupport() throws Exception {
        // the previous test's device layer would reconnect its dropped link over this test's one
        HardSdk.getInstance().reconnectStopped = true;
        // Each pair is a class name and one of its static fields; nulling them leaves no object
        // from a previous test in these statics. A renamed class or field makes the constructor
        // throw instead of leaving stale state.
        for (String[] f : new String[][]{{"com.mivoto.fit.ProductList.HardSdk", "mInstance"},
                {"com.mivoto.fit.ProductList.BluetoothLeService", "mInstance"},
                {"com.mivoto.fit.ProductList.zh.ZhSdk", "mInstance"},
                {"com.mivoto.fit.ProductList.znsb.ZnsbSdk", "mInstance"},
                {"com.mivoto.fit.ProductList.zh.DataProcessing", "mInstance"},
                {"com.mivoto.fit.ProductList.znsb.DataProcessing", "mDataProcessing"},
                {"com.mivoto.fit.db.DBOpenHelper", "instance"},
                {"com.mivoto.fit.utils.MySharedPf", "instance"},
                {"com.mivoto.fit.utils.DeviceSharedPf", "instance"},
                {"com.mivoto.fit.manager.ClockManager", "instance"},
                {"com.mivoto.fit.manager.NoticeInfoManager", "instance"},
                {"com.mivoto.fit.manager.DeviceOtherInfoManager", "instance"},
                {"com.mivoto.fit.db.DaoManager", "instance"},
                {"com.mivoto.fit.db.DaoManager", "daoMaster"},
                {"com.mivoto.fit.manager.BloodPressureManage", "instance"},
                {"com.mivoto.fit.configpage.main.presenter.HeartRatePersenter", "instance"},
                {"com.mivoto.fit.homepage.step.HomePersenter", "instance"},
                {"com.mivoto.fit.homepage.sleep.SleepSharedPf", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // A null target works because each listed field is static.
            field.set(null, null);
        }
        // Runs after the loop, so DaoManager gets this test's application only after its instance
        // and daoMaster were cleared.
        com.mivoto.fit.db.DaoManager.getInstance().setContext(app);
        Field cache = Class.forName("cn.lorrovel.bluetoothle.connector.ConnectorCache").getDeclaredField("sInstance");
        cache.setAccessible(true);
        ((android.util.LruCache) cache.get(null)).evictAll();
        // Permissions and the enabled adapter are in place before init and before any test scans
        // or connects.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HardSdk.getInstance().init(app);
        // Registered after init so onSensorEvent below receives this test's events.
        HardSdk.getInstance().registerCallback(this);
    }

    /**
     * Returns a new StandInBand on each call, with factory string ZH and the ZH service, write and
     * notify UUIDs; calling advertise on it lets scans see it.
     */
    public static StandInBand zhBand() {
        return new StandInBand("ZH", "ZH-Band", ZH_MAC, BluetoothLeService.ZH_SERVICE_UUID,
                BluetoothLeService.ZH_WRITE_UUID, BluetoothLeService.ZH_NOTIFY_UUID);
    }

    public static StandInBand znsbBand() {
        return new StandInBand("ZNSB", "ZNSB-Watch", ZNSB_MAC, BluetoothLeService.ZNSB_SERVICE_UUID,
                BluetoothLeService.ZNSB_WRITE_UUID, BluetoothLeService.ZNSB_NOTIFY_UUID);
    }

    /** Runs what the main looper holds for the next few seconds. */
    public static void idle() {
        // Advances the shadow main looper by 3 seconds of simulated time, running each task that
        // falls due; tasks scheduled later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Sensor data callbacks are ignored; only events are recorded.
     */
    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {
    }

    @Override
    public void onSensorIntData(int value, int state) {
    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] a, int[] b, int[] c) {
    }

    @Override
    public void onSensorEvent(int event, boolean success, Object data) {
        events.add(event);
    }
}
