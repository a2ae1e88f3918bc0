/*
 * Decodes one sound-level reading from the Data bytes into BaseData's fields, then calls
 * setMeterTime. Byte 4 carries the overload, range, weighting and max/min bits and byte 5 the
 * status flags; the second slot shows the selected range as text rather than a reading.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT95 extends BaseData
{
	private Enum_MaxMinType maxmintype;
	private Enum_SoundType soundType;
	private int rangeHigh;
	private int rangeLow;
	private boolean lowPower;
	private boolean timeOff;
	private boolean backLigth;
	public Enum_MaxMinType getMaxmintype() {
		return maxmintype;
	}
	public Enum_SoundType getSoundType() {
		return soundType;
	}
	public int getRangeHigh() {
		return rangeHigh;
	}
	public int getRangeLow() {
		return rangeLow;
	}
	public boolean isLowPower() {
		return lowPower;
	}
	public boolean isTimeOff() {
		return timeOff;
	}
	public boolean isBackLigth() {
		return backLigth;
	}
	@Override
	public boolean isHold() {
		return hold;
	}
	public Class_DT95(byte[] buff)
	{
		super(buff);
		meterDataSize = 2;
		meterData2 = -100;
		// The numeric value comes from offset 0 and the display text from offset 2, both scaled by
		// 1/10, so raw 945 gives 94.5.
		meterData1 = MeterTools.getUnShort(Data,0)/ 10f;
		meterData1_show =MeterTools.frontCompWithZore(MeterTools.getUnShort(Data,2)/ 10f, 1);
		meterData1_decima =1;
		int dat=Data[4];
		String daw="dBA";
		Enum_OLType oltype1=(dat & 0x40)>0? Enum_OLType.High: Enum_OLType.None;
		Enum_OLType oltype2=(dat & 0x20)>0? Enum_OLType.Low: Enum_OLType.None;
		rangeHigh =100;
		rangeLow=50;
		// Bits 4-3 of byte 4 pick the range: 0 gives 50-100, 1 gives 80-130, 2 gives 35-130 and 3
		// gives 35-80; code 2 shows as "35-130".
		switch ((dat >>3) & 0x03) {
		case 1:
			rangeLow =80;
			rangeHigh =130;
			break;
		case 2:
			rangeLow =35;
			rangeHigh =130;
			break;
		case 3:
			rangeLow =35;
			rangeHigh =80;
			break;
		default:
			rangeLow =50;
			rangeHigh =100;
			break;
		}

		if ((dat & 4)>0) {
			daw="dBC";
			soundType=Enum_SoundType.dBC;
		}else{
			soundType=Enum_SoundType.dBA;
		}
		meterData1_unit =daw;
		maxmintype=Enum_MaxMinType.None;
		switch (dat & 0x03) {
		case 1:
			maxmintype=Enum_MaxMinType.Max;
			break;
		case 2:
			maxmintype=Enum_MaxMinType.Min;
			break;
		default:
			break;
		}
		// The high flag from bit 6 takes precedence over the low flag from bit 5.
		meterData1_OL=oltype1!=Enum_OLType.None? oltype1: oltype2;
		meterData2_show =rangeLow+"-"+rangeHigh;
		meterData2_unit ="";

		// The four low bits of Data[5] are flags that are true when set.
		int status=Data[5];
		this.mode =soundType.toString();
		actualValue =meterData1;
		this.lowPower=(status & 0x08)>0;
		this.timeOff=(status & 0x04)>0;
		this.backLigth=(status & 0x02)>0;
		this.hold=(status & 0x01)>0;
		setMeterTime();
	}
}
