/*
 * Marks a DT389 packet as an interruption only when byte 1 is 0xF4 and bytes 4 and 5 are both
 * 0xFF.
 */
package com.norribex.multimeter;

public class Meter389LogStopObj extends MultimeterBaseObj{
	private boolean interrupt;// 中断
	public Meter389LogStopObj(byte[] data) {
		super(data, MultimeterType.DT389);
		if (data[1] == (byte) 0xF4&&data[4]==(byte) 0xFF&&data[5]==(byte) 0xFF) {
			interrupt=true;
		}else{
			interrupt=false;
		}
	}
	public boolean isInterrupt() {
		return interrupt;
	}
	

}
