/*
 * Four over-range states: None first at ordinal zero, then High, Low and High_loW.
 */
package com.norribex.protocol;

// 超量程标志
public enum Enum_OLType {
    None,
    High,
    Low,
    High_loW
}
