/*
 * Holds one captured reading entirely as text: a main value and unit, three secondary readings
 * each with a sign, value and unit, a timestamp, a set of indicator strings, a Boolean flag and an
 * integer type. LitePal's DataSupport maps the fields to a table, and Serializable allows Java
 * serialization. The getters and setters only copy fields, and toString builds a one-line text
 * dump of the record.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MultimeterDataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Integer rather than int, so it is null until set or saved, and toString then prints id=null.
	 */
	private Integer id;
	/**
	 * Kept as text, so the value is stored exactly as the caller formatted it and no parsing
	 * happens here.
	 */
	private String mainValue;// 主值
	private String mainUnit;// 单位
	private String upSign;// 上副值符号
	private String upValue;// 上副值
	private String upUnit;// 上副值单位
	private String middleSign;// 中副值符号
	private String middleValue;// 中副值
	private String middleUnit;// 中副值单位
	private String downSign;// 下副值符号
	private String downValue;// 下副值
	private String downUnit;// 下副值单位
	private String dateTime;// 时间

	private String strFun;// 功能
	private String strAuto;// 自动
	private String strHold;// 保持
	private String strZero;// 清零
	private String strRel;// 关联
	private String strMax;// max
	private String strMin;// min
	private String strMaxMin;// maxmin
	private String strInrush;// 浪涌
	/**
	 * Despite its prefix this is a Boolean, so it has three states: null before it is set, true
	 * and false.
	 */
	private Boolean strElectricity;// 电池

	/**
	 * Exposed as getDataType and setDataType; the int defaults to 0.
	 */
	private int meterType;//万用表数据

	@Override
	public String toString() {
		// String concatenation turns each null field into the text null; the dump covers id,
		// meterType, the main, middle and down readings, the time and the indicator strings.
		return "IldmDataBean [id=" + id + ",meterType="+ meterType +", main_value=" + mainValue + ","
				+ "main_unit=" + mainUnit
				+ ", middleSign=" + middleSign
				+ ", middleValue=" + middleValue
				+ ", middleUnit=" + middleUnit
				+ ", downSign=" + downSign
				+ ", downValue=" + downValue
				+ ", downUnit=" + downUnit
				+ ", dateTime=" + dateTime + ", strFun=" + strFun
				+ ", strAuto=" + strAuto
				+ ", strHold="+ strHold
				+ ", strZero=" + strZero + ", strRel="
				+ strRel + ", strMax=" + strMax
				+ ", strMin=" + strMin + ", strMaxMin="
				+ strMaxMin + ", strInrush=" + strInrush
				+ ", strElectricity="+ strElectricity + "]";
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMainValue() {
		return mainValue;
	}

	public void setMainValue(String mainValue) {
		this.mainValue = mainValue;
	}

	public String getMainUnit() {
		return mainUnit;
	}

	public void setMainUnit(String mainUnit) {
		this.mainUnit = mainUnit;
	}

	public String getUpSign() {
		return upSign;
	}

	public void setUpSign(String upSign) {
		this.upSign = upSign;
	}

	public String getUpValue() {
		return upValue;
	}

	public void setUpValue(String upValue) {
		this.upValue = upValue;
	}

	public String getUpUnit() {
		return upUnit;
	}

	public void setUpUnit(String upUnit) {
		this.upUnit = upUnit;
	}

	/**
	 * Readers must use this spelling; the matching setter is setMiddleSign.
	 */
	public String getMiddlegSign() {
		return middleSign;
	}

	public void setMiddleSign(String middleSign) {
		this.middleSign = middleSign;
	}

	public String getMiddleValue() {
		return middleValue;
	}

	public void setMiddleValue(String middleValue) {
		this.middleValue = middleValue;
	}

	public String getMiddleUnit() {
		return middleUnit;
	}

	public void setMiddleUnit(String middleUnit) {
		this.middleUnit = middleUnit;
	}

	public String getDownSign() {
		return downSign;
	}

	public void setDownSign(String downSign) {
		this.downSign = downSign;
	}

	public String getDownValue() {
		return downValue;
	}

	public void setDownValue(String downValue) {
		this.downValue = downValue;
	}

	public String getDownUnit() {
		return downUnit;
	}

	public void setDownUnit(String downUnit) {
		this.downUnit = downUnit;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * The indicator accessors drop the str prefix of their fields, so getAuto reads strAuto,
	 * getHold reads strHold, and getElectricity reads strElectricity.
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
		return meterType;
	}

	public void setDataType(int meterType) {
		this.meterType = meterType;
	}

	public String getMaxMin() {
		return strMaxMin;
	}

	public void setMaxMin(String strMaxMin) {
		this.strMaxMin = strMaxMin;
	}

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
