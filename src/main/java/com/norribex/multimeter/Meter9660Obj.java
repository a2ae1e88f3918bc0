/*
 * Decodes one DT9660 meter frame in the constructor. Bytes from index 5 on are turned into an
 * uppercase hex string. The reading's digits, decimal point and sign are rebuilt from fixed
 * positions, and four status bytes are expanded to bit strings that set the boolean flag fields.
 * Those flags feed getUnitPart, getUnitPart1 and getUnitPart2, whose results are joined into the
 * unit, and the inherited meterData1 and meterData2 fields are filled for the caller. The GetStr
 * and GetMain methods only read state the constructor left, so they return blank or null values if
 * parsing stopped early.
 */
package com.norribex.multimeter;

import com.norribex.protocol.Enum_OLType;

public class Meter9660Obj extends MultimeterBaseObj {
	public enum ValueSign {
		SIGN_VALUE_PLUS_NO, //正
		SIGN_VALUE, // -
		SIGN_VALUE_PLUS // +
	}

	boolean obj_isZ1Enable__;
	boolean obj_isZ2Enable__;
	boolean obj_isZ3Enable__;
	/**
	 * Set from frame byte 4 (0x10 or 0x20) before the payload is decoded; the uA flag later turns
	 * a bare "A" unit into "uA".
	 */
	boolean obj_is10AEnable;
	boolean obj_isuAEnable;
	/**
	 * Display text of the reading, such as "-12.34" or an overload marker such as "0.L";
	 * GetMainValue returns it as it stands.
	 */
	String valueString;
	String unitString;
	boolean obj_isAutoEnable;
	boolean obj_isDCEnable;
	boolean obj_isACEnable;
	boolean obj_isRELEnable;
	boolean obj_isHOLDEnable;
	boolean obj_isBPNEnable;
	boolean obj_isMaxEnable;
	boolean obj_isMinEnable;
	boolean obj_isAPOEnable;
	boolean obj_isBatEnable;
	boolean obj_isnEnable;
	boolean obj_isuEnable;
	boolean obj_ismEnable;
	boolean obj_iskEnable;
	boolean obj_isMEnable;
	boolean obj_isBeepEnable;
	boolean obj_isDiodeEnable;
	boolean obj_isPercentageEnable;
	boolean obj_isZ4Enable__;
	boolean obj_isVEnable;
	boolean obj_isAEnable;
	boolean obj_isOhmEnable;
	boolean obj_ishFEEnable__;
	boolean obj_isHzEnable;
	boolean obj_isFenable;
	boolean obj_isTempCelsiusEnable;
	boolean obj_isTempFahrenheitEnable;
	/**
	 * Set to "DC", "AC" or "" near the end of parsing, and stays null if an exception stops the
	 * constructor earlier.
	 */
	String strACDC;

	/**
	 * Only 0x2D (ASCII '-') adds a leading minus; 0x2B ('+') and any other byte leave the text
	 * unchanged.
	 */
	public String boolFromSignHexCode(byte byteSign, String valueString) {
		if (0x2B == byteSign) {
			return valueString;
		} else if (0x2D == byteSign) {
			return ("-" + valueString);
		}

		return valueString;
	}
	
	/**
	 * Returns the nano prefix, which the constructor puts in front of the other two parts.
	 */
	public String getUnitPart(){
		String unitPart = "";
		
		if(obj_isnEnable){
			unitPart = "n";
		}
		
		return unitPart;
	}
	
	/**
	 * The checks run in a fixed order and each match overwrites the last, so when several flags
	 * are set the later one wins; m and k together give "k".
	 */
	public String getUnitPart1(){
		String unitPart1 = "";
		
		if(obj_isuEnable){
			unitPart1 = "\u03BC";
		}
		
		if(obj_ismEnable){
			unitPart1 = "m";
		}
		
		if(obj_iskEnable){
			unitPart1 = "k";
		}
		
		if(obj_isMEnable){
			unitPart1 = "M";
		}
		
		if(obj_isPercentageEnable){
			unitPart1 = "%";
		}
		
		return unitPart1;
	}
	
	/**
	 * Uses the same rule that the last match wins, so with both V and Hz set the result is "Hz",
	 * and with no flag set it is an empty string.
	 */
	public String getUnitPart2(){
		String unitPart2 = "";
		
		if(obj_isVEnable){
			unitPart2 = "V";
		}
		
		if(obj_isAEnable){
			unitPart2 = "A";
		}
		
		if(obj_isOhmEnable){
			unitPart2 = "\u03A9";
		}
		
		if(obj_ishFEEnable__){
			unitPart2 = "hFE";
		}
		
		if(obj_isHzEnable){
			unitPart2 = "Hz";
		}
		
		if(obj_isFenable){
			unitPart2 = "F";
		}
		
		if(obj_isTempCelsiusEnable){
			unitPart2 = "\u00B0C";
		}
		
		if(obj_isTempFahrenheitEnable){
			unitPart2 = "\u00B0F";
		}
		
		return unitPart2;
	}
	
	/**
	 * Masks each byte with 0xFF so a negative byte gives two digits instead of a sign-extended
	 * value, pads single digits with a zero and uppercases them; {0x0A, (byte)0xFF} gives "0AFF".
	 * A null or empty array returns null.
	 */
	public String dec_hex(byte[] reStr) {
		if ((reStr != null) && (reStr.length>0)) {
			String tempCode = "";
			String tempCode2;
			for (int i = 0; i < reStr.length; i++) {
				tempCode2 = Integer.toHexString(reStr[i]&0x000000FF);
				if ( tempCode2.length() == 1) {
					tempCode2 = "0"+tempCode2;
				}
				tempCode += (tempCode2).toUpperCase();
			}

			return tempCode;
		} else {
			return null;
		}

	}
	
	/**
	 * Needs at least 16 bytes: byte 4 carries the current-range flag and bytes 5 to 15 form the
	 * payload read below. A shorter payload throws inside the try block, the exception is
	 * swallowed and the later fields stay unset.
	 */
	public Meter9660Obj(byte[] allData) {
		super(allData, MultimeterType.DT9660);

		if(allData[4] == 0x10){//10安
			obj_is10AEnable = true;
		}else if(allData[4] == 0x20){//uA
			obj_isuAEnable = true;
		}
		
		byte[] dataByte;
		// Copies the payload so that dataByte[k] is frame byte k+5; its hex form reStr holds byte
		// k at characters 2k and 2k+1.
		dataByte = new byte[allData.length - 5];
		for (int i = 5; i < allData.length; i++) {
			dataByte[i - 5] = allData[i];
		}
		
		String reStr = "";
		
		
		try {
			reStr = dec_hex(dataByte);
			
			
			
			valueString = "";
			unitString = "";
			
			String byteStr;
			
	        
			// Takes the low hex digit of payload bytes 1 to 4, so the bytes 0x31 0x32 0x33 0x34
			// give "1234".
			valueString = reStr.substring(3, 4) + reStr.substring(5, 6) + reStr.substring(7, 8) + reStr.substring(9, 10);

			int dotLocation = 0;
			// Payload byte 6 gives the dot position; 0 or 4 means no dot is inserted.
			dotLocation = locationFromHexCode(dataByte[6]);
			
			StringBuffer sBuffer = new StringBuffer(valueString);
			// Inserts the dot after dotLocation digits, so "1234" with location 2 becomes "12.34".
			if(dotLocation > 0 && dotLocation < 4){
				switch (dotLocation) {
				case 3:
					valueString = sBuffer.insert(3, ".").toString();
					
					break;
				case 2:
					valueString = sBuffer.insert(2, ".").toString();
					
					break;
				case 1:
					valueString = sBuffer.insert(1, ".").toString();
					
					break;

				default:
					break;
				}
			}
			// The sign is applied after the dot, giving a value such as "-12.34".
			valueString = boolFromSignHexCode(dataByte[0], valueString);
			
			// This byte pattern marks an overload. The marker replaces the digits and any sign but
			// keeps the dot position, so location 2 shows "0.L".
			if((0x3f == dataByte[1]) && (0x30 == dataByte[2]) && (0x3A == dataByte[3]) && (0x3f == dataByte[4])){
				if(dotLocation == 0){
					valueString = "0L";
				}else if(1 == dotLocation){
					valueString = ".0L";
				}else if(2 == dotLocation){
					valueString = "0.L";
				}else if(3 == dotLocation){
					valueString = "0L.";
				}else {
					valueString = "0L";
				}
			}
			
			
			
			
			// Payload byte 7 as an 8-character bit string with the most significant bit first, so
			// substring(2,3) is bit 5 (0x20); the top two bits are not read.
			byteStr = reStr.substring(14,16);
			byteStr = getCnvBinStringFlag(byteStr);

			// The length check skips these flags if the hex pair did not convert to eight bits.
			if(8 == byteStr.length()){
				obj_isAutoEnable = byteStr.substring(2, 3).equals("1");
				obj_isDCEnable = byteStr.substring(3, 4).equals("1");
				obj_isACEnable = byteStr.substring(4, 5).equals("1");
				obj_isRELEnable = byteStr.substring(5, 6).equals("1");
				obj_isHOLDEnable = byteStr.substring(6, 7).equals("1");
				obj_isBPNEnable = byteStr.substring(7, 8).equals("1");
			}
			
			
			// Payload byte 8: bits 5 down to 1 hold Max, Min, APO, battery and the nano prefix.
			byteStr = reStr.substring(16,18);
			byteStr = getCnvBinStringFlag(byteStr);

			if(8 == byteStr.length()){
				obj_isMaxEnable = byteStr.substring(2, 3).equals("1");
				obj_isMinEnable = byteStr.substring(3, 4).equals("1");
				obj_isAPOEnable = byteStr.substring(4, 5).equals("1");
				obj_isBatEnable = byteStr.substring(5, 6).equals("1");
				obj_isnEnable = byteStr.substring(6, 7).equals("1");
			}

			// Payload byte 9 uses all eight bits, from the micro prefix in bit 7 down to Z4 in bit
			// 0.
			byteStr = reStr.substring(18,20);
			byteStr = getCnvBinStringFlag(byteStr);

			if(8 == byteStr.length()){
				obj_isuEnable = byteStr.substring(0, 1).equals("1");
				obj_ismEnable = byteStr.substring(1, 2).equals("1");
				obj_iskEnable = byteStr.substring(2, 3).equals("1");
				obj_isMEnable = byteStr.substring(3, 4).equals("1");
				obj_isBeepEnable = byteStr.substring(4, 5).equals("1");
				obj_isDiodeEnable = byteStr.substring(5, 6).equals("1");
				obj_isPercentageEnable = byteStr.substring(6, 7).equals("1");
				obj_isZ4Enable__ = byteStr.substring(7, 8).equals("1");
			}
			
			
			// Payload byte 10 selects the base unit, from V in bit 7 down to °F in bit 0.
			byteStr = reStr.substring(20,22);
			byteStr = getCnvBinStringFlag(byteStr);

			if(8 == byteStr.length()){
				obj_isVEnable = byteStr.substring(0, 1).equals("1");
				obj_isAEnable = byteStr.substring(1, 2).equals("1");
				obj_isOhmEnable = byteStr.substring(2, 3).equals("1");
				obj_ishFEEnable__ = byteStr.substring(3, 4).equals("1");
				obj_isHzEnable = byteStr.substring(4, 5).equals("1");
				obj_isFenable = byteStr.substring(5, 6).equals("1");
				obj_isTempCelsiusEnable = byteStr.substring(6, 7).equals("1");
				obj_isTempFahrenheitEnable = byteStr.substring(7, 8).equals("1");
				
			}
			
			
			// No prefix and no unit defaults to volts, and a bare milli prefix becomes millivolts;
			// m together with V already gives "mV".
			unitString = getUnitPart() + getUnitPart1() + getUnitPart2();  
			if(unitString.equals("")){
        		unitString = "V";
        	}else if(unitString.equals("m")){
        		unitString = "mV";
        	}
			
        	// When frame byte 4 was 0x20, an amp reading with no prefix is shown as "uA".
        	if(obj_isuAEnable && unitString.equals("A")){
        		unitString = "uA";
        	}
			
			meterData1_OL = Enum_OLType.None;
        	// 9999 remains the number whenever the text cannot be parsed, and every overload
        	// marker fails to parse, so the overload case always ends with 9999.
        	float meterdata = 9999;
            if(valueString.equals("0.L") || valueString.equals("0L") || valueString.equals(".0L") || valueString.equals("0L.")){
            	meterData1_OL = Enum_OLType.High_loW;
            	meterdata = 9999;
			}
        	
            try {
            	// Parse failures are swallowed; the text "-12.34" parses to -12.34f.
            	meterdata = (float) Double.valueOf(valueString).doubleValue();
			} catch (Exception e) {
			}
			
			
			
        	// Only the first reading slot is used; the second slot is cleared below.
        	meterDataSize = 1;
        	this.meterData1 = meterdata;
			this.meterData1_decima = 1;
			
			this.hold = false;
			
			this.meterData1_unit = unitString;
			// DC takes precedence when both the DC and the AC flags are set.
			if(obj_isDCEnable){
				strACDC = "DC";
			}else if(obj_isACEnable){
				strACDC = "AC";
			}else {
				strACDC = "";
			}
			this.meterData1_fun = strACDC;
			this.meterData1_show = valueString;
			
			this.meterData2_unit = "";
			this.meterData2_fun = "";
			this.meterData2_show = "";
			this.meterData2 = 0;
			this.meterData2_decima = 0;
			this.meterData2_OL = Enum_OLType.None;

		} catch (Exception e) {
		}

		return;
	}

	public String GetMainValue(){
		return valueString;
	}
	public String GetMainUnit(){
		return unitString;
	}
	
	/**
	 * Each GetStr method returns its label when the matching flag was set and an empty string
	 * otherwise.
	 */
	public String GetStrHold(){
		String str = "";
		if(obj_isHOLDEnable){
			str = "Hold";
		}
		return str;
	}
	public String GetStrAuto(){
		String str = "";
		if(obj_isAutoEnable){
			str = "Auto";
		}
		return str;
	}
	public String GetStrBPN(){
		String str = "";
		if(obj_isBPNEnable){
			str = "BPN";
		}
		return str;
	}
	
    /**
     * Returns null when the constructor stopped before the AC/DC step.
     */
    public String GetStrDCAC(){
        return strACDC;
	}
    public String GetStrRel(){
		String str = "";
		if(obj_isRELEnable){
			str = "REL";
		}
		return str;
	}

    public String GetStrMax(){
		String str = "";
		if(obj_isMaxEnable){
			str = "Max";
		}
		return str;
	}
    public String GetStrMin(){
		String str = "";
		if(obj_isMinEnable){
			str = "Min";
		}
		return str;
	}
    public String GetStrAPP(){
		String str = "";
		if(obj_isAPOEnable){
			str = "APO";
		}
		return str;
	}
	
	/**
	 * Needs at least two characters and converts the first two hex digits to bits, so "3C" gives
	 * "00111100"; a non-hex digit yields a shorter string.
	 */
	protected  String getCnvBinStringFlag(String funCode){
		String str1 = funCode.substring(0, 1);
		String str2 = funCode.substring(1, 2);
		str1 = getBinCodeString(str1);
		str2 = getBinCodeString(str2);
		return str1+str2;
	}
	/**
	 * Looks up one hex digit to four bits without regard to case; any other input returns an empty
	 * string.
	 */
	protected  String getBinCodeString(String funCode){
		funCode = funCode.toUpperCase();
		if(funCode.equals("0")){
			return "0000";
		}else if(funCode.equals("1")){
			return "0001";
		}else if(funCode.equals("2")){
			return "0010";
		}else if(funCode.equals("3")){
			return "0011";
		}else if(funCode.equals("4")){
			return "0100";
		}else if(funCode.equals("5")){
			return "0101";
		}else if(funCode.equals("6")){
			return "0110";
		}else if(funCode.equals("7")){
			return "0111";
		}else if(funCode.equals("8")){
			return "1000";
		}else if(funCode.equals("9")){
			return "1001";
		}else if(funCode.equals("A")){
			return "1010";
		}else if(funCode.equals("B")){
			return "1011";
		}else if(funCode.equals("C")){
			return "1100";
		}else if(funCode.equals("D")){
			return "1101";
		}else if(funCode.equals("E")){
			return "1110";
		}else if(funCode.equals("F")){
			return "1111";
		}
		return "";
	}
	
	/**
	 * 0x30 to 0x33 map to 0 through 3, 0x34 also maps to 3, and every other byte maps to 4, which
	 * the constructor treats as no dot.
	 */
	public  int locationFromHexCode(byte byteLocation){
		
		int numLocation = 0;
		
		if(0x30 == byteLocation){//无位
			numLocation = 0;
		}else if(0x31 == byteLocation){
			numLocation = 1;//有一位小数
		}else if(0x32 == byteLocation){//有两位小数
			numLocation = 2;
		}else if(0x33 == byteLocation){//有三位小数
			numLocation = 3;
		}else if(0x34 == byteLocation){//有三位小数
			numLocation = 3;
		}else {
			numLocation = 4;
		}

		return numLocation;
	}
}
