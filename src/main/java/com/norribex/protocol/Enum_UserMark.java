/*
 * Maps user-button codes to labels, looked up by exact code through valueOf(int) with None as the
 * fallback.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_UserMark{
	//用户按钮
	None(0,""),
	Time(1,"Time"),
	MAX(3,"MAX"),
	MIN(4,"MIN"),
	/**
	 * CUSTOM follows here with code 2, after code 17; codes are unique, so declaration order does
	 * not change what valueOf returns.
	 */
	AVG(17,"AVG"),
	//自定义名称需要自己获取到名称显示.
	CUSTOM(2,"CUSTOM");

	
	
	//定义变量
	private  int	datavalue=0;
	private  String  valueStr = "";

	//定义构造函数
	private	Enum_UserMark(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enum_UserMark valueOf(int value) {  
        for (Enum_UserMark c : Enum_UserMark.values()) {
            if (c.Value()== value) { 
                return c;  
            }  
        }  
        // Unlisted codes such as 5 end here and return None.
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
