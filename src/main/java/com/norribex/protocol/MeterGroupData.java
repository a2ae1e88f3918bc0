/*
 * Decodes a log-data packet into fixed five-byte records, each wrapped in a MeterAllLogShow built
 * with the caller's codeVersion. The packet's length field sets the expected record count, which
 * is then cut down to what the array actually holds.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeterGroupData {

	private int dataindex;
	private ByteOrder byteOrder;
	private List<MeterAllLogShow> meterAllLogShowList;

	public MeterGroupData(byte[] data, int codeVersion) {
		dataindex = 6;
		byteOrder = ByteOrder.BIG_ENDIAN;
		this.mData = data;
		this.meterAllLogShowList = new ArrayList<MeterAllLogShow>();
		this.codeVersion = codeVersion;
		this.dataSize = 5;
		cmd = 0;

		// Bytes 5 to 2 give the payload length: one byte is the command and the rest are records,
		// so a length of 11 gives (11-1)/5 = 2 records. An array shorter than seven bytes throws
		// ArrayIndexOutOfBoundsException at these reads.
		dataCount = (Integer.parseInt(BleUtil.dec_hex(new byte[] { data[5], data[4], data[3], data[2] }), 16) - 1)
				/ dataSize;

		cmd = data[dataindex++];
		// only log-data packets carry records
		if (cmd == 23) {
			// Clamp example: a 15-byte packet holds (15-7)/5 = 1 full record, so a claimed count
			// of 2 becomes 1 and no copy reads past the end.
			int available = Math.max(0, (data.length - dataindex) / dataSize);
			if (dataCount > available) {
				dataCount = available;
			}
			for (int i = 0; i < dataCount; i++) {
				byte[] d = Arrays.copyOfRange(data, dataindex + i * dataSize, dataindex + i * dataSize + dataSize);
				meterAllLogShowList.add(new MeterAllLogShow(d, this.codeVersion));
			}
		}
	}

	public List<MeterAllLogShow> getMeterAllLogShowList() {
		return meterAllLogShowList;
	}

	public int getDataCount() {
		return dataCount;
	}

	// 4 bytes to float; codeVersion 2 switches to little-endian
	private float sysB2F(byte[] src, int codeVersion) {
		if (2 == codeVersion) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		}
		ByteBuffer buffer = ByteBuffer.wrap(src).order(byteOrder);
		float result = buffer.getFloat();
		buffer.clear();
		return result;
	}

	protected int codeVersion;
	protected byte cmd;
	protected int dataCount;
	protected byte dataSize;
	protected byte[] mData;
}
