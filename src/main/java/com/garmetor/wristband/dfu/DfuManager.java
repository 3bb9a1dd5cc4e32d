/*
 * Runs one firmware upgrade as a chain of asynchronous steps. upgrade checks the adapter and finds
 * the zip, downloading it if needed. enterDfuMode asks the connected band to restart in DFU mode
 * and starts a timeout. The sticky DfuMode event then resumes the chain in onDfuMode, and Nordic's
 * service reports progress, completion or error through progressListener. register must run before
 * upgrade so that the event and the service's reports reach this object, and release undoes it.
 * waitingDfuMode, filePath and controller carry the state between the steps, and fail and cancel
 * both clear any pending wait.
 */
package com.garmetor.wristband.dfu;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmetor.wristband.dfu.file.SimpleFileDownloader;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.dfu.MyDfuService;
import com.mivoto.fit.eventbus.DfuMode;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Upgrades the band from a firmware zip (a file path or an http(s) URL, downloaded first): puts the
 * connected band into DFU mode (HardSdk.prepareUpgrade), waits for the band to report it (DfuMode),
 * then sends the zip to its DFU address with Nordic's DFU service. Errors come in groups: 0x01-0x0f
 * Bluetooth, 0x10-0x1f the file, 0x20-0x2f entering DFU mode, 0x30-0x3f finding the band, 0x100 and up
 * the DFU service (0x100 plus the low byte of Nordic's error).
 */
public class DfuManager {
    /**
     * In hex the codes fall into their groups: 1 and 2 are Bluetooth, 17 = 0x11, 18 = 0x12 and 21
     * = 0x15 are file errors, 33 = 0x21 and 36 = 0x24 are DFU-mode errors, and 50 = 0x32 is a
     * device error.
     */
    public static final int ERROR_BLE_NOT_SUPPORT = 1;
    public static final int ERROR_BT_NOT_OPEN = 2;
    public static final int ERROR_FILE_FORMAT = 17;
    public static final int ERROR_FILE_NOT_EXIST = 18;
    public static final int ERROR_FILE_DOWNLOAD = 21;
    public static final int ERROR_ENTER_DFU_TIMEOUT = 33;
    public static final int ERROR_DEVICE_DISCONNECTED = 36;
    public static final int ERROR_DEVICE_NOT_FOUND = 50;
    public static final int ERROR_DFU_SERVICE = 0x100;
    /**
     * Thirty seconds for the band to report DFU mode after prepareUpgrade; after that the upgrade
     * fails with 33.
     */
    static final long DFU_MODE_TIMEOUT = 30 * 1000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleFileDownloader downloader;
    private DfuCallback callback;
    private DfuServiceController controller;
    private String filePath;
    /**
     * True only from enterDfuMode's request until the first accepted DfuMode event, a fail or a
     * cancel; while it is false, onDfuMode starts nothing.
     */
    private boolean waitingDfuMode;

    /**
     * Posted by enterDfuMode and removed by onDfuMode, cancel and fail, so it only runs while the
     * wait is still open.
     */
    private final Runnable dfuModeTimeout = new Runnable() {
        @Override
        public void run() {
            fail(ERROR_ENTER_DFU_TIMEOUT);
        }
    };

    private final DfuProgressListenerAdapter progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            if (callback != null) callback.onProgress(percent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Cleared so that a later cancel does not abort a service that has already finished.
            controller = null;
            if (callback != null) callback.onSuccess();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            controller = null;
            // Keeps the low byte of Nordic's code under the 0x100 flag. For example, 0x0805
            // becomes 0x105, so every such result lies between 0x100 and 0x1ff.
            fail(ERROR_DFU_SERVICE | (error & 0xff));
        }
    };

    public DfuManager(Activity activity) {
        this.activity = activity;
        downloader = new SimpleFileDownloader(activity);
    }

    /**
     * Zero and negative codes belong to no group; each group is a half-open range of 16 codes.
     */
    public static boolean isBluetoothError(int error) {
        return error > 0 && error < 0x10;
    }

    public static boolean isFileError(int error) {
        return error >= 0x10 && error < 0x20;
    }

    public static boolean isDfuModeError(int error) {
        return error >= 0x20 && error < 0x30;
    }

    public static boolean isDeviceError(int error) {
        return error >= 0x30 && error < 0x40;
    }

    public static boolean isDfuServiceError(int error) {
        return error >= ERROR_DFU_SERVICE;
    }

    public void setCallback(DfuCallback callback) {
        this.callback = callback;
    }

    /** Starts listening to the band and the DFU service. */
    public void register() {
        // The DfuMode subscription is sticky, so an event posted before this call is delivered
        // here; onDfuMode ignores it unless a wait is open.
        EventBus.getDefault().register(this);
        DfuServiceListenerHelper.registerProgressListener(activity, progressListener);
    }

    /** Upgrades from the zip at uri: a file path or an http(s) URL. */
    public void upgrade(String uri) {
        // The adapter checks fail before state 1, so the caller sees no state for these two
        // errors.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            fail(ERROR_BLE_NOT_SUPPORT);
            return;
        }
        if (!adapter.isEnabled()) {
            fail(ERROR_BT_NOT_OPEN);
            return;
        }
        state(1);
        // The "http" prefix covers both http and https, and any other string is taken as a local
        // path. A null uri reaches the next test and fails with 18.
        if (uri != null && uri.startsWith("http")) {
            // The download listener is replaced on every upgrade. Download progress is not passed
            // on, and a cancelled download reports nothing.
            downloader.setListener(new SimpleFileDownloader.Listener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(String path) {
                    enterDfuMode(path);
                }

                @Override
                public void onError(int code) {
                    fail(ERROR_FILE_DOWNLOAD);
                }

                @Override
                public void onCancel() {
                }
            });
            downloader.download(uri);
        } else if (TextUtils.isEmpty(uri) || !new File(uri).isFile()) {
            fail(ERROR_FILE_NOT_EXIST);
        } else {
            enterDfuMode(uri);
        }
    }

    private void enterDfuMode(String path) {
        // The extension is checked after any download and ignores case, so "FW.ZIP" passes, while
        // a downloaded file without .zip fails with 17.
        if (!path.toLowerCase().endsWith(".zip")) {
            fail(ERROR_FILE_FORMAT);
            return;
        }
        // Kept for onDfuMode, which hands it to the DFU service.
        filePath = path;
        if (!HardSdk.getInstance().isConnected()) {
            fail(ERROR_DEVICE_DISCONNECTED);
            return;
        }
        state(2);
        // The flag and the timeout are set before the command goes out, so the DfuMode event is
        // accepted whenever it arrives.
        waitingDfuMode = true;
        handler.postDelayed(dfuModeTimeout, DFU_MODE_TIMEOUT);
        HardSdk.getInstance().prepareUpgrade();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDfuMode(DfuMode dfuMode) {
        // Without an open wait, the event is left posted, and it is delivered again at the next
        // register.
        if (!waitingDfuMode) return;
        // Removed so that a later register does not deliver the same event again.
        EventBus.getDefault().removeStickyEvent(dfuMode);
        waitingDfuMode = false;
        handler.removeCallbacks(dfuModeTimeout);
        state(3);
        // The address HardSdk.onDfuMode saved from the bound band; checkBluetoothAddress rejects a
        // null or malformed value.
        String address = MySharedPf.getInstance(activity).getDfuDeviceAddress();
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            fail(ERROR_DEVICE_NOT_FOUND);
            return;
        }
        // The app's own link is dropped before the DFU service connects to that address.
        HardSdk.getInstance().disconnect();
        state(4);
        // The controller is kept only so that cancel can abort the service.
        controller = new DfuServiceInitiator(address)
                .setKeepBond(true)
                .setPacketsReceiptNotificationsEnabled(true)
                .setZip(filePath)
                .start(activity, MyDfuService.class);
    }

    /** Stops what is running: the download, the wait for DFU mode or the DFU service. */
    public void cancel() {
        // Every step is stopped whatever is running, and no callback is made.
        downloader.cancel();
        waitingDfuMode = false;
        handler.removeCallbacks(dfuModeTimeout);
        if (controller != null) {
            controller.abort();
            controller = null;
        }
    }

    /** Stops listening; called when the caller goes away. */
    public void release() {
        // Running cancel first aborts the running work before the listeners go away.
        cancel();
        downloader.release();
        EventBus.getDefault().unregister(this);
        DfuServiceListenerHelper.unregisterProgressListener(activity, progressListener);
    }

    private void state(int state) {
        // isDfuMode is derived from the state: 1 and 2 give false, 3 and 4 give true.
        if (callback != null) callback.onStateChanged(state, state >= 3);
    }

    private void fail(int error) {
        // Every error ends the wait and the timeout, so a DfuMode event that arrives later is
        // ignored.
        waitingDfuMode = false;
        handler.removeCallbacks(dfuModeTimeout);
        if (callback != null) callback.onError(error);
    }
}
