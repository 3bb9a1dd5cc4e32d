/*
 * Last setup screen: a ruler picks a weight, shown either as the raw ruler value or as
 * Utils.KgToPound output, with a kg/lb label toggle. updateWeight, called by both the ruler
 * listener and the toggle, updates the text and writes the "weight" and "weightType" preferences.
 * The next button opens the main activity by class name, clears the "isfirstrun" flag, registers
 * this screen with MyApplication as the earlier screens did, and then calls finishAllActivities.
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

public class PersonalSetting4 extends Activity implements View.OnClickListener {

    private HeightView weightRuler;
    private Button nextButton;
    private ImageView backButton;
    private ImageView sexImage;
    private TextView sexText;
    private TextView weightText;
    private TextView unitText;
    private String tag = PersonalSetting4.class.getSimpleName();
    private int weight=64;
    private String sex;
    /**
     * 0 means the raw ruler value with the label "kg", 1 the KgToPound form with "lb"; only the
     * label click toggles it.
     */
    int unitType = 0;

    private void initViews() {
        weightRuler = findViewById(R.id.age_ruler);
        sexImage = findViewById(R.id.guide4_sex_iv);
        sexText = findViewById(R.id.guide4_sex_text);
        weightText = findViewById(R.id.guide4_age_text);
        unitText = findViewById(R.id.guide4_age_unit);
        nextButton = findViewById(R.id.guide4_nextbutton);
        backButton = findViewById(R.id.back);
    }

    private void initEvents() {
        // Runs first because the sex it reads picks the ruler's starting line below.
        updateSexView();
        weightRuler.setOrientation(HeightView.HORIZONTAL);
        weightRuler.setBackgroundColor(Color.TRANSPARENT);
        weightRuler.setMarkerWidth(20);
        weightRuler.setMarkerColor(getResources().getColor(R.color.stepcolor));
        weightRuler.setLineColor(Color.BLACK);
        weightRuler.setTextColor(Color.BLACK);
        weightRuler.setTextSize(41);
        weightRuler.setRatio(0.5f);
        weightRuler.setSpace(30);
        weightRuler.setLongLineLength(100);
        weightRuler.setShortLineLength(80);
        weightRuler.setStartLineValue(10);
        weightRuler.setLines(180);
        weightRuler.setSetupValue(1);
        if ("\u7537".equals(sex)) {
            weightRuler.setCurrentLineIndex(53-10);
        }else{
            weightRuler.setCurrentLineIndex(38-10);
        }
        weightRuler.setOnItemChangedListener(new HeightView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int i, int value) {
                weight=value;
                updateWeight();
                Log.d(tag, "onItemChanged: value:" + value);
            }
        });
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        unitText.setOnClickListener(this);
        // Shows the weight the ruler reported. "weight" is written when updateWeight runs, from the
        // ruler listener (also for its starting line) or the unit toggle.
        weightText.setText(String.valueOf(weight));

    }

    private void updateSexView() {
        MySharedPf sharedPf=MySharedPf.getInstance(this);
        sex = sharedPf.getString("sex", "\u7537");
        if("\u7537".equals(sex)){
            sexText.setText(R.string.male);
            sexImage.setImageResource(R.mipmap.zhuyenan);
        }else{
            sexText.setText(R.string.female);
            sexImage.setImageResource(R.mipmap.zhuyenv);
        }
    }

    /**
     * As on the height screen, the stored type is 1 for the raw value and 0 for the converted one:
     * weight 70 stores "70" with weightType 1 in unitType 0, or KgToPound of "70" with weightType
     * 0 in unitType 1.
     */
    private void updateWeight() {
        if (unitType == 0) {
            weightText.setText(String.valueOf(weight));
            MySharedPf.getInstance(this).setInt("weightType", 1);
            MySharedPf.getInstance(this).setString("weight", String.valueOf(weight));
        } else {
            weightText.setText(Utils.KgToPound(String.valueOf(weight)));
            MySharedPf.getInstance(this).setInt("weightType", 0);
            MySharedPf.getInstance(this).setString("weight", Utils.KgToPound(String.valueOf(weight)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guide4_nextbutton:
                Intent intent = new Intent();
                // Opened by name with setClassName, so this class holds no compile-time reference
                // to the main activity.
                intent.setClassName(this, "com.mivoto.fit.mainentry.view.MainActivity");
                startActivity(intent);
                // Cleared only on this path, so leaving the flow with back keeps the flag as it
                // was.
                MySharedPf.getInstance(this).setBoolean("isfirstrun", false);
                MyApplication.getInstance().addActivity(this);
                MyApplication.getInstance().finishAllActivities();
                break;
            case R.id.guide4_age_unit:
                if (unitType == 0) {
                    unitText.setText("lb");
                    unitType = 1;
                } else {
                    unitType = 0;
                    unitText.setText("kg");
                }
                // Only unitType changes; weight still holds the raw ruler value, so toggling twice
                // returns to the same number.
                updateWeight();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting4);
        initViews();
        initEvents();
    }
}
