package com.bluetooth.blueble.Tools;

import java.util.UUID;

public class Uuids {
    /**
     * Stands for "no UUID".
     */
    public static final UUID INVALID = new UUID(0L, 0L);

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), written to switch
     * notifications or indications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
