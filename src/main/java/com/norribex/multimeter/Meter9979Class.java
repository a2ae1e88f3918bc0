/*
 * Frames packets from the shared input buffer for the 9979 meter, choosing the frame layout from
 * the inherited meterLogType: live readings, measure and length frames, and three log transfer
 * stages. For each state possdata calls filteData to align the buffer on a hex marker, checks the
 * head bytes, the frame length and the A1 or B1 tail, then hands a copy of the frame to an
 * analysis method. Each analysis method wraps the bytes in an object and passes it to
 * callBackOldMeterData. SendCMD builds four-byte command frames.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.AppConfig;

public class Meter9979Class extends MultimeterBaseClass {
	protected MultimeterType meterType;
	protected byte[] bytes;
	protected String DATA_A08 = "A08";
	protected String DATA_B08 = "B08";
	protected String DATA_A0A = "A0A";
	protected String DATA_B09 = "B09";

	protected byte METER_A0 = (byte) 0xA0;
	protected byte METER_A1 = (byte) 0xA1;
	protected byte METER_80 = (byte) 0x80;
	protected byte METER_81 = (byte) 0x81;
	protected byte METER_82 = (byte) 0x82;
	protected byte METER_83 = (byte) 0x83;
	protected byte METER_84 = (byte) 0x84;
	protected byte METER_85 = (byte) 0x85;
	protected byte METER_86 = (byte) 0x86;
	protected byte METER_AA = (byte) 0xAA; // 读取记录
	protected byte METER_A8 = (byte) 0xA8; // 开始记录
	protected byte METER_A9 = (byte) 0xA9; // 读取中
	protected byte METER_B0 = (byte) 0xB0;
	protected byte METER_9D = (byte) 0x9D;
	protected byte METER_B1 = (byte) 0xB1;

	public enum Meter9979CMD {
		Init, MODE, RANGE, HOLD, REL, MAXMIN, PEAK, TRIG, OFF_NotAuto, OFF_Auto
	}

	public Meter9979Class(MultimeterType meterType) {
		this.meterType = meterType;
	}

	@Override
	void PossMeterData() {
		// Frames the buffer by log state before each frame is parsed.
		possdata();
	}

	private void possdata() {
		if (meterLogType == MultimeterLogType.Measure_Length) {
			// Length frames are five bytes, B0 9D, two payload bytes, B1; marker B09 aligns on B0
			// followed by any 9x byte, and the loop then requires 9D.
			if (inputbuffer.size() >= 5 && meterLogType == MultimeterLogType.Measure_Length) {
				filteData(DATA_B09);
				while (inputbuffer.size() >= 5 && inputbuffer.get(0) == METER_B0
						&& inputbuffer.get(1) == METER_9D) {
					bytes = inputbuffer.CopyTo(5);
					if (bytes.length < 5)
						break;
					if (bytes[4] == METER_B1) {
						analysisMeterLength(bytes);
					} else {
						break;
					}
				}
			}
		} else if (meterLogType == MultimeterLogType.Measure) {
			try {
				while (inputbuffer.size() >= 20) {
					// B08 matches B0 followed by a byte whose high nibble is 8; a measure frame is
					// 20 bytes and must end with A1.
					filteData(DATA_B08);
					if (inputbuffer.get(0) == METER_B0) {
						bytes = inputbuffer.CopyTo(20);
						if (bytes.length < 20)
							break;
						if (bytes[19] == METER_A1) {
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
		} else if (meterLogType == MultimeterLogType.Log_Info) {
			try {
				while (inputbuffer.size() >= 26) {
					// A0A aligns on A0 followed by any Ax byte; the info frame also needs AA as
					// byte 1 and is 26 bytes ending in A1.
					filteData(DATA_A0A);
					if (inputbuffer.get(0) == METER_A0) {
						if (inputbuffer.get(1) == METER_AA) {
							bytes = inputbuffer.CopyTo(26);
							if (bytes.length < 26)
								break;
							if (bytes[25] == METER_A1) {
								analysisMeterLogInfo(bytes);
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (meterLogType == MultimeterLogType.Log_Start) {
			try {
				// The length follows the global AppConfig.Multitype, not this instance's
				// meterType: 30 bytes for DT9979, otherwise 26, with A8 as byte 1.
				int logStartLen = 26;
				if (AppConfig.Multitype == MultimeterType.DT9979)
					logStartLen = 30;
				while (inputbuffer.size() >= logStartLen) {
					filteData(DATA_A0A);
					if (inputbuffer.get(0) == METER_A0) {
						if (inputbuffer.get(1) == METER_A8) {
							bytes = inputbuffer.CopyTo(logStartLen);
							if (bytes.length < logStartLen)
								break;
							if (bytes[logStartLen - 1] == METER_A1) {
								analysisMeterLogStart(bytes);
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (meterLogType == MultimeterLogType.Log_Value) {
			if (inputbuffer.size() >= 3) {
				try {
					// Count byte 03 gives 3*8+8 = 32 bytes. The length is read from the head
					// of each frame once the buffer is aligned.
					while (inputbuffer.size() >= 3) {
						filteData(DATA_A0A);
						// filteData can rebuild the buffer, so the three-byte minimum is checked
						// again before byte 2 is read.
						if (inputbuffer.size() < 3)
							break;
						// packet length derived from the count in byte 2
						int tenValue = ByteUtil.toTenFromHexString(ByteUtil.BytesHexString(
								new byte[] { inputbuffer.get(2) })) * 8
								+ 8;
						// The whole frame must be buffered before byte 1 is checked for A9 and the
						// last byte for A1.
						if (inputbuffer.size() < tenValue)
							break;
						if (inputbuffer.get(0) == METER_A0) {
							if (inputbuffer.get(1) == METER_A9) {
								bytes = inputbuffer.CopyTo(tenValue);
								if (bytes.length < tenValue)
									break;
								if (bytes[tenValue - 1] == METER_A1) {
									// functionType and dateTime are not read from this frame; they
									// are the values held in the inherited fields when it arrives.
									analysisMeterLogValue(functionType, dateTime, bytes);
								} else {
									break;
								}
							} else {
								break;
							}
						} else {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (meterLogType == MultimeterLogType.None) {
				// A08 aligns on A0 followed by an 8x byte, whose value isCheck9987Data maps to the
				// frame length; 14 is the shortest length it returns.
				if (inputbuffer.size() > 10)
					filteData(DATA_A08);
				try {
					while (inputbuffer.size() >= 14) {
						filteData(DATA_A08);
						// A result of 0 means byte 1 is not a known frame type and ends the pass;
						// A0 82, for example, needs 28 bytes ending in A1.
						int sdata = isCheck9987Data(inputbuffer.get(1));
						if (sdata > 0) {
							if (inputbuffer.size() >= sdata) {
								if (inputbuffer.get(0) == METER_A0) {
									bytes = inputbuffer.CopyTo(sdata);
									if (bytes.length < sdata) {
										break;
									} else if (bytes[sdata - 1] == METER_A1) {
										analysisMeterData(bytes);
									} else {
										break;
									}
								} else {
									break;
								}
							} else {
								break;
							}
						} else {
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void analysisMeterLength(byte[] bytes) {
		callBackOldMeterData(new Meter9989MeasureLenghObj(bytes, meterType));
	}

	private void analysisMeterMeasure(byte[] bytes) {
		callBackOldMeterData(new Meter9989MeasureObj(bytes, meterType));
	}

	private void analysisMeterLogInfo(byte[] bytes) {
		callBackOldMeterData(new Meter9989LogInfoObj(bytes, meterType));
	}

	private void analysisMeterLogStart(byte[] bytes) {
		callBackOldMeterData(new Meter9989LogStartObj(bytes, meterType));
	}

	private void analysisMeterLogValue(int functionType, String dateTime, byte[] bytes) {
		callBackOldMeterData(new Meter9989LogValueObj(functionType, dateTime, bytes, meterType));
	}

	private void analysisMeterData(byte[] bytes) {
		callBackOldMeterData(new Meter9979Obj(bytes, meterType));
	}

	/**
	 * Hex text has two characters per byte, so only even-index matches are byte-aligned, and with
	 * a three-character mark such as A08 the third character is the high nibble of the second
	 * byte; a match past the start drops the bytes before it.
	 */
	private void filteData(String mark) {
		byte[] bytes = inputbuffer.CopyTo(inputbuffer.size());
		String hexStr = BleUtil.dec_hex(bytes);
		int index = hexStr.indexOf(mark);
		while (index > 0 && index % 2 != 0)
			index = hexStr.indexOf(mark, index + 1);
		if (index > 0) {
			hexStr = hexStr.substring(index, hexStr.length());
			bytes = BleUtil.hex_dec(hexStr);
			if (inputbuffer.size() > 0) {
				inputbuffer.clear();
			}
			inputbuffer.AddRange(bytes, bytes.length);
		} else {
			inputbuffer.AddRange(bytes, bytes.length);
		}
	}

	/**
	 * Maps byte 1 of a live frame to the frame's total length, tail included; 0x86 is 14 bytes for
	 * a DT9979 instance and 30 otherwise, and any unlisted byte gives 0.
	 */
	protected int isCheck9987Data(byte b) {
		if (b == METER_80) {
			return 20;
		} else if (b == METER_81) {
			return 59;
		} else if (b == METER_82) {
			return 28;
		} else if (b == METER_83) {
			return 47;
		} else if (b == METER_84) {
			return 29;
		} else if (b == METER_85) {
			return 27;
		} else if (b == METER_86) {
			if (meterType == MultimeterType.DT9979)
				return 14;
			return 30;
		}

		return 0;
	}

	@Override
	void initCMD() {
	}

	private MultimeterCMDObj getCMDObj(Meter9979CMD cmdType) {
		return new MultimeterCMDObj(cmdType.toString(), SendCMD(cmdType));
	}

	// 发送命令
	private byte[] SendCMD(Meter9979CMD cmdType) {
		// Every command is B0, a command byte, a parameter byte and B1; only the two OFF commands
		// set the parameter, 1 for OFF_Auto and 0 for OFF_NotAuto.
		byte[] r = { (byte) 0xb0, 0x00, 0x00, (byte) 0xb1 };
		switch (cmdType) {
		case Init:
			r[1] = (byte) 0xa0;
			break;
		case MODE:
			r[1] = (byte) 0x97;
			break;
		case TRIG:
			r[1] = (byte) 0x9b;
			break;
		case RANGE:
			r[1] = (byte) 0x94;
			break;
		case HOLD:
			r[1] = (byte) 0x90;
			break;
		case REL:
			r[1] = (byte) 0x92;
			break;
		case MAXMIN:
			r[1] = (byte) 0x91;
			break;
		case PEAK:
			r[1] = (byte) 0x93;
			break;
		case OFF_Auto:
			r[1] = (byte) 0x9a;
			r[2] = 1;
			break;
		case OFF_NotAuto:
			r[1] = (byte) 0x9a;
			r[2] = 0;
			break;
		}
		return r;
	}

}
