/*
 * Edits one Clock received as the "clock" intent extra. The time is chosen in an hours-and-minutes
 * picker, and the repeat days with seven toggle views. onCreate turns the clock's repeat value
 * into seven day flags. Each toggle flips a flag and recomputes the repeat value from all seven
 * flags. The set button writes time, repeat and enabled=true into the clock and returns it with
 * result code 1.
 */
package com.mivoto.fit.configpage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.entity.Clock;
import com.mivoto.fit.utils.WeekUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockSettingActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = ClockSettingActivity.class.getSimpleName();
    @BindView(R.id.sun) TextView sun;
    @BindView(R.id.mon) TextView mon;
    @BindView(R.id.tue) TextView tue;
    @BindView(R.id.Wed) TextView Wed;
    @BindView(R.id.Thu) TextView Thu;
    @BindView(R.id.Fri) TextView Fri;
    @BindView(R.id.Sat) TextView Sat;
    @BindView(R.id.set_btn) Button setBtn;
    private TextView dateView;
    private TimePickerView timePicker;
    private Button setButton;
    String repeatText;
    boolean monday;
    boolean tuesday;
    boolean wednesday;
    boolean thursday;
    boolean friday;
    boolean saturday;
    boolean sunday;
    /**
     * Bitmask of the day flags, Monday 1 through Sunday 64, rebuilt by refreshDayViews. Example:
     * Monday, Wednesday and Sunday give 1+4+64 = 69.
     */
    private int repeatCycle;
    /**
     * Time as "HH:mm"; initViews and saveClock both split it on ':'.
     */
    private String timeValue;
    Clock clock;

    int serial = -1;

    /**
     * 24-hour format in the default locale, so 7:05 pm gives "19:05".
     */
    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    /**
     * Reads the comma-separated day numbers from WeekUtils.parseRepeat and sets one flag per
     * number 1 to 7, Monday to Sunday. Other numbers are ignored. Flags are only set, never
     * cleared, so this relies on running once while all are false. Any exception is swallowed,
     * leaving the flags as they were.
     */
    private void parseRepeatToDays() {
        try {
            String rep = WeekUtils.parseRepeat(repeatCycle, 1, 401);
            String[] days = rep.split(",");
            for (int i = 0; i < days.length; i++) {
                int value = Integer.parseInt(days[i]);
                switch (value) {
                    case 1:
                        monday = true;
                        break;
                    case 2:
                        tuesday = true;
                        break;
                    case 3:
                        wednesday = true;
                        break;
                    case 4:
                        thursday = true;
                        break;
                    case 5:
                        friday = true;
                        break;
                    case 6:
                        saturday = true;
                        break;
                    case 7:
                        sunday = true;
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    private void refreshDayViews() {
        int mond = monday ? 1 : 0;
        int tuesd = tuesday ? 1 : 0;
        int wens = wednesday ? 1 : 0;
        int thurs = thursday ? 1 : 0;
        int fris = friday ? 1 : 0;
        int sats = saturday ? 1 : 0;
        int suns = sunday ? 1 : 0;
        // repeatCycle is rebuilt before restyling so saveClock always sees the current selection.
        // If parsing in onCreate failed, this resets it to 0.
        repeatCycle = mond * 1 +
            tuesd * 2 +
            wens * 4 +
            thurs * 8 +
            fris * 16 +
            sats * 32 +
            suns * 64;
        // Selected days get the rect image and white text; the rest get the plain background and
        // font colours.
        if (mond == 0) {
            mon.setBackgroundColor(getResources().getColor(R.color.bgColor));
            mon.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            mon.setBackgroundResource(R.mipmap.rect);
            mon.setTextColor(Color.WHITE);
        }
        if (!thursday) {
            Thu.setBackgroundColor(getResources().getColor(R.color.bgColor));
            Thu.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            Thu.setBackgroundResource(R.mipmap.rect);
            Thu.setTextColor(Color.WHITE);
        }
        if (!wednesday) {
            Wed.setBackgroundColor(getResources().getColor(R.color.bgColor));
            Wed.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            Wed.setBackgroundResource(R.mipmap.rect);
            Wed.setTextColor(Color.WHITE);
        }
        if (!tuesday) {
            tue.setBackgroundColor(getResources().getColor(R.color.bgColor));
            tue.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            tue.setBackgroundResource(R.mipmap.rect);
            tue.setTextColor(Color.WHITE);
        }
        if (!friday) {
            Fri.setBackgroundColor(getResources().getColor(R.color.bgColor));
            Fri.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            Fri.setBackgroundResource(R.mipmap.rect);
            Fri.setTextColor(Color.WHITE);
        }
        if (!saturday) {
            Sat.setBackgroundColor(getResources().getColor(R.color.bgColor));
            Sat.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            Sat.setBackgroundResource(R.mipmap.rect);
            Sat.setTextColor(Color.WHITE);
        }
        if (!sunday) {
            sun.setBackgroundColor(getResources().getColor(R.color.bgColor));
            sun.setTextColor(getResources().getColor(R.color.fontColor));
        } else {
            sun.setBackgroundResource(R.mipmap.rect);
            sun.setTextColor(Color.WHITE);
        }
    }

    private void setListeners() {
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                timePicker.show();
            }
        });
        mon.setOnClickListener(this);
        tue.setOnClickListener(this);
        Wed.setOnClickListener(this);
        Thu.setOnClickListener(this);
        Fri.setOnClickListener(this);
        Sat.setOnClickListener(this);
        sun.setOnClickListener(this);
    }

    private void initViews() {
        // set_btn is also bound to setBtn; this second reference is the one given the click
        // listener.
        setButton = findViewById(R.id.set_btn);
        setButton.setOnClickListener(this);
        dateView = findViewById(R.id.date_tv);
        //控件参数
        int dividerColor = Color.DKGRAY;

        String label_year = "";
        String label_month = "";
        String label_day = "";
        String label_hours = getString(R.string.hr);
        String label_minutes = getString(R.string.min);
        String label_seconds = "";

        Calendar calendar = Calendar.getInstance();
        // timeValue must already hold "H:mm" from the clock, and the picker opens at that time.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeValue.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeValue.split(":")[1]));

        //时间选择器
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override public void onTimeSelect(Date date, View v) {
                // The picked time replaces timeValue only; the clock itself changes in saveClock.
                timeValue = formatTime(date);
                dateView.setText(timeValue);
            }
        }).setType(TimePickerView.Type.HOURS_MINS)
            .setLabel(label_year, label_month, label_day, label_hours, label_minutes, label_seconds)
            .setDividerColor(dividerColor)
            .setContentSize(20)
            .setDate(calendar)
            .setOutSideCancelable(true)
            .build();
        dateView.setText(timeValue);
    }

    private void saveClock() {
        // Saving needs a time; an empty one only shows a toast and the screen stays open.
        if (timeValue == null || timeValue.length() <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.notSetComplete),
                Toast.LENGTH_SHORT).show();
            return;
        } else {
            String[] timeParts = timeValue.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            int minute = Integer.parseInt(timeParts[1]);
            // weekTime is worked out only for the log line below; the clock stores repeatCycle.
            byte weekTime = 0;
            if (repeatCycle == 0) {
                weekTime = (byte) 0x7F;// 重复：二进制0x7F
            } else {
                weekTime = WeekUtils.getWeekByteByReapeat(repeatCycle);
            }
            Log.d(tag, "闹钟 setClock: cycle:" + repeatCycle + " weekPeroid:" + weekTime);
            clock.setRepeat(repeatCycle);
            clock.setTime(timeValue);
            // Saving always switches the clock on, whatever its earlier state.
            clock.setEnable(true);
            Intent intent = new Intent(this, ClockActivity.class);
            intent.putExtra("clock", clock);
            // Result code 1 is the value ClockActivity.onActivityResult checks for.
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Each day view flips its own flag and redraws every day view.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mon:
                monday = !monday;
                refreshDayViews();
                break;
            case R.id.tue:
                tuesday = !tuesday;
                refreshDayViews();
                break;
            case R.id.Wed:
                wednesday = !wednesday;
                refreshDayViews();
                break;
            case R.id.Thu:
                thursday = !thursday;
                refreshDayViews();
                break;
            case R.id.Fri:
                friday = !friday;
                refreshDayViews();
                break;
            case R.id.Sat:
                saturday = !saturday;
                refreshDayViews();
                break;
            case R.id.sun:
                sunday = !sunday;
                refreshDayViews();
                break;
            case R.id.set_btn:
                saveClock();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmsetting);
        ButterKnife.bind(this);
        // The clock is read first because initViews parses its time and the day flags come from
        // its repeat value.
        clock = (Clock) getIntent().getSerializableExtra("clock");
        serial = clock.serial;
        timeValue = clock.getTime();
        repeatText = WeekUtils.parseRepeat(clock.repeat, 0, 401);
        repeatCycle = clock.repeat;
        initViews();
        setListeners();
        // Flags are parsed before refreshDayViews so the first redraw and repeatCycle match the
        // clock.
        parseRepeatToDays();
        refreshDayViews();
    }
}
