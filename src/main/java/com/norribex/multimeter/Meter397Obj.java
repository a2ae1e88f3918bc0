/*
 * Turns a DT397 packet into display strings and a float reading. ReleasePacket resets every label,
 * reads flags from byte 15, then calls parseUnit, parseMark and parseValue in that order. This
 * order matters because parseValue checks strunit for mV, and parseMark may overwrite the strMax
 * set from byte 15. The minus sign is added only after parseValue has formatted the digits.
 * Function, value and unit are then copied into the base meterData1_ fields.
 */
package com.norribex.multimeter;

import com.norribex.bluetooth.BleUtil;
import com.norribex.imm.ByteUtil;
import com.norribex.meter.tools.log;

import java.util.Locale;

public class Meter397Obj extends MultimeterBaseObj {
	private String strValue;
	private String strunit;
	private String strunit2;
	private String strHold;
	private String strAuto;
	private String strACDC;
	private String strRel;
	private String strAvg;
	private String strMax;
	private String strMin;
	private int tag;
	boolean showarraw;
	boolean showwifi;

	private Meter397Obj(byte[] data, MultimeterType type) {
		super(data, type);
		int[] bytes = new int[data.length];
		System.arraycopy(data, 0, bytes, 0, data.length);

	}

	public Meter397Obj(byte[] originData) {
		super(originData, MultimeterType.DT397);
		int[] bytes = new int[originData.length];
		bytes = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(originData));
		log.e("====蓝牙原始数据====" + BleUtil.dec_hex(originData));
		ReleasePacket(bytes);
	}

	public void ReleasePacket(int[] ints) {
		InitialString();

		// The 0x3F mask does not change these tests; when both bits are set, INRUSH replaces VFD.
		if ((ints[15] & 0x3F & 0x10) != 0) {
			strMax = "VFD";
		}
		if ((ints[15] & 0x3F & 0x20) != 0) {
			strMax = "INRUSH";
		}
		if ((ints[15] & 0x40) != 0) {
			strHold = "HOLD";
		}
		boolean neg = false;// 是否小于0；小于0，有负号；大于零，则正常。
		if ((ints[15] & 0x80) != 0) {
			neg = true;
		}

		strunit = parseUnit(ints);
		parseMark(ints);
		parseValue(ints);

		if (neg == true) {
			strValue = "-" + strValue;
		}

		// Byte 7 also drives two icons, and its values 0x0F and 0x0E exclude each other.
		if (ints[7] == 0x0F) {
			showarraw = true;
		} else {
			showarraw = false;
		}

		if (ints[7] == 0x0E) {
			showwifi = true;
		} else {
			showwifi = false;
		}

		meterData1_fun = strACDC;
		meterData1_show = strValue;
		meterData1_unit = strunit;
		
		
		
		// Commas become dots before parsing; a parse failure is swallowed and meterData1 is not
		// set here.
		try {
			if (strValue != null && (!strValue.equals("OL")) && (!strValue.equals(""))) {
				if (strValue.contains(",")) {
					strValue = strValue.replace(",", ".");
				}
				
				
				meterData1 = Float.valueOf(strValue);
			}
		} catch (Exception e) {
			
		}

	}

	private void parseValue(int[] ints) {
		// The hex text of byte 12 is read as a decimal number, so 0x05 gives 5 and 0x12 gives 12.
		int rang = Integer.valueOf(Integer.toHexString(ints[12] & 0xff));
		// Each digit byte is appended as hex without a leading zero, so 0x07 adds 7 and 0x0C adds
		// c.
		for (int i = 8; i <= 11; i++) {
			String tmp1 = Integer.toHexString(ints[i] & 0xff);
			if (tmp1 != null) {
				strValue = strValue + tmp1;
			}
		}
		strValue = strValue.replace("", "");
		// Letters b, d, e and f vanish and c becomes a minus sign, so four 0x0C digits read as
		// ----.
		strValue = strValue.replace("d", "").replace("e", "").replace("f", "").replace("b", "").replace("c", "-");// 负值转 负号

		if (strValue.endsWith("0a") || strValue.endsWith("0.a")) {
			strValue = "OL";
		} else {

			if (strunit != null && strunit.equals("mV") && (rang == 4 || rang == 1)) {
				rang = 1;
			}
			float aa = 0;
			if (!strValue.equals("----") && !strValue.equals("")) {// 先判断有没有 这个字符----，有，就不管.bLayer 的位置了，



				// Ranges 1/4, 2/5 and 3/6 divide by 10, 100 and 1000 and keep that many decimals:
				// digits 1,2,3,4 with range 2 make 1234, then 12.34.
				if (rang == 2 || rang == 5) {

					rang = 2;
					aa = (float) Integer.valueOf(strValue) / 100;
				} else if (rang == 3 || rang == 6) {

					rang = 3;
					aa = (float) Integer.valueOf(strValue) / 1000;
				} else if (rang == 1 || rang == 4) {
					rang = 1;
					aa = (float) Integer.valueOf(strValue) / 10;
				}

				if (strValue.length() > rang && rang > 0) {
					strValue = String.format(Locale.ENGLISH, "%." + rang + "f", aa);
				}
			}
		}

	}

	private String parseUnit(int[] ints) {
		// Parsing the hex text with radix 16 just yields the byte value; the result is prefix plus
		// unit, so byte 14 of 0x01 and byte 13 of 0x03 give KΩ.
		String sunit = mainUnit(Integer.parseInt(Integer.toHexString(ints[13] & 0xff), 16));
		String mainSecondUnit = mainSecodUnit(Integer.parseInt(Integer.toHexString(ints[14] & 0xff), 16));
		int modeCode = Integer.parseInt(Integer.toHexString(ints[7] & 0xff), 16);
		if (ints[7] == 0x20 || (modeCode == 0x06 && sunit.equals("\u2126"))) {
			tag = 1;
		}
		// This runs after the tag 1 test, so a K-prefixed ohm reading in mode 0x06 ends with tag
		// 2.
		if (modeCode == 0x06 && mainSecondUnit.equals("K")) {
			tag = 2;
		}
		return mainSecondUnit + sunit;
	}

	private String mainSecodUnit(int index) {
		String secondUnit = "";
		switch (index) {
		case 0x00:
			secondUnit = "";
			break;
		case 0x01:
			secondUnit = "K";
			break;
		case 0x02:
			secondUnit = "M";
			break;
		case 0x04:
			secondUnit = "u";
			break;
		case 0x03:
			secondUnit = "n";
			break;
		case 0x05:
			secondUnit = "m";
			break;
		case 0x06:
			secondUnit = "m";
			break;
		default:
			secondUnit = "";
			break;
		}
		return secondUnit;
	}

	private String mainUnit(int index) {
		String unit = "";
		switch (index) {
		case 0x00:
			unit = "";
			break;
		case 0x01:
			unit = "V";
			break;
		case 0x02:
			unit = "A";
			break;
		case 0x03:
			unit = "\u2126";
			break;
		case 0x04:
			unit = "Hz";
			break;
		case 0x05:
			unit = "F";
			break;
		case 0x07:
			unit = "V";
			// Code 0x07 also sets strunit2 to DIODE.
			strunit2 = "DIODE";
			break;
		case 0x08:
			unit = "°C";
			break;
		case 0x09:
			unit = "°F";
			break;
		case 0x0A:
			unit = "%";
			break;
		case 0x06:
			unit = "\u2126";
			break;
		default:
			unit = "";
		}
		return unit;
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

	/**
	 * Byte 16 packs four 2-bit fields: bits 7-6 AC/DC, 5-4 AUTO/REL, 3-2 MAX/MIN/AVG and 1-0 peak;
	 * 0x44 gives DC and MAX.
	 */
	private void parseMark(int[] ints) {
		// DC AC 都有
		// 01 表示DC
		// 02 表示AC

		int acdc = (ints[16] & 0xC0) >> 6;
		int ms = (ints[16] & 0x3f) >> 4;
		int ma = (ints[16] & 0x0f) >> 2;
		int mm = (ints[16] & 0x03);
		if (acdc == 0x01) {
			strACDC = "DC";
		}
		if (acdc == 0x02) {
			strACDC = "AC";
		}
		if (acdc == 0x03) {
			strACDC = "AC+DC";
		}
		if (ms == 0x01) {
			strAuto = "AUTO";
		}
		if (ms == 0x02) {
			strRel = "REL";
		}

		if (ma == 0x01) {
			strMax = "MAX";
		}
		if (ma == 0x02) {
			strMin = "MIN";
		}
		if (ma == 0x03) {
			strMax = "";
			strMax = "AVG";
		}

		// The peak field is applied last and overwrites strMax and strMin; value 3 blanks both,
		// including any MAX, MIN or AVG set above.
		if (mm == 0x01) {
			strMax = "PEAK";
			strMin = "MAX";
		}
		if (mm == 0x02) {
			strMax = "PEAK";
			strMin = "MIN";
		}
		if (mm == 0x03) {
			strMax = "";
			strMin = "";
		}

	}

	/**
	 * Flag labels reset to a single space, while value, units and AC/DC reset to empty strings and
	 * tag to 0.
	 */
	private void InitialString() {
		strValue = "";
		strunit = "";
		strunit2 = "";
		strHold = " ";
		strAuto = " ";
		strACDC = "";
		strRel = " ";
		strMax = " ";
		strMin = " ";
		strAvg = " ";
		tag = 0;
	}

	public String getStrACDC() {
		return strACDC;
	}

	public String getStrRel() {
		return strRel;
	}

	public String getStrMax() {
		return strMax;
	}

	public String getStrMin() {
		return strMin;
	}

	public String getStrAvg() {
		return strAvg;
	}

	public int getTag() {
		return tag;
	}

	public String getStrValue() {
		return strValue;
	}

	public String getStrUnit() {
		return strunit;
	}

	public String getStrUnit2() {
		return strunit2;
	}

	public String getStrHold() {
		return strHold;
	}

	public String getStrAuto() {
		return strAuto;
	}

}
