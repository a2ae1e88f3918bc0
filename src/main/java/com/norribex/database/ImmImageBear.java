package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * LitePal table of the pictures saved with a data file (fileId) and its project (projectId).
 */
public class ImmImageBear extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Set by LitePal when the row is saved or loaded. */
	private long id;
	private String fileId;
	private String projectId;
	private String imagePath;

	public long getId() {
		return id;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
