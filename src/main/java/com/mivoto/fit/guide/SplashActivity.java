/*
 * Shows the splash image for two seconds, then decides where to go. While the stored flag
 * "isfirstrun" is still true, the same screen turns into a four-page guide whose start button
 * leads to PersonalSetting1. Otherwise it opens MainActivity and closes itself. The guide is built
 * in place inside this activity rather than in a new one.
 */
package com.mivoto.fit.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.guide.fragments.PageFourFragment;
import com.mivoto.fit.guide.fragments.PageOneFragment;
import com.mivoto.fit.guide.fragments.PageThreeFragment;
import com.mivoto.fit.guide.fragments.PageTwoFragment;
import com.mivoto.fit.personalsetting.PersonalSetting1;
import com.mivoto.fit.utils.MySharedPf;

/**
 * The launcher: shows llbackground, then on the first run ("isfirstrun", true until PersonalSetting4
 * sets it false) the four guide pages, whose last page leads to PersonalSetting1; on later runs
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    static final long SPLASH_MILLIS = 2000;

    @BindView(R.id.llbackground)
    ImageView llbackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left during the delay; without this check the next screen
                // would open after the splash was already closed.
                if (isFinishing()) {
                    return;
                }
                // Defaults to true, so an install with no stored flag gets the guide.
                if (MySharedPf.getInstance(SplashActivity.this).getBoolean("isfirstrun", true)) {
                    showGuide();
                } else {
                    // MainActivity is named by a string, so renaming or moving it fails only when
                    // this line runs.
                    startActivity(new Intent().setClassName(SplashActivity.this, "com.mivoto.fit.mainentry.view.MainActivity"));
                    // Finishing keeps Back from returning to the splash.
                    finish();
                }
            }
        }, SPLASH_MILLIS);
    }

    private void showGuide() {
        final Fragment[] pages = {new PageOneFragment(), new PageTwoFragment(), new PageThreeFragment(), new PageFourFragment()};
        final View start = findViewById(R.id.guide_start);
        ViewPager pager = findViewById(R.id.guide_viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page, index 3 of 4. onPageSelected is
                // not called for the first page, so the button's starting visibility comes from
                // the layout.
                start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, PersonalSetting1.class));
                finish();
            }
        });
        // Hides the splash image and name and reveals the pager in their place.
        llbackground.setVisibility(View.GONE);
        findViewById(R.id.splash_name).setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }
}
