/*
 * Stand-in for AChartEngine's PointStyle, a library no registry here serves: the mark drawn on
 * each point of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE, SQUARE, TRIANGLE, DIAMOND
}
