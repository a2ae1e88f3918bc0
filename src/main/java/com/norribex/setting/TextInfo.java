/*
 * Holds one wheel item for the alarm picker: its index, its display text, a selection flag and a
 * colour. SettingsActivity creates these with the index equal to the item's position in the alarm
 * label array.
 */
package com.norribex.setting;

import android.graphics.Color;

public class TextInfo {

    private int mIndex;
    private String mText;
    private boolean mIsSelected = false;
    private int mColor = Color.BLACK;

    public TextInfo(int index, String text) {
        this.mIndex = index;
        this.mText = text;
    }

    /**
     * Also sets the selection flag. In both constructors the colour starts as Color.BLACK.
     */
    public TextInfo(int index, String text, boolean isSelected) {
        this.mIndex = index;
        this.mText = text;
        this.mIsSelected = isSelected;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public boolean ismIsSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }
}
