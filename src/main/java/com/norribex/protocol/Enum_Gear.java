/*
 * Names the meter's selector positions, each label repeating the constant's name. valueOf(int)
 * scans for an exact code match and returns None when there is none; unlike the masked lookups, a
 * negative argument never matches.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_Gear {
		None(0,""),	
		
		CH_DCV(1,"CH_DCV"),
		CH_OHM_BZ_DIO_CAP(2,"CH_OHM_BZ_DIO_CAP"),
		CH_HZ(3,"CH_HZ"),
		CH_TYPE_K(4,"CH_TYPE_K"),
		CH_10A(5,"CH_10A"),
		CH_MA(6,"CH_MA"),
		CH_UA(7,"CH_UA"),
		CH_FLEXIBLE_COIL(8,"CH_FLEXIBLE_COIL"),
		CH_ACV(9,"CH_ACV"),
		CH_ACV_DCV(10,"CH_ACV_DCV"),
		CH_LOZ_ACV(11,"CH_LOZ_ACV"),
		CH_1000A(12,"CH_1000A"),
		CH_600A(13,"CH_600A"),
		CH_60A(14,"CH_60A"),
		/**
		 * Five constants share code 14, and valueOf(14) returns CH_60A, the first in declaration
		 * order, so the four after it are never returned by valueOf.
		 */
		CH_100A_AC(14,"CH_100A_AC"),
		CH_100A_DC(14,"CH_100A_DC"),
		CH_INSULATION(14,"CH_INSULATION"),
		CH_LOWOHMS(14,"CH_LOWOHMS");
	  
		//定义变量
		private  int datavalue=0;
		private  String  valueStr = "";
	
		//定义构造函数
		private	Enum_Gear(int value,String valueS){  
			datavalue = value;
	        this.valueStr=valueS;
	    }  
	    
		//通过int型的数值返回对应的枚举类型
	    public static Enum_Gear valueOf(int value) {  
	        for (Enum_Gear c : Enum_Gear.values()) {
	            if (c.Value()== value) { 
	                return c;  
	            }  
	        }  
	        return None;  
	    } 
	    
	    //获取枚举类型对应的int数值
	    public int Value() {  
	        return this.datavalue;  
	    } 
	    
	    //获取枚举类型对应的字符串
	    public String ValueStr(){
	    	return this.valueStr;
	    };
	    
	   
	}
