/*
 * Stand-in for AChartEngine's ZoomListener, a library no registry here serves: told when a chart
 * was zoomed or its zoom reset. The stand-in chart zooms by no touch, so it tells none.
 */
package org.achartengine.tools;

public interface ZoomListener {

    void zoomApplied(ZoomEvent event);

    void zoomReset();
}
