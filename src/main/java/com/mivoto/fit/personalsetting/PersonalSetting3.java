/*
 * Third setup screen: a ruler picks a height, shown either as the raw ruler value or as converted
 * by Utils.CmToFeet, with a label toggling between the cm and inch strings. updateHeight is where
 * the text changes and the "height" and "heightType" preferences are written, and both the ruler
 * listener and the toggle go through it. The starting ruler line depends on the "sex" preference
 * read by updateSexView. The next button opens PersonalSetting4 without saving anything itself.
 */
package com.mivoto.fit.personalsetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.lovely3x.view.HeightView;

public class PersonalSetting3 extends Activity implements View.OnClickListener {

    private HeightView heightRuler;
    private Button nextButton;
    private ImageView backButton;
    private ImageView sexImage;
    private TextView sexText;
    private TextView heightText;
    private TextView unitText;
    private String tag = PersonalSetting3.class.getSimpleName();
    private int height = 174;
    private String sex;
    /**
     * 0 shows and stores the raw ruler value, 1 the Utils.CmToFeet form; only the unit label click
     * changes it.
     */
    int unitType = 0;

    private void initViews() {
        heightRuler = findViewById(R.id.age_ruler);
        sexImage = findViewById(R.id.guide3_sex_iv);
        sexText = findViewById(R.id.guide3_sex_text);
        heightText = findViewById(R.id.guide3_age_text);
        unitText = findViewById(R.id.guide3_age_unit);
        nextButton = findViewById(R.id.guide3_nextbutton);
        backButton = findViewById(R.id.back);
    }

    private void initEvents() {
        // Must run before the ruler setup: it fills sex, which picks the starting line index
        // below.
        updateSexView();
        heightRuler.setOrientation(HeightView.HORIZONTAL);
        heightRuler.setBackgroundColor(Color.TRANSPARENT);
        heightRuler.setMarkerWidth(20);
        heightRuler.setMarkerColor(getResources().getColor(R.color.stepcolor));
        heightRuler.setLineColor(Color.BLACK);
        heightRuler.setTextColor(Color.BLACK);
        heightRuler.setTextSize(41);
        heightRuler.setRatio(0.5f);
        heightRuler.setSpace(30);
        heightRuler.setLongLineLength(100);
        heightRuler.setShortLineLength(80);
        heightRuler.setStartLineValue(60);
        heightRuler.setLines(180);
        heightRuler.setSetupValue(1);
        if ("\u7537".equals(sex)) {
            heightRuler.setCurrentLineIndex(108 - 10);
        } else {
            heightRuler.setCurrentLineIndex(98 - 10);
        }
        heightRuler.setOnItemChangedListener(new HeightView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int i, int value) {
                height = value;
                Log.d(tag, "onItemChanged: Personal value:" + value);
                updateHeight();
            }
        });
        // Shows the height in centimetres, matching the initial unitType 0. "height" is written
        // when updateHeight runs, from the ruler listener (also for its starting line) or the
        // unit toggle.
        heightText.setText(height + "");
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        unitText.setOnClickListener(this);
    }

    private void updateSexView() {
        MySharedPf sharedPf = MySharedPf.getInstance(this);
        sex = sharedPf.getString("sex", "\u7537");
        if ("\u7537".equals(sex)) {
            sexText.setText(R.string.male);
            sexImage.setImageResource(R.mipmap.zhuyenan);
        } else {
            sexText.setText(R.string.female);
            sexImage.setImageResource(R.mipmap.zhuyenv);
        }
    }

    /**
     * Writes both keys on every call, so the saved height matches the unit shown: a ruler value of
     * 170 stores "170" with heightType 1 in unitType 0, and the CmToFeet string of "170" with
     * heightType 0 in unitType 1. Readers must check heightType to know which form "height" holds.
     */
    private void updateHeight() {
        Log.d(tag, "onItemChanged: Personal type:" + unitType + " mHeight:" + height);
        if (unitType == 0) {
            heightText.setText(height + "");
            MySharedPf.getInstance(this).setInt("heightType", 1);
            MySharedPf.getInstance(this).setString("height", String.valueOf(height));
        } else {
            heightText.setText(Utils.CmToFeet(height + ""));
            MySharedPf.getInstance(this).setInt("heightType", 0);
            MySharedPf.getInstance(this).setString("height", Utils.CmToFeet(String.valueOf(height)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Nothing is saved here; updateHeight already stored the value when the ruler or the
            // unit last changed.
            case R.id.guide3_nextbutton:
                Intent intent = new Intent();
                intent.setClass(this, PersonalSetting4.class);
                startActivity(intent);
                MyApplication.getInstance().addActivity(this);
                break;
            case R.id.guide3_age_unit:
                if (unitType == 0) {
                    unitText.setText(getString(R.string.inch));
                    unitType = 1;
                } else {
                    unitType = 0;
                    unitText.setText(getString(R.string.cm));

                }
                // height keeps the raw ruler value and is converted only for output, so switching
                // back to unitType 0 restores the exact integer; the ruler itself does not move.
                updateHeight();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting3);
        initViews();
        initEvents();
    }
}
