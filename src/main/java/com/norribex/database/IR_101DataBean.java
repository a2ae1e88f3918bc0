package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of IR-101 readings of a data file: two values with their display text and units.
 */
public class IR_101DataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;
	private String fileId;
	private String projectId;
	private String dateTime;
	private float dataValue1;
	private String dataValue1_show;
	private String dataUnit1;
	private float dataValue2;
	private String dataValue2_show;
	private String dataUnit2;

	public long getId() {
		return id;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public float getDataValue1() {
		return dataValue1;
	}

	public void setDataValue1(float dataValue1) {
		this.dataValue1 = dataValue1;
	}

	public String getDataValue1_show() {
		return dataValue1_show;
	}

	public void setDataValue1_show(String dataValue1_show) {
		this.dataValue1_show = dataValue1_show;
	}

	public String getDataUnit1() {
		return dataUnit1;
	}

	public void setDataUnit1(String dataUnit1) {
		this.dataUnit1 = dataUnit1;
	}

	public float getDataValue2() {
		return dataValue2;
	}

	public void setDataValue2(float dataValue2) {
		this.dataValue2 = dataValue2;
	}

	public String getDataValue2_show() {
		return dataValue2_show;
	}

	public void setDataValue2_show(String dataValue2_show) {
		this.dataValue2_show = dataValue2_show;
	}

	public String getDataUnit2() {
		return dataUnit2;
	}

	public void setDataUnit2(String dataUnit2) {
		this.dataUnit2 = dataUnit2;
	}
}
