package com.norribex.multimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.norribex.bluetooth.BleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Legacy per-model multimeter frames through MultimeterUserClass. */
@RunWith(RobolectricTestRunner.class)
public class MultimeterUserClassTest {

    private final List<MultimeterBaseObj> out = new ArrayList<>();

    private MultimeterUserClass meter(MultimeterType type) {
        MultimeterUserClass m = new MultimeterUserClass(type);
        m.setMultimeterDataCallback(new MultimeterDataCallback() {
            public void onOldChangeMeterData(MultimeterBaseObj base) { out.add(base); }
        });
        return m;
    }

    @Test
    public void dt388LiveReadingAndLogRecords() {
        MultimeterUserClass m = meter(MultimeterType.DT388);
        // Live: D5 F0, length 4 at byte 3; reading 0x1234 read as digits, range 1 (30 A, two decimals), hold bit.
        m.oldAddMeterBuffer(BleUtil.hex_dec("FFD5F0000434120102"));
        m.oldAddMeterBuffer(BleUtil.hex_dec("0D"));
        Meter388Obj live = (Meter388Obj) out.get(0);
        assertEquals("12.34", live.getMeterData1_show());
        assertEquals(12.34f, live.getMeterData1(), 0.001f);
        assertEquals("A", live.getMeterData1_unit());
        assertTrue(live.isHold());

        // Log packet F2: two 4-byte records, the second is the overload pattern BF F0.
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F200084500010BBFF001000D"));
        List<Meter388LogSingleValueObj> recs = ((Meter388LogNextObj) out.get(1)).getValueObjs();
        assertEquals("0.45", recs.get(0).getValueString());
        assertEquals("AC A", recs.get(0).getUnitString());
        assertEquals("OL", recs.get(1).getValueString());
    }

    @Test
    public void dt389LogContentGivesTimedValues() {
        MultimeterUserClass m = meter(MultimeterType.DT389);
        // F3: length 12 = frame index (2) + time yy MM dd HH mm ss (6) + one float, low byte first.
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F3000C" + "0001" + "180102030405" + "0000803F" + "0D"));
        Meter389LogContentObj c = (Meter389LogContentObj) out.get(0);
        assertEquals(1, c.getFrameIndex());
        Meter389LogSingleValueObj v = c.getValueObjs().get(0);
        assertEquals(1.0f, v.getValue(), 0f);
        assertEquals("AC A", v.getUnitString());
        assertEquals("01-02-2024 03:04:05", v.getTime());
    }

    @Test
    public void dt9989MeasureLengthReply() {
        MultimeterUserClass m = meter(MultimeterType.DT9989);
        m.setMeterLogType(MultimeterLogType.Measure_Length);
        m.oldAddMeterBuffer(BleUtil.hex_dec("0102B09D0C00B1"));
        assertEquals(12, ((Meter9989MeasureLenghObj) out.get(0)).getRecordSize());
    }

    @Test
    public void badEndByteDropsTheFrame() {
        MultimeterUserClass m = meter(MultimeterType.DT388);
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F00004341201020E"));
        assertTrue(out.isEmpty());
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F0000434120102" + "0D"));
        m.oldAddMeterBuffer(new byte[0]);
        assertEquals(1, out.size());
    }

    @Test
    public void dt9969HundredthsShowTheLastDigit() {
        MultimeterUserClass m = meter(MultimeterType.DT9969);
        // 49-byte F0 AA 55 packet: mode 4 (V), DC, divisor 100 (byte 9 = 20), count 29 in bytes 10..13.
        byte[] p = new byte[49];
        p[0] = (byte) 0xF0; p[1] = (byte) 0xAA; p[2] = 0x55;
        p[3] = 4; p[5] = 0x08; p[9] = 0x20; p[10] = 29;
        m.oldAddMeterBuffer(p);
        Meter9969Obj d = (Meter9969Obj) out.get(0);
        assertEquals("000.29", d.getMeterData1_show());
        assertEquals(0.29f, d.getMeterData1(), 0.0001f);
        assertEquals("V", d.getMeterData1_unit());
    }

    @Test
    public void dt375NegativeOverloadAndDashesAreShownNotParsed() {
        MultimeterUserClass m = meter(MultimeterType.DT375);
        // Length 10: function, digits 5-8 (most significant last), decimals, unit V, prefix, byte 12 sign, mode.
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F0000A" + "01" + "0A000F0F" + "00" + "01" + "00" + "80" + "00" + "0D"));
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F0000A" + "01" + "0C0C0C0C" + "00" + "01" + "00" + "00" + "00" + "0D"));
        assertEquals("-OL", out.get(0).getMeterData1_show());
        assertEquals(2, out.size());
    }

    @Test
    public void dt3374ReadingWithNoDecimalBitsIsAnInteger() {
        MultimeterUserClass m = meter(MultimeterType.DT3374);
        // Length 16: byte 10 DC, byte 11 V, segment digits 1 2 3 in bytes 12-14 and 4 5 in 16-17, byte 18 no point.
        m.oldAddMeterBuffer(BleUtil.hex_dec("D5F00010" + "000000000000" + "0120" + "0ABC9E" + "00" + "4ED6" + "0000" + "0D"));
        assertEquals("12345", out.get(0).getMeterData1_show());
        assertEquals(12345f, out.get(0).getMeterData1(), 0f);
    }
}
