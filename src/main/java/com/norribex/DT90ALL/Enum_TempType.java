package com.norribex.DT90ALL;

public enum Enum_TempType {
    None,
    WP,
    DP
}
