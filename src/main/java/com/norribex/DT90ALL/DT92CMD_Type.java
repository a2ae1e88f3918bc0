package com.norribex.DT90ALL;

/**
 * Command set of the DT-92; MeterDataClass.getMeterCMD hands this class to the screen.
 */
public class DT92CMD_Type {
}
