/*
 * Second setup screen: a horizontal ruler picks a birth year, and the age shown is that year
 * subtracted from the current calendar year. It reads the "sex" preference left by
 * PersonalSetting1 to pick the label and image. The next button stores the year as a "birth"
 * string and opens PersonalSetting3; back closes this screen.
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
import com.lovely3x.view.HeightView;

import java.util.Calendar;

/**
 * 年龄
 */

public class PersonalSetting2 extends Activity implements View.OnClickListener {

    private HeightView ageRuler;
    private Button nextButton;
    private ImageView backButton;
    private ImageView sexImage;
    private TextView sexText;
    private TextView ageText;

    private String tag = PersonalSetting2.class.getSimpleName();
    /**
     * Read once in initEvents; every age computed later subtracts from this value, so it stays
     * fixed for the life of the screen.
     */
    private int currentYear;
    private String sex;
    private int birthYear;
    private int age=20;

    private void initViews() {
        ageRuler = findViewById(R.id.age_ruler);
        sexImage = findViewById(R.id.guide2_sex_iv);
        sexText = findViewById(R.id.guide2_sex_text);
        ageText = findViewById(R.id.guide2_age_text);
        nextButton = findViewById(R.id.guide2_nextbutton);
        backButton = findViewById(R.id.back);
    }

    private void initEvents() {
        currentYear=Calendar.getInstance().get(Calendar.YEAR);
        Log.d(tag, "initEvent: mYear:"+currentYear);
        ageRuler.setOrientation(HeightView.HORIZONTAL);
        ageRuler.setBackgroundColor(Color.TRANSPARENT);
        ageRuler.setMarkerWidth(20);
        ageRuler.setMarkerColor(getResources().getColor(R.color.stepcolor));
        ageRuler.setLineColor(Color.BLACK);
        ageRuler.setTextColor(Color.BLACK);
        ageRuler.setTextSize(41);
        ageRuler.setRatio(0.5f);
        ageRuler.setSpace(30);
        ageRuler.setLongLineLength(100);
        ageRuler.setShortLineLength(80);
        ageRuler.setStartLineValue(1920);
        // The line count is currentYear minus 1920, so the span of the ruler grows with the
        // calendar year instead of being a fixed number of lines.
        ageRuler.setLines(currentYear-1920);
        ageRuler.setSetupValue(1);
        ageRuler.setCurrentLineIndex(58);
        ageRuler.setOnItemChangedListener(new HeightView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int i, int value) {
                // birthYear and age change only here; the ruler reports its starting line as
                // soon as this listener is set.
                birthYear=value;
                Log.d(tag, "onItemChanged: mBirth"+birthYear);
                // For a ruler value of 1990 the age is currentYear minus 1990, so the same line
                // shows an age one higher in each later calendar year.
                age=currentYear-value;
                ageText.setText(String.valueOf(age));
                Log.d(tag, "onItemChanged: value:"+value+"mage:"+age);
            }
        });
        updateSexView();
        ageText.setText(String.valueOf(age));
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void updateSexView() {
        MySharedPf sharedPf= MySharedPf.getInstance(this);
        sex = sharedPf.getString("sex","\u7537");
        if("\u7537".equals(sex)){
            sexText.setText(R.string.male);
            sexImage.setImageResource(R.mipmap.zhuyenan);
        }else{
            sexText.setText(R.string.female);
            sexImage.setImageResource(R.mipmap.zhuyenv);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guide2_nextbutton:
                MySharedPf sharedPf = MySharedPf.getInstance(this);
                // birthYear is joined with a fixed "-01-01", so the stored string is the chosen
                // year followed by that suffix; no month or day is picked on this screen.
                sharedPf.setString("birth", birthYear+"" + "-01-01");
                Intent intent = new Intent();
                intent.setClass(this, PersonalSetting3.class);
                startActivity(intent);
                // Like the first screen, this one stays open behind the next and is registered
                // with MyApplication.
                MyApplication.getInstance().addActivity(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting2);
        initViews();
        initEvents();
    }
}
