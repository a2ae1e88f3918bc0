/*
 * Feeds hex-built byte chunks into the shared DT90AllBLE_Unit and collects what MeterDataClass
 * reports, in arrival order. The unit's byte callback hands each framed packet to
 * MeterDataClass.LoadData, which reports model names as strings and decoded readings as BaseData
 * subclasses. Both are singletons, so setUp clears the device name and meter type and rewires both
 * callbacks before each test. A test that sets a name or type afterwards steers which model
 * decoder is used.
 */
package com.norribex.DT90ALL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.norribex.ble.DT90AllBLE_Unit;
import com.norribex.bluetooth.BleUtil;
import com.norribex.protocol.Enum_OLType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Environment meters: DT90AllBLE_Unit frames the bytes, MeterDataClass decodes them by model. */
@RunWith(RobolectricTestRunner.class)
public class MeterDataClassTest {

    private final List<Object> out = new ArrayList<>();
    private final MeterDataClass meterdata = MeterDataClass.getInstance();
    private final DT90AllBLE_Unit unit = DT90AllBLE_Unit.getInstance();

    @Before
    public void setUp() {
        // Clearing both leaves the model unknown, so the first test must learn it from the meter's
        // own name reply rather than from state kept by an earlier test.
        meterdata.setDeviceName(null);
        meterdata.setMetertype(Enum_MeterType.None);
        meterdata.setOnDataCallback(new MeterDataCallback() {
            public void onMeterData(BaseData data) { out.add(data); }
            public void onMeterName(String name) { out.add(name); }
        });
        // Chaining the framer into the decoder here means every test drives the whole path by
        // calling AddBytes alone.
        unit.setBluetoothDataCallback(new DT90AllBLE_Unit.BluetoothDataCallback() {
            public void onChangeBytes(byte[] bluetoothData) { meterdata.LoadData(bluetoothData); }
        });
    }

    @Test
    public void modelReplyThenDt90ReadingInOneChunk() {
        // A1 reply "DT-90", then F0 frame: speed 1234 (0.01 m/s), shown 1234 (km/h: /10), 0, 25.3 °C,
        // units km/h + °C + Max, hold.
        unit.AddBytes(BleUtil.hex_dec("D5A105" + "44542D3930" + "0D"
                + "D5F0000A" + "04D2" + "04D2" + "0000" + "00FD" + "11" + "02" + "0D"));
        // The name reply comes before the reading in the chunk, so it is reported first and the
        // following F0 frame is decoded as a DT-90 reading.
        assertEquals("DT-90", out.get(0));
        Class_DT90 d = (Class_DT90) out.get(1);
        // 0x04D2 is 1234, and at 0.01 m/s per count the value is 12.34.
        assertEquals(12.34f, d.getMeterData1(), 0.0001f);
        // The second 0x04D2 field is shown in km/h by dividing by ten: 1234 / 10 gives 123.4.
        assertEquals("123.4", d.getMeterData1_show());
        assertEquals("km/h", d.getMeterData1_unit());
        // 0x00FD is 253 tenths, shown as 25.3.
        assertEquals("25.3", d.getMeterData2_show());
        assertEquals("\u00b0C", d.getMeterData2_unit());
        assertEquals(Enum_MaxMinType.Max, d.getMaxMinType());
        assertTrue(d.isHold());
    }

    @Test
    public void dt1880FrameGivesFourChannels() {
        // Setting the name selects the DT-1880 layout, where the length and the F0 command sit in
        // other places than in the DT-90 frame above.
        meterdata.setDeviceName("DT-1880");
        // Length 15 at byte 2, F0 at byte 3, then speed, temperature, humidity, flow, status (°F, hold).
        unit.AddBytes(BleUtil.hex_dec("D5000FF0" + "04D2" + "00FD" + "01C2" + "0064" + "06" + "0000000000" + "0D"));
        Class_DT1880 d = (Class_DT1880) out.get(0);
        assertEquals("12.34", d.getMeterData1_show());
        assertEquals("25.3", d.getMeterData2_show());
        assertEquals("\u00b0F", d.getMeterData2_unit());
        // 0x01C2 is 450 tenths, shown as 45.0.
        assertEquals("45.0", d.getMeterData3_show());
        assertEquals("%RH", d.getMeterData3_unit());
        // 0x0064 is 100 and comes back unscaled.
        assertEquals(100f, d.getMeterData4(), 0f);
        assertTrue(d.isHold());
    }

    @Test
    public void dt851NegativeTemperatureStaysInRange() {
        meterdata.setDeviceName("DT-851");
        // 12-byte F0 frame, 7 data bytes: temperature FFCE (-50 tenths), humidity 45.0, status °C.
        unit.AddBytes(BleUtil.hex_dec("D5F00007" + "FFCE" + "01C2" + "80" + "00" + "00" + "0D"));
        Class_DT851 d = (Class_DT851) out.get(0);
        // FFCE is read as a signed 16-bit value, -50 tenths, so the result is -5.0 rather than
        // 6548.6 from an unsigned read.
        assertEquals(-5.0f, d.getMeterData1(), 0.0001f);
        assertEquals("-5.0", d.getMeterData1_show());
        assertEquals(Enum_OLType.None, d.getMeterData1_OL());
        assertEquals("\u00b0C", d.getMeterData1_unit());
        assertEquals("45.0", d.getMeterData2_show());
    }

    @Test
    public void dt92UnknownRangeCodeStillGivesAReading() {
        // Setting the meter type directly, with no device name, is enough to choose the DT92
        // decoder.
        meterdata.setMetertype(Enum_MeterType.DT92);
        // 8 data bytes: 2 spare, range code 0, count 1234, progress, status, unit flags (lux).
        unit.AddBytes(BleUtil.hex_dec("D5F00008" + "0000" + "00" + "04D2" + "00" + "00" + "00" + "0D"));
        Class_DT92 d = (Class_DT92) out.get(0);
        // A range code of 0 leaves the shown text empty and the value 0 even though a count of
        // 1234 (0x04D2) was sent, while the unit flags still give Lux.
        assertEquals("", d.getMeterData1_show());
        assertEquals(0f, d.getMeterData1(), 0f);
        assertEquals("Lux", d.getMeterData1_unit());
    }
}
