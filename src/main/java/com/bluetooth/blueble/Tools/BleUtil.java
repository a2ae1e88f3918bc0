package com.bluetooth.blueble.Tools;

import java.nio.charset.StandardCharsets;

/**
 * Reads a BLE advertisement (scan record): a run of [length][type][data] structures.
 */
public class BleUtil {

    public static class AdvertisedData {
        private String name;

        /**
         * The complete (0x09) or else shortened (0x08) local name; null when it has none.
         */
        public String getName() {
            return name;
        }
    }

    public static AdvertisedData parseAdertisedData(byte[] scanRecord) {
        AdvertisedData data = new AdvertisedData();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + 1 + length > scanRecord.length) break;
            int type = scanRecord[i + 1] & 0xff;
            if (type == 0x09 || (type == 0x08 && data.name == null)) {
                data.name = new String(scanRecord, i + 2, length - 1, StandardCharsets.UTF_8);
            }
            i += 1 + length;
        }
        return data;
    }
}
