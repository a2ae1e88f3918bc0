/*
 * A LitePal record describing one data file: its project link, creation time, name, type code,
 * image location, note and site, circuit and board labels. It also keeps in-memory lists of
 * measurement records. DataBaseManger selects these rows by projectId ("0" for files outside a
 * project) and by dataType, using the codes from DataBeanType. Record beans point back at a file
 * through their own fileId text.
 */
package com.norribex.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FileDataBean extends DataSupport implements Serializable {
	/**
	 * A fixed value keeps serialized beans readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 8148758445667629389L;
	private long id;
	/**
	 * Text rather than a number. DataBaseManger matches it against a project's id rendered as
	 * text, and "0" means the file belongs to no project.
	 */
	private String projectId;// 对应工程id
	/**
	 * DataBaseManger sorts on this column as text, so the stored format must sort in time order as
	 * a string for newest-first lists to be correct.
	 */
	private String createTime;// 创建时间
	private String fileName;
	private String imagePath;// 图片路径
	/**
	 * Holds a DataBeanType code, and reads 0 if never set.
	 */
	private int dataType;
	private String imageUrl;
	private String note;
	private int fileType;
	private String dataNo;
	private String siteNo;
	private String circuitNo;
	private String boardNo;
	private String subTestName;
	private String testSiteName;
	
	public String getTestSiteName() {
		return testSiteName;
	}
	public void setTestSiteName(String testSiteName) {
		this.testSiteName = testSiteName;
	}
	public String getSubTestName() {
		return subTestName;
	}
	public void setSubTestName(String subTestName) {
		this.subTestName = subTestName;
	}
	public String getCircuitNo() {
		return circuitNo;
	}
	public void setCircuitNo(String circuitNo) {
		this.circuitNo = circuitNo;
	}
	public String getBoardNo() {
		return boardNo;
	}
	public void setBoardNo(String boardNo) {
		this.boardNo = boardNo;
	}
	public String getSiteNo() {
		return siteNo;
	}
	public void setSiteNo(String siteNo) {
		this.siteNo = siteNo;
	}
	public String getDataNo() {
		return dataNo;
	}
	public void setDataNo(String dataNo) {
		this.dataNo = dataNo;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Starts empty rather than null, so callers can add to it without a check. DataBaseManger
	 * loads records by fileId and does not go through this list.
	 */
	private List<IldmDataBean> ildmBeans = new ArrayList<IldmDataBean>();// 关联
																			// 1对多
																			// 关系List
	public long getId() {
		return id;
	}
	
	
	
	public List<IldmDataBean> getIldmBeans() {
		return ildmBeans;
	}
	public void setIldmBeans(List<IldmDataBean> ildmBeans) {
		this.ildmBeans = ildmBeans;
	}
	
	private List<IcttDataBean> icttBeans = new ArrayList<IcttDataBean>();

	/**
	 * Returns the bean's own list, not a copy, so a caller's changes alter this bean. Each setter
	 * replaces the list wholesale.
	 */
	public List<IcttDataBean> getIcttBeans() {
		return icttBeans;
	}
	public void setIcttBeans(List<IcttDataBean> icttBeans) {
		this.icttBeans = icttBeans;
	}
	private List<ImitDataBean> imitBeans = new ArrayList<ImitDataBean>();
	
	public List<ImitDataBean> getImitBeans() {
		return imitBeans;
	}
	public void setImitBeans(List<ImitDataBean> imitBeans) {
		this.imitBeans = imitBeans;
	}
	private List<ImmValueBear> immBeans = new ArrayList<>();
	public List<ImmValueBear> getImmBeans() {
		return immBeans;
	}
	public void setImmBeans(List<ImmValueBear> immBeans) {
		this.immBeans = immBeans;
	}
	private List<IthermoDataBean> ithermoBeans = new ArrayList<IthermoDataBean>();
	public List<IthermoDataBean> getIthermoBeans() {
		return ithermoBeans;
	}
	public void setIthermoBeans(List<IthermoDataBean> ithermoBeans) {
		this.ithermoBeans = ithermoBeans;
	}
	public String getProjectId() {
		return projectId;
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
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * Covers the scalar fields only. The note, fileType and record lists are left out, so printing
	 * a bean never walks through its records.
	 */
	@Override
	public String toString() {
		return "FileDataBean [id=" + id + ", projectId=" + projectId + ", createTime=" + createTime + ", fileName=" + fileName + ", imagePath=" + imagePath + ", dataType="
				+ dataType + ", imageUrl=" + imageUrl + ", testSiteName=" + testSiteName + ", subTestName=" + subTestName + ", circuitNo=" + circuitNo + ", boardNo=" + boardNo
				+ ", siteNo=" + siteNo + ", dataNo=" + dataNo + "]";
	}
	
	
}
