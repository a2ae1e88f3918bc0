package com.norribex.DT90ALL;

public enum Enum_MaxMinType {
    None,
    Max,
    Min,
    Avg
}
