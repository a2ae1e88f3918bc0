/*
 * Listener that MeterBaseClass notifies with readings, version data, and log group count, info and
 * records; each method matches one callBack helper.
 */
package com.norribex.protocol;

public interface MeterDataCallback {
	public void onChangeMeterData(MeterBaseObj obj);
	public void onChangeOtherVersionData(int type, int isidle, byte[] data);
	public void onChangeMeterGroupNum(MeterGroupNum gnum);
	public void onChangeMeterGroupInfo(MeterGroupInfo ginfo);
	public void onChangeMeterGroupData(MeterGroupData gdata);
}
