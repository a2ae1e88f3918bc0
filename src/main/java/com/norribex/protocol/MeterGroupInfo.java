/*
 * Decodes the header of a logged data group. Multi-byte integers come from bytes passed highest
 * index first and parsed as hex, while floats come from four-byte windows read by sysB2F. The
 * start time in seconds becomes a formatted date string, unit and function bytes are mapped to
 * enums, and every value is fixed at construction.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeterGroupInfo {

	private int dataindex;
	private ByteOrder byteOrder;

	private String startDate;

	private Enmu_Unit unitMark;
	private Enum_FunMark funMark;

	public MeterGroupInfo(byte[] data, int codeVersion) {
		dataindex = 6;
		byteOrder = ByteOrder.BIG_ENDIAN;
		sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		this.dataLength = Integer
				.parseInt(BleUtil
						.dec_hex(new byte[] { data[5], data[4], data[3], data[2] }),
						16);
		// dataindex is not advanced here. The command byte is read at offset 6, and every later
		// field uses an absolute offset from 7 onward.
		cmd = data[dataindex];

		startTime = Long
				.parseLong(BleUtil.dec_hex(new byte[] { data[10], data[9], data[8], data[7] }),
						16);

		sampleRate = sysB2F(new byte[] { data[14], data[13], data[12], data[11], }, codeVersion);

		dataTotalSize = Integer
				.parseInt(BleUtil
						.dec_hex(new byte[] { data[18], data[17], data[16], data[15] }),
						16);

		singleDataLength = data[19];
		typeLength = data[20];

		showUnit = data[23];
		showFunMark = data[22];

		unitMark = Enmu_Unit.valueOf(showUnit);
		funMark = Enum_FunMark.valueOf(showFunMark);

		upLimit = sysB2F(new byte[] { data[27], data[26], data[25], data[24] }, codeVersion);
		downLimit = sysB2F(new byte[] { data[31], data[30], data[29], data[28] }, codeVersion);

		// Seconds are converted to milliseconds. sdfTime has no zone set, so the string uses the
		// JVM's default zone; for example, startTime 60 formats as one minute past the epoch in
		// that zone.
		setStartDate(startTime * 1000);
	}

	public int getTypeLength() {
		return typeLength;
	}

	private SimpleDateFormat sdfTime;

	private void setStartDate(long time) {
		startDate = sdfTime.format(new Date(time));
	}

	public Enmu_Unit getUnit() {
		return unitMark;
	}

	public Enum_FunMark getFunMark() {
		return funMark;
	}

	public int getDataLength() {
		return dataLength;
	}

	public long getStartTime() {
		return startTime;
	}

	public float getSampleRate() {
		return sampleRate;
	}

	public long getDataTotalSize() {
		return dataTotalSize;
	}

	public int getSingleDataSize() {
		return singleDataLength;
	}

	public String getStartDate() {
		return startDate;
	}

	public float getUpLimit() {
		return upLimit;
	}

	public float getDownLimit() {
		return downLimit;
	}

	// 4 bytes to float; codeVersion 2 switches to little-endian
	private float sysB2F(byte[] src, int codeVersion) {

		// The switch writes to the byteOrder field, so once codeVersion 2 is seen, every later
		// call on this object stays little-endian.
		if (2 == codeVersion) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		}
		ByteBuffer buffer = ByteBuffer.wrap(src).order(byteOrder);
		float result = buffer.getFloat();
		buffer.clear();
		return result;
	}

	private int dataLength;
	private byte cmd;
	private long startTime;
	private float sampleRate;
	private long dataTotalSize;
	private int singleDataLength;
	private int typeLength;
	private byte showUnit;
	private byte showFunMark;
	private float upLimit;
	private float downLimit;
}
