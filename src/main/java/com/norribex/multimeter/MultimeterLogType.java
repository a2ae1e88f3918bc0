/*
 * Stages of reading a meter's stored records, with None first at ordinal zero.
 */
package com.norribex.multimeter;

// 读取记录的模式
public enum MultimeterLogType {
    None,
    Measure_Length,
    Measure,
    Log_Info,
    Log_Start,
    Log_Value
}
