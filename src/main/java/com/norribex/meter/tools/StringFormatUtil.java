/*
 * Formats doubles with a fixed count of decimals using a '.' point, for example 3.14159 with n = 2
 * gives "3.14", and checks number text.
 */
package com.norribex.meter.tools;

import java.util.Locale;

public class StringFormatUtil {

    // 按位数输出, 不用科学计数法
    public static String floatToString(double value, int n) {
        return String.format(Locale.ENGLISH, "%." + n + "f", value);
    }

    // 是否是十进制数字 (可带负号和小数点)
    public static boolean isNumber(String str) {
        // "1." and ".5" both fail, because the pattern needs digits on both sides of the point.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
