package com.mivoto.fit.configpage;

import android.os.Bundle;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;

/**
 * Shows, step by step, how to give the app notification access, so that NLService can forward notifications.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }
}
