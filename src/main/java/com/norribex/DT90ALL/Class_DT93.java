/*
 * Decodes two readings from the Data bytes into BaseData's fields, each as a numeric value
 * (offsets 0 and 2) and a two-decimal display string (offsets 4 and 6). It then unpacks overload
 * bits from byte 8 and status bits from byte 9 before calling setMeterTime.
 */
package com.norribex.DT90ALL;

import com.norribex.protocol.Enum_OLType;

public class Class_DT93 extends BaseData
{
	private Enum_MaxMinType maxmintype;
	private boolean bluetoothON;
	private boolean backLigth;
	private boolean timeOff;
	private boolean lowPower;
	public boolean isBluetoothON() {
		return bluetoothON;
	}
	@Override
	public boolean isHold() {
		return hold;
	}
	public boolean isBackLigth() {
		return backLigth;
	}
	public boolean isTimeOff() {
		return timeOff;
	}
	public boolean isLowPower() {
		return lowPower;
	}
	public Enum_MaxMinType getMaxmintype() {
		return maxmintype;
	}
	public Class_DT93(byte[] buff)
	{
		super(buff);
		meterData1 = MeterTools.getUnShort(Data,0) / 100f;
		meterData2 = MeterTools.getUnShort(Data,2) / 100f;
		meterData1_show =MeterTools.frontCompWithZore(MeterTools.getUnShort(Data,4) / 100f, 2);
		meterData1_decima =2;
		meterData2_show =MeterTools.frontCompWithZore(MeterTools.getUnShort(Data,6) / 100f, 2);
		meterData2_decima =2;
		int s=Data[8];
		// The first reading is flagged as overload when either of the two low bits is set, the
		// second only when bit 0 is set.
		meterData1_OL =(s & 0x03)>0 ? Enum_OLType.High_loW: Enum_OLType.None;
		meterData2_OL =(s & 0x01)>0 ? Enum_OLType.High_loW: Enum_OLType.None;
		int status=Data[9];
		this.bluetoothON=(status& (1<<7))>0;
		// Max/min uses bits 6-5; the value 3 falls to default and stays None.
		int MM = ((status) & 0x60) >> 5;
		maxmintype=Enum_MaxMinType.None;
		switch (MM) {
		case 1:
			maxmintype=Enum_MaxMinType.Max;
			break;
		case 2:
			maxmintype=Enum_MaxMinType.Min;
			break;
		default:
			break;
		}
		String daw=(status & (1<<4))>0?"Mg/m3":"PPM";

		meterData1_unit =daw;
		meterData2_unit =daw;
		actualValue = meterData1;
		hold=(status& (1<<3))>0;
		backLigth=(status& (1<<2))>0;
		timeOff=(status& (1<<1))>0;
		lowPower=(status& 1)>0;
        setMeterTime();
	}

}
