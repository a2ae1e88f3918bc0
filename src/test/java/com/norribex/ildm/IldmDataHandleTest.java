/*
 * Passes hex-built 25-byte frames through IldmDataHandle, which cuts a chunk into whole D5…0D
 * frames. Its callback feeds each frame to IldmMeterData.loadData, which reports one decoded
 * IldmDataObj per frame. Both handlers are singletons, so each test sets both callbacks itself.
 */
package com.norribex.ildm;

import static org.junit.Assert.assertEquals;


import com.norribex.bluetooth.BleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Laser distance meter: 25-byte D5..0D frames through IldmDataHandle and IldmMeterData. */
@RunWith(RobolectricTestRunner.class)
public class IldmDataHandleTest {

    // error, mode, location, unit (1 = m), four big-endian lines in mm; EFFFFFFF is an empty line.
    static String frame(String error, String line1, String line4) {
        return "D5000000" + error + "010001" + line1 + "EFFFFFFF" + "EFFFFFFE" + line4 + "0D";
    }

    @Test
    public void framesInOneChunkArriveInOrder() {
        final List<IldmDataObj> out = new ArrayList<>();
        IldmMeterData.getInstance().setOnDataCallback(new IldmMeterData.IldmMeterDataCallback() {
            public void onMeterData(IldmDataObj databuf) { out.add(databuf); }
        });
        IldmDataHandle.getInstance().setOnIldmDataCallback(new IldmDataHandle.IldmDataCallback() {
            public void onCompleteBytes(byte[] bytes) { IldmMeterData.getInstance().loadData(bytes); }
        });

        // Two frames in one chunk must both be decoded, in the order they were sent.
        IldmDataHandle.getInstance().AddBytes(BleUtil.hex_dec(""
                + frame("00", "000004D2", "00000BB8") + frame("D0", "00000001", "00000001")));

        assertEquals(2, out.size());
        IldmDataObj a = out.get(0);
        // 0x000004D2 is 1234 mm, shown in metres with three decimals as 1.234m; 0x00000BB8 is 3000
        // mm, giving 3.000m.
        assertEquals("1.234m", a.getStrDataline1());
        assertEquals("", a.getStrDataline2());
        assertEquals("- - -m", a.getStrDataline3());
        assertEquals("3.000m", a.getStrDataline4());
        IldmDataObj err = out.get(1);
        assertEquals("Err", err.getStrDataline3());
        assertEquals("Over Range", err.getStrDataline4());
    }

    @Test
    public void frameAfterAStrayStartByteInTheSameChunkIsRead() {
        final List<IldmDataObj> out = new ArrayList<>();
        IldmMeterData.getInstance().setOnDataCallback(new IldmMeterData.IldmMeterDataCallback() {
            public void onMeterData(IldmDataObj databuf) { out.add(databuf); }
        });
        IldmDataHandle.getInstance().setOnIldmDataCallback(new IldmDataHandle.IldmDataCallback() {
            public void onCompleteBytes(byte[] bytes) { IldmMeterData.getInstance().loadData(bytes); }
        });

        // The extra D5 in front must not be taken as the frame start, or 25 bytes counted from it
        // would end on the wrong byte and the real frame would be lost.
        IldmDataHandle.getInstance().AddBytes(BleUtil.hex_dec("D5" + frame("00", "000004D2", "00000BB8")));

        assertEquals(1, out.size());
        assertEquals("1.234m", out.get(0).getStrDataline1());
        assertEquals("3.000m", out.get(0).getStrDataline4());
    }
}
