/*
 * Decodes one iLDM measurement packet of at least 24 bytes into display text for four lines. The
 * constructor reads the header bytes (error code at 4, mode at 5, location at 6, unit flag at 7)
 * and unpacks four big-endian 32-bit line values from bytes 8 to 23. It then picks a unit for each
 * line from the mode and flag, finds any marked line, and formats all four lines through
 * GetLineText and datatoString. The formatted strings, the raw Line4 value and the header fields
 * are kept for later reads; the setters only overwrite fields and reformat nothing.
 */
package com.norribex.ildm;

import com.norribex.meter.tools.StringUtil;

import java.io.Serializable;

/**
 * 此类用于处理，经典机型iLDM解析数据，并且处理显示的格式
 * 
 *
 */
public class IldmDataObj implements Serializable{

	/**
	 * Lookup table for byteToHexString: index n gives the lowercase hex digit for n, 0 to 15.
	 */
	protected String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private int[] databuf;

	// marktype:0~3
	// 0x00 -- 0x03:Line1,Line2,Line3,Line4
	// 0xF0:normal
	// 0xFF:Error
	// Line 1 ~ 4 is marked(Target mark)
	private int markType;

	/**
	 * Byte 4 of the packet; any non-zero value sets markType to 0xFF and switches GetLineText to
	 * the error layout.
	 */
	private int errorCode = 0;
	/**
	 * Stays null for error codes not listed in the constructor's switch, and GetLineText then
	 * returns null as Line4.
	 */
	private String errorStr;

	private int recMode = 0;
	private int measureLocation = 0;
	/**
	 * Unit for Line2 and Line3, and the default for Line1 and Line4; it is " " when the unit flag
	 * is 0 or out of range, a unit datatoString does not know, so those lines show empty.
	 */
	private String strUnit;
	/**
	 * Raw line values, in millimetres for lengths and tenths of a degree for angles; 0xEFFFFFFF
	 * means no value and 0xEFFFFFFE means a marked line.
	 */
	private int[] measuredata;
	private String line1Unit;
	private String strResultUnit;
	/**
	 * Units for Line1 to Line4 in order, indexed by GetLineText; filled only when the packet is
	 * long enough.
	 */
	private String[] lineUnitArray;

	public IldmDataObj() {
	}
	public IldmDataObj(byte[] data) {
		// A packet carries the header and four 4-byte line values (bytes 0 ~ 23)
		if (data != null && data.length >= 24) {
			StringUtil.dec_hex(data);
			databuf = new int[data.length];

			// Signed bytes to unsigned values
			for (int i = 0; i < data.length; i++)
				databuf[i] = (data[i] + 256) % 256;
			// Starts as "no mark"; an error overrides it with 0xFF below, and on success the mark
			// search may replace it with a line index.
			markType = 0xf0;

			errorCode = databuf[4];
			if (errorCode != 0)
				markType = 0xff;
			switch (errorCode) {
			case 0x00:
				break;
			case 0xff:
				errorStr = "Hardware Applause";
				break;
			case 0xcc:
				errorStr = "Triangular Relationship";
				break;
			case 0xD0:
				errorStr = "Over Range";
				break;
			default:
				break;
			}

			recMode = databuf[5];
			measureLocation = databuf[6];
			String[] unitNames = { " ", "m", "in", "in+", "ft", "ft&in" };
			// A flag past the table falls back to the blank unit, so a bad flag never indexes out
			// of range.
			strUnit = databuf[7] < unitNames.length ? unitNames[databuf[7]] : unitNames[0];// data_display_unit_flag(1:m  2:in  3:in+  4:ft  5:ft&in )

			// Each line value is four bytes, big-endian
			measuredata = new int[4];
			for (int i = 0; i < 4; i++) {
				// Example: bytes 8 to 11 = 00 00 04 D2 give 1234, which Line1 shows as "1.234m"
				// under the m unit.
				measuredata[i] = (databuf[8 + i * 4] << 24) & 0xFF000000  
						| (databuf[9 + i * 4] << 16) & 0x00FF0000
						| (databuf[10 + i * 4] << 8) & 0x0000FF00
						| databuf[11 + i * 4] & 0x000000FF;
			}

			// When Line1 is empty in modes 0x15 to 0x18, the shared unit becomes an area or volume
			// unit, so Line2 and Line3 are also formatted as areas or volumes; any flag other than
			// 1 selects feet.
			if(measuredata[0] == 0xEFFFFFFF)// Line1 holds no value
			{
				if(recMode == 0x15 || recMode == 0x16)
				{
					if (databuf[7] == 1) {// data_display_unit_flag
						strUnit = "m\u00B2"; // m²
					} else {
						strUnit = "ft\u00B2";// ft²
					}
				}

				if(recMode == 0x17 || recMode == 0x18)
				{
					if (databuf[7] == 1) {// data_display_unit_flag
						strUnit = "m\u00B3"; // m³
					} else {
						strUnit = "ft\u00B3";// ft³
					}
				}
			}
			
			// In the listed modes datatoString divides Line1's raw value by ten, so 905 becomes
			// "90.5°".
			if (recMode == 0x08 || recMode == 0x0D || recMode == 0x0E || recMode == 0x0F|| recMode == 0x10) {
				line1Unit = "\u00B0";// angle modes: Line1 is in degrees
			} else {
				line1Unit = strUnit;
			}

			// Line4 represent result 's units

			switch (recMode) {
			// Line4 holds the result, so mode 0x04 gives it a volume unit and 0x03 an area unit
			// even though the lines before it stay in lengths.
			case 0x04:
				if (databuf[7] == 1) {// data_display_unit_flag
					strResultUnit = "m\u00B3";// m³
				} else {
					strResultUnit = "ft\u00B3"; //ft³
				}
				break;
			case 0x03:
			case 0x15:
			case 0x16:
				if (databuf[7] == 1) {// data_display_unit_flag
					strResultUnit = "m\u00B2"; // m²
				} else {
					strResultUnit = "ft\u00B2";// ft²
				}
				break;
			case 0x17:
			case 0x18:
				if (databuf[7] == 1) {// data_display_unit_flag
					strResultUnit = "m\u00B3"; // m³
				} else {
					strResultUnit = "ft\u00B3";// ft³
				}
				break;
			default:
				strResultUnit = strUnit;
				break;
			}

			lineUnitArray = new String[] { line1Unit, strUnit, strUnit,
					strResultUnit };

			// Mark Line1 ~ Line4, which can be Marked.
			// Target markType: 0x00 ~ 0x03, Line 1~4, normal there is no mark: 0xf0,
			// error: 0xFF.
			if (errorCode == 0) {
				// In modes 0x0D ~ 0x10 Line1 is not checked for the mark
				int maxIndex = 0;
				// In those modes the search starts at Line2; the first line holding 0xEFFFFFFE
				// wins, and with none markType stays 0xF0.
				if (recMode == 0x0D || recMode == 0x0E || recMode == 0x0F || recMode == 0x10)
					maxIndex = 1;
				for (int i = maxIndex; i < 4; i++) {
					if (measuredata[i] == 0xEFFFFFFE) {
						markType = i;
						break;
					}
				}
			}

			// These calls must come after errorCode, measuredata and lineUnitArray are set, since
			// GetLineText reads all three; a packet under 24 bytes skips them and leaves the line
			// strings null.
			strDataline1 = GetLineText(0);
			strDataline2 = GetLineText(1);
			strDataline3 = GetLineText(2);
			strDataline4 = GetLineText(3);
			// Line4's raw value, kept unformatted for getCADValue.
			cadvalue = measuredata[3];
		}

	}

	/**
	 * Two lowercase hex digits per byte with no separators, so {0x0A, -1} gives "0aff".
	 */
	public String byteArrayToHexString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			buffer.append(byteToHexString(bytes[i]));
		}
		return buffer.toString();
	}

	protected String byteToHexString(byte b) {
		int n = b;
		if (n < 0)
			n = 256 + n;
		// Example: byte -1 becomes 255, so d1 = 15 and d2 = 15 give "ff".
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * Puts a comma after every two characters, so "0a1b" gives "0a,1b,"; the input length must be
	 * even, or the last substring runs past the end and throws.
	 */
	protected String splitString(String s) {
		StringBuffer sb = new StringBuffer();
		int offset = 0;
		while (offset < s.length()) {
			sb.append(s.substring(offset, offset + 2));
			sb.append(",");
			offset += 2;
		}
		return sb.toString();
	}

	// Ascii unit code into the corresponding string.
	protected String asciiToString(String str) {
		StringBuffer sbu = new StringBuffer();
		// The trailing comma from splitString yields no empty last element, because split drops
		// trailing empty strings; each pair is parsed as hex, so "41,42" gives "AB".
		String[] chars = str.split(","); // / separation
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i], 16));
		}
		return sbu.toString();
	}

	/**
	 * Format a string as required
	 * @param datainmm   with mm
	 * @param unit       units
	 * @return  The formatted value, or null for an unknown unit
	 */
	public String datatoString(int datainmm, String unit) {
		String str;

		int datashow = datainmm;

		// The two sentinels are checked before any unit, so they look the same in every unit.
		if (datainmm == 0xEFFFFFFF)// unvalid
			return "";
		else if (datainmm == 0xEFFFFFFE)// marked line
			return "- - -";

		if (unit.equals("ft&in") || unit.equals("in+")) {// ft&in,in+
			// dataininch is in thousandths of an inch. For 1000 mm in ft&in: 39370 gives dataf 3,
			// minus 36000 leaves 3370, dataitmp 3, and the remainder 370 gives 370*16/1000 = 5
			// sixteenths, so "3'03\" 5/16". For in+ the feet are not removed, so the same input
			// gives "39  5/16".
			double dataininch = (float) (datashow * 39.37);
			int dataf = (int) (dataininch / 12 / 1000);
			if (unit.equals("ft&in"))
				dataininch -= dataf * 1000 * 12;
			int dataitmp = (int) (dataininch / 1000);

			int datai = (int) (dataininch - dataitmp * 1000);
			int datah = 16;
			datai = datai * 16 / 1000;

			// Fraction reduction
			for (int i = 0; i < 3; i++) {
				// Halves both parts up to three times while the numerator is even, so 8/16 becomes
				// 1/2; a zero numerator is reduced too, but is then printed with no fraction.
				if (datai % 2 != 0)
					break;
				datai = datai / 2;
				datah = datah / 2;
			}
			// Only a negative input makes a part negative; that branch prints a leading dash and
			// the absolute values.
			if (dataf >= 0 && dataitmp >= 0 && datai >= 0 && datah >= 0) {

				if (datai == 0) {
					if (unit.equals("ft&in")) {
						str = String.format("%d'%d%d\"", dataf, dataitmp / 10,
								dataitmp % 10);
					} else {
						str = String.format("%d", dataitmp);
					}
				} else {
					if (unit.equals("ft&in")) {
						str = String.format("%d'%d%d\" %d/%d", dataf,
								dataitmp / 10, dataitmp % 10, datai, datah);
					} else {
						str = String.format("%d  %d/%d", dataitmp, datai,
								datah);
					}
				}
			} else {

				if (datai == 0) {
					if (unit.equals("ft&in")) {
						str = String.format("‐%d'%d%d\"", Math.abs(dataf),
								Math.abs(dataitmp / 10),
								Math.abs(dataitmp % 10));
					} else {
						str = String.format("‐%d", Math.abs(dataitmp));

					}

				} else {
					if (unit.equals("ft&in")) {
						str = String.format("‐%d'%d%d\" %d/%d",
								Math.abs(dataf), Math.abs(dataitmp / 10),
								Math.abs(dataitmp % 10), Math.abs(datai),
								Math.abs(datah));
					} else {
						str = String
								.format("‐%d  %d/%d", Math.abs(dataitmp),
										Math.abs(datai), Math.abs(datah));
					}

				}

			}
		} else if (unit.equals("°")) {// °
			str = String.format("%.1f", datashow / 10.0);
		} else if (unit.equals("in")) {// in
			// Rounds to one decimal: 1000 mm gives 39.375, printed "39.4".
			str = String.format("%.1f", datashow * 39.37 / 1000 + 0.005);
		} else if (unit.equals("m") || unit.equals("m\u00B2") || unit.equals("m\u00B3")) {
			str = String.format("%.3f", datashow / 1000.0);
		} else if (unit.equals("ft")) {// ft
			str = String.format("%.3f", datashow * 3.281 / 1000 - 0.0005);
		} else if (unit.equals("ft\u00B2")) {// ft²
			str = String.format("%.3f", datashow * 3.281 * 3.281 / 1000 - 0.0005);
		} else if (unit.equals("ft\u00B3")) {// ft³
			str = String.format("%.3f", datashow * 3.281 * 3.281 * 3.281 / 1000 - 0.0005);
		}  else {
			// Unknown units, including the blank " ", give null, which GetLineText turns into an
			// empty line.
			str = null;
		}

		return str;
	}
	
	public String GetLineText(int lineIndex)
	{
		String result = "";
		
		//If there is an error message need to display
		if(errorCode != 0){
			// With an error, Line1 and Line2 are blank, Line3 reads "Err" and Line4 the error
			// text; the stored values are not shown.
			if (lineIndex == 0 || lineIndex == 1){
				return "";
			} else if(lineIndex == 2){
				return "Err";
			} else if(lineIndex == 3){
				return errorStr;
			}
		}

		//Normal display line data
		String unit = lineUnitArray[lineIndex];
		int datain1mm = measuredata[lineIndex];
		String datastring = datatoString(datain1mm, unit);
		if (datastring == null)
			datastring = "";
		
		// In mode 0x0B, a Line2 value of 0~60 is shown with two digits (5 → "05"); other values
		// format normally. Line3 is always "SEC".
		if (recMode == 0x0B) {// Line2 shows seconds, Line3 the "SEC" label
			if (lineIndex == 1) {
				if (datain1mm >= 0 && datain1mm <= 60)
					return String.format("%02d", datain1mm);
			}
			if (lineIndex == 2) {
				return "SEC";
			}
		}
		// A ft&in string already carries its ' and " marks, in+ gets "in" appended, and any other
		// unit is appended as it is, so 1234 in m gives "1.234m".
		if (datastring.equals("")) {
			result = datastring;
		} else if (unit.equals("ft&in")) {
			result = datastring;
		} else if (unit.equals("in+")) {
			result = datastring + "in";
		} else
			result = datastring + unit;
		return result;
	}
	
	/**
	 * Set by the constructor to Line4's raw value; stays 0 for a short packet.
	 */
	private int cadvalue;

	
	public int getCADValue() {
		return cadvalue;
	}

	public void setCADValue(int cadvalue) {
		this.cadvalue = cadvalue;
	}

	public int getRecMode() {
		return recMode;
	}

	public void setRecMode(int recMode) {
		this.recMode = recMode;
	}

	public int getMeasureLocation() {
		return measureLocation;
	}

	public void setMeasureLocation(int measureLocation) {
		this.measureLocation = measureLocation;
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	/**
	 * Filled once by the constructor from GetLineText; the setters replace the text without
	 * touching the parsed values.
	 */
	private String strDataline1;
	private String strDataline2;
	private String strDataline3;
	private String strDataline4;

	public String getStrDataline1() {
		return strDataline1;
	}

	public void setStrDataline1(String strDataline1) {
		this.strDataline1 = strDataline1;
	}

	public String getStrDataline2() {
		return strDataline2;
	}

	public void setStrDataline2(String strDataline2) {
		this.strDataline2 = strDataline2;
	}

	public String getStrDataline3() {
		return strDataline3;
	}

	public void setStrDataline3(String strDataline3) {
		this.strDataline3 = strDataline3;
	}

	public String getStrDataline4() {
		return strDataline4;
	}

	public void setStrDataline4(String strDataline4) {
		this.strDataline4 = strDataline4;
	}

}
