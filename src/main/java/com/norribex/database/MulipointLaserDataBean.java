/*
 * Keeps one saved reading as a LitePal-mapped row: two measured values, each with a float, a
 * display string, a boolean flag and a unit, plus two function and two reserve text slots, alarm
 * limits, project and file keys, a timestamp and a code version. Its fields match those of
 * ImmValueBear one for one, but it extends DataSupport itself, so LitePal stores it in a separate
 * table. All methods are plain accessors, and Serializable lets the record be written with Java
 * serialization.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 多点激光数据
 */
public class MulipointLaserDataBean extends DataSupport implements Serializable {
	protected String projectId;

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key for LitePal; read-only here and 0 for a record that has not been saved.
	 */
	protected long id;
	/**
	 * Empty rather than null by default, as are the units and text slots; dateTime, projectId and
	 * the display strings start null.
	 */
	protected String fileId = "";
	protected String dateTime;

	protected float dataValue1;
	/**
	 * Not derived from dataValue1; callers must set both.
	 */
	protected String dataValue1_show;
	protected boolean isOL1;
	protected String dataUnit1 = "";
	
	protected float dataValue2;
	protected String dataValue2_show;
	protected boolean isOL2;
	protected String dataUnit2 = "";
	
	protected String dataFun1 = "";
	protected String dataFun2 = "";
	protected String reserve1 = "";
	protected String reserve2 = "";
	
	/**
	 * Alarm settings are kept but never evaluated in this class; the limits default to 0 with the
	 * alarm disabled.
	 */
	protected boolean enableAlarm;
	protected float alarmHigh;
	protected float alarmLow;
	/**
	 * Stays -1 until setCodeVersion runs, so an unset version can be told apart from 0.
	 */
	protected int codeVersion = -1;
	
	public void setCodeVersion(int codeVersion){
		this.codeVersion = codeVersion;
	}
	
	public int getCodeVersion(){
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

	/**
	 * Static, so it returns the class's serialization constant 1L without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
