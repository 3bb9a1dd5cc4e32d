/*
 * Shows every stored sleep record of the current account in a list, grouped into Monday-to-Sunday
 * weeks, and opens a detail screen for a tapped record. onCreate loads the records in
 * initListView, then buildWeekData walks them and creates one WeekData per new week, holding that
 * week's average and maximum from the database. refreshAdapter then redraws the list. ItemAdapter
 * reads the sleepModels and weekDatas fields directly: a row shows a week header only if it is the
 * first record of its week, and its bar width is scaled against that week's maximum.
 */
package com.mivoto.fit.homepage.sleep;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.ProductNeed.entity.SleepModel;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.db.SqlHelper;
import com.mivoto.fit.entity.WeekData;
import com.mivoto.fit.homepage.sleep.view.SmallSleepStraightLineChart;
import com.mivoto.fit.manager.SleepStatisticManage;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.view.TopTitleLableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 睡眠分析类
 */
public class SleepAnalyseActivity extends BaseActivity {

    final String tag = SleepAnalyseActivity.class.getSimpleName();
    @BindView(R.id.listview)
    ListView listview;
    Unbinder unbinder;
    MySharedPf sharedPf;
    List<SleepModel> sleepModels;//用来存放查询到的数据
    List<WeekData> weekDatas = new ArrayList<>();//每周的统计时长
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    ItemAdapter adapter;
    Random random = new Random();
    int screenWidth;
    @BindView(R.id.rlNoneData)
    RelativeLayout rlNoneData;
    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    /**
     * 睡眠统计工作类
     */
    private SleepStatisticManage statisticManage;

    /**
     * Returns true when a stored week has the same Monday-based WEEK_OF_YEAR as date and its start
     * or end date falls in the same year as date. Checking both years lets a week that spans the
     * new year match records from either side. Expects date as year, month and day joined by
     * hyphens.
     */
    private boolean hasWeekData(String date) {
        Calendar calendar = Calendar.getInstance();
        for (WeekData weekData : weekDatas) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.YEAR, Integer.valueOf(date.split("-")[0]));
            calendar.set(Calendar.MONTH, Integer.valueOf(date.split("-")[1]) - 1);
            calendar.set(Calendar.DATE, Integer.valueOf(date.split("-")[2]));
            calendar.get(Calendar.WEEK_OF_YEAR);
            if (weekData.weekOfYear == calendar.get(Calendar.WEEK_OF_YEAR) && (weekData.startDate.split("-")[0].equals(date.split("-")[0]) || weekData.endDate.split("-")[0].equals(date.split("-")[0]))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the week whose first record sits at this list position, or null for every other row;
     * getView hides the week header on null.
     */
    private WeekData findWeekDataByPosition(int position) {
        for (WeekData weekData : weekDatas) {
            if (weekData.position == position) {
                return weekData;
            }
        }
        return null;
    }

    /**
     * 将sleepModels中的记录按周分组，记下哪个条目开始是新的一周，以及每个条目属于哪一周
     */
    private void buildWeekData() {
        // Records of one week must be consecutive in sleepModels. Each record takes the latest
        // week index, not the number of the week that hasWeekData matched.
        int len = sleepModels.size();
        int weekIndex = -1;//默认分组为-1，即不在任何一组当中
        for (int i = 0; i < len; i++) {
            SleepModel sleepModel = sleepModels.get(i);
            if (!hasWeekData(sleepModel.date)) {
                // weekIndex grows only when a new week appears, so weekId always equals that week's index
                // in weekDatas. getView relies on this through weekDatas.get(weekId).
                weekIndex++;
                WeekData weekData = createWeekData(sleepModel.date);
                weekData.position = i;//第i条记录开始属于一个新的组
                weekData.weekId = weekIndex;
                weekDatas.add(weekData);
            }
            sleepModel.weekId = weekIndex;//计算睡眠记录属于哪一组的(一组就是一周)
        }
    }

    /**
     * 刷新数据
     */
    private void refreshAdapter() {
        adapter.updateData(sleepModels);
    }

    /**
     * 初始化监听器并加载数据
     */
    private void initListView() {
        // The tapped position indexes sleepModels directly because the adapter shows that list in
        // the same order.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SleepAnalyseActivity.this, SleepDetailAnalyseActivity.class);
                intent.putExtra("sleepMode", sleepModels.get(position));
                startActivity(intent);
            }
        });
        sleepModels = SqlHelper.getInstance().getSleepModels(MyApplication.account);
        // An empty list only shows the no-data panel; the adapter is still set and simply reports
        // zero rows.
        if (sleepModels.size() == 0){//没有睡眠相关数据的情况
            rlNoneData.setVisibility(View.VISIBLE);
        }
        adapter = new ItemAdapter(getApplicationContext());
        listview.setAdapter(adapter);
    }

    /**
     * Builds the week that holds date: its Monday-based WEEK_OF_YEAR, the Monday and Sunday of
     * that week as yyyy-MM-dd strings, and the account's average and maximum total sleep time over
     * that range, read from the database.
     */
    public WeekData createWeekData(String date) {
        WeekData weekData = new WeekData();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置星期一为一周的第一天
        calendar.set(Calendar.YEAR, Integer.valueOf(date.split("-")[0]));
        calendar.set(Calendar.MONTH, Integer.valueOf(date.split("-")[1]) - 1);
        calendar.set(Calendar.DATE, Integer.valueOf(date.split("-")[2]));

        calendar.setFirstDayOfWeek(Calendar.MONDAY);//设置星期一为一周的第一天
        calendar.get(Calendar.WEEK_OF_YEAR);

        weekData.weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // 设置week为星期一，作为这周的开始日期
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekData.startDate = dateFormat.format(calendar.getTime());

        // 星期日为这周的最后一天
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        weekData.endDate = dateFormat.format(calendar.getTime());

        // These bounds feed the average shown in the week header and the maximum that getView
        // divides each bar by.
        weekData.avgSleepTime = SqlHelper.getInstance().getAverageTotalTime(MyApplication.account, weekData.startDate, weekData.endDate);
        weekData.maxSleepTime = SqlHelper.getInstance().getMaxTotalTime(MyApplication.account, weekData.startDate, weekData.endDate);
        return weekData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleepanalyseactivity);
        statisticManage = SleepStatisticManage.getInstance(getApplicationContext());
        // Binding must follow setContentView and come before any use of listview, rlNoneData or
        // topTitle; the returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        topTitle.getTitleView().setTextColor(Color.WHITE);

        sharedPf = MySharedPf.getInstance(getApplicationContext());

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Order matters: initListView loads sleepModels, which buildWeekData needs, and
        // refreshAdapter redraws the rows only after weekDatas is filled, because getView reads
        // it.
        initListView();

        buildWeekData();

        refreshAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public class ItemAdapter extends BaseAdapter {
        Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Triggers a redraw only; rows always read the activity's own sleepModels and weekDatas
         * fields.
         */
        public void updateData(List<SleepModel> sleepModels) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sleepModels.size();
        }

        @Override
        public Object getItem(int position) {
            return sleepModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is given, shows the week header only at a week's first
         * position, and sets the bar and segment data for records with a positive total.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SleepModel sleepModel = sleepModels.get(position);
            Holder holder;
            // A new row keeps its Holder in the view tag, so a recycled row skips the id lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sleep_analyseitem, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            WeekData value = findWeekDataByPosition(position);

            if (value != null) {
                holder.rlWeekType.setVisibility(View.VISIBLE);
                value.isShown = true;
                holder.txtAvgWeekTime.setText(getString(R.string.average) + ": " + TimeUtil.MinitueToPrefix(value.avgSleepTime) + getString(R.string.hour) + TimeUtil.MinitueToSuffix(value.avgSleepTime) + getString(R.string.min));
                holder.txtWeekDate.setText(value.startDate + " ~ " + value.endDate);
            } else {
                // The header must be hidden explicitly, because a recycled row may still show the
                // header of an earlier position.
                holder.rlWeekType.setVisibility(View.GONE);
            }
            holder.txtSleepTime.setText(TimeUtil.MinitueToPrefix(sleepModel.totalTime) + "h" + TimeUtil.MinitueToSuffix(sleepModel.totalTime) + "min");
            holder.txtDate.setText(sleepModel.getDate());

            // The widest bar is the screen width minus 125 dp and another 60 pixels.
            int maxWidth = screenWidth - DensityUtils.dip2px(getApplicationContext(), 125.0F) - 60;
            if (sleepModel != null && sleepModel.totalTime > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sleepStraightLine.getLayoutParams();
                // Scales the bar to this record's share of its week's longest night. With maxWidth
                // 800, a total of 360 and a week maximum of 480, the width is 800*360/480 = 600
                // pixels. Relies on weekId being the index of the week in weekDatas.
                layoutParams.width = (int) ((float) (maxWidth * sleepModel.getTotalTime()) / (float) weekDatas.get(sleepModel.getWeekId()).maxSleepTime);
                layoutParams.height = DensityUtils.dip2px(getApplicationContext(), 40.0F);
                holder.sleepStraightLine.setLayoutParams(layoutParams);

                // The single statisticManage field serves every row, so each row must load its own
                // record and run the three calculate steps in this order before reading the start,
                // end, per-segment and status values.
                statisticManage.setSleepModel(sleepModel);
                holder.sleepStraightLine.setAllDurationTime(statisticManage.getAllDurationTime());

                statisticManage.calculateDurations(statisticManage.getDurationList());
                statisticManage.calculateSleepTimes();
                statisticManage.calculateDurationStatus();

                holder.sleepStraightLine.setStartSleepTime(statisticManage.getStartSleepTime());
                holder.sleepStraightLine.setEndSleepTime(statisticManage.getEndSleepTime());
                holder.sleepStraightLine.setPerDurationTime(statisticManage.getPerDurationTime());

                holder.sleepStraightLine.setDurationStatus(statisticManage.getDurationStatus());
                holder.sleepStraightLine.setDurationStartPos(statisticManage.getDurationStartPos());
                holder.sleepStraightLine.refresh();

                holder.txtSleepDurationTime.setText(statisticManage.getStartSleepTime() + " - " + statisticManage.getEndSleepTime());
            }
            return convertView;
        }

        class Holder {

            @BindView(R.id.date)
            TextView txtDate;
            @BindView(R.id.sleepTime)
            TextView txtSleepTime;
            @BindView(R.id.sleepStraight)
            SmallSleepStraightLineChart sleepStraightLine;
            @BindView(R.id.txtWeekDate)
            TextView txtWeekDate;
            @BindView(R.id.txtAvgWeekTime)
            TextView txtAvgWeekTime;
            @BindView(R.id.rlWeekType)
            RelativeLayout rlWeekType;
            @BindView(R.id.txtSleepDurationTime)
            TextView txtSleepDurationTime;

            public Holder(View convertView) {
                ButterKnife.bind(this, convertView);
            }
        }

    }
}
