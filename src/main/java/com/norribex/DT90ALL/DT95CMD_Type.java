package com.norribex.DT90ALL;

/**
 * Command set of the DT-95; MeterDataClass.getMeterCMD hands this class to the screen.
 */
public class DT95CMD_Type {
}
