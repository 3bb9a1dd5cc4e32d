/*
 * The layout view_detailitem is inflated into this view, which keeps one reference per figure.
 * Each setter puts the caller's text straight into its view, so all units, rounding and formatting
 * are the caller's. The setters can be called in any order once the view is constructed.
 */
package com.mivoto.fit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;

/**
 * The figures of one saved workout under its track: type, date and time, distance and its unit,
 * duration, pace, average speed, calories and steps.
 */
public class DetailItemView extends LinearLayout {
    private final TextView sportType;
    private final TextView date2;
    private final TextView dateTime;
    private final TextView distance2;
    private final TextView kmUnit;
    private final TextView duration;
    private final TextView speed;
    private final TextView aveSpeed;
    private final TextView txtCalo;
    private final TextView step;

    public DetailItemView(Context context) {
        this(context, null);
    }

    public DetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this makes the layout's children children of this vertical LinearLayout.
        // Each id looked up below must exist in that layout; otherwise its field is null and the
        // matching setter throws.
        LayoutInflater.from(context).inflate(R.layout.view_detailitem, this, true);
        sportType = findViewById(R.id.detailSportType);
        date2 = findViewById(R.id.detailDate);
        dateTime = findViewById(R.id.detailDateTime);
        distance2 = findViewById(R.id.detailDistance);
        kmUnit = findViewById(R.id.detailKmUnit);
        duration = findViewById(R.id.detailDuration);
        speed = findViewById(R.id.detailSpeed);
        aveSpeed = findViewById(R.id.detailAveSpeed);
        txtCalo = findViewById(R.id.detailCalo);
        step = findViewById(R.id.detailStep);
    }

    public void setSportType(String text) {
        sportType.setText(text);
    }

    public void setDate2(String text) {
        date2.setText(text);
    }

    public void setDateTime(String text) {
        dateTime.setText(text);
    }

    public void setDistance2(String text) {
        distance2.setText(text);
    }

    /**
     * The unit label is separate from the distance figure and nothing here converts the number, so
     * a caller that changes units sets both.
     */
    public void setKmUnit(String text) {
        kmUnit.setText(text);
    }

    public void setDuration(String text) {
        duration.setText(text);
    }

    public void setSpeed(String text) {
        speed.setText(text);
    }

    public void setAveSpeed(String text) {
        aveSpeed.setText(text);
    }

    public void setTxtCalo(String text) {
        txtCalo.setText(text);
    }

    public void setStep(String text) {
        step.setText(text);
    }
}
