/*
 * Carries the payload of one notification from a BleDevice, together with its type, and offers
 * accessors that render the bytes as a single byte, as text in a chosen charset, or as hex.
 * m_gattStatus is private and never assigned after its initializer, so gattStatus() returns -1.
 */
package com.bluetooth.blueble;

import com.bluetooth.blueble.Tools.MyTools;
import com.bluetooth.blueble.utils.Utils_Byte;
import com.bluetooth.blueble.Tools.Uuids;

import java.util.UUID;

public class NotificationEvent {
    public static final UUID NON_APPLICABLE_UUID = Uuids.INVALID;

    private final BleDevice m_device;
    private final NotificationType m_type;
    private final byte[] m_data;
    private int m_gattStatus = -1;


    public BleDevice device() {
        return m_device;
    }

    public String macAddress() {
        return m_device.getMacAddress();
    }

    public NotificationType type() {
        return m_type;
    }

    public int gattStatus() {
        return m_gattStatus;
    }

    NotificationEvent(BleDevice device, byte[] data, NotificationType type) {
        m_device = device;
        m_type = type;
        m_data = data == null ? null : data;
    }

    /**
     * 回调需要操作的数据
     */
    public byte[] data() {
        return m_data;
    }

    /**
     * An empty payload yields 0; for example, {0x41, 0x42} yields 0x41.
     */
    public byte data_byte() {
        return data().length > 0 ? data()[0] : (byte) 0;
    }

    public String data_stringUTF8() {
        return data_string("UTF-8");
    }

    /**
     * Decoding is delegated to MyTools.getStringValue using the given charset name;
     * data_stringUTF8 passes "UTF-8".
     */
    public String data_string(String charSetName) {
        return MyTools.getStringValue(data(), charSetName);
    }

    public String data_stringHEX() {
        return Utils_Byte.bytesToHexString(data());
    }

    @Override
    public String toString() {
        // Combines the device's native name with the payload decoded as UTF-8.
        return "Dev:" + device().getName_native() + " data:" + data_stringUTF8();
    }

}
