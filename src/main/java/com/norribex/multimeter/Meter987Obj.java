/*
 * Decodes one DT987 meter frame entirely in the constructor. Frame byte 4 selects the function.
 * The next ten bytes hold five digits, a decimal-point code, unit and prefix codes, and two status
 * bytes. The status bit fields set the sign, hold, high resolution, low pass, AC/DC, Auto/Rel and
 * the max/min labels. The number and the display text are built from the digits, then copied with
 * the unit and function text into the inherited meterData1 fields and hold, and the getters return
 * what the constructor stored.
 */
package com.norribex.multimeter;

import com.norribex.meter.tools.MeterToos;
import com.norribex.protocol.Enum_OLType;

public class Meter987Obj extends MultimeterBaseObj{
	private boolean lOWPASS;
	private boolean hires;
	private boolean showHOLD;
	/**
	 * Frame offset of the function code. The value bytes follow at offsets 5 to 14, so a frame
	 * needs at least 15 bytes or the constructor throws.
	 */
	private int dataIndex = 4;
	private Meter987Fun fun;
	public Meter987Fun getFun() {
		return fun;
	}

	private String mainUnit = "";
	private String secondUnit = "";
	private String DCAC = "";
	private String autoRel = "";
	private String MaxMin = "";
	private String PMaxMin = "";
	
	public String getMainUnit() {
		return mainUnit;
	}

	public String getSecondUnit() {
		return secondUnit;
	}

	public String getDCAC() {
		return DCAC;
	}

	public String getAutoRel() {
		return autoRel;
	}

	public String getMaxMin() {
		return MaxMin;
	}

	public String getPMaxMin() {
		return PMaxMin;
	}
	
	private float data;
	private String dataShow;

	public boolean isShowHOLD() {
		return showHOLD;
	}

	public boolean islOWPASS() {
		return lOWPASS;
	}

	public boolean isHires() {
		return hires;
	}

	/**
	 * The numbers in the comments are the decimal function codes mapped in the constructor; a code
	 * with no case becomes None.
	 */
	public enum Meter987Fun{ 
	    None,
	    VAC, //1
		DVC,//2
		mV_DC,//3
		RSD,//4
		CAP,//5
		CF,//6
		I6000uA_DC,//7
		I600mA_DC,//8
		I10A_DC,//9
		imapercentum,//10
		mV_AC,//11
		RSD_Dio, //15
		VAC_HZ, //16
		VAC_LO, //17
		I6000uA_AC, //18
		I600mA_AC, //19
		I10A_AC, //20
		VACLOZ, //21
		VACLOZ_AC, //22
		RSD_CON, //32
	}
	public Meter987Obj(byte[] allData){
		super(allData,MultimeterType.DT987);
		
		switch (allData[dataIndex]){
		case 0x1:
			fun = Meter987Fun.VAC;
			break;
		case 0x2:
			fun = Meter987Fun.DVC;
			break;
		case 0x3:
			fun = Meter987Fun.mV_DC;
			break;
		case 0x4:
			fun = Meter987Fun.RSD;
			break;
		case 0x5:
			fun = Meter987Fun.CAP;
			break;
		case 0x6:
			fun = Meter987Fun.CF;
			break;
		case 0x7:
			fun = Meter987Fun.I6000uA_DC;
			break;
		case 0x8:
			fun = Meter987Fun.I600mA_DC;
			break;
		case 0x9:
			fun = Meter987Fun.I10A_DC;
			break;
		case 0xa:
			fun = Meter987Fun.imapercentum;
			break;
			
		case 0xb:
			fun = Meter987Fun.mV_AC;
			break;

		case 0x11:
			fun = Meter987Fun.VAC_LO;
			break;
		case 0xf:
			fun = Meter987Fun.RSD_Dio;
			break;
		case 0x10:
			fun = Meter987Fun.VAC_HZ;
			break;
		case 0x20:
			fun = Meter987Fun.RSD_CON;
			break;
		case 0x12:
			fun = Meter987Fun.I6000uA_AC;
			break;
		case 0x13:
			fun = Meter987Fun.I600mA_AC;
			break;
		case 0x14:
			fun = Meter987Fun.I10A_AC;
			break;
		case 0x15:
			fun = Meter987Fun.VACLOZ;
			break;
		case 0x16:
			fun = Meter987Fun.VACLOZ_AC;
			break;
		default:
			fun = Meter987Fun.None;
			break;
		}
		
		byte f10 = allData[dataIndex+1];
		byte f1 = allData[dataIndex+2];
		byte f01 = allData[dataIndex+3];
		byte f001 = allData[dataIndex+4];
		byte f0001 = allData[dataIndex+5];
		byte decimalNum = allData[dataIndex+6];
		byte m = allData[dataIndex+7];
		byte liang = allData[dataIndex+8];
		byte lastStatus = allData[dataIndex+9];
		byte thisStatus = allData[dataIndex+10];
		float divisor = 1;
		// divides the digits after the decimal point
		float fracDivisor = 10;
		
		hires = (lastStatus & 8) > 0;
		
		boolean autoRang = true; 
		
		// High resolution multiplies the whole-number digits by 10 and leaves the fractional
		// digits undivided, and the sum is divided by 10 afterwards. The value therefore matches
		// normal scaling and only the displayed decimal count grows.
		if(hires){
			divisor = 10;
			fracDivisor = 1;
		}else{
			divisor = 1;
			fracDivisor = 10;
		}
		
		// Function codes 5 and 6 (CAP and CF) get no extra displayed decimal in high resolution.
		if(allData[4] == 0x05 || allData[4] == 0x06){
			autoRang = false;
		}
		
		byte showNum = decimalNum;
		
		data = 0;
		// Fixed digit patterns stand for an overload, a blank display and dashes; only the
		// overload sets meterData1_OL and the value 100000.
		if(0x0B == f1 && 0x0A == f01 && f001 == 0x00 && f0001 == 0x0B){
			dataShow = "OL";
			meterData1_OL = Enum_OLType.High_loW;
			data = 100000;
		}else if(f1 == 0x0B && f01 == 0x0B && f001 == 0x0B && f0001 == 0x0B){
			dataShow = "";
			data = 0;
		}else if(f1 == 0x0C && f01 == 0x0C && f001 == 0x0C && f0001 == 0x0C){
			dataShow = "----";
			data = 0;
		}else {
			// Digit codes above 9 are read as 0.
			if(f10 > 9){
				f10 = 0;
			}
			if(f1 > 9){
				f1 = 0;
			}
			if(f01 > 9){
				f01 = 0;
			}
			if(f001 > 9){
				f001 = 0;
			}
			if(f0001 > 9){
				f0001= 0;
			}
			
			// f0001 is the most significant digit and f10 the extra lowest one. With decimal code
			// 1 and the digits 1,2,3,4,5 from f0001 to f10, the value is 100+20+3+0.4+0.05 =
			// 123.45. In high resolution it is 1234.5/10 = 123.45, with one more decimal shown.
			switch (decimalNum) {
			case 0://没有小数点
				if (hires && autoRang) {
					showNum = 1;
				}else {
					showNum = 0;
				}
				data = f0001*1000*divisor + f001*100*divisor + f01*10*divisor + f1*divisor + f10/fracDivisor;
				
				break;
            case 1:
            case 4:
            	//有小数点一位
            	if (hires && autoRang) {
					showNum = 2;
				}else {
					showNum = 1;
				}
            	data = f0001*100*divisor + f001*10*divisor + f01*divisor + f1/fracDivisor + f10/(fracDivisor*10f);
                break;
            case 2:
            case 5:
            	//有小数点2位
            	if (hires && autoRang) {
					showNum = 3;
				}else {
					showNum = 2;
				}
            	data = f0001*10*divisor + f001*divisor + f01/fracDivisor + f1/(fracDivisor*10f) + f10/(fracDivisor*100f);
                break;
            case 3:
            case 6:
            	//有小数点三位
            	if (hires && autoRang) {
					showNum = 4;
				}else {
					showNum = 3;
				}
            	data = f0001*divisor + f001/fracDivisor + f01/(fracDivisor*10f) + f1/(100f*fracDivisor) + f10/(fracDivisor*1000f);
                break;
                
            // Any other decimal code leaves data at 0 and showNum equal to that code.
            default:
            	break;
			}
			if (hires) {
				data = data/10;
			}
			
			// Formatted with showNum, the same count that is later stored in meterData1_decima.
			dataShow = MeterToos.frontCompWithZore(data, showNum);
			
			
		}

		// Unknown unit or prefix codes leave the strings empty; prefix 5 with unit 1 yields "mV"
		// below.
		switch (m) {
		case 0x1:
			mainUnit = "V";
			break;
		case 0x2:
			mainUnit = "A";
			break;
		case 0x3:
			mainUnit = "Ω";
			break;
		case 0x4:
			mainUnit = "HZ";
			break;
			
		case 0x5:
			mainUnit = "F";
			break;
		case 0x6:
			mainUnit = "Ω";
			break;
			
		case 0x7:
			mainUnit = "V";
			break;
		case 0x8:
			mainUnit = "°C";
			break;
		case 0x9:
			mainUnit = "°F";
			break;
		case 0xa:
			mainUnit = "%";
			break;

		default:
			break;
		}
		
		switch (liang) {
		case 0x3:
			secondUnit = "n";
			break;
		case 0x4:
			secondUnit = "u";
			break;
		case 0x5:
			secondUnit = "m";
			break;
		case 0x6:
			secondUnit = "u";
			break;
		case 0x7:
			secondUnit = "k";
			break;
		case 0x1:
			secondUnit = "K";
			break;
		case 0x2:
			secondUnit = "M";
			break;

		default:
			break;
		}
		
		// Bit 7 marks a negative reading. The minus is added to every display, so an overload
		// shows "-OL" and a blank display becomes "-".
		if ((lastStatus & 0x80) > 1) {
			data = -data;
			dataShow = "-" + dataShow;
		}
		
		// Bits 6 and 5: the values 1 and 2 mean hold, and 0 and 3 do not.
		switch ((lastStatus >> 5)&3) {
		case 0:
			showHOLD = false;
			break;
        case 3:
            //unknown
            showHOLD = false;
            break;
		case 1:
			showHOLD = true;
			break;
		case 2:
			showHOLD = true;
			break;

		default:
			break;
		}
		
		
		lOWPASS = (lastStatus & 0x10) > 0;
		
		// Bits 7 and 6 select DC or AC; the value 3 keeps the empty default.
		switch ((thisStatus >> 6)&3) {
		case 0:
			DCAC = "";
			break;
		case 1:
			DCAC = "DC";
			break;
		case 2:
			DCAC = "AC";
			break;

		default:
			break;
		}
		
		// Bits 5 and 4 select Auto or Rel; the value 3 keeps the empty default.
		switch ((thisStatus >> 4)&3) {
		case 0:
			autoRel = "";
			break;
		case 1:
			autoRel = "Auto";
			break;
		case 2:
			autoRel = "Rel";
			break;

		default:
			break;
		}
		
		// Bits 3 and 2 give the max/min label.
		switch ((thisStatus >> 2)&3) {
		case 0:
			MaxMin = "";
			break;
		case 1:
			MaxMin = "Max";
			break;
		case 2:
			MaxMin = "Min";
			break;
		case 3:
			MaxMin = "MaxMin";
			break;

		default:
			break;
		}
		
		// Bits 1 and 0 give the peak max/min label.
		switch (thisStatus&3) {
		case 0:
			PMaxMin = "";
			break;
		case 1:
			PMaxMin = "PMax";
			break;
		case 2:
			PMaxMin = "PMin";
			break;
		case 3:
			PMaxMin = "PMaxMin";
			break;
	
		default:
			break;
		}
		
		
		

		meterDataSize = 1;
		// With no AC/DC bits set, the function name such as "RSD" is shown instead.
		if (DCAC.equals("")) {
			meterData1_fun = fun.toString();
		}else {
			meterData1_fun = DCAC;
		}
		meterData1 = data;
		meterData1_show = dataShow;
		
		// The prefix goes before the unit, so "k" and "Ω" give "kΩ".
		meterData1_unit = secondUnit+mainUnit;
		meterData1_decima = showNum;
		
		hold = showHOLD;
		
		
		
	}
	
	
}
