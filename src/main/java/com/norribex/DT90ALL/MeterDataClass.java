/*
 * Decodes byte frames from a meter connection and builds outgoing command frames, using one
 * shared, lazily created instance. A model-name reply (command 0xA1) sets meterName and metertype.
 * A later data frame (0xF0) goes to the parser class picked by that metertype, and the result goes
 * to the registered callback. For some frame lengths, deviceName changes where the command byte
 * and the payload sit, so it must be set before LoadData runs.
 */
package com.norribex.DT90ALL;

import com.norribex.meter.tools.log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MeterDataClass {

	/**
	 * Created on the first getInstance call, so every caller shares the device name, model and
	 * callback held here.
	 */
	private static MeterDataClass mymeterclass=null;

	/**
	 * Template copied by getMeterCMDBytes, which writes the command byte at index 2.
	 */
	private  static byte[] sendbytes=new byte[]{(byte)0xD5, (byte)0xFC, 0x00, 0x0D};
	/**
	 * Template copied by getMeterCMDBytes2, which writes the command byte at index 4.
	 */
	private  static byte[] sendbytes2=new byte[]{(byte)0xD5, 0x00, 0x02,(byte) 0xFC, 0x00, 0x0D};

	private int StartCode;

	private int CMDCode;

	private int Length;

	protected byte[] Data;

	private int EndCode;


	protected String deviceName;

	public void setDeviceName(String name){
		deviceName=name;
	}

	protected String meterName;

	/**
	 * Stays None until a model reply, a matching 12- or 19-byte 0xF0 frame, or setMetertype sets
	 * it; while it is None, data frames reach the callback as null.
	 */
	protected Enum_MeterType metertype=Enum_MeterType.None;

	private MeterDataCallback datacallback;


	/***
	 * 单例
	 */
	public synchronized static MeterDataClass getInstance(){
		if(mymeterclass==null){
			mymeterclass=new MeterDataClass();
		}
		return mymeterclass;
	}

	public void LoadData(byte[] recbyte) {
		/***
		 * 读取起始符
		 */
		StartCode=MeterTools.getShort(recbyte[0]);

		// For 11- and 19-byte frames from a device whose name contains "1880", the command byte is
		// at index 3 instead of index 1.
		if(recbyte.length==11||recbyte.length==19){
			if(deviceName!=null&&deviceName.contains("1880")) {
				CMDCode=MeterTools.getShort(recbyte[3]);
			}else
			CMDCode=MeterTools.getShort(recbyte[1]);
		}else{
			CMDCode=MeterTools.getShort(recbyte[1]);
		}

		// 数据起始下标
		int m=4;
		switch (CMDCode) {
			case 0XA1:

				// Example: an 11-byte 0xA1 frame from another device with byte 2 equal to 5 gives
				// Length 5 and m 3, so Data holds bytes 3 to 7.
				if(recbyte.length==11){
					if(deviceName!=null&&deviceName.contains("1880")){
						Length=MeterTools.getShort(recbyte[2])-1;
						m=4;
					}else{
						Length=MeterTools.getShort(recbyte[2]);
						m=3;
					}
				}else{
					Length=MeterTools.getShort(recbyte[2]);
					m=3;
				}
				break;
			case 0XF0:


				// For 851/855 devices the payload is fixed at 7 bytes from index 4, and the model
				// is set from the device name alone, with no prior model reply.
				if(recbyte.length==12){
					if(deviceName!=null&&(deviceName.contains("851")||deviceName.contains("855"))){
						Length=7;
						m=4;
						metertype=Enum_MeterType.DT851;
					}else{
						// Otherwise bytes 2 and 3 form a big-endian unsigned length, and the
						// payload starts at the default index 4.
						Length=MeterTools.getint(recbyte,2);
					}
				}else if(recbyte.length==19){
					if(deviceName!=null&&deviceName.contains("1880")){
						Length=MeterTools.getShort(recbyte[2]);
						m=3;
						metertype=Enum_MeterType.DT1880;
					}else
						Length=MeterTools.getint(recbyte,2);

				}else{

					Length=MeterTools.getint(recbyte,2);
				}
				break;
			default:
				break;
		}

		// If m+Length runs past the end of the frame, Arrays.copyOfRange pads Data with zero
		// bytes; a start index beyond the frame throws.
		Data=Arrays.copyOfRange(recbyte,m,m+Length);


		/*********************读取结束符**************************************/

		EndCode=MeterTools.getShort(recbyte[recbyte.length-1]);

		switch (CMDCode) {
			case 0XA1:

				/********** 读取型号回应********************/
				try {
					// The model checks run in order, so a name containing "1880" is matched before
					// the "851" tests; a name that matches none leaves metertype unchanged.
					meterName = new String(Data,"ASCII").trim();
					if(meterName.equalsIgnoreCase("DT-90")){
						metertype=Enum_MeterType.DT90;
					}else
					if(meterName.equalsIgnoreCase("DT-91")){
						metertype=Enum_MeterType.DT91;
					}else
					if(meterName.equalsIgnoreCase("DT-92")){
						metertype=Enum_MeterType.DT92;
					}else
					if(meterName.equalsIgnoreCase("DT-93")){
						metertype=Enum_MeterType.DT93;
					}else
					if(meterName.equalsIgnoreCase("DT-95")){
						metertype=Enum_MeterType.DT95;
					}  else
					if(meterName.equalsIgnoreCase("1880A")||meterName.contains("1880")){
						metertype=Enum_MeterType.DT1880;
					}
					else if(meterName.equalsIgnoreCase("DT-851")||meterName.contains("851")||meterName.contains("855S")){
						metertype=Enum_MeterType.DT851;
					}
					if(datacallback!=null){
						datacallback.onMeterName(meterName);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				/**
				 * 表示读取型号返回
				 */
				break;
			case 0XF0:

				// Each parser gets the payload and is stamped with the name from the last model
				// reply, which is null if no reply has arrived.
				switch (metertype) {
					case DT90:
						Class_DT90 dt90 = new Class_DT90(Data);

						if (datacallback != null) {
							if (dt90!=null) {
								dt90.setMeterName(meterName);
							}
							datacallback.onMeterData(dt90);
						}

						break;
					case DT91:

						Class_DT91 dt91 = new Class_DT91(Data);

						if (datacallback != null) {
							if (dt91!=null) {
								dt91.setMeterName(meterName);
							}
							datacallback.onMeterData(dt91);
						}

						break;
					case DT92:
						Class_DT92 dt92 = new Class_DT92(Data);

						if (datacallback != null) {
							if (dt92!=null) {
								dt92.setMeterName(meterName);
							}
							datacallback.onMeterData(dt92);
						}

						break;
					case DT93:
						Class_DT93 dt93=new Class_DT93(Data);

						if (datacallback != null) {
							if (dt93!=null) {
								dt93.setMeterName(meterName);
							}
							datacallback.onMeterData(dt93);
						}

						break;
					case DT95:
						Class_DT95 dt95=new Class_DT95(Data);

						if (datacallback != null) {
							if (dt95!=null) {
								dt95.setMeterName(meterName);
							}
							datacallback.onMeterData(dt95);
						}
						break;
					case DT1880:
						log.e("===134==="+deviceName);
						Class_DT1880 dt1880=new Class_DT1880(Data);

						if (datacallback != null) {
							if (dt1880!=null) {
								dt1880.setMeterName(meterName);
							}
							datacallback.onMeterData(dt1880);
						}
						break;
					case DT851:
						log.e("===135==="+deviceName);
						Class_DT851 dt851=new Class_DT851(Data);
						if (datacallback != null) {
							if (dt851!=null) {
								dt851.setMeterName(meterName);
							}
							datacallback.onMeterData(dt851);
						}
						break;
					default:
						// 未知机型也通知回调，数据为空
						if (datacallback != null) {
							datacallback.onMeterData((BaseData) null);
						}
						break;
				}
				break;

			default:
				break;
		}

	}




	public Object getMeterCMD(){
		Class cc=null;
		// Returns the command-type class for the current model; DT851 and None both return null.
		switch (metertype) {
			case DT90:
				cc=DT90CMD_Type.class;
				break;
			case DT91:
				cc=DT91CMD_Type.class;
				break;
			case DT92:
				cc=DT92CMD_Type.class;
				break;
			case DT93:
				cc=DT93CMD_Type.class;
				break;
			case DT95:
				cc=DT95CMD_Type.class;
				break;
			case DT1880:
				cc=DT1880CMD_Type.class;
				break;
			case DT851:

				break;
			default:
				break;
		}
		return cc;
	}




	public byte[] getMeterCMDBytes(byte cmd){
		// Cloned so the shared static template is not changed for later calls.
		byte[] sb=sendbytes.clone();
		sb[2]=cmd;
		return sb;
	}

	public byte[] getMeterCMDBytes2(byte cmd){
		byte[] sb=sendbytes2.clone();
		sb[4]=cmd;
		return sb;
	}

	/***
	 * 读取型号
	 * @return 直接返回字节
	 */
	public byte[] getMeterName_CMD(){
		// The 0xA1 byte here is the code that LoadData handles as the model reply.
		return new byte[]{(byte)0xD5, (byte)0xA1, (byte)0x0D};
	}

	public String getMeterName() {
		return meterName;
	}

	public void setMeterName(String meterName) {
		this.meterName = meterName;
	}


	public Enum_MeterType getMetertype() {
		return metertype;
	}


	public void setMetertype(Enum_MeterType metertype) {
		this.metertype = metertype;
	}

	public void setOnDataCallback(MeterDataCallback calledback) {
		this.datacallback = calledback;
	}




}
