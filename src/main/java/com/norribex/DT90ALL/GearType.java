package com.norribex.DT90ALL;

public enum GearType {
    Auto,
    Manual
}
