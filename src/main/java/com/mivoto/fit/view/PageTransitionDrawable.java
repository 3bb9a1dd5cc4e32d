package com.mivoto.fit.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One background per pager page; while the pager is swiped from a page to the next, the next
 * page's background fades in over the current one by the swipe's fraction.
 */
public class PageTransitionDrawable extends Drawable {
    private final Drawable[] pages;
    private int currentPage;
    private float pageOffset;

    public PageTransitionDrawable(Drawable[] pages) {
        this.pages = pages;
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, pages.length - 1));
        invalidateSelf();
    }

    public void setPageOffset(float offset) {
        pageOffset = offset;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (Drawable page : pages) {
            page.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable current = pages[currentPage];
        current.setAlpha(255);
        current.draw(canvas);
        if (pageOffset > 0 && currentPage + 1 < pages.length) {
            Drawable next = pages[currentPage + 1];
            next.setAlpha((int) (255 * pageOffset));
            next.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
