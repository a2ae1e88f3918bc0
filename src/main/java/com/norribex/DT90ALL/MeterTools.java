/*
 * Static helpers that read big-endian integers from frame bytes and convert readings from base
 * units into display units; for any enum value without a case, the converters return the input
 * unchanged.
 */
package com.norribex.DT90ALL;

import java.util.Locale;

public class MeterTools {

	public static int getint(byte[] data, int index) {
		// Unsigned 16-bit big-endian read, giving the same result as getUnShort; bytes 0xFF,0x38
		// give 65336.
		return ((data[index] << 8) | (data[index + 1] & 0xff)) & 0xFFFF;
	}

	public static int getShort(byte[] data, int index) {
		// The cast to short keeps the sign, so bytes 0xFF,0x38 give -200.
		return (short) ((data[index + 0] << 8) | (data[index + 1] & 0xff));
	}

	public static int getUnShort(byte[] data, int index) {
		return ((data[index + 0] << 8) | (data[index + 1] & 0xff)) & 0xFFFF;
	}

	public static int getShort(byte data) {
		// Masking maps a negative byte into 0 to 255; for example, 0xA1 gives 161.
		return (data & 0xff);
	}


	public static String frontCompWithZore(float value, int n) {
		return String.format(Locale.ENGLISH, "%." + n + "f", value);
	}


	public static float M_sToSpeedUnit(float value, Enum_SpeedUnit dw) {
		float out = value;
		switch (dw) {

			case ft_min:
				// Example: 10 m/s gives 36 for km_h and about 1968.7 for ft_min.
				out *= 196.87F;
				break;
			case km_h:
				out *= 3.6F;
				break;
			case knots:
				out *= 1.944F;
				break;
			case MPH:
				out *= 2.24F;
				break;
			default:
				break;
		}
		return out;
	}

	public static float CToTempUnit(float value, Enum_TempUnit dw) {
		float out = value;
		switch (dw) {


			case F:
				// Example: 25 gives 77.
				out = (value * 9 / 5 + 32);


				break;
			default:
				break;
		}
		return out;
	}





	public static float CToTempType(float value, Enum_TempType dw) {
		float out=value;
		switch (dw) {


			case DP:
				out= (value*9/5+32);
				break;
			default:
				break;
		}
		return out;
	}

	/***
	 * 光照单位 ，
	 * @param value 原始是流明每平方米m
	 */
	public static float LUXToLightUnit(float value, Enum_LightUint dw) {
		float out = value;
		switch (dw) {


			case FC:
				out *= 0.0929368F;
				break;
			default:
				break;
		}
		return out;
	}


}
