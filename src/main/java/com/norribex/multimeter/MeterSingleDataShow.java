/*
 * Decodes a reading record of at least eight bytes into a float value, a display string and enum
 * marks for function, unit and other flags. All the work happens in the constructor, and the
 * getters only return the stored results.
 */
package com.norribex.multimeter;

import com.bluetooth.blueble.utils.Utils_Byte;
import com.norribex.protocol.Enmu_Unit;
import com.norribex.protocol.Enum_FunMark;
import com.norribex.protocol.Enum_OLType;
import com.norribex.protocol.Enum_OtherMark;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class MeterSingleDataShow {
	
	private float value;
	private String showvalue;
	private int pointCount;
	private byte showMark; // 显示标识
	private byte showUnit; // 单位
	private byte otherUnit; // 其它的单位

	private Enum_FunMark funMark;
	/**
	 * Only this initializer sets olMark, so getOLMark returns None even for OL readings; those
	 * show up in showvalue instead.
	 */
	private Enum_OLType olMark = Enum_OLType.None;
	private Enmu_Unit unitMark;
	private Enum_OtherMark otherMark;

	/**
	 * 单条数据显示的数据
	 */
	public MeterSingleDataShow(byte[] Data) {

		value = Utils_Byte.bytesToFloat(Data);
		pointCount = Utils_Byte.unsignedByte(Data[4]);
		showMark = Data[5];
		showUnit = Data[6];
		otherUnit = Data[7];

		funMark = Enum_FunMark.valueOf(showMark);// 当前状态
		unitMark = Enmu_Unit.valueOf(showUnit);// 单位
		// A unit code that maps to E is treated as DC volts.
		if(unitMark==Enmu_Unit.E){
			unitMark = Enmu_Unit.V_DC;
		}
		
		otherMark = Enum_OtherMark.valueOf(otherUnit);

		// Byte 4 also serves as a status code: 0xF0 to 0xF9 show ---- and 0xFA to 0xFF show OL,
		// both with value 0, and any lower value is the number of decimals.
		if(pointCount>=0xf0&&pointCount<=0xf9) {
			showvalue = "----";
			value = 0;
		}else if(pointCount>=0xfa&&pointCount<=0xff) {
			showvalue = "OL";
			value = 0;
		}else {
			// Scales the value for its unit before formatting; a KΩ reading of 12345.0 with 3
			// decimals becomes 12.345 and shows as 12.345.
			switch (unitMark) {  
	        case A_AC:  
	        case A_DC:  
	        case A_ACDC:
	        	value = value/1000/1000;
	          break;
	        case uF:
	          value = value/1000;
	          break;
	        case mF:
	          value = value/1000/1000;
	          break;
	        case pF:
	          value = value*1000;
	          break;
	        case MHz:  
	        case MΩ:  
	        	value = value/1000/1000;
	          break;
	        case KHz:  
	        case KV_AC:
	        case KV_ACDC:
	        case KV_DC:
	        case KΩ:
	        	value = value/1000;
	          break;
	        case mV_AC:  
	        case mV_ACDC:
	        case mV_DC:
	        	value = value*1000;
	          break;

	        case Sign:
	        	value = value*100;
	          break;
	        case Temp_F:
	        	// Fahrenheit values are cut to pointCount decimals with FLOOR before formatting,
	        	// so 98.67 with 1 decimal gives 98.6, not the 98.7 that %.1f alone would round to.
	        	value =Float.valueOf(formatDecimal(value,pointCount))  ;
	          break; 
	        default:
	          break;
			}
			showvalue = String.format(Locale.ENGLISH, "%." + pointCount + "f", value);
		}
	}


	public String formatDecimal(double num, int scale) {
	    java.text.DecimalFormat df = new java.text.DecimalFormat();
	    df.setMaximumFractionDigits(scale);
	    // Grouping size 0 and English symbols give a result with no separators and a dot as the
	    // decimal point, which Float.valueOf can parse.
	    df.setGroupingSize(0);
	    df.setDecimalFormatSymbols(java.text.DecimalFormatSymbols.getInstance(Locale.ENGLISH));
	    df.setRoundingMode(RoundingMode.FLOOR);
	    return df.format(num);
	}
	
	
	
	
	/**
	 * 显示数据
	 */
	public float getValue() {
		return value;
	}
	
    public String getShowValue() {
        return showvalue;
    }
	
	/**
	 * 小数点位数
	 */
	public int getPointCount() {
		return pointCount;
	}
	
	/**
	 * 功能
	 */
	public Enum_FunMark getFunMark() {
		return funMark;
	}

	/**
	 * 单位
	 */
	public Enmu_Unit getUnitMark() {
		return unitMark;
	}

	/**
	 * OL
	 */
	public Enum_OLType getOLMark() {
		return olMark;
	}
	
	/**
	 * 其它标识
	 */
	public Enum_OtherMark getOtherMark() {
		return otherMark;
	}
}
