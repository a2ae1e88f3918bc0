/*
 * Turns one eight-byte meter record into a number and a display string. Bytes 0..3 hold the raw
 * value, and byte 4 is either the number of decimal places or, at 0xE0 and above, a status code
 * that maps to fixed text. Bytes 5 to 7 pick the function, unit and other marks. For the colour
 * functions all eight bytes are read as the value. Otherwise the value is scaled for its unit,
 * except in version 2, and then formatted. The three-argument constructor matches the two-argument
 * one, except that when isFixd is true it keeps the sysB2F value for every version, and it also
 * logs the record.
 */
package com.norribex.protocol;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 全功能解析
 */
public class MeterAllDataShow {

	private float value;// 显示值
	private String showvalue;// 字符显示
	/**
	 * Below 0xE0 this is the number of decimal places for showvalue; from 0xE0 up it is a status
	 * code.
	 */
	private int pointCount;
	private byte showMark;
	private byte showUnit;
	private byte otherUnit;
	private Enum_FunMark funMark;
	private Enmu_Unit unitMark;
	private Enum_OLType olMark = Enum_OLType.None;
	private Enum_OtherMark otherMark;

	/**
	 * sysB2F switches this to little-endian for version 2, and the change stays for the rest of
	 * this instance.
	 */
	private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	/**
	 * bt must hold at least eight bytes, because indexes 0 to 7 are always read.
	 */
	public MeterAllDataShow(final byte[] bt, int codeVer) {
		value = sysB2F(bt, codeVer);
		if(codeVer == 0x08){
			// Version 8 puts bytes 3..0 into a hex string and parses it as an integer with byte 3
			// most significant, so 00 00 27 10 gives 10000. The (int) cast keeps only the low 32
			// bits.
			value = (int) Long.parseLong(BleUtil.dec_hex(new byte[] { bt[3], bt[2], bt[1], bt[0] }), 16);
		}else if (codeVer == 6) {
			// Version 6 reads the float from bytes 3..0, the reverse of the order sysB2F reads.
			value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0] });
		}

		// Read unsigned so that 0xE0 to 0xFF compare as 224 to 255 and not as negative numbers.
		pointCount = Utils_Byte.unsignedByte(bt[4]);
		showMark = bt[5];
		showUnit = bt[6];
		otherUnit = bt[7];

		funMark = Enum_FunMark.valueOf(showMark);
		unitMark = Enmu_Unit.valueOf(showUnit);
		otherMark = Enum_OtherMark.valueOf(otherUnit);

		
		if (pointCount >= 0xE0) {
			showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
			// Status codes reset value to 0, so callers get no leftover raw number together with
			// the status text.
			value = 0;
			switch (pointCount) {
			case 0xE0:// 无显示
				showvalue = "";
				break;
			case 0xE1:// 无效值
				showvalue = "----";
				break;
			case 0xE2:
				showvalue = "OL V";
				break;
			case 0xE3:
				showvalue = "outF";
				break;
			case 0xF0:// 负OL
				showvalue = "-OL";
				break;
			case 0xF1:// 正OL
				showvalue = "+OL";
				break;
			// Any other code, such as 0xE4 or 0xF2, shows plain "OL".
			default: // OL
				showvalue = "OL";
				break;
			}

		} else {
			// In the colour branches pointCount is ignored, and all eight bytes, with the first
			// four reversed, go to bytesToFloat.
			if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_Dif) {
				value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0], bt[4], bt[5], bt[6], bt[7] });
				showvalue = String.format(Locale.ENGLISH, "%.1f", value);
			} else if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_L || Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_A
					|| Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_B) {
				value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0], bt[4], bt[5], bt[6], bt[7] });
				showvalue = String.format(Locale.ENGLISH, "%.2f", value);
			} else {
				// Version 2 values are used as read, with no unit scaling.
				if (codeVer != 2) {
					// Scales the raw value to the unit shown: KΩ 4700 becomes 4.7, mV 0.25 becomes
					// 250, and A 1500000 becomes 1.5.
					switch (unitMark) {						
					case KV_AC:// KV_AC
					case KV_DC:// KV_DC
					case KV_ACDC:// KV_ACDC
						value = value / 1000f;
						break;
					case mV_AC:// mV_AC
					case mV_DC:// mV_DC
					case mV_ACDC:// mV_ACDC
						value = value * 1000f;
						break;
					case MΩ:// MΩ
						value = value / 1000f / 1000f;
						break;
					case KΩ:// KΩ
						value = value / 1000f;
						break;
					case KHz:// KHz
						value = value / 1000f;
						break;
					case MHz:// MHz
						value = value / 1000f / 1000f;
						break;
					case Formaldehyde_PPM:
						Enum_FunMark mark = Enum_FunMark.O3;
						break;
					case A_DC:// A DC
					case A_AC:// A AC
					case A_ACDC:// A ACDC
						value = (value / 1000f) / 1000f;
						break;
					case pF:// pF
						value = value * 1000f;
						break;
					case uF:// uF
						value = value / 1000f;
						break;
					case mF:// mF
						value = value / 1000f / 1000f;
						break;
					case Temp_F:// 华氏温度
						// °F = °C × 1.8 + 32, done in BigDecimal starting from the float's decimal
						// text, then cut down to pointCount digits by formatDecimal. For 36.6 with
						// pointCount 1, 65.88 + 32 = 97.88 becomes 97.8.
						value = Float.valueOf(formatDecimal(new BigDecimal(Float.toString(value)).multiply(new BigDecimal("1.8")).add(BigDecimal.valueOf(32)).doubleValue(), pointCount));
						break;
					case Temp_K:// 开氏温度
						value = value + 273.15f;
						break;
					case Sign:// 百分比
						// Turns a fraction into a percentage: 0.25 becomes 25.
						value = value * 100;
						break;
					default:
						break;
					}
				}

				// Locale.ENGLISH keeps '.' as the decimal mark. With pointCount 2, 4.7 becomes
				// "4.70".
				showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
			}
		}
	}
	
	public MeterAllDataShow(final byte[] bt, int codeVer,boolean isFixd) {
		value = sysB2F(bt, codeVer);
		if(!isFixd){
			if(codeVer == 0x08){
				value = (int) Long.parseLong(BleUtil.dec_hex(new byte[] { bt[3], bt[2], bt[1], bt[0] }), 16);	
			}else if (codeVer == 6) {
				value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0] });
			}
		}
	
		pointCount = Utils_Byte.unsignedByte(bt[4]);
		showMark = bt[5];
		showUnit = bt[6];
		otherUnit = bt[7];

		funMark = Enum_FunMark.valueOf(showMark);			
		unitMark = Enmu_Unit.valueOf(showUnit);
		// Logs the raw value, the unit text, the version and the record in hex, before any
		// scaling.
		log.e("===25===="+value+unitMark.ValueStr()+"====="+"version==="+codeVer+"===="+BleUtil.dec_hex(bt));
		otherMark = Enum_OtherMark.valueOf(otherUnit);

		
		if (pointCount >= 0xE0) {
			showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
			value = 0;
			switch (pointCount) {
			case 0xE0:// 无显示
				showvalue = "";
				break;
			case 0xE1:// 无效值
				showvalue = "----";
				break;
			case 0xE2:
				showvalue = "OL V";
				break;
			case 0xE3:
				showvalue = "outF";
				break;
			case 0xF0:// 负OL
				showvalue = "-OL";
				break;
			case 0xF1:// 正OL
				showvalue = "+OL";
				break;
			default: // OL
				showvalue = "OL";
				break;
			}

		} else {
			if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_Dif) {
				value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0], bt[4], bt[5], bt[6], bt[7] });
				showvalue = String.format(Locale.ENGLISH, "%.1f", value);
			} else if (Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_L || Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_A
					|| Enum_FunMark.valueOf(showMark) == Enum_FunMark.Color_B) {
				value = Utils_Byte.bytesToFloat(new byte[] { bt[3], bt[2], bt[1], bt[0], bt[4], bt[5], bt[6], bt[7] });
				showvalue = String.format(Locale.ENGLISH, "%.2f", value);
			} else {
				if (codeVer != 2) {//非2
					switch (unitMark) {
						case KV_AC:// KV_AC
						case KV_DC:// KV_DC
						case KV_ACDC:
							value = value / 1000f;
							break;
						case mV_AC:
						case mV_DC:
						case mV_ACDC:
							value = value * 1000f;
							break;
						case MΩ:
							value = value / 1000f / 1000f;
							break;
						case KΩ:
							value = value / 1000f;
							break;
						case KHz:
							value = value / 1000f;
							break;
						case MHz:
							value = value / 1000f / 1000f;
							break;
						case Formaldehyde_PPM:
							Enum_FunMark mark = Enum_FunMark.O3;
							break;
						case A_DC:
						case A_AC:
						case A_ACDC:
							value =(value / 1000f) / 1000f;
							break;
						case pF:
							value = value * 1000f;
							break;
						case uF:
							value = value / 1000f;
							break;
						case mF:
							value = value / 1000f / 1000f;
							break;
						case Temp_F:// 华氏温度
							value = Float.valueOf(formatDecimal(new BigDecimal(Float.toString(value)).multiply(new BigDecimal("1.8")).add(BigDecimal.valueOf(32)).doubleValue(), pointCount));
							break;
						case Temp_K:// 开氏温度
							value = value + 273.15f;
							break;
						case Sign:// 百分比
							value = value * 100;
							break;
						default:
							break;
							}
					}
				showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
			}
		}
	}

	/**
	 * Reads the first four bytes of result as an IEEE 754 float in byteOrder. clear() only resets
	 * the position of this local buffer.
	 */
	private float sysB2F(byte[] result, int codeVer) {
		if (codeVer == 2) {
			byteOrder = ByteOrder.LITTLE_ENDIAN;
		}
		ByteBuffer buffer = ByteBuffer.wrap(result).order(byteOrder);
		float v = buffer.getFloat();
		((Buffer) buffer).clear();
		return v;
	}

	/**
	 * Keeps at most dec fraction digits, rounding toward negative infinity, with English symbols,
	 * no grouping and no trailing zeros. So 97.88 with dec 1 gives "97.8", and -1.25 gives "-1.3".
	 */
	public String formatDecimal(double dSrc, int dec) {
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		// 设置保留位数
		df.setMaximumFractionDigits(dec);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(dSrc);
	}

	/**
	 * Returns the value after unit scaling, or 0 when byte 4 held a status code.
	 */
	public float getValue() {
		return value;
	}

	public String getShowValue() {
		return showvalue;
	}

	public int getPointCount() {
		return pointCount;
	}
	
	public Enum_FunMark getFunMark() {
		return funMark;
	}

	public Enmu_Unit getUnitMark() {
		return unitMark;
	}

	public Enum_OLType getOLMark() {
		return olMark;
	}

	public Enum_OtherMark getOtherMark() {
		return otherMark;
	}

}
