/*
 * Stand-in for AChartEngine's ChartFactory, a library no registry here serves: builds the view of
 * a line chart over a dataset and its renderer.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, new XYChart(dataset, renderer, 0f));
    }

    /** The lines bend through the points; smoothness (0 to 1) says how much. */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, new XYChart(dataset, renderer, smoothness));
    }
}
