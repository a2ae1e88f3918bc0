package com.norribex.DT90ALL;

public interface MeterDataCallback {
	public void onMeterData(BaseData data);
	public void onMeterName(String name);
}
