/*
 * Shows the settings screen for a paired wearable. It displays link state, sync progress and the
 * power level, and lets the user switch reminders and formats, pick reminder times, and find,
 * upgrade, unbind or reset the device. Settings live in the DeviceOtherInfoManager singleton. A
 * toggle flips a boolean field here, a refresh method copies that field into the manager and
 * redraws the icon, and then a HardSdk setter sends the manager's values to the device. Device
 * state comes back through onSensorEvent and the EventBus subscribers, which are registered in
 * onCreateView and released in onDestroyView.
 */
package com.mivoto.fit.configpage.main.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.configpage.BpAdjustActivity;
import com.mivoto.fit.configpage.CameraActivity;
import com.mivoto.fit.configpage.ClockActivity;
import com.mivoto.fit.configpage.NoticePushActivity;
import com.mivoto.fit.configpage.SearchActivity;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.BaseObserver;
import com.mivoto.fit.entity.VersionUpgradeResponse;
import com.mivoto.fit.eventbus.ConnectStateText;
import com.mivoto.fit.eventbus.InchChange;
import com.mivoto.fit.eventbus.LostRemind;
import com.mivoto.fit.eventbus.RemoveReConnectTimer;
import com.mivoto.fit.eventbus.StepChangeNotify;
import com.mivoto.fit.eventbus.SyncStatus;
import com.mivoto.fit.homepage.sleep.SleepSharedPf;
import com.mivoto.fit.homepage.step.HomePersenter;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.manager.DeviceOtherInfoManager;
import com.mivoto.fit.manager.NoticeInfoManager;
import com.mivoto.fit.mypage.main.view.SetLineItemView;
import com.mivoto.fit.reactive.ReactiveExecutor;
import com.mivoto.fit.utils.ClsUtils;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.DeviceHomeDataSp;
import com.mivoto.fit.utils.DeviceSharedPf;
import com.mivoto.fit.utils.DownloadUtils;
import com.mivoto.fit.utils.FirmwareUpdateModule;
import com.mivoto.fit.utils.LocationServiceUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.PreferenceSettings;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.LongSitDialog;
import com.mivoto.fit.view.MedicineTimeDialog;
import com.mivoto.fit.view.TopTitleLableView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the single click listener for the switch icons registered at the end of setListeners,
 * dispatching by view id. It is also the HardSdk callback, and only its onSensorEvent does any
 * work; the three data callbacks are left empty.
 */
public class ConfigFragment extends BaseFragment implements View.OnClickListener, IHardSdkCallback {
    /**
     * ButterKnife fills these view fields in onCreateView and releases them through unbinder in
     * onDestroyView, so they must stay non-private and can be used only while the view exists. The
     * ll, out_ll, rl and fl containers are the rows that showFeatures, hideFeatures and
     * hideDeviceFeatures show or hide as a group.
     */
    @BindView(R.id.wristRemindItemView)
    LineItemView wristRemindItemView;
    @BindView(R.id.longSitRemindItemView)
    LineItemView longSitRemindItemView;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.syncItemView)
    LineItemView syncItemView;
    @BindView(R.id.wristStartTimeItemView)
    SetLineItemView wristStartTimeItemView;
    @BindView(R.id.wristEndTimeItemView)
    SetLineItemView wristEndTimeItemView;
    @BindView(R.id.llWrist)
    LinearLayout llWrist;
    @BindView(R.id.llTakePhoto)
    LinearLayout llTakePhoto;
    @BindView(R.id.restoreItemView)
    LineItemView restoreItemView;
    @BindView(R.id.llLinkedView)
    LinearLayout llLinkedView;
    @BindView(R.id.medicineRemindItemView)
    LineItemView medicineRemindItemView;
    @BindView(R.id.llSpanMedicine)
    LinearLayout llSpanMedicine;
    @BindView(R.id.llLongSit)
    LinearLayout llLongSit;
    @BindView(R.id.heShuiRemindItemView)
    LineItemView heShuiRemindItemView;
    @BindView(R.id.itemViewClock)
    LineItemView itemViewClock;
    @BindView(R.id.itemViewPushMsg)
    LineItemView itemViewPushMsg;
    @BindView(R.id.heshuiStartTimeItemView)
    SetLineItemView heshuiStartTimeItemView;
    @BindView(R.id.heshuiEndTimeItemView)
    SetLineItemView heshuiEndTimeItemView;
    @BindView(R.id.llHeshui)
    LinearLayout llHeshui;
    @BindView(R.id.ivUnDisturb)
    ImageView ivUnDisturb;
    @BindView(R.id.txtUnDisturb)
    TextView txtUnDisturb;
    @BindView(R.id.ivHeshui)
    ImageView ivHeshui;
    @BindView(R.id.txtGps)
    TextView txtGps;
    @BindView(R.id.unBindItemView)
    LineItemView unBindItemView;
    @BindView(R.id.devName)
    TextView devName;
    @BindView(R.id.findBraceletItemView)
    LineItemView findBraceletItemView;
    @BindView(R.id.txtEnergy)
    TextView txtEnergy;
    @BindView(R.id.llUpgrade)
    LinearLayout llUpgrade;
    @BindView(R.id.rlDisturb)
    RelativeLayout rlDisturb;
    @BindView(R.id.upgradeItemView)
    LineItemView upgradeItemView;
    @BindView(R.id.flMsgPush)
    FrameLayout flMsgPush;
    @BindView(R.id.ivAutoHeartTest)
    ImageView ivAutoHeartTest;
    @BindView(R.id.bpAdjustItemView)
    LineItemView bpAdjustItemView;
    @BindView(R.id.ivPalming)
    ImageView ivPalming;
    @BindView(R.id.rlStartSearch)
    RelativeLayout rlStartSearch;
    @BindView(R.id.takePhotoItemView)
    LineItemView takePhotoItemView;
    @BindView(R.id.llBpAdjust)
    LinearLayout llBpAdjust;
    @BindView(R.id.llClockFormat)
    LinearLayout llClockFormat;
    @BindView(R.id.longsitTimeItemView)
    SetLineItemView longsitTimeItemView;
    @BindView(R.id.longsitStartTimeItemView)
    SetLineItemView longsitStartTimeItemView;
    @BindView(R.id.longsitEndTimeItemView)
    SetLineItemView longsitEndTimeItemView;
    @BindView(R.id.heshuiTimeItemView)
    SetLineItemView heshuiTimeItemView;
    @BindView(R.id.viewScreenTime)
    View viewScreenTime;
    @BindView(R.id.ivUnLost)
    ImageView ivUnLost;
    @BindView(R.id.ivLongSitNotice)
    ImageView ivLongSitNotice;
    @BindView(R.id.ivMetricFormat)
    ImageView ivMetricFormat;
    @BindView(R.id.llChangPalm)
    LinearLayout llChangPalm;
    @BindView(R.id.llClock)
    LinearLayout llClock;
    @BindView(R.id.llFindBracelet)
    LinearLayout llFindBracelet;
    @BindView(R.id.llMetricFormat)
    LinearLayout llMetricFormat;
    @BindView(R.id.llAutoHeartTest)
    LinearLayout llAutoHeartTest;
    @BindView(R.id.llDisturb)
    RelativeLayout llDisturb;
    @BindView(R.id.out_llLongSit)
    LinearLayout out_llLongSit;
    @BindView(R.id.ivChangePalming)
    ImageView ivChangePalming;
    @BindView(R.id.ivClockFormat)
    ImageView ivClockFormat;
    @BindView(R.id.ivEnerge)
    ImageView ivEnerge;
    @BindView(R.id.medicineTimeItemView)
    SetLineItemView medicineTimeItemView;
    @BindView(R.id.medicineStartTimeItemView)
    SetLineItemView medicineStartTimeItemView;
    @BindView(R.id.medicineEndTimeItemView)
    SetLineItemView medicineEndTimeItemView;
    @BindView(R.id.llMdicine)
    LinearLayout llMdicine;
    @BindView(R.id.out_llWristRemindItemView)
    LinearLayout outLlWristRemindItemView;
    @BindView(R.id.out_ll_Heshui)
    LinearLayout outLlHeshui;
    @BindView(R.id.ivMedicine)
    ImageView ivMedicine;

    /**
     * Holds the binding returned by ButterKnife.bind; its unbind() call in onDestroyView drops
     * every view reference bound above.
     */
    Unbinder unbinder;
    /**
     * Starts as the device_name saved in sharedPf by initTitle, and event 20 in onSensorEvent
     * replaces it with the name MyApplication reports. An empty or null value at start selects the
     * unbound search layout.
     */
    private String deviceName;
    private String deviceAddress;
    private String deviceFactory;
    /**
     * Log tag for the picker and text-change debug messages; it is built from the class's simple
     * name.
     */
    private final String tag = ConfigFragment.class.getSimpleName();
    NoticeInfoManager noticeInfoManager;
    DeviceOtherInfoManager deviceOtherInfoManager;
    TopTitleLableView titleView;
    MySharedPf sharedPf;
    /**
     * Is true while the search layout is shown: showUnbound sets it and showLinkedView clears it.
     * Event 19 checks it so that the unbind hint appears only for a device that is still bound.
     */
    boolean unbound;
    /**
     * Event 19 raises the count and event 20 resets it to 0. The hint toast shows while the count
     * is above 3 and below 6, so only the 4th and 5th consecutive event 19 trigger it; counts of 6
     * and up stay silent until a connect resets it.
     */
    int retryCount = 0;//绑定重试次数

    /********************************保存变更值*************************************/
    boolean unLostEnabled = false;
    /**
     * Each *Enabled flag is this screen's copy of a manager setting. initData loads it from
     * deviceOtherInfoManager, onClick flips it, and the matching refresh method writes it back
     * before any HardSdk call reads the manager.
     */
    boolean longSitEnabled;
    /**
     * Each *Expanded flag records whether a time panel is open. A header click flips it, and
     * hideFeatures resets the long-sit, medicine and heshui flags to false so that the next click
     * opens the panel again.
     */
    boolean longSitExpanded;
    /**
     * Stays false until event 20 finds HardSdk.isWristSupported() true. While it is false, the
     * wrist header ignores clicks and shows no toast.
     */
    boolean wristSupported = false;
    boolean wristExpanded;
    boolean medicineEnabled;
    boolean medicineExpanded;
    boolean autoHeartTestEnabled = false;
    boolean unDisturbEnabled;
    boolean heshuiEnabled;
    boolean palmingEnabled = false;
    boolean heshuiExpanded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configpage, null);
        deviceOtherInfoManager = DeviceOtherInfoManager.getInstance(getContext());
        unbinder = ButterKnife.bind(this, view);
        HardSdk.getInstance().registerCallback(this);
        initTitle(view);
        setListeners();
        initData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        HardSdk.getInstance().unregisterCallback(this);
    }

    /**
     * Sets up the title bar, then picks the bound or unbound layout from the saved device name.
     */
    private void initTitle(View view) {
        titleView = view.findViewById(R.id.topTitle);
        titleView.getBackView().setVisibility(View.GONE);
        // On API 19 and later the status bar becomes translucent and the window draws under it.
        // The title bar therefore grows to 72dp, and its back and title views get 22dp of top
        // padding so their content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams lp = titleView.getTitleRl().getLayoutParams();
            lp.height = DensityUtils.dip2px(getContext(), 72);
            titleView.setLayoutParams(lp);
            titleView.getTitleRl().setLayoutParams(lp);
            titleView.getBackView().setPadding(DensityUtils.dip2px(getContext(), 14), DensityUtils.dip2px(getContext(), 22), 0, 0);
            titleView.getTitleView().setPadding(0, DensityUtils.dip2px(getContext(), 22), 0, 0);
        }

        // sharedPf is first assigned here, and initData and every click handler use it later.
        // initTitle must therefore run before them.
        sharedPf = MySharedPf.getInstance(getContext());
        deviceName = sharedPf.getString("device_name");
        deviceAddress = sharedPf.getString("device_address");
        deviceFactory = sharedPf.getString("device_factory");
        // Cleared on every view creation. Event 20 replaces the start-sync text with the connected
        // text only when MyApplication.foreground is true at that moment.
        MyApplication.foreground = false;
        // TextUtils.isEmpty treats null and "" alike. Either one selects the search layout;
        // otherwise the linked layout shows with the linking text until HardSdk events replace it.
        if (TextUtils.isEmpty(deviceName)) {
            titleView.getTitleView().setText(getString(R.string.unlinkDev));
            showUnbound();
        } else {
            titleView.getTitleView().setText(getString(R.string.boundDev));
            showLinkedView();
            txtEnergy.setText(getString(R.string.linking));
        }
    }

    /**
     * Loads notice settings and this device's settings, copies each switch into its field, then
     * calls every refresh method. Because the refresh methods write the field back into the
     * manager, here they only re-store the loaded values while they redraw the icons and time
     * rows. Event 20 calls this again after a connect, after it has saved the new factory.
     */
    private void initData() {
        noticeInfoManager = NoticeInfoManager.getInstance(getContext());
        noticeInfoManager.load();

        // Settings are loaded by the device factory stored in sharedPf. This is why event 20
        // writes device_factory before it calls initData.
        deviceOtherInfoManager.loadSetting(sharedPf.getDeviceFactory());

        unLostEnabled = deviceOtherInfoManager.isUnLost();
        autoHeartTestEnabled = deviceOtherInfoManager.isAutoHeartTest();
        longSitEnabled = deviceOtherInfoManager.isLongSitRemind();
        unDisturbEnabled = deviceOtherInfoManager.isDisturbRemind();
        palmingEnabled = deviceOtherInfoManager.isEnableWrist();
        heshuiEnabled = deviceOtherInfoManager.isHeshui();
        medicineEnabled = deviceOtherInfoManager.isEnableMedicine();

        //bind data to view
        if (deviceName != null) {
            devName.setText(deviceName);
        }
        refreshUnLost();
        refreshLongSit();
        refreshAutoHeartTest();
        refreshPalming();
        refreshUnDisturb();
        refreshHeshui();
        refreshChangePalming();
        refreshMetricFormat();
        refreshClockFormat();
        refreshMedicine();
    }

    /**
     * Writes medicineEnabled into the manager, then draws the icon from the manager's value and
     * fills the three rows. Start and end are minutes of the day, as the pickers store hour * 60 +
     * minute, and TimeUtil gives the text on each side of the colon. The interval row shows
     * getMedicineTime() unchanged followed by the hour label, because the medicine dialog stores
     * hours directly.
     */
    private void refreshMedicine() {
        deviceOtherInfoManager.setIsEnableMedicine(medicineEnabled);
        if (deviceOtherInfoManager.isEnableMedicine())
            ivMedicine.setBackgroundResource(R.mipmap.ivopen);
        else
            ivMedicine.setBackgroundResource(R.mipmap.ivclose);
        medicineTimeItemView.setValue(deviceOtherInfoManager.getMedicineTime() + " " + getString(R.string.hour));
        medicineStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getMedicineStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getMedicineStartTime()));
        medicineEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getMedicineEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getMedicineEndTime()));
    }

    /**
     * Wires the row click handlers, which are anonymous listeners or lambdas, and then points the
     * switch icons at this fragment's onClick. Header rows only open and close panels. Time rows
     * update the manager and redraw but send nothing to HardSdk; the new times reach the device
     * only when a switch or interval dialog for that feature calls its HardSdk setter.
     */
    private void setListeners() {
        longSitRemindItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                // Every device action checks MyApplication.isConnected first, which shows the
                // not-linked toast when false. It then checks MyApplication.isSyncing, which shows
                // the syncing toast when true. Expanding a panel is blocked the same way.
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing){
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                longSitExpanded = !longSitExpanded;
                if (longSitExpanded) {
                    llLongSit.setVisibility(View.VISIBLE);
                    longSitRemindItemView.setTipIcon(R.mipmap.uptip);
                } else {
                    llLongSit.setVisibility(View.GONE);
                    longSitRemindItemView.setTipIcon(R.mipmap.downtip);
                }
            }
        });
        medicineRemindItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing){
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                medicineExpanded = !medicineExpanded;
                if (medicineExpanded) {
                    llSpanMedicine.setVisibility(View.VISIBLE);
                    medicineRemindItemView.setTipIcon(R.mipmap.uptip);
                } else {
                    llSpanMedicine.setVisibility(View.GONE);
                    medicineRemindItemView.setTipIcon(R.mipmap.downtip);
                }
            }
        });
        wristRemindItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!wristSupported)
                    return;
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing){
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                wristExpanded = !wristExpanded;
                llWrist.setVisibility(wristExpanded ? View.VISIBLE : View.GONE);
            }
        });

        // Opens a 24-hour picker preset from the stored minutes; for example, 1290 gives hour 21
        // and minute 30. Any time is accepted and saved as hour * 60 + minute. No HardSdk call is
        // made here. In this class the wrist window reaches the device through setWristRemind when
        // ivPalming is toggled.
        wristStartTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startWrTimeist: hour:  " + hour + " min: " + minute);
                        deviceOtherInfoManager.setWristStartTime(hour * 60 + minute);
                        refreshPalming();
                    }
                }, deviceOtherInfoManager.getWristStartTime() / 60, deviceOtherInfoManager.getWristStartTime() % 60, true).show();
            }
        });
        // Works like the start picker but for the end time. Start and end are stored
        // independently, and neither is compared with the other.
        wristEndTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "endWristeTime: hour:  " + hour + " min: " + minute);
                        deviceOtherInfoManager.setWristEndTime(hour * 60 + minute);
                        refreshPalming();
                    }
                }, deviceOtherInfoManager.getWristEndTime() / 60, deviceOtherInfoManager.getWristEndTime() % 60, true).show();
            }
        });
        // Opens and closes the heshui time panel under the same link and sync checks as the other
        // headers, and swaps the arrow icon to match.
        heShuiRemindItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing){
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                heshuiExpanded = !heshuiExpanded;
                if (heshuiExpanded) {
                    llHeshui.setVisibility(View.VISIBLE);
                    heShuiRemindItemView.setTipIcon(R.mipmap.uptip);
                } else {
                    llHeshui.setVisibility(View.GONE);
                    heShuiRemindItemView.setTipIcon(R.mipmap.downtip);
                }
            }
        });
        // Only the isConnected check applies here; the clock screen can open while
        // MyApplication.isSyncing is true.
        itemViewClock.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), ClockActivity.class);
                startActivity(intent);
            }
        });
        // Opens the notification push screen with no link or sync check, so it can be reached
        // while no device is linked.
        itemViewPushMsg.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), NoticePushActivity.class);
                startActivity(intent);
            }
        });
        // Takes only start hours from 4 to 12 inclusive, and only the hour is tested. For example,
        // 12:45 is saved, while 13:00 or 3:59 shows the tip and redraws the row from the stored
        // value, leaving the manager unchanged.
        heshuiStartTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        if (hour < 4 || hour > 12) {
                            Utils.showToast(getContext(), getString(R.string.drinkStartTip));
                            heshuiStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getHeshuiStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getHeshuiStartTime()));
                            return;
                        } else {
                            deviceOtherInfoManager.setHeshuiStartTime(hour * 60 + minute);
                            refreshHeshui();
                        }
                    }
                }, deviceOtherInfoManager.getHeshuiStartTime() / 60, deviceOtherInfoManager.getHeshuiStartTime() % 60, true).show();
            }
        });
        heshuiEndTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        // The end hour must be 12 or later. For example, 11:59 is refused with the
                        // tip, and any time from 12:00 to 23:59 is saved as hour * 60 + minute.
                        // The minutes are never tested.
                        if (hour < 12) {
                            Utils.showToast(getContext(), getString(R.string.drinkEndTip));
                            heshuiEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getHeshuiEbEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getHeshuiEbEndTime()));
                            return;
                        }
                        deviceOtherInfoManager.setHeshuiEbEndTime(hour * 60 + minute);
                        refreshHeshui();
                    }
                }, deviceOtherInfoManager.getHeshuiEbEndTime() / 60, deviceOtherInfoManager.getHeshuiEbEndTime() % 60, true).show();
            }
        });
        // Opens the interval dialog; its callback also switches the drink reminder on and sends it
        // to HardSdk.
        heshuiTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showHeshuiDialog();
            }
        });
        medicineTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                showMedicineDialog();
            }
        });
        // Applies the same 4 to 12 hour rule and the same tip strings as the heshui start picker.
        // On success it stores the minutes and calls refreshLongSit to redraw the row.
        longsitStartTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        if (hour < 4 || hour > 12) {
                            Utils.showToast(getContext(), getString(R.string.drinkStartTip));
                            longsitStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getLongSitStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getLongSitStartTime()));
                            return;
                        } else {
                            deviceOtherInfoManager.setLongSitStartTime(hour * 60 + minute);
                            refreshLongSit();
                        }
                    }
                }, deviceOtherInfoManager.getLongSitStartTime() / 60, deviceOtherInfoManager.getLongSitStartTime() % 60, true).show();
            }
        });
        // Refuses end hours before 12, following the heshui end rule. An accepted time is stored
        // and redrawn by refreshLongSit.
        longsitEndTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        if (hour < 12) {
                            Utils.showToast(getContext(), getString(R.string.drinkEndTip));
                            longsitEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getLongSitEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getLongSitEndTime()));
                            return;
                        } else {
                            deviceOtherInfoManager.setLongSitEndTime(hour * 60 + minute);
                            refreshLongSit();
                        }
                    }
                }, deviceOtherInfoManager.getLongSitEndTime() / 60, deviceOtherInfoManager.getLongSitEndTime() % 60, true).show();
            }
        });
        longsitTimeItemView.setOnItemClick(() -> onLongSitClick());
        // The medicine start and end pickers have no range check; any hour is stored as hour * 60
        // + minute and redrawn by refreshMedicine.
        medicineStartTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        deviceOtherInfoManager.setMedicineStartTime(hour * 60 + minute);
                        refreshMedicine();
                    }
                }, deviceOtherInfoManager.getMedicineStartTime() / 60, deviceOtherInfoManager.getMedicineStartTime() % 60, true).show();
            }
        });
        medicineEndTimeItemView.setOnItemClick(new SetLineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        Log.d(tag, "startHeshuiTime: hour:  " + hour + " min: " + minute);
                        deviceOtherInfoManager.setMedicineEndTime(hour * 60 + minute);
                        refreshMedicine();
                    }
                }, deviceOtherInfoManager.getMedicineEndTime() / 60, deviceOtherInfoManager.getMedicineEndTime() % 60, true).show();
            }
        });
        // Asks for confirmation, then clears four preference caches, sets the step, distance and
        // calorie totals to zero and clears the SQL tables through SqlHelper. No HardSdk call is
        // made, so the device link is left as it is. The cancel button only closes the dialog.
        restoreItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.tip));
                dialog.setMessage(getString(R.string.clearAppData));
                dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceSettings.getInstance(getContext()).deleteCache();
                        SleepSharedPf.getInstance(getContext()).clearCache();
                        DeviceSharedPf.getInstance(getContext()).deleteCache();
                        DeviceHomeDataSp.getInstance(getContext()).deleteCache();
                        HomePersenter.getInstance(getContext()).setStep(0);
                        HomePersenter.getInstance(getContext()).setDistance(0.0F);
                        HomePersenter.getInstance(getContext()).setCalories(0);
                        SqlHelper.clearAllTables();
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
            }
        });
        // Starts a sync by posting SyncData on EventBus and shows the syncing text at once; events
        // 56 and 501 later replace it with a percentage. If a sync is already running, only the
        // toast appears.
        syncItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(new StepChangeNotify.SyncData());
                    txtEnergy.setText(getString(R.string.syncing));
                }
            }
        });
        // Asks for confirmation before unbinding. The positive action removes the Bluetooth bond,
        // tells HardSdk to unbind and disconnect, and clears the saved identity. A later restart
        // of this screen then finds an empty device_name and shows the search layout.
        unBindItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.tip));
                dialog.setMessage(getString(R.string.DoSureUnbind));
                dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bond removal sits in try/catch so that a failure here cannot skip the
                        // unbind steps below. For example, getRemoteDevice throws on a null or
                        // malformed saved address, and ClsUtils is called through the device's
                        // class.
                        try {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            String address = sharedPf.getString("device_address");
                            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                            ClsUtils.cancelBondProcess(device.getClass(), device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // isManualOff is set before unbindDevice and disconnect run, so any code
                        // that reads it while they run already sees true. RemoveReConnectTimer is
                        // then posted, and MyApplication.deviceAddress is cleared.
                        MyApplication.isManualOff = true;
                        HardSdk.getInstance().unbindDevice();
                        HardSdk.getInstance().disconnect();
                        EventBus.getDefault().post(new RemoveReConnectTimer());
                        MyApplication.deviceAddress = null;
                        // showUnbound switches the layout and sets unbound, which keeps later
                        // event 19 hints quiet. The name and address are then cleared and
                        // isFirstRunApp is set back to true.
                        showUnbound();
                        sharedPf.setString("device_name", null);
                        sharedPf.setString("device_address", null);
                        sharedPf.setBoolean("isFirstRunApp", true);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
            }
        });
        // Sends findBracelet with the argument 3, but only when the device is linked and no sync
        // is running.
        findBraceletItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                } else {
                    HardSdk.getInstance().findBracelet(3);
                }
            }
        });
        // Checks the device firmware against the server. The link and sync checks come first, then
        // the stored version string decides whether a request is made at all.
        upgradeItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A missing version, for example before event 109 has stored one, is reported as
                // already up to date. Otherwise characters 0-1 and 2-3 each go through
                // DigitalTrans.hexToInt and back to decimal strings, and the request takes minor
                // before major. A string shorter than four characters makes substring throw
                // StringIndexOutOfBoundsException.
                String deviceVersion = sharedPf.getDeviceVersion();
                if (TextUtils.isEmpty(deviceVersion)) {
                    Utils.showToast(getContext(), getString(R.string.isNewestVersion));
                } else {
                    String majorVersion = String.valueOf(DigitalTrans.hexToInt(deviceVersion.substring(0, 2)));
                    String minorVersion = String.valueOf(DigitalTrans.hexToInt(deviceVersion.substring(2, 4)));
                    // ReactiveExecutor.ioToMainTransformer is applied before subscribing. Success
                    // opens the confirm dialog. onHandleError shows the same up-to-date toast as a
                    // missing version, so the user sees no separate error message.
                    HttpImpl.getInstance().checkFirmwareVersion(minorVersion, majorVersion)
                            .compose(ReactiveExecutor.ioToMainTransformer())
                            .subscribe(new BaseObserver(getContext()) {
                                @Override
                                protected void onHandleSuccess(Object t) {
                                    showUpgradeDialog((VersionUpgradeResponse) t);
                                }

                                @Override
                                protected void onHandleError(String errMsg) {
                                    Utils.showToast(ConfigFragment.this.getContext(), ConfigFragment.this.getString(R.string.isNewestVersion));
                                }

                                // Shows the update text from the response. OK calls prepareUpgrade
                                // first and then starts DownloadUtils on getUpdateUrl() with the
                                // fixed file name given here. Cancel only closes the dialog.
                                // Inside the observer, ConfigFragment.this reaches the fragment's
                                // context and strings.
                                protected void showUpgradeDialog(VersionUpgradeResponse response) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ConfigFragment.this.getActivity());
                                    dialog.setCancelable(true);
                                    dialog.setTitle(ConfigFragment.this.getString(R.string.tip));
                                    dialog.setMessage(ConfigFragment.this.getString(R.string.DoUpgrade) + "\n" + response.getUpdateDesc());
                                    dialog.setPositiveButton(ConfigFragment.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            HardSdk.getInstance().prepareUpgrade();
                                            new DownloadUtils(ConfigFragment.this.getActivity()).downloadAPK(response.getUpdateUrl(), "ruiliupdate.zip");
                                        }
                                    });
                                    dialog.setNegativeButton(ConfigFragment.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    dialog.create().show();
                                }
                            });
                }
            }
        });

        // Opens the blood-pressure adjust screen only when the device is linked and no sync is
        // running; otherwise a toast explains why.
        bpAdjustItemView.setOnItemClick(new LineItemView.OnClickItemListener() {
            @Override
            public void onClick() {
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), BpAdjustActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Camera and long-sit interval rows use lambdas that call the private methods below.
        takePhotoItemView.setOnItemClick(() -> takePhoto());
        // Every switch icon shares onClick, which dispatches by view id. Each icon must be
        // registered here to respond.
        ivUnLost.setOnClickListener(this);
        ivLongSitNotice.setOnClickListener(this);
        ivAutoHeartTest.setOnClickListener(this);
        ivUnDisturb.setOnClickListener(this);
        ivPalming.setOnClickListener(this);
        ivHeshui.setOnClickListener(this);
        ivChangePalming.setOnClickListener(this);
        ivMetricFormat.setOnClickListener(this);
        ivClockFormat.setOnClickListener(this);
        ivMedicine.setOnClickListener(this);
    }

    /**
     * Shows the linked layout and clears unbound. An empty factory, or any factory other than
     * ZNSB, gets the full set from showFeatures; ZNSB gets the reduced set from hideFeatures. The
     * GPS hint shows only when sharedPf says the device needs GPS for linking and the location
     * service is off.
     */
    private void showLinkedView() {
        rlStartSearch.setVisibility(View.GONE);
        llLinkedView.setVisibility(View.VISIBLE);
        unbound = false;
        if(TextUtils.isEmpty(sharedPf.getDeviceFactory()) || !sharedPf.getDeviceFactory().equals("ZNSB")){
            showFeatures();
        }else{
            hideFeatures();
        }
        if (sharedPf.getNeedGpsLinked()) {
            if (!LocationServiceUtils.isOpenGpsLocService(getContext())) {
                txtGps.setVisibility(View.VISIBLE);
            } else {
                txtGps.setVisibility(View.GONE);
            }
        } else {
            txtGps.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the search row, hides the linked layout, sets the unbound title and marks the fragment
     * as unbound.
     */
    private void showUnbound() {
        rlStartSearch.setVisibility(View.VISIBLE);
        llLinkedView.setVisibility(View.GONE);
        titleView.getTitleView().setText(getString(R.string.UnBoundEquipment));
        unbound = true;
    }

    /**
     * Posts the manager's unLost value, which refreshUnLost has just written, and then calls
     * saveSetting. This is the only toggle that saves at once; the other changes wait for
     * saveSetting in onPause.
     */
    private void sendLostRemind() {
        EventBus.getDefault().post(new LostRemind(deviceOtherInfoManager.isUnLost()));
        deviceOtherInfoManager.saveSetting();
    }

    /**
     * Hides the clock format, clock, push and camera rows. hideFeatures calls it for device types
     * 3 to 6, after it has made those rows visible.
     */
    private void hideDeviceFeatures(){
        llClockFormat.setVisibility(View.GONE);
        llClock.setVisibility(View.GONE);
        flMsgPush.setVisibility(View.GONE);
        llTakePhoto.setVisibility(View.GONE);
    }

    /**
     * Only CAMERA is tested before the activity starts, so a granted camera opens the screen
     * directly. When the camera permission is missing, CAMERA and WRITE_EXTERNAL_STORAGE are both
     * requested with requestEach, and each emitted Permission is handled by onCameraPermission.
     */
    private void takePhoto(){
        if (!MyApplication.isConnected) {
            Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
        } else {
            if (MyApplication.isSyncing) {
                Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
            } else {
                if (Utils.lacksPermissions(getContext(), Manifest.permission.CAMERA)) {
                    new RxPermissions(this).requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(permission -> onCameraPermission(permission));
                } else {
                    startActivity(new Intent(getActivity(), CameraActivity.class));
                }
            }
        }
    }

    /**
     * The long-sit interval row goes straight to showLongSitDialog, with no link or sync check.
     */
    private void onLongSitClick(){
        showLongSitDialog();
    }

    /**
     * The HardSdk data callbacks are not used by this screen; the status rows depend only on
     * onSensorEvent.
     */
    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override
    public void onSensorIntData(int value, int state) {

    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {

    }

    /**
     * Switches on the HardSdk event code and ignores any code not listed. Events 501 and 403 unbox
     * arg as an int and event 109 casts it to String, so any other type there throws
     * ClassCastException. The method updates views directly, so the events must arrive on the main
     * thread.
     */
    @Override
    public void onSensorEvent(int event, boolean needCallback, Object arg) {

        switch (event) {
            // Events 23 and 19 both show the linking text; only event 19 also hides the power icon
            // and counts retries.
            case 23:
                txtEnergy.setText(getString(R.string.linking));
                break;
            // Sets the label to the syncing text with 1%, and later 501 events replace the number.
            case 56:
                txtEnergy.setText(getString(R.string.syncing) + "1%");
                // Prefers MyApplication.deviceName for the name and falls back to
                // connectedDeviceName. If both are empty the shown name is kept.
                if (!TextUtils.isEmpty(MyApplication.deviceName)) {
                    devName.setText(MyApplication.deviceName);
                } else if (!TextUtils.isEmpty(MyApplication.connectedDeviceName)) {
                    devName.setText(MyApplication.connectedDeviceName);
                }
                break;
            case 501:
                // Shows the syncing text followed by the value; for example, an arg of 42 displays
                // as the syncing text then 42%.
                int progress = (int) arg;
                txtEnergy.setText(getString(R.string.syncing) + progress + "%");
                break;
            // Handles a connect. It sets the bound title, takes the name from MyApplication as
            // event 56 does and also stores it in deviceName, records wrist support, shows the
            // linked layout and resets retryCount, then reloads settings for the reported factory.
            case 20:
                titleView.getTitleView().setText(getString(R.string.BoundEquipment));
                if (!TextUtils.isEmpty(MyApplication.deviceName)) {
                    devName.setText(MyApplication.deviceName);
                    deviceName = MyApplication.deviceName;
                } else if (!TextUtils.isEmpty(MyApplication.connectedDeviceName)) {
                    devName.setText(MyApplication.connectedDeviceName);
                    deviceName = MyApplication.connectedDeviceName;
                }
                // For an unsupported device the wrist panel is hidden and wristExpanded is
                // cleared, so a later supported device starts with the panel closed.
                if (HardSdk.getInstance().isWristSupported()) {
                    //show wrist
                    wristSupported = true;
                } else {
                    //hide wrist
                    llWrist.setVisibility(View.GONE);
                    wristSupported = false;
                    wristExpanded = false;
                }
                // The start-sync text is set first. It is overwritten with the connected text only
                // when MyApplication.foreground is true.
                txtEnergy.setText(getString(R.string.startSync));
                showLinkedView();
                retryCount = 0;
                if (MyApplication.foreground)
                    txtEnergy.setText(getString(R.string.connected));
                // device_factory is written before initData() because initData() copies
                // sharedPf.getDeviceFactory() into deviceOtherInfoManager. showLinkedView() above
                // still read the previous factory, so the deviceFactory check below makes the final
                // show/hide decision.
                sharedPf.setString("device_factory", MyApplication.deviceFactory);
                initData();
                if (MyApplication.deviceFactory.equals("ZNSB"))
                    hideFeatures();
                else
                    showFeatures();
                break;
            // Event 199 applies the feature set again from the current factory; event 300 always
            // applies the reduced set.
            case 199:
                if (MyApplication.deviceFactory.equals("ZNSB"))
                    hideFeatures();
                else
                    showFeatures();
                break;
            case 300:
                hideFeatures();
                break;
            case 403:
                /* 电量返回值转成数字并显示 */
                if(MyApplication.isSyncing)
                    return;
                // The isSyncing return above leaves the progress text in place. Above 75 shows the
                // full icon, 51 to 75 the 75 icon and 26 to 50 the 50 icon; anything else,
                // including 0 or a negative value, shows the 25 icon. For example, 60 gives
                // eletric_75 and 25 gives eletric_25.
                int power = (int) arg;
                txtEnergy.setText(power + "%");
                if (power > 75) {
                    ivEnerge.setBackgroundResource(R.mipmap.dianliang);
                } else if (power > 50 && power <= 75) {
                    ivEnerge.setBackgroundResource(R.mipmap.eletric_75);
                } else if (power > 25 && power <= 50) {
                    ivEnerge.setBackgroundResource(R.mipmap.eletric_50);
                } else {
                    ivEnerge.setBackgroundResource(R.mipmap.eletric_25);
                }

                break;
            // Stores the version string that the upgrade row later splits into its two 2-character
            // parts.
            case 109:
                sharedPf.setDeviceVersion((String) arg);
                break;
            // Hides the power icon; showFeatures makes it visible again. The retry count then
            // decides whether the unbind hint toast appears.
            case 19:
                txtEnergy.setText(getString(R.string.linking));
                ivEnerge.setVisibility(View.GONE);
                retryCount++;
                if (retryCount > 3 && !unbound && retryCount < 6) {
                    Toast.makeText(getContext(), getString(R.string.tryUnBind), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Writes autoHeartTestEnabled into the manager, then draws the icon from the manager's value.
     */
    void refreshAutoHeartTest() {
        deviceOtherInfoManager.setIsAutoHeartTest(autoHeartTestEnabled);
        if (deviceOtherInfoManager.isAutoHeartTest())
            ivAutoHeartTest.setBackgroundResource(R.mipmap.ivopen);
        else
            ivAutoHeartTest.setBackgroundResource(R.mipmap.ivclose);
    }

    /**
     * Writes palmingEnabled into the manager, draws the icon, and also redraws both wrist time
     * rows. This is why the wrist pickers call it after saving a time.
     */
    void refreshPalming() {
        deviceOtherInfoManager.setIsEnableWrist(palmingEnabled);
        if (deviceOtherInfoManager.isEnableWrist())
            ivPalming.setBackgroundResource(R.mipmap.ivopen);
        else
            ivPalming.setBackgroundResource(R.mipmap.ivclose);
        wristStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getWristStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getWristStartTime()));
        wristEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getWristEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getWristEndTime()));
    }

    /**
     * Stores the flag in the manager but draws the icon from the field itself; both hold the same
     * value after the setter.
     */
    void refreshUnLost() {
        deviceOtherInfoManager.setIsUnLost(unLostEnabled);
        if (unLostEnabled)
            ivUnLost.setBackgroundResource(R.mipmap.ivopen);
        else
            ivUnLost.setBackgroundResource(R.mipmap.ivclose);
    }


    /**
     * ButterKnife routes the search row here. The search screen opens with no link or sync check.
     */
    @OnClick(R.id.llSearch)
    public void clickSearch(){
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * This method and the change-palming and clock-format refreshes only read the manager. Their
     * toggles in onClick flip the manager value directly, and no field is involved.
     */
    void refreshMetricFormat() {
        if (deviceOtherInfoManager.isMetric())
            ivMetricFormat.setBackgroundResource(R.mipmap.ivopen);
        else
            ivMetricFormat.setBackgroundResource(R.mipmap.ivclose);
    }

    void refreshChangePalming() {
        if (deviceOtherInfoManager.isEnableChangePalm())
            ivChangePalming.setBackgroundResource(R.mipmap.ivopen);
        else
            ivChangePalming.setBackgroundResource(R.mipmap.ivclose);
    }

    void refreshClockFormat() {
        if (deviceOtherInfoManager.is12HourFormat())
            ivClockFormat.setBackgroundResource(R.mipmap.ivopen);
        else
            ivClockFormat.setBackgroundResource(R.mipmap.ivclose);
    }

    /**
     * Draws the icon from the field, writes it to the manager, then redraws the rows. The interval
     * shows in whole hours by integer division; a stored 90 minutes would show 1, while the dialog
     * always stores multiples of 60.
     */
    void refreshLongSit() {
        if (longSitEnabled) {
            ivLongSitNotice.setBackgroundResource(R.mipmap.ivopen);
        } else {
            ivLongSitNotice.setBackgroundResource(R.mipmap.ivclose);
        }

        deviceOtherInfoManager.setLongSitRemind(longSitEnabled);
        longsitTimeItemView.setValue((deviceOtherInfoManager.getLongSitTime() / 60) + getString(R.string.hour));
        longsitStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getLongSitStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getLongSitStartTime()));
        longsitEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getLongSitEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getLongSitEndTime()));
    }

    /**
     * Draws the icon, writes the flag to the manager, and hides the tip text only when
     * MyApplication.deviceFactory is ZH. A null factory counts as any other factory and keeps the
     * tip visible.
     */
    void refreshUnDisturb() {

        if (unDisturbEnabled) {
            ivUnDisturb.setBackgroundResource(R.mipmap.ivopen);
        } else {
            ivUnDisturb.setBackgroundResource(R.mipmap.ivclose);
        }
        deviceOtherInfoManager.setIsDisturbRemind(unDisturbEnabled);
        // null-safe check; the tip text is hidden only for deviceFactory "ZH".
        if (MyApplication.deviceFactory != null && MyApplication.deviceFactory.equals("ZH"))
            txtUnDisturb.setVisibility(View.GONE);
        else
            txtUnDisturb.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the icon, writes heshuiEnabled to the manager, then redraws start, end and interval.
     * The interval shows as stored minutes divided by 60.
     */
    void refreshHeshui() {
        if (heshuiEnabled) {
            ivHeshui.setBackgroundResource(R.mipmap.ivopen);
        } else {
            ivHeshui.setBackgroundResource(R.mipmap.ivclose);
        }
        deviceOtherInfoManager.setIsHeshui(heshuiEnabled);
        heshuiStartTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getHeshuiStartTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getHeshuiStartTime()));
        heshuiEndTimeItemView.setValue(TimeUtil.MinitueToPrefix(deviceOtherInfoManager.getHeshuiEbEndTime()) + ":" + TimeUtil.MinitueToSuffix(deviceOtherInfoManager.getHeshuiEbEndTime()));
        heshuiTimeItemView.setValue((deviceOtherInfoManager.getHeshuiTime() / 60) + " " + getString(R.string.hour));
    }


    /**
     * Parses the chosen string as hours and stores minutes; for example, "2" becomes 120. Unlike
     * the drink and medicine dialogs it does not switch the reminder on. It resends the current
     * on/off state with the new interval and unDisturbEnabled. A non-numeric string would make
     * Integer.valueOf throw NumberFormatException.
     */
    void showLongSitDialog() {
        LongSitDialog dialog = new LongSitDialog(getActivity(), "longsit", new LongSitDialog.OnSelectItemValue() {
            @Override
            public void onSelect(String value) {
                deviceOtherInfoManager.setLongSitTime(Integer.valueOf(value) * 60);
                refreshLongSit();
                HardSdk.getInstance().setLongSitRemind(deviceOtherInfoManager.isLongSitRemind() ? 1 : 0, deviceOtherInfoManager.getLongSitTime(), deviceOtherInfoManager.getLongSitStartTime(), deviceOtherInfoManager.getLongSitEndTime(), unDisturbEnabled);
            }
        });
        dialog.show();
    }

    /**
     * Stores the chosen hours as minutes, for example "3" as 180, and forces heshuiEnabled on.
     * refreshHeshui writes that to the manager before setDrinkRemind reads isHeshui().
     */
    void showHeshuiDialog() {
        LongSitDialog dialog = new LongSitDialog(getActivity(), MyApplication.deviceFactory, new LongSitDialog.OnSelectItemValue() {
            @Override
            public void onSelect(String value) {
                deviceOtherInfoManager.setHeshuiTime(Integer.valueOf(value) * 60);
                heshuiEnabled = true;
                refreshHeshui();
                HardSdk.getInstance().setDrinkRemind(deviceOtherInfoManager.isHeshui(), deviceOtherInfoManager.getHeshuiTime(), deviceOtherInfoManager.getHeshuiStartTime(), deviceOtherInfoManager.getHeshuiEbEndTime());
            }
        });
        dialog.show();
    }

    /**
     * Stores the chosen value unchanged, with no factor of 60, so "4" is stored as 4 and
     * refreshMedicine shows it as 4 hours. It forces medicineEnabled on before sending
     * setMedicineRemind.
     */
    void showMedicineDialog() {
        MedicineTimeDialog dialog = new MedicineTimeDialog(getActivity(), MyApplication.deviceFactory, new MedicineTimeDialog.OnSelectItemValue() {
            @Override
            public void onSelect(String value) {
                deviceOtherInfoManager.setMedicineTime(Integer.valueOf(value));
                medicineEnabled = true;
                refreshMedicine();
                HardSdk.getInstance().setMedicineRemind(medicineEnabled, deviceOtherInfoManager.getMedicineTime(), deviceOtherInfoManager.getMedicineStartTime(), deviceOtherInfoManager.getMedicineEndTime());
            }
        });
        dialog.show();
    }

    /**
     * Applies the reduced ZNSB layout. It hides the health, reminder, upgrade and find rows and
     * the power icon, and collapses the three time panels. It then shows the camera, clock and
     * push rows, and hides those again for device types 3 to 6.
     */
    void hideFeatures() {
        llChangPalm.setVisibility(View.GONE);
        outLlWristRemindItemView.setVisibility(View.GONE);
        outLlHeshui.setVisibility(View.GONE);
        llMdicine.setVisibility(View.GONE);
        llUpgrade.setVisibility(View.GONE);

        llFindBracelet.setVisibility(View.GONE);
        llBpAdjust.setVisibility(View.GONE);

        llAutoHeartTest.setVisibility(View.GONE);
        llMetricFormat.setVisibility(View.GONE);
        llDisturb.setVisibility(View.GONE);
        out_llLongSit.setVisibility(View.GONE);
        ivEnerge.setVisibility(View.GONE);

        // Closing the panels without resetting their flags would leave the next header tap hiding
        // a panel that is already hidden, so the flags go back to false here.
        longSitExpanded = false;
        medicineExpanded = false;
        heshuiExpanded = false;
        llLongSit.setVisibility(View.GONE);
        llHeshui.setVisibility(View.GONE);
        llSpanMedicine.setVisibility(View.GONE);

        // These rows are made visible first so that switching from a type 3 to 6 device to another
        // type restores them; the switch below then hides them again for types 3 to 6.
        llTakePhoto.setVisibility(View.VISIBLE);
        llClockFormat.setVisibility(View.VISIBLE);
        llClock.setVisibility(View.VISIBLE);
        flMsgPush.setVisibility(View.VISIBLE);
        llTakePhoto.setVisibility(View.VISIBLE);

        switch (sharedPf.getDeviceType()) {
            case 3:
            case 4:
            case 5:
            case 6:
                hideDeviceFeatures();
                break;
        }
    }

    /**
     * Makes every feature row and the power icon visible. It leaves the panel open states and the
     * wrist panel llWrist as they are.
     */
    void showFeatures() {
        llChangPalm.setVisibility(View.VISIBLE);
        outLlWristRemindItemView.setVisibility(View.VISIBLE);
        outLlHeshui.setVisibility(View.VISIBLE);
        llMdicine.setVisibility(View.VISIBLE);
        llUpgrade.setVisibility(View.VISIBLE);

        llFindBracelet.setVisibility(View.VISIBLE);
        llBpAdjust.setVisibility(View.VISIBLE);

        llAutoHeartTest.setVisibility(View.VISIBLE);
        llMetricFormat.setVisibility(View.VISIBLE);
        llDisturb.setVisibility(View.VISIBLE);
        out_llLongSit.setVisibility(View.VISIBLE);
        ivEnerge.setVisibility(View.VISIBLE);

        llTakePhoto.setVisibility(View.VISIBLE);
        llClockFormat.setVisibility(View.VISIBLE);
        llClock.setVisibility(View.VISIBLE);
        flMsgPush.setVisibility(View.VISIBLE);
    }


    /**
     * Each case follows the same order: link and sync checks, flip the setting, refresh to write
     * the manager and redraw, then the HardSdk call that reads the manager. Moving the HardSdk
     * call before the refresh would send the previous value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLongSitNotice:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                longSitEnabled = !longSitEnabled;
                refreshLongSit();
                // This reads isLongSitRemind() after refreshLongSit() has written longSitEnabled
                // into the manager. Calling the SDK before the refresh would send the old state.
                HardSdk.getInstance().setLongSitRemind(deviceOtherInfoManager.isLongSitRemind() ? 1 : 0, deviceOtherInfoManager.getLongSitTime(), deviceOtherInfoManager.getLongSitStartTime(), deviceOtherInfoManager.getLongSitEndTime(), unDisturbEnabled);
                break;
            case R.id.ivHeshui:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                heshuiEnabled = !heshuiEnabled;
                refreshHeshui();
                // isHeshui() is current only because refreshHeshui() ran first.
                HardSdk.getInstance().setDrinkRemind(deviceOtherInfoManager.isHeshui(), deviceOtherInfoManager.getHeshuiTime(), deviceOtherInfoManager.getHeshuiStartTime(), deviceOtherInfoManager.getHeshuiEbEndTime());
                break;

            // refreshUnLost writes the new value, sendLostRemind posts and saves the manager's
            // copy, and setUnLost receives the field; all three now agree.
            case R.id.ivUnLost:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                unLostEnabled = !unLostEnabled;
                refreshUnLost();
                sendLostRemind();
                HardSdk.getInstance().setUnLost(unLostEnabled);

                break;
            // Sends the switch together with the stored wrist start and end minutes, which is how
            // picker changes reach the device.
            case R.id.ivPalming:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                palmingEnabled = !palmingEnabled;
                refreshPalming();
                HardSdk.getInstance().setWristRemind(palmingEnabled, deviceOtherInfoManager.getWristStartTime(), deviceOtherInfoManager.getWristEndTime());
                break;
            // Flips autoHeartTestEnabled, writes it through refreshAutoHeartTest, then sends the
            // same value with setAutoHeartTest.
            case R.id.ivAutoHeartTest:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                autoHeartTestEnabled = !autoHeartTestEnabled;
                refreshAutoHeartTest();
                HardSdk.getInstance().setAutoHeartTest(autoHeartTestEnabled);
                break;
            // The undisturb flag goes to the device in two calls: as the last argument of
            // setLongSitRemind with the current long-sit values, and as the fourth argument of
            // setRemindSwitches with false and 0 in the other positions.
            case R.id.ivUnDisturb:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                unDisturbEnabled = !unDisturbEnabled;
                refreshUnDisturb();
                HardSdk.getInstance().setLongSitRemind(deviceOtherInfoManager.isLongSitRemind() ? 1 : 0, deviceOtherInfoManager.getLongSitTime(), deviceOtherInfoManager.getLongSitStartTime(), deviceOtherInfoManager.getLongSitEndTime(), unDisturbEnabled);
                HardSdk.getInstance().setRemindSwitches(false, false, false, unDisturbEnabled, 0, 0);
                break;

            // The manager is flipped first, so the value saved to sharedPf as isInch is the
            // opposite of the new metric state; switching to metric stores isInch false.
            // InchChange is posted so that EventBus subscribers elsewhere learn of the change.
            case R.id.ivMetricFormat:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                deviceOtherInfoManager.setIsMetric(!deviceOtherInfoManager.isMetric());
                sharedPf.setIsInch(!deviceOtherInfoManager.isMetric());
                EventBus.getDefault().post(new InchChange());
                refreshMetricFormat();
                HardSdk.getInstance().setMetricFormat(deviceOtherInfoManager.isMetric());
                break;
            // Flips the manager's change-palm value directly, redraws, then sends the new value;
            // no field is kept for it.
            case R.id.ivChangePalming:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                deviceOtherInfoManager.setIsEnableChangePalm(!deviceOtherInfoManager.isEnableChangePalm());
                refreshChangePalming();
                HardSdk.getInstance().setChangePalming(deviceOtherInfoManager.isEnableChangePalm());
                break;
            // Flips the 12-hour flag in the manager, redraws the icon, and sends the new format to
            // HardSdk.
            case R.id.ivClockFormat:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                deviceOtherInfoManager.setIs12HourFormat(!deviceOtherInfoManager.is12HourFormat());
                refreshClockFormat();
                HardSdk.getInstance().setClockFormat(deviceOtherInfoManager.is12HourFormat());
                break;
            // Sends the flipped field with the stored medicine interval, start and end, after
            // refreshMedicine has written the field to the manager.
            case R.id.ivMedicine:
                if (!MyApplication.isConnected) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_notlink), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MyApplication.isSyncing) {
                    Toast.makeText(getContext(), getString(R.string.bracelet_synching), Toast.LENGTH_SHORT).show();
                    return;
                }
                medicineEnabled = !medicineEnabled;
                refreshMedicine();
                HardSdk.getInstance().setMedicineRemind(medicineEnabled, deviceOtherInfoManager.getMedicineTime(), deviceOtherInfoManager.getMedicineStartTime(), deviceOtherInfoManager.getMedicineEndTime());
                break;
        }
    }

    /**
     * Called once for each Permission emitted by requestEach. A denial shows the no-camera toast
     * and a grant opens the camera screen. The throws Exception clause lets it serve as the body
     * of the RxJava 2 Consumer lambda.
     */
    private void onCameraPermission(Permission permission) throws Exception {
        if (!permission.granted) {
            Utils.showToast(getContext(), getString(R.string.noCameraAuther));
        } else {
            Intent intent = new Intent(getContext(), CameraActivity.class);
            startActivity(intent);
        }
    }

    /**
     * ButterKnife routes the tip text here; it only shows an information dialog with a single OK
     * button.
     */
    @OnClick(R.id.tvDisturb)
    public void onDisturbTip() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.tip));
        dialog.setMessage(getString(R.string.disturbTip));
        dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        deviceOtherInfoManager.saveSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * No threadMode is given, so EventBus delivers on the posting thread, and updating txtEnergy
     * needs the event to be posted from the main thread.
     */
    @Subscribe
    public void onSyncFinish(SyncStatus status){
        // "connected" is restored only when sync has ended and isConnected is set.
        if(MyApplication.isConnected && !status.isSync){
            txtEnergy.setText(getString(R.string.connected));
        }
    }


    @Subscribe
    public void onTextStateChanged(ConnectStateText stateText){
        if(stateText == null || TextUtils.isEmpty(stateText.getText()))
            return;
        Log.d(tag,"收到修改文字"+stateText.getText());
        txtEnergy.setText(stateText.getText());
    }

    @Subscribe
    public void onVersionUpgrade(VersionUpgradeResponse response){
        FirmwareUpdateModule.getInstance().startFireWarmDownload(getActivity(),
                Integer.valueOf(response.getVersionCode()),response.getVersion(),response.getUpdateUrl(),response.getUpdateDesc(),
                false);
    }
}
