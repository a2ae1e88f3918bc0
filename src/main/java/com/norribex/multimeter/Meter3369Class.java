/*
 * Lists the button commands for this meter as named five-byte frames in cmdList and passes each
 * incoming frame to Meter3369Obj, whose result goes to callBackOldMeterData.
 */
package com.norribex.multimeter;

public class Meter3369Class extends MultimeterPossData1
{

	@Override
	void initCMD()
	{
		// Init and INRUSH have codes in SendCMD but are not offered here.
		cmdList.add(getCMDObj(Meter3368CMD.MODE));
		cmdList.add(getCMDObj(Meter3368CMD.HOLD));
		cmdList.add(getCMDObj(Meter3368CMD.MAXMIN));
		cmdList.add(getCMDObj(Meter3368CMD.REL));
		cmdList.add(getCMDObj(Meter3368CMD.PEAK));
		cmdList.add(getCMDObj(Meter3368CMD.HZ));
		cmdList.add(getCMDObj(Meter3368CMD.Light));
		cmdList.add(getCMDObj(Meter3368CMD.OFF_NotAuto));
		cmdList.add(getCMDObj(Meter3368CMD.OFF_Auto));
	}

	@Override
	void analysisMeterData(byte[] mData)
	{
		callBackOldMeterData(new Meter3369Obj(mData));
	}

	private MultimeterCMDObj getCMDObj(Meter3368CMD cmd)
	{
		return new MultimeterCMDObj(cmd.toString(), SendCMD(cmd));
	}

	public enum Meter3368CMD
	{
		Init, MODE, HOLD, MAXMIN, REL, PEAK, INRUSH, HZ, Light, OFF_NotAuto, OFF_Auto
	}

	/**
	 * Every frame is D5 FC, a code byte, a parameter byte and 0D. Only OFF_Auto sets the
	 * parameter, so OFF_NotAuto gives D5 FC 9A 00 0D and OFF_Auto gives D5 FC 9A 01 0D.
	 */
	private byte[] SendCMD(Meter3368CMD Code)
	{
		byte[] mData = new byte[]
		{
				(byte) 0xD5, (byte) 0xFC, (byte) 0x00, (byte) 0x00, (byte) 0x0D
		};

		switch (Code)
		{
			case Init:
			{
				mData[2] = (byte) 0xA0;
			}
			break;
			case MODE:
			{
				mData[2] = (byte) 0x97;
			}
			break;
			case HOLD:
			{
				mData[2] = (byte) 0x90;
			}
			break;
			case MAXMIN:
			{
				mData[2] = (byte) 0x91;
			}
			break;
			case REL:
			{
				mData[2] = (byte) 0x92;
			}
			break;

			case PEAK:
			{
				mData[2] = (byte) 0x93;
			}
			break;
			case INRUSH:
			{
				mData[2] = (byte) 0x94;
			}
			break;
			case HZ:
			{
				mData[2] = (byte) 0x96;
			}
			break;
			case Light:
			{
				mData[2] = (byte) 0x95;
			}
			break;
			case OFF_NotAuto:
			{
				mData[2] = (byte) 0x9A;
			}
			break;

			case OFF_Auto:
			{
				mData[2] = (byte) 0x9A;
				mData[3] = (byte) 0x01;
			}
			break;
		}

		return mData;
	}

}
