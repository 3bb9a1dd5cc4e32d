package com.mivoto.fit.personalsetting;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.utils.MySharedPf;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PersonalSetting1 extends AppCompatActivity implements View.OnClickListener {
    private Button nextButton;
    private LinearLayout nanLayout,nvLayout;
    private TextView nanText,nvText;
    private MySharedPf sharedPf;

    private void initViews() {
        nextButton = findViewById(R.id.guide1_nextbutton);
        nanLayout=findViewById(R.id.nan_ll);
        nvLayout=findViewById(R.id.nv_ll);
        nanText=findViewById(R.id.nan_text);
        nvText=findViewById(R.id.nv_text);
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            // requestEach emits one Permission result per name and each goes to handlePermission;
            // initData carries on without waiting, so the listeners below are set while the
            // dialogs are still showing.
            rxPermissions.requestEach(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_SMS
            ).subscribe(permission -> handlePermission(permission));
        }
        nextButton.setOnClickListener(this);
        nanLayout.setOnClickListener(this);
        nvLayout.setOnClickListener(this);
        sharedPf=MySharedPf.getInstance(this);
        sharedPf.setString("sex","\u7537");
    }



    /**
     * Receives each permission result; the body is empty, so neither a grant nor a denial changes
     * what this screen does.
     */
    private static void handlePermission(Permission permission) throws Exception {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This screen is not finished here: it stays behind PersonalSetting2 and is registered
            // with MyApplication, whose finishAllActivities is called by the last setup screen.
            case R.id.guide1_nextbutton:
                Intent intent = new Intent();
                intent.setClass(this, PersonalSetting2.class);
                startActivity(intent);
                MyApplication.getInstance().addActivity(this);
                break;
            // Both options overwrite the same "sex" key, so only the last tap counts; the chosen
            // label turns #F98f4d and the other #282828.
            case R.id.nan_ll:
                sharedPf.setString("sex","\u7537");
                nanText.setTextColor(Color.parseColor("#F98f4d"));
                nvText.setTextColor(Color.parseColor("#282828"));
                break;
            case R.id.nv_ll:
                sharedPf.setString("sex","\u5973");
                nanText.setTextColor(Color.parseColor("#282828"));
                nvText.setTextColor(Color.parseColor("#F98f4d"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting1);
        // initViews has to run first, because initData attaches listeners to the views it looks up
        // and would otherwise get null fields.
        initViews();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
