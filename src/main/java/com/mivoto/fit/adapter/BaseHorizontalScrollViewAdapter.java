/*
 * A minimal adapter contract with no Android base class: subclasses report how many views exist
 * and build or refill each one from the shared string list and context.
 */
package com.mivoto.fit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Items of configpage.MyHorizontalScrollView: a view per entry. */
public abstract class BaseHorizontalScrollViewAdapter {
    protected Context context;
    protected List<String> items;

    public BaseHorizontalScrollViewAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
