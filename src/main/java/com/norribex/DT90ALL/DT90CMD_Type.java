package com.norribex.DT90ALL;

/**
 * Command set of the DT-90; MeterDataClass.getMeterCMD hands this class to the screen.
 */
public class DT90CMD_Type {
}
