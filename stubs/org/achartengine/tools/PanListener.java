/*
 * Stand-in for AChartEngine's PanListener, a library no registry here serves: told each time a
 * drag moved the chart's visible range.
 */
package org.achartengine.tools;

public interface PanListener {

    void panApplied();
}
