/*
 * Wraps a DT389 frame that Meter389Class flags as a bad value.
 */
package com.norribex.multimeter;

public class Meter389BadValueObj extends MultimeterBaseObj {

    public Meter389BadValueObj(byte[] data) {
        super(data,MultimeterType.DT389);

    }
}
