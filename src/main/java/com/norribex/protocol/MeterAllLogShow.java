/*
 * Decodes a log record into a value and display text. Bytes 0..3 are reversed and then read as a
 * float, and byte 4 gives either the number of decimal places or a status code. Unlike
 * MeterAllDataShow, it does no unit scaling and has no marks.
 */
package com.norribex.protocol;

import com.bluetooth.blueble.utils.Utils_Byte;

import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Locale;

public class MeterAllLogShow {
	private float value;// 显示值
	private String showvalue;// 字符显示
	private int pointCount;
	
	private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	public MeterAllLogShow(final byte[] bt, int codeVer) {
		// The bytes are reversed first, so the big-endian read takes the original bytes
		// little-endian, and version 2 takes them big-endian.
		value = sysB2F(new byte[] { bt[3], bt[2], bt[1], bt[0] }, codeVer);
		
		pointCount = Utils_Byte.unsignedByte(bt[4]);
		
		// Status codes zero the value and start from empty text.
		if (pointCount >= 0xE0) {
			showvalue = "";
			value = 0;
			switch (pointCount) {
			case 0xE0:// 无显示
				showvalue = "";
				break;
			case 0xE1:
				showvalue = "----";
				break;
			case 0xE2:
				showvalue = "ERR";
				break;
			case 0xFF:// OL
				showvalue = "OL";
				break;
			case 0xF0:// 负OL
				showvalue = "-OL";
				break;
			case 0xF1:// 正OL
				showvalue = "+OL";
				break;
			case 0xF2:
				showvalue = "OLV";
				break;
			case 0xF3:
				showvalue = "OLF";
				break;
			// Codes with no case, such as 0xE3 or 0xF4, keep the empty text.
			default:
				
				break;
			}

		} else {

			// Formats with pointCount decimals, so 12.5 with pointCount 2 gives "12.50".
			showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);

		}
	}

	private float sysB2F(byte[] result, int codeVer) {
		if (codeVer == 2) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		}
		ByteBuffer buffer = ByteBuffer.wrap(result).order(byteOrder);
		float v = buffer.getFloat();
		((Buffer) buffer).clear();
		return v;
	}

	/**
	 * Works like MeterAllDataShow.formatDecimal, but since no symbols are set, the decimal mark
	 * follows the default locale.
	 */
	public String formatDecimal(double dSrc, int dec) {
		DecimalFormat df = new DecimalFormat();
		// 设置保留位数
		df.setMaximumFractionDigits(dec);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(dSrc);
	}

	public float getValue() {
		return value;
	}

	public String getShowValue() {
		return showvalue;
	}

	public int getPointCount() {
		return pointCount;
	}

}
