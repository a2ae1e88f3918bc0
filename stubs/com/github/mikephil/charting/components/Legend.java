/*
 * Stand-in for MPAndroidChart's Legend, a library no registry here serves. Written from its
 * callers: where the legend sits, the mark drawn before each label, and entries given by the
 * caller in place of the data sets' own.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    private LegendEntry[] mCustom;
    private LegendForm mForm = LegendForm.SQUARE;
    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private float mFormSize = 8f;
    private float mFormToTextSpace = 5f;

    /** These entries are shown instead of one per data set. */
    public void setCustom(LegendEntry[] entries) {
        mCustom = entries;
    }

    public LegendEntry[] getCustom() {
        return mCustom;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontal = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontal;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVertical = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVertical;
    }

    /** Size of the mark, in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /** Gap between mark and text, in dp. */
    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }
}
