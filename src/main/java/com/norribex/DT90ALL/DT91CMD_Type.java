package com.norribex.DT90ALL;

/**
 * Command set of the DT-91; MeterDataClass.getMeterCMD hands this class to the screen.
 */
public class DT91CMD_Type {
}
