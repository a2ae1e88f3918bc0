/*
 * Lists the button commands for this meter as named six-byte frames in cmdList and passes each
 * incoming frame to Meter3374Obj, whose result goes to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter3374Class extends MultimeterPossData1
{

	@Override
	void initCMD()
	{
		cmdList.add(getCMDObj(Meter3374CMD.MODE));
		cmdList.add(getCMDObj(Meter3374CMD.REL));
		cmdList.add(getCMDObj(Meter3374CMD.HOLD));

		cmdList.add(getCMDObj(Meter3374CMD.INRUSH));
		cmdList.add(getCMDObj(Meter3374CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter3374CMD.PEAK));

	}

	@Override
	void analysisMeterData(byte[] mData)
	{
		callBackOldMeterData(new Meter3374Obj(mData));
	}

	private MultimeterCMDObj getCMDObj(Meter3374CMD cmd)
	{
		return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
	}

	public enum Meter3374CMD
	{
		Init, MODE, REL, HOLD, INRUSH, MAXMIN, PEAK, HZ_LONG, MAXMIN_LONG, PEAK_LONG, LAMP, OFF_NotAuto, OFF_Auto
	}

	/**
	 * Frames are D5 FC 01 02 xx 0D with the code at index 4. The _LONG variants also set index 3
	 * to 22, so REL and HZ_LONG share code EF but differ there. INRUSH and PEAK build identical
	 * frames, and OFF_NotAuto and OFF_Auto match no case, keeping code 00.
	 */
	private byte[] SendCMD(Meter3374CMD mType)
	{

		byte[] mData = new byte[]
		{

				(byte) 0xD5, (byte) 0xFC, (byte) 0x01, (byte) 0x02, (byte) 0x00, (byte) 0x0D

		};

		switch (mType)
		{
			case Init:
			{
				mData[4] = (byte) 0xA0;
			}
			break;
			case MODE:
			{
				mData[4] = (byte) 0xFB;
			}
			break;
			case HOLD:
			{
				mData[4] = (byte) 0x7F;
			}
			break;
			case INRUSH:
			{
				mData[4] = (byte) 0xDF;
			}
			break;
			case MAXMIN:
			{
				mData[4] = (byte) 0xF7;
			}
			break;
			case PEAK:
			{
				mData[4] = (byte) 0xDF;
			}
			break;
			case HZ_LONG:
			{
				mData[3] = 0x22;
				mData[4] = (byte) 0xEF;
			}
			break;
			case REL:
			{
				mData[4] = (byte) 0xEF;
			}
			break;
			case MAXMIN_LONG:
			{
				mData[3] = (byte) 0x22;
				mData[4] = (byte) 0xF7;
			}
			break;
			case PEAK_LONG:
			{
				mData[3] = (byte) 0x22;
				mData[4] = (byte) 0xDF;
			}
			break;
			case LAMP:
			{
				mData[4] = (byte) 0xBF;
			}
			break;

		}

		return mData;
	}

}
