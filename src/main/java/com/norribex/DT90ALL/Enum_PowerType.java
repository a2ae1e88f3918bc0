package com.norribex.DT90ALL;

public enum Enum_PowerType {
    Low,
    OneThird,
    TwoThird,
    Full
}
