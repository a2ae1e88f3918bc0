/*
 * Static helpers with no shared state. One picks a scale factor (10, 100, 1000 or 10000) from a
 * value's magnitude. One rounds a value's magnitude up to a multiple of a step counted in units of
 * 0.00001. One maps an integer code to a fixed byte frame, or to null for codes it does not list.
 */
package com.norribex.imm;

public class HandleData {
    /**
     * 获得有效位数据显示
     */
    public static double getDoubleToString(Double value) {
        // 100 is also the result for zero, for negatives and for values below 0.0001, since none
        // of the tests below pass for them; a null value throws NullPointerException on unboxing.
        double getdou = 100;
        // Any value of 10 or more gives 10, e.g. 50 gives 10.
        if (value >= 100 || (value >= 10 && value < 100)) {
            getdou = 10;
        } else if ((value > 1 && value < 10)
                || (value * 10.0 / 4 > 1.0)
                || (value * 100.0 / 4 >= 1.0)) {
            // Reached for values above 1 and under 10, and for smaller values from 0.04 up
            // (value*10/4 > 1 means above 0.4, value*100/4 >= 1 means at least 0.04): 0.05 gives
            // 0.05*100/4 = 1.25 >= 1, so 100.
            getdou = 100;
        } else if (value * 1000.0 / 4 >= 1.0) {
            // Covers 0.004 up to under 0.04, e.g. 0.005 gives 0.005*1000/4 = 1.25, so 1000.
            getdou = 1000;
        } else if (value * 10000.0 >= 1.0) {
            // Covers 0.0001 up to under 0.004, e.g. 0.0002*10000 = 2, so 10000.
            getdou = 10000;
        }
        return getdou;
    }


    /**
     * obj:为数据，ranges:步长（以0.00001为单位），取不小于obj的步长整数倍
     */
    public static double qiuzhangshu(Double obj, int ranges) {
        // One unit is 0.00001, so num counts units in |obj|; the sign is dropped, so the result is
        // never negative, and ranges must be nonzero or the % throws ArithmeticException.
        double allnum = 100000;
        int num = (int) Math.abs(allnum * obj);
        double peizhishu = 0;
        // The +1 makes the result strictly above |obj|, even when this count already divides by
        // ranges. For example, obj 0.5 with ranges 10 gives num 50001 and returns 50010 / 100000 =
        // 0.5001.
        num = num + 1;
        if (num < 0) {
            num = -num;
        }
        if (num % ranges == 0) {
            peizhishu = num / allnum;
            return peizhishu;
        }
        // Searches upward for the next multiple of ranges, e.g. obj 0.12345 with ranges 100 gives
        // num 12346, first hit 12400, result 0.124; the loop stops after num - 1 steps, so with
        // num 5 and ranges 10 nothing is found and 0 is returned.
        for (int i = 1; i < num; i++) {
            if ((num + i) % ranges == 0) {
                peizhishu = num + i;
                peizhishu = peizhishu / allnum;
                return peizhishu;
            }
        }
        return peizhishu;
    }


    /**
     * 0X处理
     */
    public static byte[] getSend0XData(int realsend) {
        // RANGE_O is the single variable byte of the frame; codes sharing a case get the same
        // byte, and 0 marks a code with no case (9, 10 or anything outside 1 to 30), which leaves
        // bytSend null.
        int RANGE_O;
        byte[] bytSend = null;
        try {
            switch (realsend) {
                case 1:
                case 20:
                    RANGE_O = 0x97;
                    break;
                case 2:
                case 21:
                    RANGE_O = 0x94;
                    break;
                case 3:
                case 22:
                    RANGE_O = 0x90;
                    break;
                case 4:
                case 23:
                    RANGE_O = 0x92;
                    break;
                case 5:
                case 24:
                    RANGE_O = 0x91;
                    break;
                case 6:
                case 25:
                    RANGE_O = 0x93;
                    break;
                case 7:
                    RANGE_O = 0x9b;
                    break;
                case 8:
                    RANGE_O = 0xa0;
                    break;
                case 14:
                case 16:
                case 19:
                    RANGE_O = 0xdf;
                    break;
                case 15:
                case 18:
                    RANGE_O = 0xf7;
                    break;
                case 26:
                    System.out.println("======初开始化=======");
                    RANGE_O = 0xa0;
                    break;
                case 27:
                    RANGE_O = 0x4d;
                    break;
                case 28:
                    RANGE_O = 0x53;
                    break;
                case 29:
                    RANGE_O = 0x48;
                    break;
                case 30:
                    RANGE_O = 0x4C;
                    break;
                case 11:
                    RANGE_O = 0xfb;
                    break;
                case 13:
                    RANGE_O = 0x7F;
                    break;
                case 12:
                case 17:
                    RANGE_O = 0xef;
                    break;
                default:
                    RANGE_O = 0;
            }
            // The frame layout follows the code's range: 1 to 8 give a 4-byte frame with RANGE_O
            // second, 11 to 16 and 17 to 19 give 6-byte frames that differ only in their fourth
            // byte, and 20 to 30 give a 4-byte frame with RANGE_O third; each call builds a new
            // array.
            if (RANGE_O != 0) {
                if (realsend >= 1 && realsend <= 8) {
                    bytSend = new byte[]{(byte) 0xB0, (byte) RANGE_O, (byte) 0x00, (byte) 0xB1};
                } else if (realsend >= 11 && realsend <= 19) {
                    if (realsend > 16 && realsend <= 19) {
                        bytSend = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x01, (byte) 0x22, (byte) RANGE_O, (byte) 0x0D};
                    } else {
                        bytSend = new byte[]{(byte) 0xD5, (byte) 0xFC, (byte) 0x01, (byte) 0x02, (byte) RANGE_O, (byte) 0x0D};
                    }

                } else if (realsend >= 20 && realsend <= 30) {
                    bytSend = new byte[]{ (byte) 0xD5, (byte) 0xFC, (byte) RANGE_O,(byte) 0x0D};
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytSend;
    }

}
