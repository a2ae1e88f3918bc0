/*
 * Formats a chart's x values as HH:mm:ss clock times. It assumes the entries are spread evenly
 * between this formatter's creation and the moment each label is formatted.
 */
package com.norribex.environment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatTimeValueFormatter implements IAxisValueFormatter {

    /**
     * Creation time of the formatter; x = 0 is labelled with this time.
     */
    private Date startDate = new Date();
    private Date endDate ;

    private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
    private LineChart lineChart;

    public FormatTimeValueFormatter(LineChart lineChart){
        this.lineChart = lineChart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedDate(value);
    }

    // Spreads the time elapsed since startDate evenly over the chart's entries
    private String getFormattedDate(float value){
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
        endDate = new Date();
        try {
            if (startDate!=null&&value > 0) {
                // The time span is divided by the entry count in long arithmetic, which truncates
                // to whole milliseconds. For example, 100000 ms over 50 entries gives 2000 ms per
                // entry, so value 10 maps to start plus 20 s. A zero count throws
                // ArithmeticException, which the catch turns into an empty label.
                long time = (long) (value*((endDate.getTime() - startDate.getTime())
                        / lineChart.getLineData().getEntryCount())) + startDate.getTime();
                return mFormat.format(new Date(time));
            } else if (value == 0&& startDate!=null) {
                return mFormat.format(startDate);
            }else {
                return "";
            }
        }catch (Exception e){

        }
        return "";
    }

}
