/*
 * Lists stored workout tracks, newest first, and opens a track's detail screen when its row is
 * tapped. onCreate binds the views, reads the user's unit setting, then loads every TrackInfo from
 * the database ordered by time descending into the tracks field. The inner ItemAdapter reads that
 * same field for its count and rows, so tracks must be loaded before the adapter is set on the
 * list. Each row shows sport icon, calories, steps, duration, distance and pace, with distance and
 * pace given in miles or kilometres by the unit setting. The empty-state layout is shown when no
 * tracks are stored.
 */
package com.mivoto.fit.homepage.step;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.gen.TrackInfoDao;
import com.mivoto.fit.utils.Config;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.TopTitleLableView;

import java.text.DecimalFormat;
import java.util.List;

public class SportAnalyseActivity extends BaseActivity {
    Unbinder unbinder;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;

    ItemAdapter adapter;
    final String tag = SportAnalyseActivity.class.getSimpleName();
    List<TrackInfo> tracks;
    /**
     * Two fixed decimal places, used for distance and pace, e.g. 5.0 shows as "5.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    MySharedPf sharedPref;
    @BindView(R.id.rlNoneData)
    RelativeLayout rlNoneData;


    /**
     * Turns a count of seconds into "HH:MM:SS", padding each part to two digits. For example 3725
     * gives hour 1, minute 125 / 60 = 2 and second 125 % 60 = 5, so "01:02:05". Hours are not
     * capped, so 360000 seconds gives "100:00:00".
     */
    public static String formatDuration(int duration) {
        int hour = duration / (60 * 60);
        String hours;
        String minuteText;
        String secondText;
        // Values of 10 or more are used as they are; 0 to 9 get a leading zero. A negative input
        // would give parts such as "0-1", since only the upper bound is tested.
        if (hour > 9) {
            hours = hour + "";
        } else {
            hours = "0" + hour;
        }

        int min = (duration % (60 * 60)) / 60;
        if (min > 9) {
            minuteText = min + "";
        } else {
            minuteText = "0" + min;
        }
        int second = ((duration % (60 * 60)) % 60);
        if (second > 9) {
            secondText = second + "";
        } else {
            secondText = "0" + second;
        }
        return hours + ":" + minuteText + ":" + secondText;
    }

    private void initListView() {
        // The tapped position indexes straight into tracks, which holds rows in the same order the
        // adapter shows them.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackInfo track = tracks.get(position);
                Intent intent;
                // Tracks of type Config.TYPE_GOOGLE open GoogleSportTrackActivity; every other
                // type opens SportTrackActivity. Both get the track and its coordinate data as
                // extras.
                if (track.getType() == Config.TYPE_GOOGLE) {
                    intent = new Intent(SportAnalyseActivity.this, GoogleSportTrackActivity.class);
                } else {
                    intent = new Intent(SportAnalyseActivity.this, SportTrackActivity.class);
                }
                intent.putExtra("trackInfo", track);
                intent.putExtra("mapData", track.getLatLngs());
                startActivity(intent);

            }
        });
        // Loads all stored tracks sorted by time, newest first; this list is the one source the
        // adapter and the click handler read.
        tracks = DaoManager.getInstance().getDaoSession().getTrackInfoDao().queryBuilder().orderDesc(TrackInfoDao.Properties.time).list();
        // The empty-state view is only turned visible here, never hidden again, and the list is
        // still given an adapter with zero rows.
        if (tracks.size() == 0) {
            rlNoneData.setVisibility(View.VISIBLE);
        }
        adapter = new ItemAdapter(getApplicationContext());
        listview.setAdapter(adapter);
    }

    private void refreshAdapter() {

        // Only asks the list to redraw; the adapter reads the activity's tracks field, not the
        // list passed in.
        adapter.updateData(tracks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportanalyseactivity);
        // Views must be bound before use, since topTitle and listview are touched right after.
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        // The unit setting is read again for each row in getView, so a row drawn after the setting
        // changes shows the new unit.
        sharedPref = MySharedPf.getInstance(getApplicationContext());
        // initListView must run before refreshAdapter, because it creates the adapter that
        // refreshAdapter uses.
        initListView();
        refreshAdapter();
    }

    public class ItemAdapter extends BaseAdapter {
        Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        public void updateData(List<TrackInfo> trackInfos) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reads the shared tracks field, which initListView has always set before the adapter
            // is attached.
            return tracks.size();
        }

        @Override
        public Object getItem(int position) {
            return tracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            TrackInfo trackInfo = tracks.get(position);
            // Rows are reused: a fresh row is inflated and given a Holder only when the list has
            // none to recycle; otherwise the Holder stored in the row's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sport_analyseitem, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // A track counts as running when its sport type equals the localized "running" string;
            // any other type is shown with the ride icon and with the step block hidden but still
            // taking up space.
            if (trackInfo.getSportType().equals(getString(R.string.running))) {
                holder.ivSport.setBackgroundResource(R.mipmap.ebnpao);
                holder.llStep.setVisibility(View.VISIBLE);
            } else {
                holder.ivSport.setBackgroundResource(R.mipmap.ride);
                holder.llStep.setVisibility(View.INVISIBLE);
            }
            holder.txtCal.setText(trackInfo.getCalories() + "");
            holder.stepValue.setText(trackInfo.getStep()+"");
            holder.duration.setText(formatDuration(trackInfo.durationTime));
            holder.distance.setText(decimalFormat.format(trackInfo.distance) + "");
            holder.speed.setText(decimalFormat.format(trackInfo.speed)+"min/km");
            // The unit branch below writes distance and speed again, so its values are the ones
            // shown. In inch mode pace per km is scaled by 1.61, e.g. 6.00 min/km shows as 9.66
            // min/mi, and distance goes through Utils.km2yl.
            if (sharedPref.getIsInch()) {
                holder.txtUnit.setText("Mi");
                holder.distance.setText(decimalFormat.format(Utils.km2yl(trackInfo.distance)) + "");
                // pace per km to pace per mile
                holder.speed.setText(decimalFormat.format(trackInfo.speed * 1.61) + "min/mi");
            } else {
                holder.txtUnit.setText(getString(R.string.kilometer));
                holder.distance.setText(decimalFormat.format(trackInfo.distance) + "");
                holder.speed.setText(decimalFormat.format(trackInfo.speed) + "min/km");
            }
            return convertView;
        }

        /**
         * Holds one row's child views so a recycled row skips the lookups; its fields are filled
         * by the generated binding class.
         */
        class Holder {
            @BindView(R.id.ivSportType)
            ImageView ivSport;
            @BindView(R.id.distance)
            TextView distance;
            @BindView(R.id.speed)
            TextView speed;
            @BindView(R.id.duration)
            TextView duration;
            @BindView(R.id.txtCal)
            TextView txtCal;
            @BindView(R.id.llCalo)
            LinearLayout llCalo;
            @BindView(R.id.stepValue)
            TextView stepValue;
            @BindView(R.id.llStep)
            LinearLayout llStep;
            @BindView(R.id.textView2)
            TextView txtUnit;

            public Holder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the activity's bound view fields after the base teardown; unbinder is the one
        // created in onCreate.
        unbinder.unbind();
    }
}
