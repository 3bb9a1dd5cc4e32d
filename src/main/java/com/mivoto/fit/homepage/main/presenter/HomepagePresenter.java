/*
 * Receives the homepage fragment's title and pager events. Only selectTitle acts: it moves the
 * title adapter's selection. The three page-change callbacks have empty bodies.
 */
package com.mivoto.fit.homepage.main.presenter;

import com.mivoto.fit.homepage.main.model.TitleAdapter;
import com.mivoto.fit.homepage.main.viewinterface.IHomepageView;

public class HomepagePresenter {
    private IHomepageView view;

    public HomepagePresenter(IHomepageView view) {
        this.view = view;
    }

    /**
     * 滑动到指定标题
     */
    public void selectTitle(TitleAdapter titleAdapter, int viewItemPosition) {
        // The pager position is used directly as the title index, so titles and pages must be
        // listed in the same order.
        titleAdapter.setSelectedPosition(viewItemPosition);
    }

    /**
     * 将要滑动到指定的页面
     */
    public void onPageSelected(int position) {

    }

    /**
     * 滑动过程中
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 滑动的状态发生了改变
     */
    public void onPageScrollStateChanged(int state) {

    }
}
