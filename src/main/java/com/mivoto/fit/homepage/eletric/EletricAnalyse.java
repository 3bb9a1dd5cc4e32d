/*
 * Shows the detail page for one body-composition metric chosen by the caller: the launching Intent
 * carries a metric type, the reading as text and a progress value, and the page fills its views
 * from these. Four static maps keyed by the same type numbers supply the title, explanation text,
 * unit and icon. The type also decides which status layout and progress background are shown.
 * onCreate reads the extras into the three fields and then calls refreshViews once, so the views
 * are filled only after ButterKnife has bound them.
 */
package com.mivoto.fit.homepage.eletric;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.view.ProgressStraightLine;

import java.util.HashMap;
import java.util.Map;

public class EletricAnalyse extends BaseActivity {

    /**
     * Metric key taken from the "type" extra, defaulting to 1; it must be one of the keys 1 to 6
     * that all four maps are filled with.
     */
    int type = 1;
    String value = "";
    /**
     * Passed straight to the progress line; the caller computes it from the reading, for example
     * 80 for a visceral fat value of 3.
     */
    int progress = 0;

    @BindView(R.id.ivType)
    ImageView ivType;
    @BindView(R.id.typeTip)
    TextView typeTip;
    @BindView(R.id.txtValue)
    TextView txtValue;
    @BindView(R.id.txtUnit)
    TextView txtUnit;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.progressStaightLine)
    ProgressStraightLine progressStaightLine;
    @BindView(R.id.ivProBg)
    ImageView ivProBg;
    @BindView(R.id.rlCommonStatus)
    RelativeLayout rlCommonStatus;
    @BindView(R.id.rlMuscleStatus)
    RelativeLayout rlMuscleStatus;

    static Map<Integer, String> titleMap = new HashMap<>();
    static Map<Integer, String> unitMap = new HashMap<>();
    static Map<Integer, String> contentMap = new HashMap<>();
    static Map<Integer, Integer> iconMap = new HashMap<>();

    static {
        titleMap.put(1, MyApplication.getAppContext().getString(R.string.visceralindex_));
        titleMap.put(2, MyApplication.getAppContext().getString(R.string.bodyWaterRate_));
        titleMap.put(3, MyApplication.getAppContext().getString(R.string.protein_));
        titleMap.put(4, MyApplication.getAppContext().getString(R.string.basicMetabolism_));
        titleMap.put(5, MyApplication.getAppContext().getString(R.string.muscleRate_));
        titleMap.put(6, MyApplication.getAppContext().getString(R.string.boneWeight_));

        contentMap.put(1, MyApplication.getAppContext().getString(R.string.nzjs));
        contentMap.put(2, MyApplication.getAppContext().getString(R.string.stsfjs));
        contentMap.put(3, MyApplication.getAppContext().getString(R.string.proteinjs));
        contentMap.put(4, MyApplication.getAppContext().getString(R.string.basicMetajs));
        contentMap.put(5, MyApplication.getAppContext().getString(R.string.musclejs));
        contentMap.put(6, MyApplication.getAppContext().getString(R.string.bonejs));

        // Type 1 has an empty unit, so only the number is shown.
        unitMap.put(1, "");
        unitMap.put(2, "%");
        unitMap.put(3, "%");
        unitMap.put(4, "CAL/D");
        unitMap.put(5, "%");
        unitMap.put(6, "KG");

        iconMap.put(1, R.mipmap.leicang);
        iconMap.put(2, R.mipmap.tishui);
        iconMap.put(3, R.mipmap.potein);
        iconMap.put(4, R.mipmap.daixie);
        iconMap.put(5, R.mipmap.jirlv);
        iconMap.put(6, R.mipmap.guge);
    }

   /**
    * Looks up all four maps with the same type, so the title, text, unit and icon always describe
    * the same metric; it must run after ButterKnife.bind.
    */
   private  void refreshViews(){
        ivType.setBackgroundResource(iconMap.get(type));
       typeTip.setText(titleMap.get(type));
       txtValue.setText(value+"");
       txtUnit.setText(unitMap.get(type));
       txtContent.setText(contentMap.get(type));

       progressStaightLine.setProgress(progress);
       // Type 5 (the key whose title is the muscle rate) gets its own status block and progress
       // background; every other type gets the common one.
       if(type==5){
           showMuscleStatus();
       }else {
           showCommonStatus();
       }
   }

   void showCommonStatus(){
       rlCommonStatus.setVisibility(View.VISIBLE);
       rlMuscleStatus.setVisibility(View.GONE);
       ivProBg.setBackgroundResource(R.mipmap.bg_prog);
   }

    void showMuscleStatus(){
        rlCommonStatus.setVisibility(View.GONE);
        rlMuscleStatus.setVisibility(View.VISIBLE);
        ivProBg.setBackgroundResource(R.mipmap.muscle_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_eletricanalyse);
        ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);

        // The defaults apply only when the extra is absent: type 1 and progress 0.
        type = getIntent().getIntExtra("type",1);
        value = getIntent().getStringExtra("value");
        progress = getIntent().getIntExtra("progress",0);

        refreshViews();
    }
}
