/*
 * Reads the group count from bytes 7 and 8, joins them through dec_hex and parses the result in
 * base 16; codeVersion is ignored.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;

public class MeterGroupNum {
	public MeterGroupNum(byte[] data, int codeVersion) {
		this.groupSize = Integer.parseInt(BleUtil.dec_hex(new byte[] { data[7], data[8] }), 16);
	}

	public int getGroupSize() {
		return groupSize;
	}

	private int groupSize;
}
