/*
 * Activity for the device search screen. It creates its presenter after the layout is set in
 * onCreate, and in onDestroy it stops the scan before detaching the presenter, so SDK callbacks no
 * longer reach it.
 */
package com.mivoto.fit.configpage.searchdevice.view;

import android.app.Activity;
import android.os.Bundle;

import com.mivoto.fit.R;
import com.mivoto.fit.configpage.searchdevice.presenter.SearchDevicePresenter;
import com.mivoto.fit.configpage.searchdevice.viewinterface.ISearchDeviceViewInterface;

/**
 * 配网（搜索周围设备）
 */
public class SearchDeviceActivity extends Activity implements ISearchDeviceViewInterface {

    private SearchDevicePresenter presenter;

    private void initViews() {

    }

    private void initPresenter() {
        // The presenter registers its SDK callbacks in its constructor, so they stay active from
        // here until onDestroy.
        presenter = new SearchDevicePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopSearch();
        presenter.detachView();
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
