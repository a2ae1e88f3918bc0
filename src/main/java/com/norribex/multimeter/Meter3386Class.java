/*
 * Registers no commands with MultimeterPossData1 and ignores every received frame.
 */
package com.norribex.multimeter;

public class Meter3386Class extends MultimeterPossData1 {
    @Override
    void initCMD() {

    }

    @Override
    void analysisMeterData(byte[] received) {

    }
}
