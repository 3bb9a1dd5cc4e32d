/*
 * Stand-in for the mengii body-fat scale SDK (a device that can't be had here; the SDK is not served), with
 * the members EletricFragment calls: getInstance(), init(context, listener), setUser(user), startScan(),
 * stopScan(), connect(device), disconnect().
 * A run puts a scale in range with the weight and body figures it measures (placeScale); the stand-in then
 * reports it found while scanning, connects, reports the stable weight, and once it has the user, the full
 * result, with the BMI and BMR worked out for that user. With no scale placed, a scan finds nothing.
 */
package com.mengii.scale.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mengii.scale.model.MUser;
import com.mengii.scale.model.MWeight;

public class MengiiSDK {
    private static MengiiSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMengiiScaleListener listener;
    private MUser user;
    private boolean scanning;
    private BluetoothDevice connected;

    private static String scaleAddress;
    private static MWeight measured;

    public static synchronized MengiiSDK getInstance() {
        if (instance == null) {
            instance = new MengiiSDK();
        }
        return instance;
    }

    /** Puts a scale in range that weighs and measures these figures (fat, water, protein, muscle in %). */
    public static void placeScale(String address, float weight, float fat, float visFat, float water,
                                  float protein, float muscle, float bone) {
        scaleAddress = address;
        measured = new MWeight(weight, 0, fat, visFat, water, protein, 0, muscle, bone);
    }

    public void init(Context context, OnMengiiScaleListener listener) {
        this.listener = listener;
    }

    public void setUser(MUser user) {
        this.user = user;
        if (connected != null && listener != null) {
            final MWeight result = resultFor(user);
            handler.post(() -> listener.onBodyResult(result.getWeight(), 0.1f, 0, result));
        }
    }

    public void startScan() {
        scanning = true;
        if (scaleAddress != null && connected == null && listener != null) {
            final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(scaleAddress);
            handler.post(() -> {
                if (scanning) {
                    listener.onDeviceFound(device);
                }
            });
        }
    }

    public void stopScan() {
        scanning = false;
    }

    public void connect(BluetoothDevice device) {
        if (!device.getAddress().equals(scaleAddress)) {
            return;
        }
        connected = device;
        handler.post(() -> {
            listener.onConnected(device);
            listener.onWeightStable(measured.getWeight(), 0.1f, 0);
        });
    }

    public void disconnect() {
        final BluetoothDevice device = connected;
        connected = null;
        if (device != null) {
            handler.post(() -> listener.onDisconnected(device));
        }
    }

    /** The measured figures with the BMI and the BMR (Mifflin-St Jeor) of this user. */
    private static MWeight resultFor(MUser user) {
        float w = measured.getWeight();
        float meters = user.getHeight() / 100f;
        float bmi = meters > 0 ? w / (meters * meters) : 0;
        int bmr = Math.round(10 * w + 6.25f * user.getHeight() - 5 * user.getAge() + (user.getSex() == 0 ? 5 : -161));
        return new MWeight(w, bmi, measured.getFat(), measured.getVisFat(), measured.getWater(), measured.getProtein(),
                bmr, measured.getMuscle(), measured.getBone());
    }
}
