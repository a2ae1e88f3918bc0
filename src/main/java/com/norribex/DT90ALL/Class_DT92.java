/*
 * Decodes one light-meter reading from the Data and raw buff bytes into BaseData's fields, then
 * calls setMeterTime. A unit bit picks lux or FC, a range code picks the scale and decimal count
 * of the shown reading, and that formatted text becomes meterData1_show and, parsed back,
 * meterData1. meterData2_show holds the range label rather than a second reading.
 */
package com.norribex.DT90ALL;

public class Class_DT92 extends BaseData
{
	private Enum_LightUint lightUnit;
	private Enum_MaxMinType maxmintype;
	private GearType fearType;
	private boolean bleOpen;

	private boolean backLigth;

	private boolean timeOff;

	private boolean lowPower;
	public boolean isLowPower() {
		return lowPower;
	}

	public boolean isBackLigth() {
		return backLigth;
	}
	public boolean isTimeOff() {
		return timeOff;
	}
	public Enum_MaxMinType getMaxmintype() {
		return maxmintype;
	}
	public GearType getFearType() {
		return fearType;
	}
	@Override
	public boolean isHold()
	{
		return hold;
	}
	public boolean isBleOpen() {
		return bleOpen;
	}
	public Enum_LightUint getLightUnit() {
		return lightUnit;
	}
	private int progress;
	public int getProgress() {
		return progress;
	}

	public Class_DT92(byte[] buff)
	{
		super(buff);
		meterDataSize = 2;
		meterData2 = -100;
		MeterTools.getint(Data,0);
		float af = MeterTools.getint(Data, 3);
		progress = MeterTools.getShort(Data[5]);
		String daw="FC";
		// wf is the range code taken from Data[2]; highStatus and the unit bit come from buff
		// indexes 6 and 7, not from Data.
		int wf = MeterTools.getShort(Data[2]);
		float ac;
		String dat = "";
		byte highStatus = buff[6];
		String modeStr;

		if((buff[7] & 0x02) == 0)
		{
			lightUnit =Enum_LightUint.LUX ;
			modeStr = "KLux";
			daw="Lux";
			switch (wf) {
			case 2:
				meterData2_show ="0-4";
				ac = af;
				dat = MeterTools.frontCompWithZore(ac, 0);
				actualValue = Float.valueOf(dat);
				meterData1_decima = 0;
				break;
			case 3:
				meterData2_show ="0-40";
				ac = af / 100f;
				dat = MeterTools.frontCompWithZore(ac, 2);
				// In range 3 the reading is shown in KLux with two decimals, so actualValue is
				// scaled back to lux: raw 1234 shows "12.34" and gives actualValue 12340.
				actualValue = 1000f * Float.valueOf(dat);
				meterData1_decima = 2;
				daw=modeStr;
				break;
			case 1:
				meterData2_show ="0-400";
				ac = af / 10f;
				dat = MeterTools.frontCompWithZore(ac, 1);
				meterData1_decima = 1;
				actualValue = Float.valueOf(dat);
				modeStr=daw;
				break;
			default:
				// An unknown range code leaves dat empty, so meterData1 and its display end up 0
				// and "", and meterData2_show stays unset.
				modeStr=daw;
				break;
			}
		}else{
			lightUnit =Enum_LightUint.FC ;
			modeStr = "FC";
			switch (wf) {
			case 3:
				meterData2_show ="0-4K";
				ac = af;
				dat = MeterTools.frontCompWithZore(ac, 0);
				actualValue = Float.valueOf(dat);
				break;
			case 2:
				meterData2_show ="0-400";
				ac = af / 10f;
				dat = MeterTools.frontCompWithZore(ac, 1);
				actualValue = Float.valueOf(dat);
				meterData1_decima = 1;
				break;
			case 1:
				meterData2_show ="0-40";
				ac = af / 100f;
				dat = MeterTools.frontCompWithZore(ac, 2);
				actualValue = Float.valueOf(dat);
				meterData1_decima = 2;
				break;
			}
		}
		// 首字节第一位为蓝牙开关状态。
		this.bleOpen = (highStatus & 0x80) > 0 ;

		// 首字节第3位1为最大值，2为最小值
		int MM = highStatus >> 5;
		MM = MM & 0x03;
		switch (MM) {
		case 0:
			maxmintype=Enum_MaxMinType.None ;
			break;
		case 1:
			maxmintype=Enum_MaxMinType.Max ;
			break;
		case 2:
			maxmintype=Enum_MaxMinType.Min ;
			break;
		}

		//首字节第4位0为自动量程，1为手动量程
		this.fearType=(highStatus & 0b0010000)>0? GearType.Manual:GearType.Auto;
		this.hold=(highStatus & 0b00001000)>0;
		this.backLigth=(highStatus & 0b00000100)>0;
		this.timeOff=(highStatus & 0b00000010)>0;
		this.lowPower=(highStatus & 0b00000001)>0;
		this.mode=lightUnit.toString();
		meterData1_unit =daw;
		// meterData2_unit carries the range label's unit: "KLux" stays for lux codes 2 and 3, so
		// "0-4" and "0-40" are KLux ranges, while code 1 and any other code switch it to "Lux".
		meterData2_unit =modeStr;
		// A display string of "OL", or none for a range code other than 1-3, sets the numeric
		// reading to 0 rather than being parsed.
		if (dat.equals("OL") || dat.equals("")) {
	        meterData1 = 0;
	    }else{
	    	meterData1=Float.valueOf(dat);
	    }
		meterData1_show =dat;
		setMeterTime();
	}
}
