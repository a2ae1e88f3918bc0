/*
 * A LitePal record for the DT_265 data type (code 7 in DataBeanType). It holds seven string
 * readings, an integer count, a timestamp string, and text ids linking it to a file and a project.
 * DataBaseManger.getDT265DataBean loads these rows by matching fileId.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DT_265DataBean extends DataSupport implements Serializable {
     private static final long serialVersionUID = 1L;
    private long id;
    private String dateTime;
    public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	/**
	 * LitePal assigns the id on save or load; with no setter it reads 0 on an unsaved instance.
	 */
	public long getId() {
		return id;
	}
	
     private String SL;
    public String getSL() {
		return SL;
	}
	/**
	 * The fields start with capitals, so each setter's parameter differs from its field only by
	 * case, and the field is assigned without this.
	 */
	public void setSL(String sL) {
		SL = sL;
	}
	public String getSa() {
		return Sa;
	}
	public void setSa(String sa) {
		Sa = sa;
	}
	public String getSb() {
		return Sb;
	}
	public void setSb(String sb) {
		Sb = sb;
	}
	public String getBL() {
		return BL;
	}
	public void setBL(String bL) {
		BL = bL;
	}
	public String getBa() {
		return Ba;
	}
	public void setBa(String ba) {
		Ba = ba;
	}
	public String getBb() {
		return Bb;
	}
	public void setBb(String bb) {
		Bb = bb;
	}
	public String getDif() {
		return Dif;
	}
	public void setDif(String dif) {
		Dif = dif;
	}
	public int getDatacount() {
		return datacount;
	}
	public void setDatacount(int datacount) {
		this.datacount = datacount;
	}
	private String Sa;
	private String Sb;
	private String BL;
	private String Ba;
	private String Bb;
	private String Dif;
	private int datacount;
	 /**
	  * Defaults to "", so a record saved without setFileId is found by getDT265DataBean only when
	  * it is queried with an empty id.
	  */
	 private String fileId="";

	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	private String projectId;

	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
}
