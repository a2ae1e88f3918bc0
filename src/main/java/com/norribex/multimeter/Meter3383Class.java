/*
 * Registers button commands for a meter model and hands incoming packets to Meter3383Obj. initCMD
 * adds five named command frames to cmdList in display order. analysisMeterData wraps each raw
 * packet and passes it to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter3383Class extends MultimeterPossData1 {

	public enum Meter3383CMD {
		Init, RANGE, MAXMIN, MODE, HOLD, LAMP, PEAK, ZERO, RANGE_LONG, MAXMIN_LONG, MODE_LONG, HOLD_LONG, LAMP_LONG, PEAK_LONG, ZERO_LONG
	}

	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter3383CMD.MODE));
		cmdList.add(getCMDObj(Meter3383CMD.HOLD));
		cmdList.add(getCMDObj(Meter3383CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter3383CMD.PEAK));
		cmdList.add(getCMDObj(Meter3383CMD.RANGE));
	}

	@Override
	void analysisMeterData(byte[] src_8b) {
		Meter3383Obj obj = new Meter3383Obj(src_8b);
		callBackOldMeterData(obj);
	}

	private MultimeterCMDObj getCMDObj(Meter3383CMD cmd) {
		// The command name is the enum constant's text, for example "MODE", paired with its
		// six-byte frame.
		return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
	}

	private byte[] SendCMD(Meter3383CMD cmd) {
		// The frame keeps bytes 0 to 3 and the trailing 0x0D fixed except in the long-press cases,
		// which set byte 3 to 0x22. Byte 4 holds the key code. Commands with no case, such as ZERO
		// and ZERO_LONG, fall to default and keep byte 4 at 0.
		byte[] result = new byte[] { (byte) 0xD5, (byte) 0xFC, 0x01, 0x02, (byte) 0, 0x0D};
		switch (cmd) {
		case Init:
			result[4] = (byte) 0xA0;
			break;
		case RANGE:
			result[4] = (byte) 0xF7;
			break;
		case MAXMIN:
			result[4] = (byte) 0xEF;
			break;
		case MODE:
			result[4] = (byte) 0xBF;
			break;
		case HOLD:
			result[4] = (byte) 0xDF;
			break;
		case LAMP:
			result[4] = (byte) 0x7F;
			break;
		case PEAK:
			result[4] = (byte) 0xF7;
			break;
		case RANGE_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0xF7;
			break;
		case MAXMIN_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0xEF;
			break;
		case MODE_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0xBF;
			break;
		case HOLD_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0xDF;
			break;
		case LAMP_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0x7F;
			break;
		case PEAK_LONG:
			result[3] = 0x22;
			result[4] = (byte) 0xF7;
			break;
		default:
			break;
		}
		return result;
	}

}
