package com.norribex.imit;

/**
 * Readings of the RCD automatic test that outlive one frame, and the settings seen before TEST;
 * shared by every ImitProtocol6650.
 */
public class ImitDataAnalyze_SDCard {
    // RCD 自动测试的六个结果
    public static String data1 = "";
    public static String data2 = "";
    public static String data3 = "";
    public static String data4 = "";
    public static String data5 = "";
    public static String data6 = "";

    public static int F1TEMP;
    public static int F2TEMP;
    public static int F3TEMP;
    public static int F4TEMP;
    public static String F2_VALUE = "";

    public static ImitValData ValData_0_1;
    public static ImitValData ValData_0_2;
    public static ImitValData ValData_1_1;
    public static ImitValData ValData_1_2;
    public static ImitValData ValData_5_1;
    public static ImitValData ValData_5_2;

    public static void initData() {
        data1 = "";
        data2 = "";
        data3 = "";
        data4 = "";
        data5 = "";
        data6 = "";
    }
}
