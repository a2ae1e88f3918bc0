/*
 * Decodes one meter data packet into display strings and the base class's first reading. The
 * constructor turns the bytes into an int array and calls ReleasePacket. ReleasePacket resets
 * every string through InitialString, then reads flag bits from bytes 10, 11, 14, 15, 18 and 19.
 * It builds the digits and unit text from bytes 12 to 17, applies the decimal point and sign, and
 * fills the meterData1 fields while clearing the meterData2 fields. The getters return what the
 * last ReleasePacket call decoded.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

public class Meter3374Obj extends MultimeterBaseObj {

	public static byte measuretype;
	int point;
	int tag;
	int[] getbuf;
	String strHold, strMax, strMin, strAuto, strZero, strRel, strInrush, mainValue, mainUnit;
	/**
	 * Static, so every instance shares it; parsetUnits resets it to 0 on each call and sets it to
	 * 1 only for byte 14 with bit 0 set.
	 */
	protected static int tags;
	boolean electricity;
	boolean showarraw;
	boolean showwifi;

	public Meter3374Obj(byte[] data) {
		super(data, MultimeterType.DT3374);
		getbuf = new int[data.length];
		getbuf = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(data));
		ReleasePacket();
	}

	public void ReleasePacket() {
		// Runs first so that annunciator strings from an earlier packet do not carry over; each
		// one starts as a single space and is overwritten only when its bit is set.
		InitialString();
		if ((getbuf[18] & 0x04) == 4) {
			strAuto = "Auto";
		}
		if ((getbuf[18] & 0x02) == 2) {
			strHold = "Hold";
			hold = true;
		} else {
			hold = false;
		}
		if ((getbuf[19] & 0x04) == 4) {
			strInrush = "INRUSH";
		}
		if ((getbuf[19] & 0x08) == 8) {
			strZero = "ZERO";
		}
		if ((getbuf[19] & 0x10) == 0x10) {
			strRel = "REL";
		}
		if ((getbuf[19] & 0x20) == 0x20) {
			strMin = "MIN";
			// Bit 0 of byte 18 adds a "P" prefix to MIN and to MAX, for example "P  MIN" or
			// "PMAX".
			if ((getbuf[18] & 0x01) == 1) {
				strMin = "P  " + strMin;
			}
		}
		if ((getbuf[19] & 0x80) == 0x80) {
			strMax = "MAX";
			if ((getbuf[18] & 0x01) == 1) {
				strMax = "P" + strMax;
			}
		}
		if ((getbuf[14] & 0x01) == 1) {
			showwifi = true;
		} else {
			showarraw = false;
		}
		if ((getbuf[15] & 0x80) == 0x80) {
			showarraw = true;
		} else {
			showarraw = false;
		}
		// Bit 1 of byte 10 only sets the minus sign, which is added after the decimal point is
		// placed.
		boolean polarity = false;
		if ((getbuf[10] & 0x02) == 2) {
			polarity = true;
		}
		// 直流交流
		if ((getbuf[10] & 0x01) == 1) {
			meterData1_fun = "DC";
		} else if ((getbuf[10] & 0x04) == 4) {
			meterData1_fun = "AC";
		} else {
			meterData1_fun = "";
		}
		if ((getbuf[10] & 0x08) == 8) {
			electricity = true;
		}
		// Byte 11 gives the leading unit letters; for example 0x60 yields "mV" and 0x30 yields
		// "VM".
		mainUnit = parseUnit((byte) getbuf[11]);
		// 单位
		for (int i = 12; i <= 17; i++) {
			// mainValue starts as " " from InitialString, so each digit is appended after that
			// space, and the trim below removes it.
			String tempCnv = "";
			// byte 15 carries only unit flags, no digit
			if (i != 15) {
				tempCnv = dec_hex2((byte) getbuf[i]);
				// The byte goes through its two-character hex form, and only the first seven
				// characters of the converted string reach parseNumber, which gives the digit
				// text.
				tempCnv = ByteUtil.getCnvBinStringFlag(tempCnv);
				tempCnv = ByteUtil.parseNumber(tempCnv.substring(0, 7));
				if (mainValue == null) {
					mainValue = tempCnv;
				} else {
					mainValue += tempCnv;
				}
			}
			// Byte 15 still goes through parsetUnits even though it has no digit, because it
			// carries the n, u, F, Hz, % and °F flags.
			tempCnv = parsetUnits((byte) getbuf[i], i);
			if (tempCnv != null && tempCnv.length() > 0) {
				mainUnit += tempCnv;
			}
		}
		// In both overload branches meterData1 and meterData1_decima are left unchanged, and only
		// the flag and the display strings are updated.
		if (mainValue.trim().equals("0L")) {
			meterData1_OL = Enum_OLType.High_loW;
		} else if (mainValue.indexOf("--") != -1) {
			mainValue = "----";
			meterData1_OL = Enum_OLType.High_loW;
		} else {
			// The first set bit among 0x80, 0x40, 0x20 and 0x10 of byte 18 decides the decimals.
			// For example, 0x44 gives point 2 and also sets Auto.
			int point = parseStrPoint((byte) getbuf[18]);
			if (tag == 1) {
				point++;
			}
			String tempCnv = mainValue;
			tempCnv = tempCnv.trim();
			mainValue = tempCnv;
			// Point 0 means no decimals, so an integer reading gets no dot.
			if (tempCnv != null && tempCnv.length() > 0 && !tempCnv.equals("0L") && point > 0) {
				mainValue = parseValuePoint(tempCnv, point);
			}
			if (polarity) {
				mainValue = "-" + mainValue;
			}
			// 9999 stays as the numeric reading when the text does not parse, for example when it
			// holds letters.
			float m = 9999;
			try {
				m = (float) Double.valueOf(mainValue).doubleValue();
			} catch (Exception e) {
			}
			meterDataSize=1;
			this.meterData1 = m;
			this.meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
		meterData1_unit = mainUnit;
		meterData1_show = mainValue;
		this.meterData2_unit="";
		this.meterData2_fun="";
		this.meterData2_show="";
		this.meterData2=0;
		this.meterData2_decima=0;
		this.meterData2_OL=Enum_OLType.None;
	}

	public static String dec_hex2(byte paramInteger) {
		// Masking with 255 stops sign extension, so (byte) 0xF0 gives "F0" rather than "fffffff0",
		// and 0x0A is padded to "0A".
		String str = Integer.toHexString(paramInteger & 255);
		if (str.length() == 1) {
			str = "0" + str;
		}
		return "" + str.toUpperCase();
	}

	// 主副单位
	private String parseUnit(byte bt) {
		String unit = "";
		if ((bt & 0x40) == 0x40) {
			unit = "m";
		}
		if ((bt & 0x20) == 0x20) {
			unit += "V";
		}
		if ((bt & 0x10) == 0x10) {
			unit += "M";
		}
		return unit;
	}

	/**
	 * The index i picks which bits count. Only byte 15 can join several suffixes, so 0x48 gives
	 * "nF".
	 */
	protected static String parsetUnits(byte pBarUnit, int i) {
		String tempUn = "";
		tags = 0;
		switch (i) {
		case 12:
			if ((pBarUnit & 0x01) == 1) {
				tempUn = "K";
			}
			break;
		case 13:
			if ((pBarUnit & 0x01) == 1) {
				tempUn = "\u2126";
			}
			break;
		case 14:
			if ((pBarUnit & 0x01) == 0x01) {
				tags = 1;
			}
			break;
		case 15:
			if ((pBarUnit & 0x40) == 0x40) {
				tempUn = "" + "n";
			}
			if ((pBarUnit & 0x20) == 0x20) {
				tempUn += "u";
			}
			if ((pBarUnit & 0x08) == 0x08) {
				tempUn += "F";
			}
			if ((pBarUnit & 0x04) == 0x04) {
				tempUn += "Hz";
			}
			if ((pBarUnit & 0x02) == 0x02) {
				tempUn += "%";
			}
			if ((pBarUnit & 0x01) == 0x01) {
				tempUn += "\u00b0F";
			}
			break;
		case 16:
			if ((pBarUnit & 0x01) == 1) {
				tempUn = "\u00b0C";
			}
			break;
		case 17:
			if ((pBarUnit & 0x01) == 1) {
				tempUn = "A";
			}
			break;
		}
		return tempUn;
	}

	private String parseValuePoint(String mainValue, int point) {
		StringBuilder builder = new StringBuilder(mainValue);
		// For "12345" with point 2, position is 5 - 3 = 2, giving "12.345". A shorter value can give
		// 0 or less, which is clamped to 1, so the dot never comes first.
		int position = mainValue.length() - (5 - point);
		builder.insert(position < 1 ? 1 : position, ".");
		return builder.toString();
	}

	public void InitialString() {
		mainValue = " ";
		mainUnit = " ";
		strHold = " ";
		strAuto = " ";
		strZero = " ";
		strRel = " ";
		strMax = " ";
		strMin = " ";
		strInrush = " ";
		showwifi = false;
		showarraw = false;
	}

	public boolean isShowwifi() {
		return showwifi;
	}

	public void setShowwifi(boolean showwifi) {
		this.showwifi = showwifi;
	}

	public boolean isShowarraw() {
		return showarraw;
	}

	public void setShowarraw(boolean showarraw) {
		this.showarraw = showarraw;
	}

	public String GetMainValue() {
		return mainValue;
	}

	public String GetMainUnit() {
		return mainUnit;
	}

	public String GetStrHold() {
		return strHold;
	}

	public String GetStrAuto() {
		return strAuto;
	}

	public String GetStrZero() {
		return strZero;
	}

	public String GetStrRel() {
		return strRel;
	}

	public String GetStrMax() {
		return strMax;
	}

	public String GetStrMin() {
		return strMin;
	}

	public String GetStrInrush() {
		return strInrush;
	}

	public Boolean GetElectricity() {
		return electricity;
	}

	/**
	 * The higher bits take priority, so 0xC0 gives 1, not 2.
	 */
	private int parseStrPoint(byte bt) {
		if ((bt & 0x80) == 0x80) {
			return 1;
		} else if ((bt & 0x40) == 0x40) {
			return 2;
		} else if ((bt & 0x20) == 0x20) {
			return 3;
		} else if ((bt & 0x10) == 0x10) {
			return 4;
		} else {
			return 0;
		}
	}

}
