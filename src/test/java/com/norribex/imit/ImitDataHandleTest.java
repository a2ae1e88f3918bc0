/*
 * Splits two installation tester frames across two AddBytes calls to ImitDataHandle, whose
 * completed frames go to ImitMeterData.loadData and come back as ImitProtocol6650 readings. The
 * first frame has no overload bits and the second sets 02, so the two readings differ only in the
 * overload state of value 2.
 */
package com.norribex.imit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.norribex.bluetooth.BleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Installation tester: frames joined by ImitDataHandle, decoded by ImitProtocol6650. */
@RunWith(RobolectricTestRunner.class)
public class ImitDataHandleTest {

    // D5, 00, length 0x1E, 30 data bytes (5 setting bytes, 55 AA, mode, ...), 3 trailing bytes ending 0D.
    static String frame(String olBits) {
        // Readings are little-endian: 3930 is 0x3039, 12345, and 6400 is 0x0064, 100.
        return "D5001E" + "0000000000" + "55AA" + "31" + "00"
                + "3930" + "02"          // earth resistance 12345, 2 decimals
                + "6400" + "01"          // current 100, 1 decimal
                + "000000000000" + "00" + olBits + "00" + "000000000000" + "00000D";
    }

    @Test
    public void earthReadingsAndOverloadFlag() {
        final List<ImitProtocol6650> out = new ArrayList<>();
        ImitMeterData.getInstance().setOnDataCallback(new ImitMeterData.ImitDataObjCallback() {
            public void onMeterData(ImitProtocol6650 p) { out.add(p); }
        });
        ImitDataHandle.getInstance().setOnBluetoothDataCallback(new ImitDataHandle.ImitDataCallback() {
            public void onCompleteBytes(byte[] bytes) {
                ImitMeterData.getInstance().loadData(RuntimeEnvironment.getApplication(), bytes);
            }
        });
        // A stray AA comes before the frames, and the first 20 bytes end inside the first frame,
        // so nothing may be reported until the rest arrives.
        byte[] two = BleUtil.hex_dec("AA" + frame("00") + frame("02"));
        ImitDataHandle.getInstance().AddBytes(java.util.Arrays.copyOfRange(two, 0, 20));
        assertTrue(out.isEmpty());
        ImitDataHandle.getInstance().AddBytes(java.util.Arrays.copyOfRange(two, 20, two.length));

        assertEquals(2, out.size());
        ImitProtocol6650 p = out.get(0);
        assertEquals(ImitDataObjMode.EARTH, p.getDataObjMode());
        // 12345 with two decimals is 123.45, shown as 123.4 in ohms.
        assertEquals("123.4", p.getValData1().getStrValD());
        assertEquals("Ω", p.getValData1().getStrUnitD());
        assertEquals(12345, p.getValData1().getValD(), 0);
        assertEquals(2, p.getValData1().getPointPosD());
        // 100 with one decimal is 10.0, in mA.
        assertEquals("10.0", p.getValData2().getStrValD());
        assertEquals("mA", p.getValData2().getStrUnitD());
        // The 02 bits flag value 2 of the second frame as overloaded.
        assertTrue(out.get(1).getValData2().isOlData());
        assertEquals(5000002, out.get(1).getValData2().getValD(), 0);
    }
}
