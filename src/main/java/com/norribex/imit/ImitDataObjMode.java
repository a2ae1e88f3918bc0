/*
 * Six plain constants with no fields; each is known by its identity and ordinal.
 */
package com.norribex.imit;

// 测量功能
public enum ImitDataObjMode {
    EARTH,
    INSULATION,
    LOW_OHM,
    VOLTAGE,
    LOOP_PFC,
    RCD
}
