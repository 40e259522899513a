/*
 * Holds an ordered list of SwipeMenuItem that a SwipeMenuCreator fills and SwipeMenuListView turns
 * into buttons.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, left to right.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy; its order is the left-to-right button order.
        return menuItems;
    }
}
