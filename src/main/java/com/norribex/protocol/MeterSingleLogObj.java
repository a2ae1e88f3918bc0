/*
 * Holds one logged reading: its timestamp in seconds, the formatted time, the unit, the numeric
 * value and the display text.
 */
package com.norribex.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MeterSingleLogObj {

    private long time;
    private String recordTime;
    private String unit;
    private float value;
    private String valueShow;
    /**
     * Per-instance formatter in the JVM's default time zone, used only by setTime.
     */
    private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MeterSingleLogObj() {
    }

    /**
     * recordTime is taken as given here; it is not derived from time.
     */
    public MeterSingleLogObj(long time, String recordTime, String unit, float value, String valueShow) {
        this.time = time;
        this.recordTime = recordTime;
        this.unit = unit;
        this.value = value;
        this.valueShow = valueShow;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        // time is in seconds, hence the multiplication by 1000 for Date: setTime(60) gives
        // 1970-01-01 00:01:00 when the default zone is UTC.
        recordTime = sdfTime.format(new Date(time * 1000));
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getValueShow() {
        return valueShow;
    }

    public void setValueShow(String valueShow) {
        this.valueShow = valueShow;
    }
}
