/*
 * Parses a full CEMALL meter frame into the fields it inherits from MeterBaseObj. It reads the
 * size and command first. For reading frames it reads the header bytes, cuts the payload into
 * MeterAllDataShow records, reads a timestamp when the size fits, and for userType 2 collects
 * trailing function marks. For command 0x40 only one data byte is kept. The second constructor
 * parses the same way.
 */
package com.norribex.protocol;

import com.norribex.bluetooth.BleUtil;
import com.norribex.multimeter.MultimeterType;

import java.util.Arrays;
import java.util.Date;

/**
 * 全功能数据
 */
public class MeterAllObj extends MeterBaseObj {
	/**
	 * The header offset v is 4 below version 3 and 6 from version 3 on. Bytes 2..5 give byteSize,
	 * low byte first from version 6 on and high byte first below, as the framer reads them.
	 * -61 and -63 are 0xC3 and 0xC1 as signed bytes.
	 */
	public MeterAllObj(byte[] buffer,int codeVer) {
		super(buffer, MultimeterType.CEMALL);
		byteSize = BleUtil.byte_int(codeVer >= 6 ? new byte[] { buffer[2], buffer[3], buffer[4], buffer[5] } : new byte[] { buffer[5], buffer[4], buffer[3], buffer[2] });
		codeVersion = codeVer;
		int v = 4;
		if (codeVersion >= 3) {
			v = 6;
		}
		cmd = buffer[v];
		if (cmd == -61 || cmd == -63) {
			// Each header field is one signed byte, so counts above 127 read as negative. A
			// negative dataCount skips the record loop.
			gear = buffer[v + 1];
			showCount = buffer[v + 2];
			dataCount = buffer[v + 3];
			dataSize = buffer[v + 4];
			globalMark = buffer[v + 5];
			userType = buffer[v + 6];
			byte reserve = buffer[v + 7];
			// Records start after the eight header bytes, at index 14 when v is 6.
			int iniByte = v + 8;
			for (int i = 0; i < dataCount; i++) {
				// Record i starts at iniByte + i × dataSize, so with v 6 and dataSize 8 the
				// records start at 14, 22 and 30.
				int start = i * dataSize + iniByte;
				// MeterAllDataShow reads eight bytes, so shorter records, including a dataSize of
				// 0, stop the loop. A record that would run past the buffer drops itself and all
				// later ones.
				if (dataSize < 8 || start + dataSize > buffer.length) {
					break;
				}
				byte[] array = Arrays.copyOfRange(buffer, start, start + dataSize);
				MeterAllDataShow dataShow = new MeterAllDataShow(array,codeVersion);
				meterDatalist.add(dataShow);
			}

			// The timestamp is read only when byteSize equals dataCount × 8 + 12 and its four
			// bytes fit. For dataCount 2, byteSize is 28 and bytes 30..33 hold seconds, which are
			// turned into milliseconds.
			if (dataCount * 8 + 12 == byteSize && byteSize >= 0 && byteSize + 6 <= buffer.length) {
				long time = BleUtil.byte_int(codeVersion >= 6 ? new byte[] { buffer[byteSize + 2], buffer[byteSize + 3], buffer[byteSize + 4], buffer[byteSize + 5] } : new byte[] { buffer[byteSize + 5], buffer[byteSize + 4], buffer[byteSize + 3], buffer[byteSize + 2] }) * 1000L;
				timestamp = timeFormatter.format(new Date(time));
				startTime = timeFormatter2.format(new Date(time));
			}
			if (userType == 2) {
				// The marks start right after the records, counted as eight bytes each. With v 6
				// and dataCount 2, bytes 30 up to byteSize + 6 are read, capped at the buffer
				// length.
				int m = iniByte + dataCount * 8;
				int end = Math.min(byteSize + 6, buffer.length);
				for (int i = Math.max(m, 0); i < end; i++) {
					funMarks.add(Enum_FunMark.valueOf(buffer[i]));
				}
			}
		} else if (cmd == 0x40) {
			// Byte 8 is read whatever the header offset v is.
			cmdData = buffer[8];
		}
	}
	
	public MeterAllObj(byte[] buffer,int codeVer,boolean isStFF96ST) {
		super(buffer, MultimeterType.CEMALL);
		byteSize = BleUtil.byte_int(codeVer >= 6 ? new byte[] { buffer[2], buffer[3], buffer[4], buffer[5] } : new byte[] { buffer[5], buffer[4], buffer[3], buffer[2] });
		codeVersion = codeVer;
		int v = 4;
		if (codeVersion >= 3) {
			v = 6;
		}
		cmd = buffer[v];
		if (cmd == -61 || cmd == -63) {
			gear = buffer[v + 1];
			showCount = buffer[v + 2];
			dataCount = buffer[v + 3];
			dataSize = buffer[v + 4];
			globalMark = buffer[v + 5];
			userType = buffer[v + 6];
			byte reserve = buffer[v + 7];
			int iniByte = v + 8;
			for (int i = 0; i < dataCount; i++) {
				int start = i * dataSize + iniByte;
				if (dataSize < 8 || start + dataSize > buffer.length) {
					break;
				}
				byte[] array = Arrays.copyOfRange(buffer, start, start + dataSize);
				MeterAllDataShow dataShow = new MeterAllDataShow(array,codeVersion);			
				meterDatalist.add(dataShow);
			}

			if (dataCount * 8 + 12 == byteSize && byteSize >= 0 && byteSize + 6 <= buffer.length) {
				long time = BleUtil.byte_int(codeVersion >= 6 ? new byte[] { buffer[byteSize + 2], buffer[byteSize + 3], buffer[byteSize + 4], buffer[byteSize + 5] } : new byte[] { buffer[byteSize + 5], buffer[byteSize + 4], buffer[byteSize + 3], buffer[byteSize + 2] }) * 1000L;
				timestamp = timeFormatter.format(new Date(time));
				startTime = timeFormatter2.format(new Date(time));
			}
			if (userType == 2) {
				int m = iniByte + dataCount * 8;
				int end = Math.min(byteSize + 6, buffer.length);
				for (int i = Math.max(m, 0); i < end; i++) {
					funMarks.add(Enum_FunMark.valueOf(buffer[i]));
				}
			}
		} else if (cmd == 0x40) {
			cmdData = buffer[8];
		}
	}
	
}
