/*
 * Stand-in for AChartEngine's ZoomEvent, a library no registry here serves: what ZoomListener is
 * handed. Its callers read nothing from it, and the stand-in chart zooms by no touch.
 */
package org.achartengine.tools;

public class ZoomEvent {
}
