package com.mivoto.fit.eventbus;

/** Posted by MainActivity when its pager moves on or off the home tab. */
public class PageChange {
    public final boolean home;

    public PageChange(boolean home) {
        this.home = home;
    }
}
