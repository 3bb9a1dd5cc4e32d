/*
 * Shows the saved alarm clocks in a swipeable list and lets the user add, delete, switch on and
 * off, and edit them, then sends the list to the band. onCreate binds views, loads the list from
 * ClockManager using the stored device factory, and registers for HardSdk callbacks. Adding a
 * clock or tapping a row opens ClockSettingActivity with request code 1, and onActivityResult
 * stores the edited clock. onFinishClick saves and sends the list, showing a dialog that closes
 * either on SDK event 74 or after a 12-second timeout. For the "ZNSB" factory the add button and
 * edit row are hidden.
 */
package com.mivoto.fit.configpage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.manager.ClockManager;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.utils.WeekUtils;
import com.mivoto.fit.view.LoadDataDialog;
import com.mivoto.fit.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClockActivity
    extends BaseActivity
    implements View.OnClickListener, IHardSdkCallback, TopTitleLableView.OnFinishListener {

    private String tag = ClockActivity.class.getSimpleName();
    @BindView(R.id.topTitle) TopTitleLableView mTopView;
    Button addButton;
    TextView editButton;
    SwipeMenuListView listView;
    ClockManager clockManager;
    List<Clock> clocks;
    @BindView(R.id.rlEdit) RelativeLayout rlEdit;
    /**
     * Row last opened for editing, set on row click and on add; -1 until then.
     */
    int selectedIndex = -1;
    /**
     * Toggled by the edit button; while true every row shows its delete icon.
     */
    boolean editMode;
    private LoadDataDialog loadDialog;
    /**
     * Duration and tick interval are both 12000 ms, so the timer does its work only in onFinish.
     */
    private DismissDialogTimer dismissTimer = new DismissDialogTimer(12000, 12000);
    private Handler handler = new Handler();
    ClockAdapter adapter;

    private void scheduleAlarm(int serial, byte cycle, int hour, int minute, boolean enable,
        String type, String tip) {
        // Left empty: a switched clock reaches the band with the whole list on "finish" (setAlarmClocks).
    }

    private void buildDeleteMenu(SwipeMenu menu) {
        // red "delete" item shown when a row is swiped
        SwipeMenuItem delete = new SwipeMenuItem(getApplicationContext());
        delete.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // Padding of 5 dp and width of 70 dp are converted to pixels for the screen density.
        delete.setPadding(DensityUtils.dip2px(getApplicationContext(), 5));
        delete.setWidth(DensityUtils.dip2px(getApplicationContext(), 70));
        delete.setTitle(getString(R.string.delete));
        delete.setTitleColor(Color.WHITE);
        menu.addMenuItem(delete);
    }

    /**
     * Index 0 is the only menu item, the delete one. At least one clock must stay, so with one
     * left the delete is refused with a toast, and only then is true returned.
     */
    private boolean onDeleteMenuItem(int position, SwipeMenu menu, int index) {
        if (index == 0) {
            if (clocks.size() <= 1) {
                Utils.showToast(getApplicationContext(), getString(R.string.NeedOne));
                return true;
            } else {
                clocks.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    /**
     * New clocks start switched off at "00:00" with repeat 0; the serial is the caller's choice.
     */
    private Clock createClock(int serial) {
        Clock clock = new Clock();
        clock.serial = serial;
        clock.setEnable(false);
        clock.time = "00:00";
        clock.repeat = 0;
        return clock;
    }

    private void initClockList() {
        clocks = clockManager.loadClocks(
            MySharedPf.getInstance(getApplicationContext()).getDeviceFactory());
        // An empty saved list is seeded with one clock whose serial is 2, the lowest serial
        // createNextClock hands out.
        if (clocks.size() == 0) clocks.add(createClock(2));
        if (MySharedPf.getInstance(getApplicationContext())
            .getDeviceFactory()
            .equals("ZNSB")) {
            addButton.setVisibility(View.GONE);
        }
        adapter = new ClockAdapter();
        listView.setAdapter(adapter);
        // The clock at the tapped position goes to the setting screen; the result comes back in
        // onActivityResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position,
                long id) {
                selectedIndex = position;
                Clock clock = clocks.get(position);
                Intent intent = new Intent(ClockActivity.this, ClockSettingActivity.class);
                intent.putExtra("clock", clock);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Picks the lowest serial from 2 upward that no clock uses. Example: serials {2, 3, 5} give
     * i=2 found, i=3 found, i=4 missing, so 4. With {2, 3, 4} every step matches and the result is
     * 5.
     */
    private Clock createNextClock() {
        List<Integer> serials = new ArrayList<>();
        for (Clock clock : clocks) {
            serials.add(clock.serial);
        }
        Collections.sort(serials);
        int target = 2;
        for (int i = 2; i < serials.size() + 2; ++i) {
            if (serials.contains(i)) {
                target++;
            } else {
                break;
            }
        }
        return createClock(target);
    }

    /**
     * Rows map one-to-one onto clocks by position, and the item id is just the position.
     */
    class ClockAdapter extends BaseAdapter {

        @Override public int getCount() {
            return clocks.size();
        }

        @Override public Object getItem(int position) {
            return clocks.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ClockItem holder stored in the view tag. The listeners are set
         * again on every bind so they act on this row's current position and clock.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ClockItem item;
            final Clock clock = clocks.get(position);
            if (convertView == null) {
                item = new ClockItem();
                convertView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.item_alarm, null);
                item.deleteIcon = convertView.findViewById(R.id.delete);
                item.timeText = convertView.findViewById(R.id.clockTime);
                item.switchIcon = convertView.findViewById(R.id.openAlarm);
                convertView.setTag(item);
            } else {
                item = (ClockItem) convertView.getTag();
            }
            item.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            item.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (clocks.size() <= 1) {
                        Utils.showToast(getApplicationContext(), getString(R.string.NeedOne));
                    } else {
                        clocks.remove(position);
                        ClockAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            final ClockItem holder = item;
            item.switchIcon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The flag is changed on the Clock object held in clocks, so the icon and a
                    // later finish both see the new state.
                    clock.isEnable = !clock.isEnable;
                    holder.switchIcon.setBackgroundResource(clock.isEnable ? R.mipmap.ivopen
                        : R.mipmap.ivclose);
                    // setClockAlarm only parses the time and calls scheduleAlarm, which has an
                    // empty body.
                    setClockAlarm(clock.getTime(), "", clock.serial, clock.repeat,
                        clock.isEnable, clock.getType(), clock.tip);
                }
            });
            item.timeText.setText(clock.getTime());
            item.switchIcon.setBackgroundResource(
                clock.isEnable ? R.mipmap.ivopen : R.mipmap.ivclose);
            return convertView;
        }

        class ClockItem {
            public ImageView deleteIcon;
            public TextView timeText;
            public ImageView switchIcon;
        }
    }

    private void initViews() {
        addButton = findViewById(R.id.add);
        editButton = findViewById(R.id.edit);
        listView = findViewById(R.id.listView);
        // The finish control in the title bar triggers onFinishClick.
        mTopView.setIsFinishVisiable(true);
        loadDialog = new LoadDataDialog(this, "save");
        loadDialog.setCancelable(false);
        // Uses MyApplication.deviceFactory, while initClockList reads the factory from MySharedPf.
        if (MyApplication.deviceFactory.equals("ZNSB")) {
            rlEdit.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        mTopView.setOnFinishListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override public void create(SwipeMenu menu) {
                buildDeleteMenu(menu);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return onDeleteMenuItem(position, menu, index);
            }
        });
    }

    /**
     * Sensor data callbacks from HardSdk are not used on this screen.
     */
    @Override public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {

    }

    @Override public void onSensorIntData(int value, int state) {

    }

    @Override public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray,
        int[] thirdArray) {

    }

    /**
     * Event 74 counts as save complete only while the save dialog is showing. It then closes the
     * dialog, stops the timeout, shows a toast and closes the screen. Other events are ignored.
     */
    @Override public void onSensorEvent(int event, boolean success, Object data) {
        switch (event) {
            case 74: {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                    dismissTimer.cancel();
                    Toast.makeText(this, R.string.set_alarm_ok, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Example: "07:30" gives hour 7, minute 30. A repeat of 0 maps to 0x7F, and any other value is
     * converted by WeekUtils. A null or empty time does nothing. A time without ':' or with
     * non-numeric parts throws.
     */
    void setClockAlarm(String clockTime, String date, int serial, int cycle, boolean isOn,
        String type, String tip) {
        if (clockTime != null && clockTime.length() > 0) {
            String[] timeParts = clockTime.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int minute = Integer.parseInt(timeParts[1]);
            byte weekTime = 0;
            if (cycle == 0) {
                weekTime = (byte) 0x7F;// 重复：二进制0x7F
            } else {
                Log.d(tag, "闹钟 packageSendInfo: flag:" +
                    serial + " 准备得到星期信息 cycle:" + cycle);
                weekTime = WeekUtils.getWeekByteByReapeat(cycle);
            }
            scheduleAlarm(serial, weekTime, hour, minute, isOn, type, tip);
        }
    }

    /**
     * Saving needs MyApplication.isConnected; otherwise only a toast is shown. The dialog and timer
     * start before setAlarmClocks so that either the result or the timeout can close them.
     */
    @Override public void onFinishClick() {
        if (!MyApplication.isConnected) {
            Toast.makeText(this, R.string.bracelet_notlink, Toast.LENGTH_LONG).show();
            return;
        }
        if (clocks == null) {
            Log.d(tag, "onFinishClick: 闹钟列表为空");
            return;
        }
        loadDialog.show();
        dismissTimer.start();
        clockManager.saveClocks();
        // The whole list is sent at once; success comes back as event 74 in onSensorEvent.
        HardSdk.getInstance().setAlarmClocks(clocks);
        Log.d(tag, "onFinishClick: clockManager.size:" + clocks.size());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what ClockSettingActivity sets on save. Backing out gives another code,
        // so nothing is stored, but a clock just appended by add stays in the list with its
        // defaults.
        if (resultCode == 1 & requestCode == 1) {
            Clock clock = (Clock) data.getSerializableExtra("clock");
            clockManager.updateClock(clock);
            // Redraw the list after storing the edited clock in ClockManager.
            adapter.notifyDataSetChanged();
            setClockAlarm(clock.getTime(), "", clock.serial, clock.repeat,
                clock.isEnable, clock.getType(), clock.tip);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // The list is capped at six clocks.
                if (clocks.size() >= 6) {
                    Utils.showToast(getApplicationContext(), getString(R.string.supportEight));
                } else {
                    // The new clock is appended before the setting screen opens, so it is already
                    // in clocks when the result arrives.
                    clocks.add(createNextClock());
                    selectedIndex = clocks.size() - 1;
                    Clock clock = clocks.get(clocks.size() - 1);
                    Intent intent = new Intent(this, ClockSettingActivity.class);
                    intent.putExtra("clock", clock);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.edit:
                editMode = !editMode;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmlist_tmp);
        // Binding must come before initViews, which uses mTopView and rlEdit. clockManager must
        // exist before initClockList loads from it.
        ButterKnife.bind(this);
        clockManager = ClockManager.getInstance(getApplicationContext());
        initViews();
        setListeners();
        initClockList();
        // Registered last, once the list and dialog exist for onSensorEvent to use; onDestroy
        // unregisters.
        HardSdk.getInstance().registerCallback(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        HardSdk.getInstance().unregisterCallback(this);
        // The timer is cancelled together with the dialog so its onFinish cannot fire after the
        // activity is gone.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            dismissTimer.cancel();
        }
    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Fallback for a save that gets no event 74. It only closes the dialog and shows a timeout
     * toast, and the screen stays open.
     */
    private class DismissDialogTimer extends CountDownTimer {

        public DismissDialogTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onFinish() {

            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
                Toast.makeText(ClockActivity.this, R.string.set_alarm_timeout, Toast.LENGTH_LONG)
                    .show();
            }
        }

        @Override public void onTick(long millisUntilFinished) {
        }
    }
}
