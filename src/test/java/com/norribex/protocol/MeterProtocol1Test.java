/*
 * Feeds byte arrays to a MeterProtocol1 for CEMALL, with AppConfig.Multitype set to match first.
 * Every callback appends what it receives to `out`: decoded objects, group objects, or raw bytes
 * for other versions. Reported errors go to `errs`, so each test can check both the kind and the
 * order of results. The cases cover a frame split across two calls, a version 6 log group, bad
 * start and end bytes, and an overload status.
 */
package com.norribex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.norribex.bluetooth.BleUtil;
import com.norribex.meter.tools.AppConfig;
import com.norribex.multimeter.MultimeterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The all-in-one protocol: D5 frames cut from the byte stream and decoded into readings. */
@RunWith(RobolectricTestRunner.class)
public class MeterProtocol1Test {

    /**
     * Holds mixed types in arrival order, and each test casts to the type it expects.
     */
    private final List<Object> out = new ArrayList<>();
    private final List<MeterErrEnum> errs = new ArrayList<>();
    private MeterProtocol1 meter;

    @Before
    public void setUp() {
        // A static global, set before the parser is built, so every test sees the same type.
        AppConfig.Multitype = MultimeterType.CEMALL;
        meter = new MeterProtocol1(MultimeterType.CEMALL);
        meter.setMultimeterDataCallback(new MeterDataCallback() {
            public void onChangeMeterData(MeterBaseObj obj) { out.add(obj); }
            public void onChangeOtherVersionData(int type, int isidle, byte[] data) { out.add(data); }
            public void onChangeMeterGroupNum(MeterGroupNum gnum) { out.add(gnum); }
            public void onChangeMeterGroupInfo(MeterGroupInfo ginfo) { out.add(ginfo); }
            public void onChangeMeterGroupData(MeterGroupData gdata) { out.add(gdata); }
        });
        meter.setMultimeterErrCallback(new MeterErrInfo() {
            public void onMeterErrInfo(MeterErrEnum err, String info) { errs.add(err); }
        });
    }

    // Version 5: length high byte first at 2..5, C3 reading, one 8-byte record, seconds, 0D.
    // Record: 0.01234 V as a float, 2 decimals, function 0, unit mV DC (3).
    static final String V5 = "D505" + "00000014" + "C3" + "01010108" + "010000"
            + "3C4A2DB6" + "02" + "00" + "03" + "00" + "5FEE6600" + "0D";

    @Test
    public void version5ReadingArrivingInTwoPiecesIsDecoded() {
        byte[] f = BleUtil.hex_dec(V5);
        // The first 10 bytes alone produce nothing. The parser keeps the partial frame and emits
        // exactly one object once the rest arrives.
        meter.AddMeterBuffer(java.util.Arrays.copyOfRange(f, 0, 10));
        assertTrue(out.isEmpty());
        meter.AddMeterBuffer(java.util.Arrays.copyOfRange(f, 10, f.length));

        assertEquals(1, out.size());
        MeterAllObj obj = (MeterAllObj) out.get(0);
        assertEquals(Enum_CMD.Real, obj.getCmdMark());
        assertEquals(Enum_CmdMark.Real, obj.getEnumCmdMark());
        assertEquals(Enum_GlobaMark.HOLD, obj.getGlobaMark());
        // Comes from the record's seconds field near the end of the frame.
        assertEquals("2021-01-01 00:00:00", obj.getTimestamp());
        MeterAllDataShow d = obj.getMeterDatalist().get(0);
        // The record holds 0.01234 V with unit mV DC and 2 decimals, so it is shown as 0.01234 ×
        // 1000 = 12.34.
        assertEquals("12.34", d.getShowValue());
        assertEquals(12.34f, d.getValue(), 0.001f);
        assertEquals(Enmu_Unit.mV_DC, d.getUnitMark());
        assertTrue(errs.isEmpty());
    }

    @Test
    public void version6LogGroupGivesItsRecords() {
        // Version 6: length low byte first; command 0x17 then 5-byte records (float low byte first, decimals).
        meter.AddMeterBuffer(BleUtil.hex_dec("D506" + "0B000000" + "17" + "0000C83F01" + "000020C1F1" + "0D"));
        // Two 5-byte records give a count of 2. The first, 1.5625 with 1 decimal, shows as "1.6".
        // The second record's decimals byte F1 yields "+OL" in place of a number.
        MeterGroupData g = (MeterGroupData) out.get(0);
        assertEquals(2, g.getDataCount());
        assertEquals(1.5625f, g.getMeterAllLogShowList().get(0).getValue(), 0f);
        assertEquals("1.6", g.getMeterAllLogShowList().get(0).getShowValue());
        assertEquals("+OL", g.getMeterAllLogShowList().get(1).getShowValue());
    }

    @Test
    public void badStartAndEndBytesAreReportedAndSkipped() {
        // Two bytes before D5 raise DataStartErr and nothing is decoded yet. Calling again with an
        // empty array makes the parser go on through what it kept, and the V5 frame then decodes.
        meter.AddMeterBuffer(BleUtil.hex_dec("1122" + V5));
        assertEquals(MeterErrEnum.DataStartErr, errs.get(0));
        assertTrue(out.isEmpty());
        meter.AddMeterBuffer(new byte[0]);
        assertEquals(1, out.size());

        // Replacing the final 0D with 0E raises DataEndErr and drops the frame, so the output
        // count stays at 1.
        meter.AddMeterBuffer(BleUtil.hex_dec(V5.substring(0, V5.length() - 2) + "0E"));
        assertEquals(MeterErrEnum.DataEndErr, errs.get(1));
        assertEquals(1, out.size());
    }

    @Test
    public void overloadStatusCodesReplaceTheValue() {
        // Putting F0 in the decimals byte makes the record "-OL" with value 0, just as F1 gave
        // "+OL" in the version 6 log.
        String ol = V5.replace("3C4A2DB6" + "02", "3C4A2DB6" + "F0");
        meter.AddMeterBuffer(BleUtil.hex_dec(ol));
        MeterAllDataShow d = ((MeterAllObj) out.get(0)).getMeterDatalist().get(0);
        assertEquals("-OL", d.getShowValue());
        assertEquals(0f, d.getValue(), 0f);
    }
}
