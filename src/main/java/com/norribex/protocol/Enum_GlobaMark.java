/*
 * Maps global display-mark codes to labels through an exact-match valueOf(int) that returns None
 * for unknown codes such as 7.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_GlobaMark {
	
    None(0,""),
    HOLD(1,"HOLD"),
    LOCK(2,"LOCK"),
    PI(3,"PI"),
    DAR(4,"DAR"),
    X10(5,""),
    X10HOLD(6,"HOLD"),
    /**
     * HOLD, X10HOLD, DT6505HOLD and DT6505HOLD2 all show "HOLD" under codes 1, 6, 24 and 28, so
     * callers must compare codes to tell them apart.
     */
    DT6505HOLD(24,"HOLD"),
    DT6505HOLD2(28,"HOLD");

    
    

	//定义变量
	private  int	datavalue=0;
	private  String  valueStr = "";

	//定义构造函数
	private	Enum_GlobaMark(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enum_GlobaMark valueOf(int value) {  
        for (Enum_GlobaMark c : Enum_GlobaMark.values()) {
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
