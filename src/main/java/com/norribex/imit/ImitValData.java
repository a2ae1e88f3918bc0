/*
 * Plain holder for one reading as shown on screen: a numeric value, its formatted text, a
 * decimal-point position, a unit string and three flags. The fields are public and also exposed
 * through getters and setters, so both routes read and write the same state. The strings start as
 * "" rather than null, and the flags start false.
 */
package com.norribex.imit;

public class ImitValData {
    public double ValD;
    public String strValD = "";
    public int pointPosD;
    public String strUnitD = "";
    public boolean NoData;
    public boolean OlData;
    public boolean bLess;

    public double getValD() {
        return ValD;
    }

    public void setValD(double valD) {
        ValD = valD;
    }

    public String getStrValD() {
        return strValD;
    }

    public void setStrValD(String strValD) {
        this.strValD = strValD;
    }

    public int getPointPosD() {
        return pointPosD;
    }

    public void setPointPosD(int pointPosD) {
        this.pointPosD = pointPosD;
    }

    public String getStrUnitD() {
        return strUnitD;
    }

    public void setStrUnitD(String strUnitD) {
        this.strUnitD = strUnitD;
    }

    public boolean isNoData() {
        return NoData;
    }

    public void setNoData(boolean noData) {
        NoData = noData;
    }

    public boolean isOlData() {
        return OlData;
    }

    public void setOlData(boolean olData) {
        OlData = olData;
    }

    public boolean isbLess() {
        return bLess;
    }

    public void setbLess(boolean bLess) {
        this.bLess = bLess;
    }
}
