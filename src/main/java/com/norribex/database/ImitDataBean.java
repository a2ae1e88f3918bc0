/*
 * Each field is a String that LitePal maps to a column of the same name, and DataSupport supplies
 * save and load, so the class holds no logic and parses or checks none of the values. The date,
 * the function, the parameters and the result all stay plain text, so their format is set by
 * whoever fills the bean.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of installation tester records of a data file. Also handed to screens as a
 * Serializable Intent extra.
 */
public class ImitDataBean extends DataSupport implements Serializable {
	/**
	 * Fixed at 1, so a serialized bean passed between screens reads back against this class as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;
	/**
	 * fileId and projectId have setters but no getters in this class; they tie the row to its data
	 * file and its project.
	 */
	private String fileId;
	private String projectId;
	/**
	 * Column names follow the field names, underscores included, so renaming a field here changes
	 * the table column it reads and writes.
	 */
	private String data_Name;
	private String dateTime;
	private String function;
	private String parameters;
	private String record_Name;
	private String result;
	private String options;

	public long getId() {
		return id;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getData_Name() {
		return data_Name;
	}

	public void setData_Name(String data_Name) {
		this.data_Name = data_Name;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getRecord_Name() {
		return record_Name;
	}

	public void setRecord_Name(String record_Name) {
		this.record_Name = record_Name;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
