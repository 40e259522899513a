/*
 * Holds the settings for one swipe-menu button, which SwipeMenuLayout reads when it builds a row.
 * Unset ints stay 0, and unset background and title stay null.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in px and title.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    /**
     * Pixels, used as the fixed width of the button's LinearLayout.LayoutParams.
     */
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The string is resolved at once with this item's context; only its text is kept.
     */
    public void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title size in sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * A colour value passed straight to TextView.setTextColor, not a resource id.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
