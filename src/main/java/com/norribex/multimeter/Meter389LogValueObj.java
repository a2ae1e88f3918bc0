/*
 * Decodes a DT389 log packet into a list of timestamped readings. The constructor takes the record
 * count from data[2]. releasePacket then takes count × 8 payload bytes from index 5 on and passes
 * them to bytestofloat. Each 8-byte record holds a little-endian float value followed by a
 * little-endian offset in seconds, which addDateToString adds to the start time passed in. Results
 * are collected in valueObjs during construction.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.ByteArrayList;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Meter389LogValueObj extends MultimeterBaseObj {
	private String dateTime = "";
	private int function = 0;
	private final String decimalFormat4 = "######0.0000";
	/**
	 * Placeholder start time: when dateTime equals it, every record gets an empty time string.
	 */
	private String METER_DATATIME = "2000-00-01 00:00:00";
	private String YYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";
	private int valueLength = 0;

	private ByteArrayList inputbuffer;

	private List<Meter389LogSingleValueObj> valueObjs;

	public List<Meter389LogSingleValueObj> getValueObjs() {
		return valueObjs;
	}

	public void setValueObjs(List<Meter389LogSingleValueObj> valueObjs) {
		this.valueObjs = valueObjs;
	}

	public int getValueLength() {
		return valueLength;
	}

	public void setValueLength(int valueLength) {
		this.valueLength = valueLength;
	}

	public Meter389LogValueObj(int function, String dateTime, byte[] data, MultimeterType type) {
		super(data, MultimeterType.DT389);
		this.dateTime = dateTime;
		this.function = function;

		inputbuffer = new ByteArrayList();
		valueObjs = new ArrayList<Meter389LogSingleValueObj>();
		String lengthStr = ByteUtil.BytesHexString(new byte[] { data[2] });
		int length = ByteUtil.toTenFromHexString(lengthStr);
		valueLength = length;
		releasePacket(function, length, data, type);
	}

	/**
	 * 合并包
	 * 
	 * @param function
	 * @param data
	 */
	private void releasePacket(int function, int valueLength, byte[] data, MultimeterType type) {
		// Each record takes 8 bytes, so 3 records need 24 bytes of payload after index 5.
		int len = valueLength * 8;
		byte[] readbuffer = new byte[len];
		inputbuffer.AddRange(data, 5, 5 + len);
		byte[] buffer = inputbuffer.CopyTo(len);
		bytestofloat(function, valueLength, buffer, type);

	}

	/**
	 * 字节转浮点
	 * 
	 * @param data
	 */
	private void bytestofloat(int function, int length, byte[] data, MultimeterType type) {
		for (int i = 0; i <= length - 1; i++) {
			Meter389LogSingleValueObj logValueObj = new Meter389LogSingleValueObj();
			byte[] val = new byte[4];
			val[0] = data[i * 8];
			val[1] = data[i * 8 + 1];
			val[2] = data[i * 8 + 2];
			val[3] = data[i * 8 + 3];
			float singleValue = ByteToFloat(val);

			String strVal = "";
			// Float.toString switches to scientific notation below 0.001, so small values use four
			// fixed decimals instead: 0.0005f gives 0.0005 rather than 5.0E-4.
			if (Math.abs(singleValue) < 0.001) {
				DecimalFormat df = new DecimalFormat(decimalFormat4);
				strVal = df.format(singleValue);
			} else {
				strVal = singleValue + "";

			}
			byte[] second = new byte[4];
			second[0] = data[i * 8 + 4];
			second[1] = data[i * 8 + 5];
			second[2] = data[i * 8 + 6];
			second[3] = data[i * 8 + 7];
			int s = getByteToInt(second, true);

			String logtime = "";
			if (!dateTime.equals(METER_DATATIME)) {
				logtime = addDateToString(dateTime, s);
			}
			logValueObj.setValueString(strVal);
			logValueObj.setTime(logtime);
			logValueObj.setValue(singleValue);
			logValueObj.setFunction(function);
			valueObjs.add(logValueObj);
		}

	}

	/**
	 * 小端模式,float 4字节
	 * 
	 * @param b
	 * @return
	 */
	private float ByteToFloat(byte[] b) {
		// Builds the bit pattern with b[3] as the most significant byte and reinterprets it as an
		// IEEE 754 float: bytes 00 00 80 3F give 0x3F800000, which is 1.0f.
		int mask = 0xff;

		int temp = 0;

		int res = 0;

		res <<= 8;

		temp = b[3] & mask;

		res |= temp;

		res <<= 8;

		temp = b[2] & mask;

		res |= temp;

		res <<= 8;

		temp = b[1] & mask;

		res |= temp;

		res <<= 8;

		temp = b[0] & mask;

		res |= temp;

		return Float.intBitsToFloat(res);

	}

	/**
	 * 将byte转为 一个int
	 * 
	 * @param bytes
	 *            被转的byte 数组
	 * @param littleEndian
	 *            true为小端模式,false为大端模式
	 * @return byte[] --> int.
	 */
	private int getByteToInt(byte[] bytes, boolean littleEndian) {
		int addr = 0;
		if (null == bytes) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bytes.length > 4) {
			throw new IllegalArgumentException("byte array size > 4 !");
		}
		// Reading from the last byte down leaves bytes[0] lowest, so {0x3C, 0, 0, 0} yields 60;
		// with four bytes and the top bit set the result is negative.
		if (littleEndian) {
			// 小端模式
			for (int i = bytes.length - 1; i >= 0; i--) {
				addr = addr << (8);
				int dd = bytes[i] & 0xff;
				addr = addr | dd;
			}
		} else {
			// 大端模式
			for (int i = 0; i < bytes.length; i++) {
				addr = addr << (8);
				int dd = bytes[i] & 0xff;
				addr = addr | dd;
			}
		}
		return addr;
	}

	/**
	 * 在日期字符串上加上秒数，解析失败时返回空字符串
	 * 
	 * @param dateString
	 * @param seconds
	 * @return
	 */
	private String addDateToString(String dateString, int seconds) {
		String resultDateStr = "";
		SimpleDateFormat df = new SimpleDateFormat(YYMMDD_HHMMSS);
		try {
			Date date = df.parse(dateString);
			// The 1000L keeps the product in long arithmetic so large second counts do not
			// overflow int; adding 90 seconds turns 00:00:00 into 00:01:30.
			long newDateTime = date.getTime() + (seconds * 1000L);
			date.setTime(newDateTime);
			resultDateStr = df.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultDateStr;

	}
}
/**
 * 389 记录时记录的数据
 */
