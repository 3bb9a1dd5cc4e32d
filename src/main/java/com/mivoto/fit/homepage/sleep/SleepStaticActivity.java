/*
 * Shows sleep statistics as three pages, day, week and month, in a ViewPager controlled by three
 * text tabs. Tapping a tab moves the pager to that page's index. A page-change listener recolours
 * the tabs so the chosen one is white and the others use the font colour, and swiping updates them
 * the same way. The date passed in the launching intent is kept in the public selectedDate field.
 */
package com.mivoto.fit.homepage.sleep;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.FragmentsAdapter;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.view.TopTitleLableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 睡眠页面
 */
public class SleepStaticActivity extends BaseActivity implements View.OnClickListener {
    TopTitleLableView titleView;
    ViewPager viewPager;
    TextView dayTab, weekTab, monthTab;

    List<Fragment> fragments;
    DayStatisticFragment dayFragment;
    private FragmentsAdapter pagerAdapter;
    /**
     * Value of the intent extra "date"; null when the extra is absent.
     */
    public String selectedDate;



    /**
     * Resets all three tabs, then turns one white: 0 is day, 1 is week, and any other position,
     * e.g. 2, falls through to month.
     */
    void updateTabColors(int position) {
        dayTab.setTextColor(getResources().getColor(R.color.fontColor));
        weekTab.setTextColor(getResources().getColor(R.color.fontColor));
        monthTab.setTextColor(getResources().getColor(R.color.fontColor));

        TextView selectedTab = monthTab;
        if (position == 0) {
            selectedTab = dayTab;
        } else if (position == 1) {
            selectedTab = weekTab;
        }

        selectedTab.setTextColor(Color.WHITE);
    }

    void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.day:
                // Changing the page fires onPageSelected, which recolours the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.month:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_static);
        titleView = findViewById(R.id.topTitle);
        titleView.getBackView().setVisibility(View.VISIBLE);
        titleView.getTitleView().setTextColor(Color.WHITE);
        viewPager = findViewById(R.id.contain);
        dayTab = findViewById(R.id.day);
        weekTab = findViewById(R.id.week);
        monthTab = findViewById(R.id.month);
        selectedDate=getIntent().getStringExtra("date");
        dayFragment = new DayStatisticFragment();
        fragments = new ArrayList<>();
        fragments.add(dayFragment);
        fragments.add(new WeekStatisticFragment());
        fragments.add(new MonthStatisticFragment());
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        setupPageListener();
        // A limit of 4 is more than the three pages, so every fragment is kept rather than
        // recreated on swipes.
        viewPager.setOffscreenPageLimit(4);
        // The current item is already 0, so no page-selected event fires here; the day tab is
        // turned white by hand below.
        viewPager.setCurrentItem(0);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        dayTab.setTextColor(Color.WHITE);

    }

}
