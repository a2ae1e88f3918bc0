package com.norribex.DT90ALL;

public enum Enum_SpeedUnit {
    m_s,
    ft_min,
    km_h,
    knots,
    MPH
}
