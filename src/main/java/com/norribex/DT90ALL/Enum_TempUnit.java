package com.norribex.DT90ALL;

public enum Enum_TempUnit {
    C,
    F
}
