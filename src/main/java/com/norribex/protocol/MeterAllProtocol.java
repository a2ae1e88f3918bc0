/*
 * Sends each incoming meter frame to a callback and builds the button command bytes.
 * analysisMeterData takes the version from byte 1, lets the flags override it, and sends frames
 * newer than pVersionCode to group, reading or version callbacks. Older frames are parsed straight
 * into MeterAllObj. initCMD and getCMDObj read cpVersionCode, so the command set depends on the
 * value current when they run.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;

public class MeterAllProtocol extends MeterPossData1 {

	/**
	 * When true, each incoming frame is logged in hex.
	 */
	protected boolean openLog = false;

	// 分析万能表表协议
	@Override
	void analysisMeterData(byte[] buffer) {
		if (openLog) {
			log.e("============" + BleUtil.dec_hex(buffer));
		}
		// Read unsigned, giving 0 to 255. A set flag replaces it, and imitVersion6505 wins when
		// both flags are set.
		cpVersionCode = buffer[1] & 0xff;
		if (iemVersion1880) {
			cpVersionCode = 1880;
		}
		if (imitVersion6505) {
			cpVersionCode = 6605;
		}
		if (cpVersionCode > pVersionCode) {
			// A version 6 frame with iemVersionst9058SR set goes through the three-argument
			// MeterAllObj constructor.
			if (iemVersionst9058SR && cpVersionCode == 6) {
				MeterAllObj callObj = new MeterAllObj(buffer, cpVersionCode,true);
				callBackMeterData(callObj);
			} else if (cpVersionCode == co2VersionCode || cpVersionCode == 6) {
				MeterAllObj obj = null;
				int v = 4;
				// Versions 3 and up use header offset 6 and are set to 6 before the group objects
				// or MeterAllObj receive them.
				if (cpVersionCode >= 3) {
					v = 6;
					cpVersionCode = 6;
				}
				// Command bytes 0x15, 0x16 and 0x17 pick group count, group info and group data.
				// Any other byte is parsed as a reading.
				if (buffer[v] == 0x15) {
					MeterGroupNum groupNum = new MeterGroupNum(buffer, cpVersionCode);
					callBackMeterGroupNum(groupNum);
				} else if (buffer[v] == 0x16) {
					MeterGroupInfo groupInfo = new MeterGroupInfo(buffer, cpVersionCode);
					callBackMeterGroupInfo(groupInfo);
				} else if (buffer[v] == 0x17) {
					MeterGroupData groupData = new MeterGroupData(buffer, cpVersionCode);
					callBackMeterGroupData(groupData);
				} else {
					obj = new MeterAllObj(buffer, cpVersionCode);
					callBackMeterData(obj);
				}

			} else {
				// Other versions above pVersionCode go to callBackVerData with both version codes
				// and the raw frame.
				callBackVerData(pVersionCode, cpVersionCode, buffer);
			}
		} else {
			MeterAllObj obj = new MeterAllObj(buffer, cpVersionCode);
			callBackMeterData(obj);
		}
	}

	// 初始化命令
	@Override
	void initCMD() {
		// Commands are listed in the order added: HOLD, MaxMin and Mode first, then a set that
		// depends on the version.
		cmdList.add(getCMDObj(Enum_CMD.HOLD));
		cmdList.add(getCMDObj(Enum_CMD.MaxMin));
		cmdList.add(getCMDObj(Enum_CMD.Mode));
		
		if(cpVersionCode == 2){
			cmdList.add(getCMDObj(Enum_CMD.DAR));
			cmdList.add(getCMDObj(Enum_CMD.REL));
			cmdList.add(getCMDObj(Enum_CMD.STORE));
			
			// TEST and LOCK are added only for version 2 with imitVersion6505 set.
			if(imitVersion6505){
				cmdList.add(getCMDObj(Enum_CMD.TEST));
				cmdList.add(getCMDObj(Enum_CMD.LOCK));
			}
		}else{
			cmdList.add(getCMDObj(Enum_CMD.Range));
			cmdList.add(getCMDObj(Enum_CMD.INRUSH));
			cmdList.add(getCMDObj(Enum_CMD.Light));
			cmdList.add(getCMDObj(Enum_CMD.REL));
		}
		
		
	}

	private MeterCMD getCMDObj(Enum_CMD cmd) {
		MeterCMD cmdObj = null;
		// Version 2 and version 3349 each have their own byte layout. Every other version uses the
		// normal layout, and the command's name is its enum text.
		if (cpVersionCode == 2) {
			cmdObj = new MeterCMD(cmd.toString(), SendCMD665f(cmd));
		} else if (cpVersionCode == 3349) {
			cmdObj = new MeterCMD(cmd.toString(), SendCMD3349W(cmd));
		} else {
			cmdObj = new MeterCMD(cmd.toString(), SendCMDVersionNormal(cmd));
		}
		return cmdObj;
	}

	private byte[] SendCMDVersionNormal(Enum_CMD cmd) {
		// Byte 6 carries the key code. Commands with no case keep 0 there.
		byte[] cmdBuffer = new byte[] { -43, 0x03, 0x00, 0x00, 0x00, 0x03, 0x00, 0, 0, 0x0D };
		switch (cmd) {
		case HOLD:
			cmdBuffer[6] = 0x02;
			break;
		case Light:
			cmdBuffer[6] = 0x1B;
			break;
		case MaxMin:
			cmdBuffer[6] = 0x05;
			break;
		case Mode:
			cmdBuffer[6] = 0x06;
			break;
		case REL:
			cmdBuffer[6] = 38;
			break;
		case Range:
			cmdBuffer[6] = 31;
			break;
		case INRUSH:
			cmdBuffer[6] = 32;
			break;
		default:
			break;

		}
		// Byte 1 is 3 for versions up to 3. Otherwise it is the low eight bits of pVersionCode.
		if(cpVersionCode <= 3){
			cmdBuffer[1] = 3;
		}else{
			cmdBuffer[1] = (byte) (pVersionCode);
		}
		return cmdBuffer;

	}

	private byte[] SendCMD665f(Enum_CMD cmd) {
		// Since the case labels are ordinals, reordering or inserting Enum_CMD constants changes
		// which code each command sends. Ordinals with no case keep 0 in byte 3.
		byte[] cmdBuffer = new byte[] { -43, -4, 0x04, 0, -1, (byte) 2, 0x0D };
		// 按命令在 Enum_CMD 中的序号选择按键码
		switch (cmd.ordinal()) {
		case 18:
			cmdBuffer[3] = -5;
			break;
		case 19:
			cmdBuffer[3] = -2;
			break;
		case 20:
			cmdBuffer[3] = -9;
			break;
		case 21:
			cmdBuffer[3] = 127;
			break;
		case 22:
			cmdBuffer[3] = -65;
			break;
		case 25:
			cmdBuffer[3] = -17;
			break;
		case 26:
			cmdBuffer[3] = -3;
			break;
		case 29:
			cmdBuffer[3] = -33;
			break;
		default:
			break;

		}

		return cmdBuffer;
	}

	private byte[] SendCMD3349W(Enum_CMD cmd) {
		// Byte 4 carries the key code. Commands with no case, such as REL, keep 0.
		byte[] cmdBuffer = new byte[] { -43, (byte) 0x01, 0x00, 0x02, 0, 0, 0, 0x0D };
		switch (cmd) {
		case HOLD:
			cmdBuffer[4] = -112;
			break;
		case MaxMin:
			cmdBuffer[4] = -111;
			break;
		case Mode:
			cmdBuffer[4] = -70;
			break;
		case Range:
			cmdBuffer[4] = -69;
			break;
		case INRUSH:
			cmdBuffer[4] = -68;
			break;
		case Light:
			cmdBuffer[4] = -73;
			break;
		default:
			break;

		}

		return cmdBuffer;

	}
}
