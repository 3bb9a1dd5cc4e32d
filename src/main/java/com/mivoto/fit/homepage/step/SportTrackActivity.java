/*
 * Displays one recorded workout from the intent: a route drawn on a touch-disabled map, plus
 * duration, pace, distance, average speed, calories and steps. onCreate takes the TrackInfo
 * parcel, replaces its point data with the "mapData" JSON string, and parses that into a list of
 * points before drawing. showTrackDetails converts the points into map-SDK coordinates for a
 * polyline with start and end markers, then fills the detail panel. A MySharedPf setting decides
 * between kilometre and mile output. The MapView gets the activity's create, resume, pause and
 * destroy calls forwarded to it.
 */
package com.mivoto.fit.homepage.step;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivoto.fit.ProductNeed.entity.LatLng;
import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.entity.TrackInfo;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.DetailItemView;
import com.mivoto.fit.view.TopTitleLableView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportTrackActivity extends BaseActivity {

    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.detailItemView)
    DetailItemView detailItemView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    Unbinder unbinder;
    /**
     * Not bound by ButterKnife; onCreate finds it by id so it can receive the saved state before
     * anything else uses it.
     */
    MapView mapView;
    private AMap map;
    TrackInfo trackInfo;
    PolylineOptions polylineOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailanalyse);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);

        // Requires a "trackInfo" extra, which is dereferenced right away; the "mapData" string
        // replaces whatever latLngs the parcel held.
        trackInfo = getIntent().getParcelableExtra("trackInfo");
        String mapData = getIntent().getStringExtra("mapData");
        trackInfo.latLngs = mapData;
        Gson gson = new Gson();
        String data = trackInfo.getLatLngs();
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List of the
        // app's own LatLng class rather than the map SDK's.
        Type type = new TypeToken<List<LatLng>>() {
        }.getType();
        // Gson returns null for a null string, which leaves latLngList null; showTrackDetails then
        // skips drawing.
        List<LatLng> points = gson.fromJson(data, type);
        trackInfo.latLngList = points;
        disableMapTouch();
        showTrackDetails();
    }

    /**
     * 禁用地图的触摸事件
     */
    private void disableMapTouch() {
        // Returning true consumes every touch, so the user cannot pan or zoom the map.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * 显示轨迹详情
     */
    private void showTrackDetails() {
        if (map == null) {
            map = mapView.getMap();
        }
        List<com.amap.api.maps.model.LatLng> latLngList = new ArrayList<>();
        if (trackInfo.getLatLngList() != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Each stored point becomes an SDK LatLng for the polyline and also widens the bounds
            // used to frame the route.
            for (LatLng latLng : trackInfo.getLatLngList()) {
                com.amap.api.maps.model.LatLng point = new com.amap.api.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
                latLngList.add(point);
                builder.include(point);
            }

            polylineOptions = new PolylineOptions().
                    width(20f).
                    color(0xFF6BBBEC);
            polylineOptions.addAll(latLngList);
            map.addPolyline(polylineOptions);
            // Zoom 16 is the fallback view; when at least one point exists, the animated bounds
            // update with 200 px padding replaces it.
            map.moveCamera(CameraUpdateFactory.zoomTo(16));
            if (latLngList.size() > 0) {
                Log.d("lat loc: ", latLngList.get(0).latitude + " h: " + latLngList.get(0).longitude);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                // The first point gets the start icon and the last point the end icon; a one-point
                // route puts both markers on the same spot.
                map.addMarker(new MarkerOptions()
                        .position(latLngList.get(0))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.qi)));
                map.addMarker(new MarkerOptions()
                        .position(latLngList.get(latLngList.size()-1))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.zhong)));
            }
        }

        // Two decimal places, so 3.456 shows as "3.46".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // durationTime is taken as seconds here and in the hourly average below.
        detailItemView.setDuration(formatDuration(trackInfo.durationTime));
        detailItemView.setSpeed(decimalFormat.format(trackInfo.speed) + "m/km");
        detailItemView.setDistance2(decimalFormat.format(trackInfo.getDistance()));
        detailItemView.setDate2(trackInfo.getTime());
        detailItemView.setDateTime(trackInfo.getTime());
        detailItemView.setSportType(trackInfo.sportType);
        detailItemView.setTxtCalo(trackInfo.getCalories() + "");
        detailItemView.setStep(trackInfo.getStep() + "");
        // Distance divided by hours: 5 over 1800 s gives 5 / 0.5 = "10.00" km/h. The division is
        // float, so a duration of 0 does not throw.
        detailItemView.setAveSpeed(decimalFormat.format(trackInfo.getDistance() / (trackInfo.durationTime / 3600f)) + "km/h");
        date.setText(trackInfo.getTime());
        // Each branch overwrites the distance, pace and average values set just above, so only one
        // unit system is shown.
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            detailItemView.setKmUnit("Mi");
            // Distance goes through Utils.km2yl and is labelled "Mi", and the average speed is
            // computed from that converted distance.
            detailItemView.setDistance2(decimalFormat.format(Utils.km2yl(trackInfo.getDistance())));
            detailItemView.setAveSpeed(decimalFormat.format(Utils.km2yl(trackInfo.getDistance()) / (trackInfo.durationTime / 3600f)) + "mi/h");
            // The per-kilometre pace is scaled by 1.61, about the number of kilometres in a mile,
            // so 5.00 m/km shows as 8.05 m/mi.
            detailItemView.setSpeed(decimalFormat.format(trackInfo.speed * 1.61) + "m/mi");
        } else {
            detailItemView.setDistance2(decimalFormat.format(trackInfo.getDistance()));
            detailItemView.setSpeed(decimalFormat.format(trackInfo.speed) + "m/km");
            detailItemView.setKmUnit(getString(R.string.kilometer));
            detailItemView.setAveSpeed(decimalFormat.format(trackInfo.getDistance() / (trackInfo.durationTime / 3600f)) + "km/h");
        }

    }

    /**
     * Formats a number of seconds as HH:mm:ss.
     */
    public static String formatDuration(int seconds) {

        // Each part is zero-padded to two digits and hours are not capped: 3725 gives 01:02:05,
        // and 360000 gives 100:00:00. Assumes seconds is not negative.
        String hour = (seconds / 3600) > 9 ? (seconds / 3600) + "" : "0" + (seconds / 3600);
        String min = ((seconds % 3600) / 60) > 9 ? ((seconds % 3600) / 60) + "" : "0" + ((seconds % 3600) / 60);
        String sec = ((seconds % 3600) % 60) > 9 ? ((seconds % 3600) % 60) + "" : "0" + ((seconds % 3600) % 60);

        return hour + ":" + min + ":" + sec;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Releases the map view after the ButterKnife bindings are cleared.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause forwarded so it can start and stop
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

}
