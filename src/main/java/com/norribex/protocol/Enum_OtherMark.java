/*
 * Maps the error and secondary-mark codes to labels with an exact-match valueOf(int) that falls
 * back to None.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_OtherMark{
	//错误提示,和附属提示
	None(0,""),
	/**
	 * Max, Min, Avg, IND and O3 reuse the codes 3, 4, 17, 73 and 86 that Enum_FunMark gives to C,
	 * D, Avg, IND and O3.
	 */
	Max(3,"Max"),
	Min(4,"Min"),
	Avg(17,"Avg"),
	PRM(48,"PRM"),
	X10PRM(49,"X10 PRM"),
	O3(86,"03"),
	IND(73,"Ind");

	//定义变量
	private  int	datavalue=0;
	private  String  valueStr = "";

	//定义构造函数
	private	Enum_OtherMark(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enum_OtherMark valueOf(int value) {  
        for (Enum_OtherMark c : Enum_OtherMark.values()) {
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
