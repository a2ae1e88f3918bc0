/*
 * Stand-in for MPAndroidChart's LegendEntry, a library no registry here serves: one line of a
 * custom legend, its text and the colour of its mark.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}
