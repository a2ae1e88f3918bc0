/*
 * Passes the raw frame bytes and the given type to MultimeterBaseObj, without parsing anything.
 */
package com.norribex.multimeter;

public class Meter3386Obj extends MultimeterBaseObj {

    public Meter3386Obj(byte[] receivedData, MultimeterType modeType) {
        super(receivedData, modeType);
    }
}
