/*
 * A plain holder that a SwipeMenuCreator fills and SwipeMenuLayout reads when it builds the
 * button. Unset values stay 0 or null: icon 0 gives no image, an empty title no text, title size 0
 * the default text size, and width 0 a button with no width.
 */
package com.norribex.ildm.ui.menulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels, and an icon and/or a title.
 */
public class SwipeMenuItem {
    private Context mContext;
    private Drawable background;
    private int width;
    /**
     * A drawable resource id; 0 means no icon.
     */
    private int icon;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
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

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Resolved at once from a string resource; there is no setter for plain text.
     */
    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * A colour int passed straight to setTextColor, not a resource id.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
