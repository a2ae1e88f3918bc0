/*
 * Serializable holder for two image paths, small and big, each paired with an int type. The
 * setters always update a path and its type together so the two cannot drift apart.
 */
package com.norribex.ildm.ui;

import java.io.Serializable;

public class ListImage_object implements Serializable{
	/**
	 * The fixed version id keeps serialized instances readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
    private String smallimagePath;
    private String bigimagePath;
    private int smalltype;
    private int bigtype;
    /**
     * Leaves both paths null and both types 0.
     */
    public ListImage_object(){
    }
    public ListImage_object(int smalltype,String small_imagePath,int bigtype,String big_imagePath) {
    	this.smalltype=smalltype;
		this.smallimagePath = small_imagePath;
		this.bigtype=bigtype;
		this.bigimagePath=big_imagePath;
	}
	public String getBigimagePath() {
		return bigimagePath;
	}
	
	/**
	 * Sets the big path and its type together. Note that the parameter order here is type first
	 * and path second.
	 */
	public void setBigimagePath(int bigtype,String big_imagePath) {
		this.bigimagePath = big_imagePath;
		this.bigtype=bigtype;
	}
	public String getSmallImagePath() {
		return smallimagePath;
	}

	public void setSmallImagePath(int smalltype,String small_imagePath) {
		this.smalltype=smalltype;
		this.smallimagePath = small_imagePath;
	}

	public int getSmallImageType() {
		return smalltype;
	}
	
	public int getBigImageType() {
		return bigtype;
	}
	
	
	@Override
	public String toString() {
		return "ListImage_object [smallimagePath=" + smallimagePath
				+ ", bigimagePath=" + bigimagePath + ", smalltype=" + smalltype
				+ ", bigtype=" + bigtype + "]";
	}
}
