package com.norribex.DT90ALL;

public enum Enum_LightUint {
    LUX,
    FC
}
