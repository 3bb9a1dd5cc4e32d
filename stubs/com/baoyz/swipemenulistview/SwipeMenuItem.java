/*
 * Stand-in for the unserved library com.baoyz:swipemenulistview (SwipeMenuItem): written from this app's callers.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: a title on a background, of a fixed width. */
public class SwipeMenuItem {
    final Context context;
    Drawable background;
    String title = "";
    int titleColor = Color.WHITE;
    int padding;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the background. */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Sets the padding around the title, in pixels. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /** Sets the title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the title's colour. */
    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /** Sets the width, in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
