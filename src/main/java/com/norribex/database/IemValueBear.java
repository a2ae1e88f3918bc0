/*
 * Holds one saved reading of up to four measurement items, each kept as a float value, a display
 * string, a boolean flag and a unit, with function and reserve text slots, alarm settings, project
 * and file keys, a timestamp, a value type and a code version. Extending LitePal's DataSupport
 * maps the fields to columns of a SQLite table, and Serializable lets a whole reading be written
 * with Java serialization. Every method only reads or writes one field, so nothing ties the fields
 * to each other, and callers must set a float and its display string together themselves.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class IemValueBear extends DataSupport implements Serializable {
	/**
	 * Null until set; nothing in this class checks which project a reading belongs to.
	 */
	protected String projectId;

	/**
	 * Changing this constant makes instances serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * LitePal treats a field named id as the table's primary key, and no setter is offered here,
	 * so the value reflects the stored row and stays 0 on a reading that was never saved.
	 */
	protected long id;
	/**
	 * Starts as an empty string rather than null, like the units and the function and reserve
	 * slots, so those can be concatenated or compared without a null check unless a caller sets
	 * null.
	 */
	protected String fileId = "";
	protected String dateTime;
	// main measure item
	protected float dataValue1;
	/**
	 * Display text kept apart from dataValue1: setting one never updates the other, and it stays
	 * null until set.
	 */
	protected String dataValue1_show;
	protected boolean isOL1;
	protected String dataUnit1 = "";
	// sub measure item
	protected float dataValue2;
	protected String dataValue2_show;
	protected boolean isOL2;
	protected String dataUnit2 = "";
	// function item
	protected String dataFun1 = "";
	protected String dataFun2 = "";
	protected String reserve1 = "";
	protected String reserve2 = "";
	/* third measure item */
	protected float dataValue3;
	protected String dataValue3_show;
	protected boolean isOL3;
	protected String dataUnit3 = "";
	/* fourth measure item */
	protected float dataValue4;
	protected String dataValue4_show;
	protected boolean isOL4;
	protected String dataUnit4 = "";
	/* function item */
	protected String dataFun3 = "";
	protected String dataFun4 = "";
	protected String reserve3 = "";
	protected String reserve4 = "";
	/**
	 * Starts empty; the class puts no limit on what text it holds.
	 */
	protected String valueType = "";

	/**
	 * The alarm fields are only stored here; no method compares a value against alarmHigh or
	 * alarmLow, and both default to 0 with the alarm off.
	 */
	protected boolean enableAlarm;
	protected float alarmHigh;
	protected float alarmLow;
	/**
	 * Stays -1 until setCodeVersion is called, which separates readings that never had a version
	 * recorded from ones explicitly set to 0.
	 */
	protected int codeVersion = -1;

	public void setCodeVersion(int codeVersion) {
		this.codeVersion = codeVersion;
	}

	public int getCodeVersion() {
		return codeVersion;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getDataValue1_show() {
		return dataValue1_show;
	}

	public void setDataValue1_show(String dataValue1_show) {
		this.dataValue1_show = dataValue1_show;
	}

	public String getDataValue2_show() {
		return dataValue2_show;
	}

	public void setDataValue2_show(String dataValue2_show) {
		this.dataValue2_show = dataValue2_show;
	}

	public String getDataUnit1() {
		return dataUnit1;
	}

	public void setDataUnit1(String dataUnit1) {
		this.dataUnit1 = dataUnit1;
	}

	public String getDataUnit2() {
		return dataUnit2;
	}

	public void setDataUnit2(String dataUnit2) {
		this.dataUnit2 = dataUnit2;
	}

	public String getDataFun1() {
		return dataFun1;
	}

	public void setDataFun1(String dataFun1) {
		this.dataFun1 = dataFun1;
	}

	public String getDataFun2() {
		return dataFun2;
	}

	public void setDataFun2(String dataFun2) {
		this.dataFun2 = dataFun2;
	}

	public String getReserve1() {
		return reserve1;
	}

	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public String getReserve2() {
		return reserve2;
	}

	public void setReserve2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public boolean isEnableAlarm() {
		return enableAlarm;
	}

	public void setEnableAlarm(boolean enableAlarm) {
		this.enableAlarm = enableAlarm;
	}

	public float getAlarmHigh() {
		return alarmHigh;
	}

	public void setAlarmHigh(float alarmHigh) {
		this.alarmHigh = alarmHigh;
	}

	public float getAlarmLow() {
		return alarmLow;
	}

	public void setAlarmLow(float alarmLow) {
		this.alarmLow = alarmLow;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public long getId() {
		return id;
	}

	public float getDataValue1() {
		return dataValue1;
	}

	public void setDataValue1(float dataValue1) {
		this.dataValue1 = dataValue1;
	}

	public float getDataValue2() {
		return dataValue2;
	}

	public void setDataValue2(float dataValue2) {
		this.dataValue2 = dataValue2;
	}

	public boolean isOL1() {
		return isOL1;
	}

	public void setOL1(boolean isOL1) {
		this.isOL1 = isOL1;
	}

	public boolean isOL2() {
		return isOL2;
	}

	public void setOL2(boolean isOL2) {
		this.isOL2 = isOL2;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getDataValue3_show() {
		return dataValue3_show;
	}

	public void setDataValue3_show(String dataValue3_show) {
		this.dataValue3_show = dataValue3_show;
	}

	public String getDataValue4_show() {
		return dataValue4_show;
	}

	public void setDataValue4_show(String dataValue4_show) {
		this.dataValue4_show = dataValue4_show;
	}

	public float getDataValue3() {
		return dataValue3;
	}

	public void setDataValue3(float dataValue3) {
		this.dataValue3 = dataValue3;
	}

	public float getDataValue4() {
		return dataValue4;
	}

	public void setDataValue4(float dataValue4) {
		this.dataValue4 = dataValue4;
	}

	public boolean isOL3() {
		return isOL3;
	}

	public void setOL3(boolean isOL3) {
		this.isOL3 = isOL3;
	}

	public boolean isOL4() {
		return isOL4;
	}

	public void setOL4(boolean isOL4) {
		this.isOL4 = isOL4;
	}

	public String getDataUnit3() {
		return dataUnit3;
	}

	public void setDataUnit3(String dataUnit3) {
		this.dataUnit3 = dataUnit3;
	}

	public String getDataUnit4() {
		return dataUnit4;
	}

	public void setDataUnit4(String dataUnit4) {
		this.dataUnit4 = dataUnit4;
	}

	public String getDataFun3() {
		return dataFun3;
	}

	public void setDataFun3(String dataFun3) {
		this.dataFun3 = dataFun3;
	}

	public String getDataFun4() {
		return dataFun4;
	}

	public void setDataFun4(String dataFun4) {
		this.dataFun4 = dataFun4;
	}

	public String getReserve3() {
		return reserve3;
	}

	public void setReserve3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public String getReserve4() {
		return reserve4;
	}

	public void setReserve4(String reserve4) {
		this.reserve4 = reserve4;
	}

	/**
	 * Static accessor for the constant 1L; it needs no instance and is not a per-reading property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
