/*
 * Stand-in for the unserved library com.baoyz:swipemenulistview (SwipeMenuCreator): written from this app's callers.
 */
package com.baoyz.swipemenulistview;

/** Fills the swipe menu of each row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
