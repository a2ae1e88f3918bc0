package com.bluetooth.blueble;

/**
 * Receives read/write results of a device.
 */
public interface ReadWriteListener {

    void onEvent(ReadWriteEvent event);

}
