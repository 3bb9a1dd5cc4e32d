/*
 * Shows the installed version name and opens the privacy policy or terms screen when the user taps
 * its row.
 */
package com.mivoto.fit.mypage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.mypage.main.view.SetLineItemView;

/**
 * The app's name and version, with rows opening the privacy policy and the terms of service.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_about_us);
        try {
            // versionName comes from the installed package info, not from a resource.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.mypage_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be read, the version text keeps whatever the layout gives it.
            e.printStackTrace();
        }
        ((SetLineItemView) findViewById(R.id.privacyItemView)).setOnItemClick(
                () -> startActivity(new Intent(this, PricySaveActivity.class)));
        ((SetLineItemView) findViewById(R.id.termsItemView)).setOnItemClick(
                () -> startActivity(new Intent(this, ProtectActivity.class)));
    }
}
