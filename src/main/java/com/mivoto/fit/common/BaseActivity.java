/*
 * Base activity that, after each setContentView, finds the topTitle header, makes its back action
 * finish the activity, and on KitKat and later turns on a translucent status bar and enlarges the
 * title bar to 72dp. Every layout passed in must contain a view with id topTitle, or the listener
 * call throws.
 */
package com.mivoto.fit.common;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.DensityUtils;
import com.mivoto.fit.view.TopTitleLableView;

public class BaseActivity extends AppCompatActivity {

    public TopTitleLableView topTitle ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        topTitle = findViewById(R.id.topTitle);
        topTitle.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup.LayoutParams params = topTitle.getTitleRl().getLayoutParams(); //取标题栏当前的布局参数
            // The title bar is made taller because the translucent status bar lets content draw
            // beneath it.
            params.height = DensityUtils.dip2px(getApplicationContext(),72.0F) ;
            // The same params object is given to both the header view and its inner title layout,
            // so both take the new height.
            topTitle.setLayoutParams(params);
            topTitle.getTitleRl().setLayoutParams(params);

        }

    }
}
