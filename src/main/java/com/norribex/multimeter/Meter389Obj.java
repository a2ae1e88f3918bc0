/*
 * Decodes a DT389 live-reading packet into display text and a float. Byte 9 picks the function,
 * byte 10 holds the hold, log and inrush flags, and byte 8 places the decimal point. Bytes 7 down
 * to 4 hold the digits, most significant first. Function, text and unit go into the base
 * meterData1_ fields, and meterData1 is set only when the text is neither overload, dashes nor
 * empty.
 */
package com.norribex.multimeter;

public class Meter389Obj extends MultimeterBaseObj {

	private float data;
	private int dataIndex = 9;
	public int point = 1;
	private Meter389Fun fun;
	private String strACDC;
	private String strunit;
	private boolean logFalg;
	private boolean showINRUSH;
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private String strValue;

	private boolean isBluetoothEnable;// 仅为了区分是不是蓝牙返回回来的

	public Meter389Obj(byte[] data) {
		super(data, MultimeterType.DT389);

		if (data[9] == 0x01) {
			fun = Meter389Fun.ACA;
			strACDC = "AC";
			strunit = "A";
		} else if (data[9] == 0x02) {
			fun = Meter389Fun.Hz;
			strunit = "HZ";
			strACDC = "";
		} else {
			fun = Meter389Fun.None;
			strACDC = "";
			strunit = "";
		}
		// Bits are tested in order 0, 1, 2 and only the first set one counts, so 0x06 gives log
		// without inrush.
		if ((data[dataIndex + 1] & 1) != 0) {
			hold = true;
			logFalg = false;
			showINRUSH = false;
		} else if ((data[dataIndex + 1] & 2) != 0) {
			hold = false;
			logFalg = true;
			showINRUSH = false;
		} else if ((data[dataIndex + 1] & 4) != 0) {
			hold = false;
			logFalg = false;
			showINRUSH = true;
		} else {
			hold = false;
			logFalg = false;
			showINRUSH = false;
		}
		point = data[8];
		// A digit byte of 0x0F is blank and adds no character.
		if (data[7] == 0x0f) {
			str1 = "";
		} else {
			str1 = byteToInt(data[7]);
		}
		if (data[6] == 0x0f) {
			str2 = "";
		} else {
			str2 = byteToInt(data[6]);
		}
		if (data[5] == 0x0f) {
			str3 = "";
		} else {
			str3 = byteToInt(data[5]);
		}
		if (data[4] == 0x0f) {
			str4 = "";
		} else {
			str4 = byteToInt(data[4]);
		}
		if (data[4] == 0x0b && data[5] == 0x0a && data[6] == 0x00 && data[7] == 0x0b) {

			strValue = " OL ";
		} else {
			// point counts the digits before the dot: digits 1,2,3,4 with point 2 give 12.34, and
			// any point outside 1-3 gives 1234.
			if (point == 1) {
				strValue = str1 + str2 + str3 + "." + str4;
			} else if (point == 2) {
				strValue = str1 + str2 + "." + str3 + str4;
			} else if (point == 3) {
				strValue = str1 + "." + str2 + str3 + str4;
			} else {
				strValue = str1 + str2 + str3 + str4;
			}
		}
		// Four 0x0C digits show dashes; this test runs after the overload test and wins over it.
		if (data[4] == 0x0c && data[5] == 0x0c && data[6] == 0x0c && data[7] == 0x0c) {
			strValue = "----";
		}
		meterData1_fun = strACDC;
		meterData1_show = strValue;
		meterData1_unit = strunit;
		if (strValue != null && !" OL ".equals(strValue) && !"".equals(strValue) && !"----".equals(strValue)) {
			meterData1 = Float.valueOf(strValue);
		}

	}

	public float getData() {
		return data;
	}

	public void setData(float data) {
		this.data = data;
	}

	public boolean isBluetoothEnable() {
		return isBluetoothEnable;
	}

	public void setBluetoothEnable(boolean isBluetoothEnable) {
		this.isBluetoothEnable = isBluetoothEnable;
	}

	public boolean isLogFalg() {
		return logFalg;
	}

	public void setLogFalg(boolean logFalg) {
		this.logFalg = logFalg;
	}

	public void setFun(Meter389Fun fun) {
		this.fun = fun;
	}

	public void setShowINRUSH(boolean showINRUSH) {
		this.showINRUSH = showINRUSH;
	}

	public Meter389Fun getFun() {
		return fun;
	}

	public boolean isShowINRUSH() {
		return showINRUSH;
	}

	private String byteToInt(byte temp) {
		return (int) temp + "";
	}

}
