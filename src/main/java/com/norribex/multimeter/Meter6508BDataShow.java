/*
 * Decodes one 8-byte record for another meter model into a scaled value and display text. Byte 4
 * is read as a decimal count or a status code, and bytes 5–7 as function, unit and extra marks.
 * The function mark Avg is reported as LPF and the unit E as V_DC. Status codes replace the text
 * and zero the value; otherwise the value is rescaled by unit and formatted with the decimal
 * count.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Meter6508BDataShow {

	/*
	 * typedef struct{ float meterData_Value; u8 meterData_pointNum; u8
	 * meterData_Mark; u8 meterData_Unit; u8 meterData_otherUnit; } METERDATA;
	 */

	private float value;
	private String showvalue;
	private int pointCount;
	private byte showMark, showUnit, otherUnit;
	private Enum_FunMark funMark;
	private Enmu_Unit unitMark;
	private Enum_OLType olMark = Enum_OLType.None;
	private Enum_OtherMark otherMark;

	public Meter6508BDataShow(byte[] datas) {
		super();
		// The whole array goes to bytesToFloat, not a four-byte slice.
		this.value = Utils_Byte.bytesToFloat(datas);
		this.pointCount = Utils_Byte.unsignedByte(datas[4]);
		this.showMark = datas[5];
		this.showUnit = datas[6];
		this.otherUnit = datas[7];

		this.funMark = Enum_FunMark.valueOf(showMark);
		if (funMark == Enum_FunMark.Avg) {
			funMark = Enum_FunMark.LPF;
		}
		this.unitMark = Enmu_Unit.valueOf(showUnit);
		// E is remapped before the scaling switch, so it is scaled as V_DC.
		if(unitMark == Enmu_Unit.E){
			unitMark = Enmu_Unit.V_DC;
		}
		this.otherMark = Enum_OtherMark.valueOf(otherUnit);

		// Codes 0xF0–0xF9 show "----" and 0xFA–0xFF show "OL", both with the value zeroed; every
		// lower code, including 0xE0–0xEF, is used as a decimal count.
		if(pointCount >= 0xF0 && pointCount <= 0xF9){
			this.showvalue = "----";
			value = 0;
		}else if(pointCount >= 0xFA && pointCount <= 0xFF){
			this.showvalue = "OL";
			value = 0;
		}else {
			// Amps are not rescaled here, and uF divides by 1,000,000, so 2200000 becomes 2.2; KΩ
			// and KHz divide by 1000.
			switch (unitMark) {
			case V_DC:
			case μA_DC:
			case μA_AC:
			case μA_ACDC:
			case mA_DC:
			case mA_AC:
			case mA_ACDC:
				break;
			case A_DC:
			case A_AC:
			case A_ACDC:
				break;
			case mV_DC:
			case mV_AC:
			case mV_ACDC:
				this.value = this.value * 1000;
				break;
			case KV_ACDC:
			case KV_DC:
			case KV_AC:
			case KΩ:
			case KHz:
				this.value = this.value / 1000;
				break;
			case MΩ:
			case MHz:
				this.value = this.value / 1000 / 1000;
				break;
			case Hour:
				break;
			case Minute:
				break;
			case Second:
				break;
			case mF:
				this.value = this.value / 1000 / 1000;
				break;
			case uF:
				this.value = this.value / 1000 / 1000;
				break;
			case nF:
				break;
			case pF:
				this.value = this.value * 1000;
				break;
			case Sign:
				this.value = this.value * 100;
				break;
			case Temp_C:
				break;
			case Temp_K:
				break;
			case Temp_F:
				// No Fahrenheit conversion happens: the value is only floored to pointCount
				// decimals, e.g. 98.67 with count 1 becomes 98.6.
				this.value = Float.valueOf(formatDecimal(this.value, pointCount));
				break;
			}


			this.showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
		}
	}
	public String formatDecimal(double d, int scale){
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH)); //結果需可被 Float.valueOf 解析
		df.setMaximumFractionDigits(scale);
		df.setGroupingSize(0); //不用數字分隔符號
		df.setRoundingMode(RoundingMode.FLOOR); //小數會無條件捨去
		return  df.format(d);

	}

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
