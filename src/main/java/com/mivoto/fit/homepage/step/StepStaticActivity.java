/*
 * Hosts three step-statistics pages, for day, week and month, in a ViewPager, with three text tabs
 * above them. Tapping a tab moves the pager, and any page change recolors the tabs through
 * highlightTab, so tabs and pages stay in step whether the user taps or swipes. The share button
 * opens ShareActivity but is hidden for some devices, based on the factory and type stored in
 * MySharedPf. The intent's "date" extra is kept in a public field.
 */
package com.mivoto.fit.homepage.step;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.FragmentsAdapter;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.homepage.ShareActivity;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.List;

public class StepStaticActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    List<Fragment> fragments;
    DayStatisticFragment dayFragment;

    TextView dayTab;
    TextView weekTab;
    TextView monthTab;
    TopTitleLableView topTitle;
    private FragmentsAdapter pagerAdapter;

    ImageView shareView;
    LinearLayout rootLayout;
    public String date;

    /**
     * Resets all three tabs to fontColor before coloring one; any index other than 0 or 1
     * highlights the month tab.
     */
    @TargetApi(23)
    void highlightTab(int index) {
        dayTab.setTextColor(getResources().getColor(R.color.fontColor));
        weekTab.setTextColor(getResources().getColor(R.color.fontColor));
        monthTab.setTextColor(getResources().getColor(R.color.fontColor));
        if (index == 0) {
            dayTab.setTextColor(Color.rgb(0xE5, 0x5C, 0x59));
        } else if (index == 1) {
            weekTab.setTextColor(Color.rgb(0xE5, 0x5C, 0x59));
        } else {
            monthTab.setTextColor(Color.rgb(0xE5, 0x5C, 0x59));
        }
    }

    void setupPageListener() {
        // Only onPageSelected acts, so a swipe updates the tabs just as a tab tap does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tab ids map to pages 0, 1 and 2, matching the order in which onCreate adds the
        // fragments.
        switch (view.getId()) {
            case R.id.day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.month:
                viewPager.setCurrentItem(2);
                break;
            case R.id.ivShare:
                Intent intent = new Intent(StepStaticActivity.this, ShareActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource named for sleep statistics supplies every view used here.
        setContentView(R.layout.activity_sleep_static);
        topTitle = findViewById(R.id.topTitle);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        topTitle.getTitleRl().setBackgroundColor(0xFFEB5F12);
        topTitle.getBackView().setVisibility(View.VISIBLE);
        topTitle.setTitleText(getString(R.string.sportStatistic));
        viewPager = findViewById(R.id.contain);
        shareView = findViewById(R.id.ivShare);
        rootLayout = findViewById(R.id.lLayout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
        // Hidden only when the factory is exactly "ZH" and the device type is above 2; for every
        // other combination it is shown.
        if ("ZH".equals(MySharedPf.getInstance(getApplicationContext()).getDeviceFactory()) && MySharedPf.getInstance(getApplicationContext()).getDeviceType() > 2) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
        dayTab = findViewById(R.id.day);
        weekTab = findViewById(R.id.week);
        monthTab = findViewById(R.id.month);

        // Null when the caller passes no "date" extra.
        date = getIntent().getStringExtra("date");
        dayFragment = new DayStatisticFragment();
        fragments = new ArrayList<>();
        fragments.add(dayFragment);
        fragments.add(new WeekStatisticFragment());
        fragments.add(new MonthStatisticFragment());
        // The list order fixes the page indices: 0 is day, 1 is week and 2 is month.
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);


        setupPageListener();
        // A limit of 4 is more than the two neighbouring pages, so all three fragments stay alive
        // once created.
        viewPager.setOffscreenPageLimit(4);
        // Selecting the page that is already current does not fire onPageSelected, so the day tab
        // is colored by hand below.
        viewPager.setCurrentItem(0);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        shareView.setOnClickListener(this);

        dayTab.setTextColor(Color.rgb(0xE5, 0x5C, 0x59));


    }

}
