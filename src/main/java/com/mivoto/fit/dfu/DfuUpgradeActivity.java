/*
 * Screen that flashes a firmware zip to the device through the DFU service library. onCreate drops
 * the HardSdk connection, reads the file path from the "uri" extra, starts a spinner and registers
 * both EventBus and the DFU progress listener. The transfer itself starts only when a sticky
 * DfuMode event arrives or the retry text is tapped. progressListener keeps the upgrading flag,
 * which blocks leaving by the back key or the title back button, and switches between the progress
 * and retry layouts; completion or an error finishes the activity.
 */
package com.mivoto.fit.dfu;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.DfuMode;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.TopTitleLableView;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DfuUpgradeActivity extends Activity {

    private static final String TAG = "DfuUpgradeActivity";

    @BindView(R.id.topTitle)
    TopTitleLableView topTitleLableView;

    @BindView(R.id.txtProgress)
    TextView txtProgress;

    @BindView(R.id.ivRotation)
    ImageView ivRotation;

    @BindView(R.id.rlUpgrade)
    LinearLayout rlUpgrade;

    @BindView(R.id.llNotUpgrade)
    LinearLayout llNotUpgrade;

    @BindView(R.id.txtUpdateAgain)
    TextView txtUpdateAgain;

    Unbinder unbinder;

    Animation rotateAnimation;

    BluetoothDevice device;

    private String uri;
    /**
     * Set from uri only when that is non-empty; otherwise it stays null and is passed to startDfu
     * as it is.
     */
    private String filePath;

    private DfuServiceInitiator dfuServiceInitiator;

    /**
     * True from connection, process start or any progress report until disconnecting, disconnect,
     * abort or error. The back-key and title back handlers read it.
     */
    boolean upgrading = false;

    private void stopDfuService() {
        // Explicit stop of the DFU service, called after an abort and after an error.
        Intent intent = new Intent(this, MyDfuService.class);
        stopService(intent);
    }

    /**
     * Both callers pass keepBond true, forceDfu false and packet receipt notifications enabled
     * with value 0. The device name and address come from the BluetoothDevice, and the firmware is
     * filePath set as a zip.
     */
    private void startDfu(BluetoothDevice mSelectedDevice, boolean keepBond, boolean forceDfu, boolean packetsReceiptNotifications, int sreReceiptNotificationValue, String filePath) {
        dfuServiceInitiator = new DfuServiceInitiator(mSelectedDevice.getAddress())
                .setDeviceName(mSelectedDevice.getName())
                .setKeepBond(keepBond)
                .setForceDfu(forceDfu)
                .setPacketsReceiptNotificationsEnabled(packetsReceiptNotifications)
                .setPacketsReceiptNotificationsValue(sreReceiptNotificationValue)
                .setZip(filePath);

        // Starts the background DFU service; progress comes back through progressListener, which
        // is registered in onCreate.
        dfuServiceInitiator.start(this, MyDfuService.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_upgrade);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        // Runs before any transfer, since startDfu is only reached later from onDfuMode or
        // reUpgrade.
        HardSdk.getInstance().disconnect();

        topTitleLableView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                if (upgrading) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dfuUpgrading), Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
            }
        });
        uri =  getIntent().getStringExtra("uri");

        rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_round_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        ivRotation.startAnimation(rotateAnimation);

        // The EventBus registration above queues a sticky DfuMode with MAIN_ORDERED, so its
        // delivery, and the transfer start, wait until onCreate returns, after this listener is
        // registered.
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        if (!TextUtils.isEmpty(uri)) {
            filePath =uri;
            Log.d(TAG, "onCreate: filePath:" + filePath);
        }

    }

    DfuProgressListener progressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.d("debug", "服务成功连接,发现服务并在DFU目标上找到DFU服务." + deviceAddress);
            upgrading = true;
        }

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.d("debug", "DFU服务开始与DFU目标连接," + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.d("debug", "当服务从设备断开连接时调用的方法。 设备已重置。");
            upgrading = false;
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.d("debug", "服务开始断开与目标设备的连接时调用的方法");
            upgrading = false;
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.d("debug", "当DFU进程已中止时调用的方法。");
            upgrading = false;

            // An abort keeps the activity open and shows the retry layout, from which reUpgrade
            // starts the transfer again.
            rlUpgrade.setVisibility(View.GONE);
            llNotUpgrade.setVisibility(View.VISIBLE);
            stopDfuService();

        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.d("debug", "DFU已完成");
            Toast.makeText(getApplicationContext(), R.string.where_dfu_success, Toast.LENGTH_SHORT).show();
            DfuUpgradeActivity.this.finish();

        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.d("debug", "DFU进程启动和要发送的字节," + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.d("debug", "DFU进程启动," + deviceAddress);
            upgrading = true;
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.d("debug", "当服务发现DFU目标处于应用程序模式并且必须切换到DFU模式时调用的方");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.d("debug", "发生错误时调用的方法onError");
            // Unlike an abort, an error also finishes the activity after the toast.
            rlUpgrade.setVisibility(View.GONE);
            llNotUpgrade.setVisibility(View.VISIBLE);
            upgrading = false;
            Utils.showToast(getApplicationContext(), getString(R.string.firmwareupgradefailed));
            stopDfuService();
            DfuUpgradeActivity.this.finish();
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.d("debug", "目标设备上验证新固件时调用的方法");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            upgrading = true;
            // For example, percent 37 shows "37%"; the speed and part counts are not shown.
            txtProgress.setText(percent + "%");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered; the DFU service is not stopped here.
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the progress text and restarts with the same options, for the stored DFU address
     * when no DfuMode came.
     */
    @OnClick(R.id.txtUpdateAgain)
    public void reUpgrade() {
        rlUpgrade.setVisibility(View.VISIBLE);
        llNotUpgrade.setVisibility(View.GONE);
        txtProgress.setText("0%");
        // device is set by onDfuMode; without it, one is built from the address saved in
        // MySharedPf.
        if (device == null) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MySharedPf.getInstance(getApplicationContext()).getDfuDeviceAddress());
        }

        startDfu(device, true, false, true, 0, filePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = true)
    public void onDfuMode(DfuMode dfuMode) {
        // Removing the sticky event stops it from being delivered again on a later register, so a
        // new instance of this screen does not restart a transfer from an old event.
        EventBus.getDefault().removeStickyEvent(dfuMode);

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        device = mBtAdapter.getRemoteDevice(MySharedPf.getInstance(getApplicationContext()).getDfuDeviceAddress());

        startDfu(device, true, false, true, 0, filePath);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling in super.onKeyUp does not
        // run while upgrading.
        if (keyCode == KeyEvent.KEYCODE_BACK && upgrading) {
            Toast.makeText(getApplicationContext(), getString(R.string.dfuUpgrading), Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
