/*
 * Holds one stored battery test result: six readings kept as floats, each with its own display
 * string and unit string. It also carries two shared function texts, file and project ids, a date
 * string, spare fields and a code version. Extending LitePal's DataSupport lets records be saved
 * and queried through that library, and Serializable lets them be written with Java serialization.
 * Apart from id and the serial id, which only have getters, each field has a plain getter and
 * setter that store values as given, with no conversion between a reading and its display text.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 电池数据类实体类
 */
public class DT130PowerDataBean  extends DataSupport implements Serializable{

	/**
	 * Fixed at 1; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 自动ID */
	protected long id;
	/** 创建文件时的ID */
	protected String fileId = "";
	/** 电池健康状态(SOH--State of Health) ，一般是0~100% */
	protected float dataSoh;
	/** 电池充电状态(SOC--State of Charge) ，一般是0~100%*/
	protected float dataSoc;
	/** 冷启动电流(CCA--Cold Cranking Amperage) */
	protected float dataCca;

	/**
	 * Follows the same pattern as the other readings, with its own float, _show and unit fields.
	 */
	protected float dataStd;
	/** 电池内阻(IR--Internal Resistance) */
	protected float dataR;
	/** 电池电压 */
	protected float dataVol;

	/**
	 * Kept as text. dateTime, projectId and the six _show strings start null, while the units, the
	 * functions, the reserves and fileId start empty.
	 */
	protected String dateTime;
	/** 统计项目Id */
	protected String projectId;
	
	protected String dataSoh_show;
	
	protected String dataSoc_show;
	
	protected String dataCca_show;
	
	protected String dataStd_show;
	
	protected String dataR_show;
	
	protected String dataVol_show;
	
	/**
	 * The unit fields end in 1 or 2 by turns (Soh 1, Soc 2, Cca 1, Std 2, R 1, Vol 2), yet each
	 * belongs to one reading only, so the names must be used exactly as spelled.
	 */
	protected String dataSohUnit1 = "";
	
	protected String dataSocUnit2 = "";
	
	protected String dataCcaUnit1 = "";
	
	protected String dataStdUnit2 = "";
	
	protected String dataRUnit1 = "";

	protected String dataVolUnit2 = "";
	
	/**
	 * There are only two function texts for all six readings.
	 */
	protected String dataFun1 = "";
	
	protected String dataFun2 = "";
	
	/** 预留字段 */
	protected String reserve1 = "";

	protected String reserve2 = "";
	
	/** 使用代码版本 */
	protected int codeVersion = -1;
	
	/**
	 * codeVersion reads -1 until this is called.
	 */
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

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * There is no setter for id in this class.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Readings default to 0 and accept any float; no range such as 0 to 100 is enforced here.
	 */
	public float getDataSoh() {
		return dataSoh;
	}

	public void setDataSoh(float dataSoh) {
		this.dataSoh = dataSoh;
	}

	public float getDataSoc() {
		return dataSoc;
	}

	public void setDataSoc(float dataSoc) {
		this.dataSoc = dataSoc;
	}

	public float getDataCca() {
		return dataCca;
	}

	public void setDataCca(float dataCca) {
		this.dataCca = dataCca;
	}

	public float getDataStd() {
		return dataStd;
	}

	public void setDataStd(float dataStd) {
		this.dataStd = dataStd;
	}

	public float getDataR() {
		return dataR;
	}

	public void setDataR(float dataR) {
		this.dataR = dataR;
	}

	public float getDataVol() {
		return dataVol;
	}

	public void setDataVol(float dataVol) {
		this.dataVol = dataVol;
	}

	/**
	 * The _show text is set on its own and is never derived from the float here.
	 */
	public String getDataSoh_show() {
		return dataSoh_show;
	}

	public void setDataSoh_show(String dataSoh_show) {
		this.dataSoh_show = dataSoh_show;
	}

	public String getDataSoc_show() {
		return dataSoc_show;
	}

	public void setDataSoc_show(String dataSoc_show) {
		this.dataSoc_show = dataSoc_show;
	}

	public String getDataCca_show() {
		return dataCca_show;
	}

	public void setDataCca_show(String dataCca_show) {
		this.dataCca_show = dataCca_show;
	}

	public String getDataStd_show() {
		return dataStd_show;
	}

	public void setDataStd_show(String dataStd_show) {
		this.dataStd_show = dataStd_show;
	}

	public String getDataR_show() {
		return dataR_show;
	}

	public void setDataR_show(String dataR_show) {
		this.dataR_show = dataR_show;
	}

	public String getDataVol_show() {
		return dataVol_show;
	}

	public void setDataVol_show(String dataVol_show) {
		this.dataVol_show = dataVol_show;
	}

	/**
	 * Unit getters return the empty string, not null, for units that were never set.
	 */
	public String getDataSohUnit1() {
		return dataSohUnit1;
	}

	public void setDataSohUnit1(String dataSohUnit1) {
		this.dataSohUnit1 = dataSohUnit1;
	}

	public String getDataSocUnit2() {
		return dataSocUnit2;
	}

	public void setDataSocUnit2(String dataSocUnit2) {
		this.dataSocUnit2 = dataSocUnit2;
	}

	public String getDataCcaUnit1() {
		return dataCcaUnit1;
	}

	public void setDataCcaUnit1(String dataCcaUnit1) {
		this.dataCcaUnit1 = dataCcaUnit1;
	}

	public String getDataStdUnit2() {
		return dataStdUnit2;
	}

	public void setDataStdUnit2(String dataStdUnit2) {
		this.dataStdUnit2 = dataStdUnit2;
	}

	public String getDataRUnit1() {
		return dataRUnit1;
	}

	public void setDataRUnit1(String dataRUnit1) {
		this.dataRUnit1 = dataRUnit1;
	}

	public String getDataVolUnit2() {
		return dataVolUnit2;
	}

	public void setDataVolUnit2(String dataVolUnit2) {
		this.dataVolUnit2 = dataVolUnit2;
	}

	/**
	 * Returns the fixed serialization id 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
