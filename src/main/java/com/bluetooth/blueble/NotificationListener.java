/*
 * Callback for NotificationEvents; MyBleManager stores one as its default through
 * setListener_Notification.
 */
package com.bluetooth.blueble;

public interface NotificationListener {

    void onEvent(NotificationEvent event);
}
