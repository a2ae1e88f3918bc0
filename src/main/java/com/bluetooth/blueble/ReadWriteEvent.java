package com.bluetooth.blueble;

/**
 * One read or write result, handed to a ReadWriteListener. Nothing creates one yet: MyBleManager
 * keeps no read/write listener.
 */
public class ReadWriteEvent {
}
