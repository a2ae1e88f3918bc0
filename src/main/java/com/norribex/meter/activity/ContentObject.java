/*
 * Mutable holder for one measurement row: a main reading and its unit, max, average and min
 * readings each with a sign, value and unit, a timestamp string, and the auto, hold and maxmin
 * strings. It is filled either through the all-fields constructor or through the empty constructor
 * plus setters. FileTool.getTableContent reads the main value, the timestamp and the three
 * readings from it to build a CSV row.
 */
package com.norribex.meter.activity;

public class ContentObject {
    /**
     * Both ids are boxed Integers, but getId and getRowId return int. On an object from the
     * no-argument constructor they must be set before they are read, or unboxing the null throws
     * NullPointerException.
     */
    private Integer id;
    private Integer rowId;
    private String mainValue;
    private String mainUnit;
    private String maxSign;
    private String avgSign;
    private String minSign;
    private String maxValue;
    private String avgValue;
    private String minValue;
    private String maxUnit;
    private String avgUnit;
    private String minUnit;
    /**
     * getDateFormat in FileTool accepts this as MM-dd-yyyy HH:mm:ss or yyyy-MM-dd HH:mm:ss. Any
     * other text gives empty day and time cells in the CSV row.
     */
    private String dateTime;
    private String auto;
    private String hold;
    private String maxmin;



    /**
     * Arguments follow the field declaration order. Every parameter after the two ids is a String,
     * so callers must keep that order themselves, because swapped strings still compile.
     */
    public ContentObject(Integer id, Integer rowId, String mainValue, String mainUnit, String maxSign,
                         String avgSign, String minSign, String maxValue, String avgValue, String minValue,
                         String maxUnit, String avgUnit, String minUnit, String dateTime, String auto,
                         String hold,String maxmin){

        this.id = id;
        this.rowId = rowId;
        this.mainValue = mainValue;
        this.mainUnit = mainUnit;
        this.maxSign = maxSign;

        this.avgSign = avgSign;
        this.minSign = minSign;

        this.maxValue = maxValue;
        this.avgValue = avgValue;
        this.minValue = minValue;

        this.maxUnit = maxUnit;
        this.avgUnit = avgUnit;
        this.minUnit = minUnit;

        this.dateTime = dateTime;

        this.auto = auto;
        this.hold = hold;
        this.maxmin = maxmin;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public ContentObject() {

    }

    public int getId() {
        return id;
    }

    /**
     * The int argument is autoboxed into the Integer field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setMainValue(String value) {
        mainValue = value;
    }

    public String getMainValue() {
        return mainValue;
    }

    public void setMainUnit(String unit) {
        mainUnit = unit;
    }

    public String getMainUnit() {
        return mainUnit;
    }

    public void setMaxSign(String sign) {
        maxSign = sign;
    }

    public String getMaxSign() {
        return maxSign;
    }

    public void setAvgSign(String sign) {
        avgSign = sign;
    }

    public String getAvgSign() {
        return avgSign;
    }

    public void setMinSign(String sign) {
        minSign = sign;
    }

    public String getMinSign() {
        return minSign;
    }

    public void setMaxValue(String value) {
        maxValue = value;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setAvgValue(String value) {
        avgValue = value;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setMinValue(String value) {
        minValue = value;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMaxUnit(String unit) {
        maxUnit = unit;
    }

    public String getMaxUnit() {
        return maxUnit;
    }

    public String getAvgUnit() {
        return avgUnit;
    }

    public void setAvgUnit(String unit) {
        avgUnit = unit;
    }

    public void setMinUnit(String unit) {
        minUnit = unit;
    }

    public String getMinUnit() {
        return minUnit;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public String getHold() {
		return hold;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

    /**
     * The field is named maxmin but is reached through getMaxMin and setMaxMin.
     */
    public String getMaxMin() {
        return maxmin;
    }

    public void setMaxMin(String m) {
        maxmin = m;
    }
}
