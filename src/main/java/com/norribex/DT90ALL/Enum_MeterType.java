/*
 * Plain enum of meter types, with None as the first constant.
 */
package com.norribex.DT90ALL;

public enum Enum_MeterType {
    None,
    DT90,
    DT91,
    DT92,
    DT93,
    DT95,
    DT1880,
    DT851,
    DT70BT,
    DT99B,
    DT323,
    ST9795
}
