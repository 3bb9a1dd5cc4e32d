package com.mivoto.fit.homepage.step;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.ProductNeed.Jinterface.IHardSdkCallback;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.WatchSportData;
import com.mivoto.fit.utils.MySharedPf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A live rope or hula-hoop session: the band's real-time measure runs while the screen is open and
 * shows the count, time, calories and heart rate as they come; stopping saves the session into the
 * watchsport table.
 */
public class WatchSportActivity extends BaseActivity implements IHardSdkCallback {
    private TextView txtCount;
    private TextView txtTime;
    private TextView txtCalorie;
    private TextView txtBpm;

    private final Handler handler = new Handler();
    private String startTime;
    private int seconds;
    private int counts;
    private int calories;
    private int bpm;
    private int bpmSum;
    private int bpmReadings;
    private boolean measuring;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            txtTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchsport);
        txtCount = findViewById(R.id.txtCount);
        txtTime = findViewById(R.id.txtTime);
        txtCalorie = findViewById(R.id.txtCalorie);
        txtBpm = findViewById(R.id.txtBpm);
        findViewById(R.id.btnStop).setOnClickListener(v -> stop(true));

        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        HardSdk.getInstance().registerCallback(this);
        HardSdk.getInstance().measureWacthRealData(true);
        measuring = true;
        handler.postDelayed(tick, 1000);
    }

    private void stop(boolean save) {
        if (!measuring) {
            return;
        }
        measuring = false;
        handler.removeCallbacks(tick);
        HardSdk.getInstance().measureWacthRealData(false);
        if (save) {
            WatchSportData data = new WatchSportData();
            data.account = HardSdk.getInstance().getAccount();
            data.time = startTime;
            data.duration = seconds;
            data.counts = counts;
            data.calories = calories;
            data.centerBPM = bpmReadings == 0 ? 0 : bpmSum / bpmReadings;
            data.instantBPM = bpm;
            data.devType = MySharedPf.getInstance(this).getDeviceType();
            SqlHelper.getInstance().insertWatchSport(data.account, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        stop(false);
        HardSdk.getInstance().unregisterCallback(this);
        super.onDestroy();
    }

    /** A real-time packet: the count, the heart rate (in the distance place) and the calories. */
    @Override
    public void onSensorFloatData(int steps, float distance, int calories, boolean isFinal) {
        if (!measuring) {
            return;
        }
        counts = steps;
        this.calories = calories;
        bpm = (int) distance;
        if (bpm > 0) {
            bpmSum += bpm;
            bpmReadings++;
        }
        txtCount.setText(String.valueOf(counts));
        txtCalorie.setText(String.valueOf(calories));
        txtBpm.setText(String.valueOf(bpm));
    }

    @Override
    public void onSensorIntData(int value, int state) {
    }

    @Override
    public void onSensorArrayData(int first, int second, int third, int[] firstArray, int[] secondArray, int[] thirdArray) {
    }

    @Override
    public void onSensorEvent(int event, boolean success, Object data) {
    }
}
