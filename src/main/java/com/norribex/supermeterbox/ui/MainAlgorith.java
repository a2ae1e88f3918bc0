package com.norribex.supermeterbox.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers for record timestamps. Records are stamped with getDateTime(3),
 * "MM-dd-yyyy HH:mm:ss", the form meter.activity.FileTool.getDateFormat parses back.
 */
public class MainAlgorith {
    private static final String RECORD_TIME = "MM-dd-yyyy HH:mm:ss";

    public MainAlgorith() {
    }

    /** The current time: style 1 "yyyy-MM-dd HH:mm:ss", style 3 (record timestamp) "MM-dd-yyyy HH:mm:ss". */
    public String getDateTime(int style) {
        String pattern = style == 1 ? "yyyy-MM-dd HH:mm:ss" : RECORD_TIME;
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Splits a record timestamp: the date part "MM-dd-yyyy" when ymd is true, else the time part
     * "HH:mm:ss". Returns null when dateTime is no record or import timestamp.
     */
    public String SimpleDateFormatsHHMMSS(boolean ymd, String dateTime) {
        try {
            // Rows imported from a meter's memory carry "yyyy-MM-dd HH:mm:ss" (see FileTool).
            Date date = new SimpleDateFormat(dateTime.matches("\\d{4}-.*") ? "yyyy-MM-dd HH:mm:ss" : RECORD_TIME).parse(dateTime);
            return new SimpleDateFormat(ymd ? "MM-dd-yyyy" : "HH:mm:ss").format(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
