/*
 * Base class for the multimeter decoders. It holds the command list, the input byte queue, the log
 * type and the data callback, sends incoming bytes on to the subclass's PossMeterData and passes
 * decoded objects to the callback.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MultimeterBaseClass {

	protected String dateTime = ""; // 时间
	protected int functionType = 0;

	protected MultimeterLogType meterLogType = MultimeterLogType.None;
	// 电表数据回调
	protected MultimeterDataCallback callback = null;
	// oldCMD 命令 列表
	protected List<MultimeterCMDObj> cmdList = new ArrayList<MultimeterCMDObj>();
	//数据缓存队列
	protected ByteArrayList inputbuffer = new ByteArrayList();

	/**
	 * cmdList is initialized before this body runs, so the subclass's initCMD can add to it;
	 * fields declared in the subclass are not yet set at that point.
	 */
	public MultimeterBaseClass(){
		initCMD();
	}

	public void oldAddMeterBuffer(byte[] bData) {
		if (bData != null) {
			inputbuffer.AddRange(bData);
			if (inputbuffer.size() > 0) {
				// A null first entry clears the whole buffer and PossMeterData is not called.
				if (inputbuffer.get(0) == null) {
					inputbuffer.clear();
					return;
				}
				PossMeterData();
			}
		}
	}

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	public String getDateTime() {
		return dateTime;

	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setoldMultimeterLogType(MultimeterLogType meterLogType){
		this.meterLogType = meterLogType;
	}
	public MultimeterLogType getOldMeterLogType(){
		return meterLogType;
	}
	public List<MultimeterCMDObj> getCmdList() {
		return cmdList;
	}

	/**数据解包*/
	abstract void PossMeterData();

	/**设置 可能发出的 CMD */
	abstract void initCMD();

	protected void callBackOldMeterData(MultimeterBaseObj mObj){
		// If no callback is registered, decoded objects are discarded.
		if (callback!=null){
			callback.onOldChangeMeterData(mObj);
		}
	}

	public void setMultimeterDataCallback(MultimeterDataCallback callback) {
		this.callback = callback;
	}


}
