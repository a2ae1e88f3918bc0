/*
 * Builds DT397 button command frames and passes each received packet to Meter397Obj through
 * callBackOldMeterData. analysisMeterData keeps byte 5 of the packet as versionCode. SendCMD
 * copies versionCode into a frame when the frame is built, so frames that initCMD makes before any
 * packet has arrived carry 0 there.
 */
package com.norribex.multimeter;

public class Meter397Class extends MultimeterPossData1 {

	public enum Meter397CMD {
		Init, HOLD, INRUSH, REL, VFD, FLASH, LASER_LIGHT, MODE, RECORD
	}

	private byte versionCode;

	@Override
	void initCMD() {
		cmdList.add(getCMDObj(Meter397CMD.MODE));
		cmdList.add(getCMDObj(Meter397CMD.HOLD));
		cmdList.add(getCMDObj(Meter397CMD.INRUSH));
		cmdList.add(getCMDObj(Meter397CMD.REL));
		cmdList.add(getCMDObj(Meter397CMD.VFD));
		cmdList.add(getCMDObj(Meter397CMD.FLASH));
		cmdList.add(getCMDObj(Meter397CMD.LASER_LIGHT));
	}

	@Override
	void analysisMeterData(byte[] data) {
		versionCode = data[5];
		callBackOldMeterData(new Meter397Obj(data));
	}

	private MultimeterCMDObj getCMDObj(Meter397CMD btnKey) {
		return new MultimeterCMDObj(btnKey.toString(), SendCMD(btnKey));
	}

	private byte[] SendCMD(Meter397CMD btnKey) {
		// Frame layout: fixed header bytes, versionCode at index 5, command code at index 6 and
		// 0x0D last.
		byte[] data = { (byte) 0xD5, (byte) 0xFE, 0x00, 0x04, 0x00, versionCode, (byte) 0x00, 0x0D };
		switch (btnKey) {
		case Init:
			data[6] = (byte) 0xA0;
			break;
		case HOLD:
			data[6] = (byte) 0x90;
			break;
		case INRUSH:
			data[6] = (byte) 0x91;
			break;
		case REL:
			data[6] = (byte) 0x92;
			break;
		case VFD:
			data[6] = (byte) 0x93;
			break;
		case FLASH:
			data[6] = (byte) 0x94;
			break;
		case LASER_LIGHT:
			data[6] = (byte) 0x95;
			break;
		case MODE:
			data[6] = (byte) 0x97;
			break;
		case RECORD:
			data[6] = (byte) 0x9A;
			break;
		default:
			break;
		}
		return data;
	}

}
