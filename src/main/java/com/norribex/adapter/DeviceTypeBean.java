package com.norribex.adapter;

/**
 * One row of the device-type chooser: the type's name, its icon and whether Home shows it.
 */
public class DeviceTypeBean {
	private String devicetype;
	private int icon;
	private boolean check;

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
