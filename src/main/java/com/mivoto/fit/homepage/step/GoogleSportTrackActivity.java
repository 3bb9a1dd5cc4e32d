/*
 * Shows one saved workout: its figures right away and, once the Google map is ready, its route.
 * onCreate reads a TrackInfo from the "trackInfo" extra and the route as JSON from "mapData",
 * parses the JSON with Gson into trackInfo.latLngList, and asks for the map. onMapReady then draws
 * the line, fits the camera and adds the two end markers. The MapView receives the activity's
 * lifecycle calls by hand, and the ButterKnife bindings are released in onDestroy.
 */
package com.mivoto.fit.homepage.step;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One saved workout recorded on Google Maps (TrackInfo type Config.TYPE_GOOGLE): its route with
 * start and end markers once the map is ready, and its figures, as SportTrackActivity shows them.
 */
public class GoogleSportTrackActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.topTitle)
    TopTitleLableView topTitle;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.detailItemView)
    DetailItemView detailItemView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    Unbinder unbinder;
    MapView mapView;
    TrackInfo trackInfo;
    /**
     * Set only in onMapReady.
     */
    PolylineOptions polylineOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googledetailanalyse);
        mapView = findViewById(R.id.mapView);
        // MapView must be given onCreate with the saved state before the map is requested;
        // onResume, onPause and onDestroy are forwarded below.
        mapView.onCreate(savedInstanceState);
        // Bound after setContentView, so the @BindView fields can be found.
        unbinder = ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);

        trackInfo = getIntent().getParcelableExtra("trackInfo");
        // latLngs is filled before the parse because getLatLngs() returns the JSON that Gson
        // reads.
        trackInfo.latLngs = getIntent().getStringExtra("mapData");
        trackInfo.latLngList = new Gson().fromJson(trackInfo.getLatLngs(), new TypeToken<List<LatLng>>() {
        }.getType());
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch keeps the map from panning or zooming.
                return true;
            }
        });
        // The route is drawn later, in onMapReady; the figures below do not wait for it.
        mapView.getMapAsync(this);
        showTrackDetails();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // An empty or missing route leaves the map without a line, markers or a camera move.
        if (trackInfo.getLatLngList() == null || trackInfo.getLatLngList().isEmpty()) {
            return;
        }
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : trackInfo.getLatLngList()) {
            com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(latLng.getLatitude(), latLng.getLongitude());
            points.add(point);
            builder.include(point);
        }
        polylineOptions = new PolylineOptions().width(16f).color(0xFF6BBBEC).addAll(points);
        map.addPolyline(polylineOptions);
        // The camera fits all points with 200 px of padding on each side.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        // The first point gets the qi icon and the last point the zhong icon; a one-point route
        // puts both on the same spot.
        map.addMarker(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.qi)));
        map.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.zhong)));
    }

    private void showTrackDetails() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        detailItemView.setDuration(SportTrackActivity.formatDuration(trackInfo.durationTime));
        detailItemView.setDate2(trackInfo.getTime());
        detailItemView.setDateTime(trackInfo.getTime());
        detailItemView.setSportType(trackInfo.sportType);
        detailItemView.setTxtCalo(trackInfo.getCalories() + "");
        detailItemView.setStep(trackInfo.getStep() + "");
        date.setText(trackInfo.getTime());
        // With the inch setting on, distances go through Utils.km2yl and are labelled in miles.
        if (MySharedPf.getInstance(getApplicationContext()).getIsInch()) {
            detailItemView.setKmUnit("Mi");
            detailItemView.setDistance2(decimalFormat.format(Utils.km2yl(trackInfo.getDistance())));
            // Average speed is distance over durationTime/3600: a distance of 5.00 over 1800 gives
            // 10.00 per hour.
            detailItemView.setAveSpeed(decimalFormat.format(Utils.km2yl(trackInfo.getDistance()) / (trackInfo.durationTime / 3600f)) + "mi/h");
            // The pace is multiplied by 1.61 for miles: 6.00 becomes 9.66.
            detailItemView.setSpeed(decimalFormat.format(trackInfo.speed * 1.61) + "m/mi");
        } else {
            detailItemView.setKmUnit(getString(R.string.kilometer));
            detailItemView.setDistance2(decimalFormat.format(trackInfo.getDistance()));
            detailItemView.setAveSpeed(decimalFormat.format(trackInfo.getDistance() / (trackInfo.durationTime / 3600f)) + "km/h");
            detailItemView.setSpeed(decimalFormat.format(trackInfo.speed) + "m/km");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are released before the MapView is destroyed.
        unbinder.unbind();
        mapView.onDestroy();
    }
}
