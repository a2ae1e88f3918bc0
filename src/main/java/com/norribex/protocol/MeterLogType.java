/*
 * The same constants, in the same order, as MultimeterLogType in the multimeter package.
 */
package com.norribex.protocol;

// 读取记录的模式
public enum MeterLogType {
    None,
    Measure_Length,
    Measure,
    Log_Info,
    Log_Start,
    Log_Value
}
