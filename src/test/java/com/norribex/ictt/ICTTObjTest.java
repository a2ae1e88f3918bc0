package com.norribex.ictt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norribex.bluetooth.BleUtil;

import org.junit.Test;

/** ICTT frames: checksum of the leading bytes in the last two, then the fields. */
public class ICTTObjTest {

    @Test
    public void readingFrameAndChecksum() {
        // year/batch 203, number 7, reading 0x8064 (flag set: NFE, 10.0), sum 0x01B9.
        ICTTObj obj = new ICTTObj(BleUtil.hex_dec("010200CB0007008064" + "01B9"));
        assertEquals(ICTTDataObjMode.ICTTObjMode, obj.getDataObjMode());
        assertEquals("NFE", obj.getType());
        assertEquals(10.0f, obj.getResult(), 0f);
        assertEquals(7, obj.getIntNo());
        assertEquals(20, obj.getYear());
        assertEquals(3, obj.getBatch());

        ICTTAddressObj addr = new ICTTAddressObj(BleUtil.hex_dec("0102AABBCCDD00" + "0311"));
        assertEquals(ICTTDataObjMode.ICTTAddressObjMode, addr.getDataObjMode());
        assertEquals("AABBCCDD", addr.getAddStr());

        ICTTObj bad = new ICTTObj(BleUtil.hex_dec("010200CB0007008064" + "01B8"));
        assertNull(bad.getDataObjMode());
        assertNull(bad.getType());
    }
}
