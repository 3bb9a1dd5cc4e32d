/*
 * Callback that reports a tapped list item's view and its position.
 */
package com.mivoto.fit.homepage.main.otherinterface;

import android.view.View;

public interface IRecyclerViewItemClickListener {
    void onRecyclerViewItemClick(View view, int viewItemPosition);
}
