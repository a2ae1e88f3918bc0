package com.bluetooth.blueble.Tools;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.bluetooth.blueble.NotificationType;

/**
 * What to write into a characteristic's configuration descriptor (0x2902).
 */
public class NotificationTools {

    /**
     * Indication for a characteristic that only indicates, notification otherwise;
     * DISABLING_NOTIFICATION when enable is false.
     */
    public static NotificationType getWriteValue(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (!enable) {
            return NotificationType.DISABLING_NOTIFICATION;
        }
        int properties = characteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0 && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            return NotificationType.INDICATION;
        }
        return NotificationType.NOTIFICATION;
    }

    public static byte[] getWriteValue(NotificationType type) {
        if (type == NotificationType.INDICATION) {
            return BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
        } else if (type == NotificationType.DISABLING_NOTIFICATION) {
            return BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        }
        return BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
    }
}
