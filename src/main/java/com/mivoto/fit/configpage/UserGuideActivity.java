/*
 * Shows a paged guide whose pages depend on the "type" extra, with a row of dots marking the
 * current page. onCreate sets up the window and views, then setupPages fills the pager and builds
 * one dot per page. The page listener and an initial updateIndicator call keep exactly one dot
 * highlighted.
 */
package com.mivoto.fit.configpage;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.FragmentsAdapter;
import com.mivoto.fit.view.AppToolBar;

import java.util.ArrayList;
import java.util.List;

public class UserGuideActivity extends FragmentActivity {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    List<Fragment> fragments = new ArrayList<>();
    String type;
    @BindView(R.id.toolbar)
    AppToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KitKat on, the status bar is made translucent; this is set before the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_userguide);
        ButterKnife.bind(this);
        // type must be set before setupPages, which switches on it; SearchActivity passes the
        // stored factory.
        type = getIntent().getStringExtra("type");
        bindViews();
        setupPages();
        toolbar.setOnLeftIconClickEvent(this::onBackClick);
    }

    private void setupPages() {

        // The adapter receives the list while it is still empty; setFragments below hands it the
        // filled list.
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // "ZH" yields two pages of guide type 0 and "RTK" three of type 1; any other value leaves
        // no pages and no dots.
        switch (type) {
            case "ZH":
                UserGuideFragment fragment1 = UserGuideFragment.newInstance(0, 0);
                UserGuideFragment fragment2 = UserGuideFragment.newInstance(0, 1);
                fragments.add(fragment1);
                fragments.add(fragment2);
                break;
            case "RTK":
                UserGuideFragment fragment4 = UserGuideFragment.newInstance(1, 0);
                UserGuideFragment fragment5 = UserGuideFragment.newInstance(1, 1);
                UserGuideFragment fragment6 = UserGuideFragment.newInstance(1, 2);
                fragments.add(fragment4);
                fragments.add(fragment5);
                fragments.add(fragment6);
                break;
            default:
                break;
        }
        adapter.setFragments(fragments);
        int size = fragments.size();
        indicatorLayout.removeAllViews();
        // Adds one unselected dot per page, e.g. three for "RTK", each with a 10 px left margin
        // and 15 px padding.
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            iv.setLayoutParams(params);
            iv.setPadding(15, 15, 15, 15);
            iv.setImageResource(R.mipmap.guidelunbodianweixuanzhong);
            indicatorLayout.addView(iv);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Highlights the first dot before any swipe; with no pages there are no dots and the call
        // changes nothing.
        updateIndicator(0);
        viewPager.setCurrentItem(0);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The pager and the dot row are looked up by id rather than bound, and both must be set before
     * setupPages.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.llView);
    }

    /**
     * Resets every dot to the unselected image, then gives the dot at page the selected image; a
     * page beyond the dot count leaves all dots unselected.
     */
    void updateIndicator(int page) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.mipmap.guidelunbodianweixuanzhong);
            if (i == page) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.mipmap.guidelunbodianxuanzhong);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
