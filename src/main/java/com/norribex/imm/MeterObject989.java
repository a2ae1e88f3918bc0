/*
 * A plain data holder for one meter reading, with no logic beyond storing and returning fields.
 * There are three constructors. The first fills the main value and unit plus the mode strings
 * (auto, hold, zero, rel, max, min, inrush) and a Boolean. The second fills the main value, the
 * max, avg and min sign/value/unit triples, a date-time, the function string, a data type and
 * strMaxMin. Any field a constructor does not take stays null, or 0 for dataType, until its setter
 * is called.
 */
package com.norribex.imm;

public class MeterObject989 {
	/**
	 * Boxed Integer, so it is null after the no-argument constructor until setId is called.
	 */
	private Integer id;
	private String main_value;
	private String main_unit;
	/**
	 * The max, avg and min groups each hold a sign, a value and a unit. Only the second
	 * constructor or the setters fill them; the first constructor leaves all nine null.
	 */
	private String max_sign;
	private String max_value;
	private String max_unit;
	private String avg_sign;
	private String avg_value;
	private String avg_unit;
	private String min_sign;
	private String min_value;
	private String min_unit;
	private String dateTime;
	/**
	 * Mode indicators are kept as Strings, and no format is checked here.
	 */
	private String strHold;
	private String strMax;
	private String strMin;
	private String strRel;
	private String strZero;
	private String strAuto;
	private String strFun;
	private String strMaxMin;//max min avg
	/**
	 * A primitive int, so it reads 0 whenever the second constructor was not used and setDataType
	 * was never called.
	 */
	private int dataType;
	private String strInrush;
	/**
	 * Despite the str prefix this is a Boolean. It can be null, and unboxing a null result of
	 * getElectricity into a boolean throws NullPointerException.
	 */
	private Boolean strElectricity;

  /**
   * After this constructor, max/avg/min, dateTime, strFun and strMaxMin are null and dataType is
   * 0.
   */
  public MeterObject989(Integer id, String main_value,String main_unit, String strAuto,String strHold,String strZero,String strRel,String strMax,String strMin,String strInrush,Boolean strElectricity){

		this.id = id;
		this.main_value =main_value;
		this.main_unit=main_unit;
		this.strZero=strZero;
		this.strRel=strRel;
		this.strAuto=strAuto;
		this.strHold=strHold;
		this.strMax=strMax;
	  this.strMin =strMin;
	  this.strInrush =strInrush;
	  this.strElectricity =strElectricity;
	}

	/**
	 * After this constructor, strZero, strRel, strMax, strMin, strInrush and strElectricity are
	 * null.
	 */
	public MeterObject989(Integer id, String main_value,String main_unit, String max_sign,String max_value,
					String max_unit,String avg_sign, String avg_value,String avg_unit,String min_sign,String min_value,String min_unit,String dateTime, String strAuto,String strHold,String strFun,int dataType,String strMaxMin) {
		this.id = id;
		this.main_value = main_value;
		this.main_unit = main_unit;
		this.max_sign = max_sign;
		this.max_value = max_value;
		this.max_unit = max_unit;
		this.avg_sign = avg_sign;
		this.avg_value = avg_value;
		this.avg_unit = avg_unit;
		this.min_sign = min_sign;
		this.min_value = min_value;
		this.min_unit = min_unit;
		this.dateTime = dateTime;
		this.strAuto = strAuto;
		this.strHold = strHold;
		this.strFun = strFun;
		this.dataType = dataType;
		this.strMaxMin = strMaxMin;
	}
	/**
	 * Leaves every object field null and dataType 0, for filling through the setters.
	 */
	public MeterObject989() {

	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getMainValue() {
		return main_value;
	}
	public void setMainValue(String main_value) {
		this.main_value = main_value;
	}
	public String getMainUnit() {
		return main_unit;
	}
	public void setMainUnit(String main_unit) {
		this.main_unit = main_unit;
	}
	public String getMaxSign() {
		return max_sign;
	}
	public void setMaxSign(String max_sign) {
		this.max_sign = max_sign;
	}
	public String getMaxValue() {
		return max_value;
	}
	public void setMaxValue(String max_value) {
		this.max_value = max_value;
	}
	public String getMaxUnit() {
		return max_unit;
	}
	public void setMaxUnit(String max_unit) {
		this.max_unit = max_unit;
	}
	public String getAvgSign() {
		return avg_sign;
	}
	public void setAvgSign(String avg_sign) {
		this.avg_sign = avg_sign;
	}
	public String getAvgValue() {
		return avg_value;
	}
	public void setAvgValue(String avg_value) {
		this.avg_value = avg_value;
	}
	public String getAvgUnit() {
		return avg_unit;
	}
	public void setAvgUnit(String avg_unit) {
		this.avg_unit = avg_unit;
	}
	public String getMinSign() {
		return min_sign;
	}
	public void setMinSign(String min_sign) {
		this.min_sign = min_sign;
	}
	public String getMinValue() {
		return min_value;
	}
	public void setMinValue(String min_value) {
		this.min_value = min_value;
	}
	public String getMinUnit() {
		return min_unit;
	}
	public void setMinUnit(String min_unit) {
		this.min_unit = min_unit;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * These accessor names drop the str prefix, so getAuto reads strAuto.
	 */
	public String getAuto() {
		return strAuto;
	}
	public void setAuto(String strAuto) {
		this.strAuto = strAuto;
	}
	public String getHold() {
		return strHold;
	}
	public void setHold(String strHold) {
		this.strHold = strHold;
	}

	public String getFun() {
		return strFun;
	}

	public void setFun(String strFun) {
		this.strFun = strFun;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * @return the strMaxMin
	 */
	public String getMaxMin() {
		return strMaxMin;
	}

	/**
	 * @param strMaxMin the strMaxMin to set
	 */
	public void setMaxMin(String strMaxMin) {
		this.strMaxMin = strMaxMin;
	}

	/**
	 * Returns null unless the first constructor or setElectricity supplied a value.
	 */
	public Boolean getElectricity() {
		return strElectricity;
	}
	public void setElectricity(Boolean strElectricity) {
		this.strElectricity = strElectricity;
	}

	public String getInrush() {
		return strInrush;
	}
	public void setInrush(String strInrush) {
		this.strInrush = strInrush;
	}
	/**
	 * Reads the strMin mode string, which is a separate field from min_value returned by
	 * getMinValue. getMax and getMaxValue differ in the same way.
	 */
	public String getMin() {
		return strMin;
	}
	public void setMin(String strMin) {
		this.strMin = strMin;
	}
	public String getMax() {
		return strMax;
	}
	public void setMax(String strMax) {
		this.strMax = strMax;
	}
	public String getRel() {
		return strRel;
	}
	public void setRel(String strRel) {
		this.strRel = strRel;
	}
	public String getZero() {
		return strZero;
	}
	public void setZero(String strZero) {
		this.strZero = strZero;
	}
}
