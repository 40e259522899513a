package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview;

/**
 * Builds the menu that a row of a SwipeMenuListView reveals when it is swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
