/*
 * Names the mark codes with labels, using the same masked valueOf lookup as the command enum. Real
 * shares code 0xC3 with the command enum's Real, but Battery here is 0x01 rather than 0xC5.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_CmdMark{
    None(0x00,""),
    Real(0xc3,"Real"),
    GetCmd(0xc4,"GetCmd"),
    Battery(0x01,"Battery"),
    GetDeviceViewAndSet(0x40,"GetDeviceViewAndSet");
    
    
	//定义变量
	private  int	datavalue=0;
	private  String  valueStr = "";

	//定义构造函数
	private	Enum_CmdMark(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enum_CmdMark valueOf(int value) {  
        // A signed byte such as 0xC3 (-61) is masked to 0..255 first.
        for (Enum_CmdMark c : Enum_CmdMark.values()) {
            if (c.Value()== (value & 0xff)) { 
                return c;  
            }  
        }  
        // Any low byte other than the five listed codes, for example 0x41, yields None.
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
