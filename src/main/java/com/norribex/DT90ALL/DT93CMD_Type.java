package com.norribex.DT90ALL;

/**
 * Command set of the DT-93; MeterDataClass.getMeterCMD hands this class to the screen.
 */
public class DT93CMD_Type {
}
