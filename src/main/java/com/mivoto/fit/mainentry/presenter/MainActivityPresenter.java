/*
 * Receives page selection, scroll, scroll-state and release calls from the main activity's pager
 * handling; each method body is empty.
 */
package com.mivoto.fit.mainentry.presenter;

public class MainActivityPresenter {

    public void selectPage(int position) {
        
    }

    public void scrollPage(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    public void changeScrollState(int state) {
        
    }

    public void release() {
        
    }

}
