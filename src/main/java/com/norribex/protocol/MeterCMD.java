package com.norribex.protocol;

import com.norribex.multimeter.MultimeterCMDObj;

/**
 * A command of the all-in-one protocol: display name and the bytes to send.
 */
public class MeterCMD extends MultimeterCMDObj {

    public MeterCMD(String name, byte[] cmd) {
        super(name, cmd);
    }
}
