package com.mivoto.fit.eventbus;

/**
 * Posted by MainActivity when its pager moves on or off the home tab. Nothing receives it: the home
 * pages learn whether they show from their own pager (setUserVisibleHint, HomepageFragment's
 * onPageSelected), and no home page, nor HomepageFragment's pager, keeps a flag or pauses anything by
 * the main tab, so a receiver would be a new feature.
 */
public class PageChange {
    public final boolean home;

    public PageChange(boolean home) {
        this.home = home;
    }
}
