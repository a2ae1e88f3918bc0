/*
 * Plain holder for one displayed record, kept entirely as strings. It has a main value and unit,
 * sign, value and unit triples for maximum, average and minimum, a date string, and three status
 * texts named auto, hold and maxmin. Unlike the stored records it neither extends LitePal's base
 * nor is serializable, and it does no parsing or checking.
 */
package com.norribex.database;

public class ContentObject {
		/**
		 * id and rowId are boxed Integers and are still null after the no-arg constructor.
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
		private String dateTime;
		private String auto;
		private String hold;
		private String maxmin;
		
		/**
		 * Arguments are positional and nearly all strings, so a swapped pair still compiles;
		 * dateTime comes after minUnit and before auto, hold and maxmin.
		 */
		public ContentObject(Integer id, Integer rowId, String mainValue,
				String mainUnit, String maxSign, String avgSign,
				String minSign, String maxValue, String avgValue,
				String minValue, String maxUnit, String avgUnit, String minUnit,String dateTime,
				String auto, String hold, String maxmin) {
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
			this.dateTime  = dateTime;
			this.auto = auto;
			this.hold = hold;
			this.maxmin = maxmin;
		}
		public ContentObject() {
		}
		/**
		 * Unboxes id, so calling this before setId on an object built with the no-arg constructor
		 * throws NullPointerException.
		 */
		public int getId() {
			return id;
		}

		public void setId(int newId) {
			id = newId;
		}
		/**
		 * The same unboxing applies to rowId.
		 */
		public int getRowId() {
			return rowId;
		}

		public void setRowId(int newRowId) {
			rowId = newRowId;
		}
		/**
		 * Setters store the value as given, null included.
		 */
		public void setMainValue(String mainValue) {
			this.mainValue = mainValue;
		}

		public String getMainValue() {
			return mainValue;
		}

		public void setMainUnit(String mainUnit) {
			this.mainUnit = mainUnit;
		}

		public String getMainUnit() {
			return mainUnit;
		}

		public void setMaxSign(String maxSign) {
			this.maxSign = maxSign;
		}

		public String getMaxSign() {
			return maxSign;
		}

		public void setAvgSign(String avgSign) {
			this.avgSign = avgSign;
		}

		public String getAvgSign() {
			return avgSign;
		}

		public void setMinSign(String minSign) {
			this.minSign = minSign;
		}

		public String getMinSign() {
			return minSign;
		}

		public void setMaxValue(String maxValue) {
			this.maxValue = maxValue;
		}

		public String getMaxValue() {
			return maxValue;
		}

		public void setAvgValue(String avgValue) {
			this.avgValue = avgValue;
		}

		public String getAvgValue() {
			return avgValue;
		}

		public void setMinValue(String minValue) {
			this.minValue = minValue;
		}

		public String getMinValue() {
			return minValue;
		}

		public void setMaxUnit(String maxUnit) {
			this.maxUnit = maxUnit;
		}

		public String getMaxUnit() {
			return maxUnit;
		}

		public String getAvgUnit() {
			return avgUnit;
		}
	
		public void setAvgUnit(String avgUnit) {
			this.avgUnit = avgUnit;
		}

		public void setMinUnit(String minUnit) {
			this.minUnit = minUnit;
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
		 * The accessor names use MaxMin, while the field and the constructor argument are spelled
		 * maxmin.
		 */
		public String getMaxMin() {
			return maxmin;
		}

		public void setMaxMin(String maxmin) {
			this.maxmin = maxmin;
		}
}
