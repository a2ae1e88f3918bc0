/*
 * Decodes one 9969 packet into display strings, flags, a scaled reading and range limits. The
 * constructor turns the raw bytes into an int array and calls ReleasePacket, which reads status
 * bits from bytes 4 to 9, takes the function and unit from byte 3, and scales the little-endian
 * count in bytes 10 to 13 by a power of ten chosen in byte 9. GetDatatoshow formats that reading,
 * and the results are copied into the inherited meterData1 fields and hold flag.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

public class Meter9969Obj extends MultimeterBaseObj {
	static final String[] arrayfun = { "Temperature", "AC", "DC", "DC", "RES", "CAP", "Temperature", "DC", "DC", "DC", "4-20mA", "AC", "AC", "AC", "AC", "Diode", "HZ", "AC", "", "", "", "DC+AC(V)", "DC+AC(mV)", "DC+AC(A)", "DC+AC(mA)", "DC+AC(uA)" };
	public static final byte MODE_uA = 1;
	public static final byte MODE_mA = 2;
	public static final byte MODE_10A = 3;
	public static final byte MODE_V = 4;
	public static final byte MODE_mV = 5;
	public static final byte MODE_RBD = 6;
	public static final byte MODE_CAP = 7;
	public static final byte MODE_FHZ = 8;
	public static final byte MODE_TEMP = 9;
	/**
	 * Static, so every instance shares it; each packet whose function code is 1 to 9 overwrites it
	 * with that code.
	 */
	public static byte m_oldmode = 0;
	private boolean showHOLD;
	boolean showarraw; // HOLD, ARRAW, WIFI
	boolean showwifi;
	private String strfun; // AC or DC
	private String strholdsign; // HOLD
	private String strchannel; // signal source
	private String strunit; // unit
	private double ReadData; // data
	private String strrelsign; // REL
	private String strautosign; // AUTO
	private String straposign; // APO
	private String strpeaksign; // PEAK
	private String strmaxsign;
	private String strminsign;
	private double m_hirange; // upper limit
	private double m_lowrange; // lower limit
	private boolean flag_diode;
	private boolean flag_call;
	private String strdatavalue;

	public String getStraposign() {
		return straposign;
	}

	public void setStraposign(String straposign) {
		this.straposign = straposign;
	}

	public String getStrrelsign() {
		return strrelsign;
	}

	public void setStrrelsign(String strrelsign) {
		this.strrelsign = strrelsign;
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

	public String getDatavalue() {
		return strdatavalue;
	}

	public String getUnit() {
		return strunit;
	}

	public double getRealData() {
		return ReadData;
	}

	public double getHirangeData() {
		return m_hirange;
	}

	public double getLowrangeData() {
		return m_lowrange;
	}

	public String getFun() {
		return strchannel;
	}

	public String getChannel() {
		return strchannel;
	}

	public String getAutosign() {
		return strautosign;
	}

	public String getPeaksign() {
		return strpeaksign;
	}

	public String getMaxsign() {
		return strmaxsign;
	}

	public String getMinsign() {
		return strminsign;
	}

	public String getHoldsign() {
		return strholdsign;
	}

	public boolean getFlagDiode() {
		return flag_diode;
	}

	public boolean getFlagCall() {
		return flag_call;
	}

	public Meter9969Obj(byte[] packet) {
		super(packet, MultimeterType.DT9969);
		int data[] = new int[packet.length];
		String strpacket = ByteUtil.BytesHexString(packet);
		int[] bnew = ByteUtil.hexStringToBytes(strpacket);
		data = bnew;
		ReleasePacket(data);
	}

	/**
	 * Every sign string and flag is reset first, so a bit that is clear in this packet leaves its
	 * field empty or false; strunit and strchannel are not reset and are only assigned by the
	 * function switch below.
	 */
	public void ReleasePacket(int[] data) {
		strrelsign = "";
		straposign = "";
		strautosign = "";
		strpeaksign = "";
		strmaxsign = "";
		strminsign = "";
		strholdsign = "";
		strfun = "";
		showHOLD = false;
		flag_diode = false;
		flag_call = false;

		if ((data[6] & 0x80) != 0) // 0x06
			strmaxsign = "MAX";
		if ((data[6] & 0x40) != 0)
			strminsign = "MIN";
		if ((data[0x06] & 0x20) != 0) // HOLD
		{
			strholdsign = "HOLD";
			showHOLD = true;
		} else {
			strholdsign = "";
			showHOLD = false;
		}
		if ((data[6] & 0x08) != 0)
		// ARROW
		{
			showarraw = true;
		} else
			showarraw = false;
		if ((data[6] & 0x04) != 0)
		// WIFI
		{
			showwifi = true;
		} else
			showwifi = false;
		if ((data[6] & 0x02) != 0) // 0x06 APO
			straposign = "APO";
		if ((data[0x06] & 0x10) != 0)
			strrelsign = "REL";
		if ((data[0x05] & 0x02) != 0)
			strautosign = "AUTO";
		if ((data[0x05] & 0x01) != 0)
			strpeaksign = "PEAK";
		// When both bits are set, DC wins because its test runs last.
		if ((data[0x05] & 0x20) != 0)
			strfun = "AC";
		if ((data[0x05] & 0x08) != 0)
			strfun = "DC";

		// Byte 3 is the function code and sets both channel name and unit; a code outside 1 to 9
		// assigns neither.
		switch (data[3]) {
		case 1: // uA
			if (m_oldmode != MODE_uA) {
			}
			m_oldmode = 1;
			strunit = "uA";
			strchannel = "uA";
			break;
		case 2: // mA
			if (m_oldmode != MODE_mA) {
			}
			m_oldmode = 2;
			strunit = "mA";
			strchannel = "mA";
			break;
		case 3: // A
			if (m_oldmode != MODE_10A) {
			}
			m_oldmode = 3;
			strunit = "A";
			strchannel = "A";
			break;
		case 4: // V
			if (m_oldmode != MODE_V) {
			}
			m_oldmode = 4;
			strunit = "V";
			strchannel = "V";
			break;
		case 5: // mV
			if (m_oldmode != MODE_mV) {
			}
			m_oldmode = 5;
			strunit = "mV";
			strchannel = "mV";
			break;
		case 6: // R
			if (m_oldmode != MODE_RBD) {

			}
			m_oldmode = 6;
			strchannel = "RBD";
			// The low two bits of byte 9 choose plain resistance (0), the call flag (1) or diode
			// (2), which is shown in volts; 3 assigns no unit. In case 0 M wins over K when both
			// bits of byte 7 are set.
			switch (data[9] & 0x03) {
			case 0:
				strunit = "\u2126";
				if ((data[7] & 0x10) != 0)
					strunit = "K\u2126";
				if ((data[7] & 0x20) != 0) // 0x07
					strunit = "M\u2126";
				break;
			case 1:
				strunit = "\u2126";
				flag_call = true;
				break;
			case 2:
				strunit = "V";
				flag_diode = true;
				break;
			}
			break;
		case 7: // C
			if (m_oldmode != MODE_CAP) {

			}
			m_oldmode = 7;
			strchannel = "CAP";
			// Starts as mF and is replaced from byte 8; uF wins when both the nF and uF bits are
			// set.
			strunit = "mF";
			if ((data[8] & 0x10) != 0) {
				strunit = "nF";
			}
			if ((data[8] & 0x20) != 0) {
				strunit = "uF";
			}
			break;
		case 8: // FHZ
			if (m_oldmode != MODE_FHZ) {

			}
			m_oldmode = 8;
			strchannel = "Hz%";
			// Hz, KHz or MHz is set only when bit 0 of byte 8 is on, and the percent flag in byte
			// 6 then replaces it with %.
			if ((data[8] & 0x01) != 0) // HZ
			{
				strunit = "Hz";
				if ((data[8] & 0x02) != 0)
					strunit = "KHz";
				if ((data[8] & 0x04) != 0)
					strunit = "MHz";
			}
			if ((data[6] & 0x01) != 0)
				strunit = "%";

			break;
		case 9: // T
			if (m_oldmode != MODE_TEMP) {

			}
			m_oldmode = MODE_TEMP;
			strchannel = "Temperature";
			if ((data[7] & 0x80) != 0) {
				strunit = "\u00b0C";
			}
			if ((data[7] & 0x40) != 0) {
				strunit = "\u00b0F";
			}
			break;
		default:
			break;
		}

		// Only the single-bit values 0x10, 0x20, 0x40 and 0x80 scale the count; 0x00 or a mix such
		// as 0x30 leaves the divisor at 1.
		int divisor = 1;
		switch (data[9] & 0xf0) {
		case 0x0:
			divisor = 1;
			break;
		case 0x10:
			divisor = 10;
			break;
		case 0x20:
			divisor = 100;
			break;
		case 0x40:
			divisor = 1000;
			break;
		case 0x80:
			divisor = 10000;
			break;
		}
		// Bytes 10 to 13 are little-endian: 0x39 0x30 0x00 0x00 gives 12345, and with byte 9 =
		// 0x20 (divisor 100) ReadData becomes 123.45.
		int readData = (data[10]) + (data[11] << 8) + (data[12] << 16) + (data[13] << 24);
		int lRangeMode = data[22];
		int lRange = data[23];
		int lRangeRel = data[24];
		int afRange = data[25];
		// Default limits are 50000 divided in integer arithmetic, e.g. plus or minus 500 for
		// divisor 100 and 5 for divisor 10000; the checks below override them in order, so a later
		// match wins.
		m_hirange = 50000 / divisor;
		m_lowrange = -50000 / divisor;
		ReadData = (double) readData / divisor;

		if (data[3] == 4) {
			if ((data[4] & 0x08) != 0) {
				m_hirange = 1000;
				m_lowrange = -1000;
			}
		}
		if (data[3] == 3) {
			m_hirange = 10;
			m_lowrange = -10;
		}

		// The percent flag fixes the range at 0 to 100 for any function, unless a temperature unit
		// bit overrides it next.
		if ((data[6] & 0x01) != 0) { // 0x06
			m_hirange = 100;
			m_lowrange = 0;
		}
		if (data[3] == 9) { // T
			if ((data[7] & 0x80) != 0) { // 0x07
				m_hirange = 1000;
				m_lowrange = -45;
			}
			if ((data[7] & 0x40) != 0) { // 0x07
				m_hirange = 1800;
				m_lowrange = -50;
			}
		}
		strdatavalue = GetDatatoshow(divisor, ReadData);
		// Overload replaces the formatted text with OL, or -OL when bit 0x10 of byte 5 is set, and
		// zeroes ReadData so meterData1 carries 0.
		if ((data[9] & 0x08) != 0) {
			strdatavalue = "    OL"; // 0x09
			if ((data[5] & 0x10) != 0) // 0x05
				strdatavalue = "   -OL";
			meterData1_OL = Enum_OLType.High_loW;
			ReadData = 0;
		}

		meterData1_fun = strfun;
		meterData1 = (float) ReadData;
		meterData1_show = strdatavalue;
		meterData1_unit = strunit;
		hold = showHOLD;
	}

	/**
	 * Uses a fixed digit layout per divisor on the absolute value, with the sign prefixed
	 * afterwards. Digits are truncated, not rounded, except that divisors 100, 1000 and 10000 round
	 * the scaled count back to a whole number first. Divisor 1 shows the whole count.
	 */
	private String GetDatatoshow(int divisor, double value) {
		String strvalue = "";
		String strdisplaydata = "";
		boolean exch = false;
		// The sign is removed before the digit arithmetic so each digit comes out non-negative,
		// and is put back as a leading minus at the end.
		if (value < 0) {
			exch = true;
			value = -value;
		}
		// Any divisor other than these five leaves the text empty apart from a minus sign.
		switch (divisor) {
		case 1:
			strdisplaydata = "" + (int) value;
			break;
		// Always four integer digits padded with zeros: 12.5 gives 0012.5 and 1234.5 gives 1234.5.
		case 10:
			int a = ((int) value) / 1000;
			int b = ((int) value) % 1000 / 100;
			int c = ((int) value) % 100 / 10;
			int d = ((int) value) % 10;
			strdisplaydata = "" + a + b + c + d + ".";
			strdisplaydata += (((int) (value * 10)) % 10);
			break;
		// For 123.45: a=1, b=2, c=3, and round(12345) supplies 4 and 5, giving 123.45; a value
		// under 100 keeps a leading zero, so 12.34 gives 012.34.
		case 100:
			a = (int) value;
			a = (a / 100);
			b = (int) value;
			b = (b % 100 / 10);
			c = (int) value;
			c = (c % 10);
			d = (int) Math.round(value * 100);
			d = (d % 100 / 10);
			strvalue = "" + a + b + c + "." + d;
			d = (int) Math.round(value * 100);
			strvalue += (d % 10);
			strdisplaydata = strvalue;

			break;
		// For 12.345 this gives 12.345, and 1.5 gives 01.500.
		case 1000:
			a = (int) value;
			a = (a / 10);
			b = (int) value;
			b = (b % 10);
			c = (int) Math.round(value * 1000);
			c = (c % 1000 / 100);
			d = (int) Math.round(value * 1000);
			d = (d % 100 / 10);
			strvalue = "" + a + b + "." + c + d;
			d = (int) Math.round(value * 1000);
			strvalue += (d % 10);
			strdisplaydata = strvalue;

			break;
		case 10000:
			// The scaled count is rounded once and split into digits, so 1.2345 becomes 12345 and
			// prints as 1.2345.
			a = (int) Math.round(value * 10000);
			b = a / 10000;
			c = a % 10000 / 1000;
			d = a % 1000 / 100;
			int e = a % 100 / 10;
			int f = a % 10;
			strdisplaydata = "" + b + "." + c + d + e + f;
			break;
		}
		if (exch) {
			strdisplaydata = "-" + strdisplaydata;
		}
		return strdisplaydata;
	}

}
