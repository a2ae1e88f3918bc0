/*
 * Turns 49-byte or longer packets from the shared input buffer into Meter9969Obj readings passed
 * to callBackOldMeterData, and builds the meter's command frames. PossMeterData delegates to
 * possdata, which calls filteData to drop bytes ahead of the F0 AA marker and then checks the head
 * bytes before parsing. initCMD fills the inherited cmdList with six commands, each a 15-byte
 * frame from SendCMD.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;

public class Meter9969Class extends MultimeterBaseClass {
	protected byte[] bytes;
	protected MultimeterType meterType;
	protected String DATA_F0AA = "F0AA";
	protected byte dataStartByte = (byte) 0xf0;
	protected byte dataStartByte1 = (byte) 0xaa;
	protected byte dataStartByte2 = (byte) 0x55; // expected third byte of a data packet
	public enum Meter9969CMD { Init,RANGE, MAXMIN, MODE, HOLD, REL, PEAK,RANGE_LONG, MAXMIN_LONG, MODE_LONG, HOLD_LONG, REL_LONG, PEAK_LONG }

	public Meter9969Class(MultimeterType meterType) {
		this.meterType = meterType;
	}
	
	@Override
	void PossMeterData() {
		possdata();
	}

	private void possdata() {
		try {
			// Each pass needs at least 49 buffered bytes; a wrong first byte, a wrong third byte
			// or an exception ends the pass.
			while (inputbuffer.size() >= 49) {
				filteData(DATA_F0AA);
				if (inputbuffer.get(0) == dataStartByte) {
					// The whole buffer is copied, so the packet handed on holds every buffered
					// byte, starting at the F0 byte.
					bytes = inputbuffer.CopyTo(inputbuffer.size());
					if (bytes.length < 49) {
						break;
					}
					if (bytes[2] == dataStartByte2) {
						analysisMeterMeasure(bytes);
					} else {
						break;
					}
				}else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The buffer is searched as hex text, two characters per byte, so a match at an odd index
	 * straddles two bytes and is skipped; a byte-aligned match past the start drops the bytes
	 * before it, leaving F0 AA at the head.
	 */
	private void filteData(String mark) {
		byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
		String hexStr = BleUtil.dec_hex(bytes);
		int index = hexStr.indexOf(mark);
		while (index >= 0 && index % 2 != 0) {
			index = hexStr.indexOf(mark, index + 1);
		}
		if (index > 0) {
			hexStr = hexStr.substring(index, hexStr.length());
			bytes = BleUtil.hex_dec(hexStr);
			if (inputbuffer.size() > 0) {
				inputbuffer.clear();
			}
			inputbuffer.AddRange(bytes, bytes.length);
		}else{
			inputbuffer.AddRange(bytes, bytes.length);
		}
	}
	
	private void analysisMeterMeasure(byte[] bytes) {
		callBackOldMeterData(new Meter9969Obj(bytes));
	}


	@Override
	void initCMD() {
		// Only the six plain commands are registered, in this order; the _LONG variants and Init
		// are not.
		cmdList.add(getCMDObj(Meter9969CMD.MODE));
		cmdList.add(getCMDObj(Meter9969CMD.HOLD));
		cmdList.add(getCMDObj(Meter9969CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter9969CMD.PEAK));
		cmdList.add(getCMDObj(Meter9969CMD.REL));
		cmdList.add(getCMDObj(Meter9969CMD.RANGE));
	}
	
	private MultimeterCMDObj getCMDObj(Meter9969CMD cmdType) {
		return new MultimeterCMDObj(cmdType.toString(), SendCMD(cmdType));
	}

	// 发送命令
	private byte[] SendCMD(Meter9969CMD cmdType) {
		// Only byte 3 (0x02 for plain commands, 0x22 for the _LONG variants) and byte 6, which
		// selects the command, change; Init falls to the default branch and returns this template
		// unchanged.
		byte[] r = { (byte) 0xa5, (byte) 0xfa, (byte) 0xaa, 0x02, 0x00, 0x00, (byte) 0xb1, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		switch (cmdType) {
		case MODE:
			r[3] = 0x02;
			r[6] = (byte) 0xfe;
			break;
		case RANGE:
			r[3] = 0x02;
			r[6] = (byte) 0xfd;
			break;
		case MAXMIN:
			r[3] = 0x02;
			r[6] = (byte) 0xfb;
			break;
		case REL:
			r[3] = 0x02;
			r[6] = (byte) 0xf7;
			break;
		case PEAK:
			r[3] = 0x02;
			r[6] = (byte) 0xef;
			break;
		case HOLD:
			r[3] = 0x02;
			r[6] = (byte) 0xdf;
			break;
		case MODE_LONG:
			r[3] = 0x22; // 长按
			r[6] = (byte) 0xfe;
			break;
		case RANGE_LONG:
			r[3] = 0x22;
			r[6] = (byte) 0xfd;
			break;
		case MAXMIN_LONG:
			r[3] = 0x22;
			r[6] = (byte) 0xfb;
			break;
		case REL_LONG:
			r[3] = 0x22;
			r[6] = (byte) 0xf7;
			break;
		case PEAK_LONG:
			r[3] = 0x22;
			r[6] = (byte) 0xef;
			break;
		case HOLD_LONG:
			r[3] = 0x22;
			r[6] = (byte) 0xdf;
			break;
		default:
			break;
		}
		return r;
	}
}
