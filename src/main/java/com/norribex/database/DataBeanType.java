/*
 * Integer codes for the data kind stored in FileDataBean.dataType.
 * DataBaseManger.getAllFileDataBeans(int) treats IEnvironment (4) as also covering codes 41 and
 * 43.
 */
package com.norribex.database;

public class DataBeanType {
	public static int ILDM = 1;
	public static int IMultimeter = 2;
	public static int IMIT = 3;
	public static int IEnvironment = 4;
	public static int IR_101=5;
	public static int DT_265 = 7;
	public static int CO2 = 8;
	public static int MultipointLaser=9;
	/**
	 * Only BT130SR is final, so it alone is a compile-time constant that can be used as a switch
	 * case label. The other codes can be reassigned at run time.
	 */
	public static final int BT130SR=10;
	public static int Insulation = 31;
	public static int IClamp = 21;
	public static int IEnvironment1880 = 41;
	public static int DT_195=42;
	public static int IEnvironment99B= 43;
	public static int ICTT = 99;
	public static int HCHO=98;  		//甲醛
	public static int ITHERMO=100;
	public static int USB=101;

}
