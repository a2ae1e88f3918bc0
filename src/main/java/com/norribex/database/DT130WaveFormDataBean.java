/*
 * A LitePal-persisted record holding six float measurements (SOH, SOC, CCA, STD, resistance and
 * voltage), each paired with a display string and a unit string. It also carries a timestamp
 * string, a code version, four spare text fields, and text ids that tie it to a file and a
 * project. Every field is a plain get/set pair with no validation and no cross-field logic.
 * Because the fields are protected, subclasses can read and write them directly as well as through
 * the accessors.
 */
package com.norribex.database;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport lets LitePal map the instance fields to table columns and gives each
 * instance save, update, delete and find operations. Serializable lets whole records pass through
 * Java serialization.
 */
public class DT130WaveFormDataBean extends DataSupport implements Serializable {

    public void setCodeVersion(int codeVersion) {
        this.codeVersion = codeVersion;
    }

    public int getCodeVersion(){
       return codeVersion;
    }

    /**
     * Stays at -1 until setCodeVersion is called, so a stored -1 means no version was ever
     * assigned to that record.
     */
    protected  int codeVersion = -1;
    /**
     * Held as text and left null until setProjectId is called.
     */
    protected String projectId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Defaults to an empty string, not null, so a record saved before setFileId holds an empty id
     * in this column.
     */
    protected String fileId = "";
    /**
     * Being static, this is a class constant rather than part of any record; getSerialversionuid
     * exposes it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These four text fields each default to an empty string; no code in this class reads or
     * interprets them.
     */
    protected String dataFun1 = "";
    protected String dataFun2 = "";
    protected String reserve1 = "";
    protected String reserve2 = "";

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

    /**
     * There is no setter. LitePal fills the id when the record is saved or loaded, so it reads 0
     * on a fresh instance.
     */
    protected long id;
    /**
     * Kept as free text; no format is parsed or enforced here.
     */
    protected String dateTime;

    /**
     * SOH value
     */
    protected   float dataSoh;
    /**
     * SOC value
     */
    protected   float dataSoc;
    /**
     * CCA value
     */
    protected  float dataCca;
    /**
     * STD value
     */
    protected  float dataStd;
    /**
     * resistance value
     */
    protected  float dataR;
    /**
     * voltage value
     */
    protected  float dataVol;
    /**
     * 显示字符串
     */
    protected  String dataSoh_show;
    /**
     * The display strings are set independently of the float values, and nothing keeps the two in
     * step. A caller that changes a number must also set its matching _show string.
     */
    protected  String dataSoc_show;
    protected  String dataCca_show;
    protected  String dataStd_show;
    protected  String dataR_show;
    protected  String dataVol_show;
    /**
     * Unit labels start as empty strings rather than null, so reading one before it is set returns
     * "" and not null.
     */
    protected String dataSohUnit1   = "";
    protected String dataSocUnit2   = "";
    protected String dataCcaUnit1   = "";
    protected String dataStdUnit2   = "";
    protected String dataRUnit1     = "";
    protected String dataVolUnit2   = "";

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Returns 0 until LitePal has saved the record or loaded it back, because id has no
     * initializer and no setter.
     */
    public long getId() {
        return id;
    }

    public String getDateTime() {
        return dateTime;
    }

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
     * A static accessor that always returns 1, the serialVersionUID declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
