/*
 * Reassembles frames from Bluetooth byte chunks that are fed in through one shared instance.
 * AddBytes appends each chunk to a buffer, and possdata then looks for a frame that starts with
 * 0xD5 and ends with 0x0d. Each complete frame is copied out and handed to the registered
 * callback, and parsing repeats on the remaining bytes. Bytes before a start byte, and frames
 * whose end byte does not match, are dropped.
 */
package com.norribex.ble;

import com.norribex.meter.tools.ByteArrayList;

public class DT90AllBLE_Unit {
	private static DT90AllBLE_Unit dt90data;

	//缓存数据
	private ByteArrayList inputbuffer=new ByteArrayList();
	private int datalength=25;
	private byte dataStartByte=(byte)0xD5;
	private byte dataEndByte1=(byte)0x0d;


	/**
	 * Creates the instance lazily; being synchronized, two threads asking at once still get the
	 * same object.
	 */
	public static synchronized DT90AllBLE_Unit getInstance() {

		if (dt90data == null) {
			dt90data = new DT90AllBLE_Unit();
		}
		return dt90data;
	}

	public void AddBytes(byte[] datas)
	{
		this.AddBytes(datas, datas.length);
	}

	public void AddBytes(byte[] datas, int count)
	{
		inputbuffer.AddRange(datas, count);

		// 判断数据头
		Byte temp1 = inputbuffer.get(0);
		if (temp1 == null)
		{
			inputbuffer.clear();
		}
		else
		{
			possdata();//处理缓冲数据
		}
	}
	private void possdata()
	{
		if (inputbuffer.size() >= 5)
		{
			if (inputbuffer.get(0) == dataStartByte)
			{
				// Length comes from header bytes. For example, D5 01 07 03 uses the default of
				// byte3+5, which is 3+5=8. If byte1 or byte3 is 0xA1, or byte3 is 0xF0, byte2+4 is
				// used instead, so D5 A1 07 03 gives 7+4=11.
				datalength = inputbuffer.get(3) + 5;
				if (inputbuffer.get(1) == (byte)(0xA1))
				{
					datalength = inputbuffer.get(2) + 4;
				}
				else if (inputbuffer.get(3) == (byte)(0xA1) || inputbuffer.get(3) == (byte)(0xf0))
				{
					datalength = inputbuffer.get(2) + 4;
				}
				else if (inputbuffer.get(1) == (byte)(0xf0))
				{
					datalength = inputbuffer.get(3) + 5;
				}

				//判断数据长度是否有效
				if ( datalength > 0)
				{
					// 判断 缓冲数据是否满足消息的定义长度
					if (inputbuffer.size() >= datalength)
					{
						// 判断 位于缓冲 前datalength 长度的标识位 是否为协议结束符
						if (inputbuffer.get(datalength - 1) == dataEndByte1)
						{
							byte[] date = inputbuffer.CopyTo(datalength);

							if (callback != null) {
								callback.onChangeBytes(date);
							}
							// The frame has been delivered, so parse again in case a further frame
							// is already buffered.
							possdata();//处理缓冲区中可能剩余的数据包

						}
						else
						{
							// 结束符不匹配，丢弃这段数据
							inputbuffer.RemoveRange(0, Math.max(1, datalength-1));
						}
					}

				}
				else//相当于丢弃
				{
					inputbuffer.clear();//简单的丢弃
				}
			}
			else//相当于丢弃
			{
				// Drops leading bytes up to the next 0xD5, but does not parse them in this call;
				// the next AddBytes does that.
				while(inputbuffer.size()>0&&inputbuffer.get(0) != dataStartByte)
				{
					inputbuffer.remove(0);
				}
			}
		}
	}



	private BluetoothDataCallback callback = null;

	public void setBluetoothDataCallback(BluetoothDataCallback callback) {
		this.callback = callback;
	}

	public interface BluetoothDataCallback {
		void onChangeBytes(byte[] bluetoothData);
	}
}
