/*
 * DT388 settings with None first, at ordinal zero, then currents and Hz.
 */
package com.norribex.multimeter;

// DT388 档位
public enum Meter388Fun {
    None,
    I30A,
    I300A,
    I3000A,
    Hz
}
