package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of laser distance meter pages: the readings (meterdata), the drawn objects
 * (objdata) and the picture of one page of a data file.
 */
public class IldmDataBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;
	private String fileId;
	private String projectId;
	private String createTime;
	private String imagePath;
	private String imageSrc;
	private String meterdata;
	private String objdata;
	private String remark;

	public long getId() {
		return id;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getMeterdata() {
		return meterdata;
	}

	public void setMeterdata(String meterdata) {
		this.meterdata = meterdata;
	}

	public String getObjdata() {
		return objdata;
	}

	public void setObjdata(String objdata) {
		this.objdata = objdata;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
