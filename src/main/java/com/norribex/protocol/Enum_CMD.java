/*
 * Gives names to the command byte values, pairing each with a readable label. valueOf(int) keeps
 * only the low eight bits of its argument and scans the constants for that code, falling back to
 * None, while Value() and ValueStr() return the code and label.
 */
package com.norribex.protocol;

//定义枚举
/*
 enum  
 描述
 一些常量设置(命令)都多为 int的,为了避免魔术数,写的代码易读.需要定义枚举类型.
 Value 枚举型对应的int值
 ValueStr 枚举型对应的String值 
*/
 
public enum Enum_CMD{
	
		None(0,""),	
		//Real
    	Real(0xc3,"Real"),
    	//Battery
    	Battery(0xc5,"Battery"),
    	VEL_TEMP_TYPE_K(0xa2,"VEL TEMP TYPE K"),
    	Backlight(0xa3,"Backlight"),
        UP(0xa4,"UP"),
    	Down(0xa5,"Down"),
    	Sound(0xa6,"Sound"),
    	PowerOff(0xa7,"PowerOff"),
		DeviceName(0XAC,"Device Name"),
		DeviceSerialNumber(0XAE,"Device Serial Number"),
		DeviceVersion(0XAF,"Device Version"),
		LogGroupAll(0XB0,"Log Group All"),
		LogGroupInfo(0XB1,"Log Group Info"),
		LogGroupData(0XB2,"Log Group Data"),
		LogClear(0XB3,"Log Clear"),
		Buzz(0XB4,"Buzz"),
		StorageFull(0XB5,"Storage Full"),
		DAR(0xFB,"DAR"),
		REL(0xFE,"REL"),
		STORE(0xF7,"STORE"),
		TEST(0x7f,"TEST"),
		LOCK(0xBF,"LOCK"),
    	/**
    	 * C and F use codes 0x28 and 0x29, below the 0xA2 to 0xFE range of most other commands,
    	 * and TEST sits at 0x7F.
    	 */
    	C(0x28,"°C"),
    	F(0x29,"°F"),
    	HOLD(0x90,"HOLD"),
    	//添加最大和最小按钮
    	MaxMin(0x91,"Max Min"),
    	Max(0xB6,"Max"),
    	Light(0xB7,"Light"),
    	Mode(0xBA,"Mode"),
    	Range(0xBB,"Range"),
    	INRUSH(0xBC,"INRUSH");
	
	//定义变量
	private  	int datavalue=0;
	private  	String  valueStr = "";
	
	//定义构造函数
	private	Enum_CMD(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enum_CMD valueOf(int value) {  
        // A signed byte such as 0xC3 (-61) is masked to 0..255 first.
        for (Enum_CMD c : Enum_CMD.values()) {
            // Because of the mask, values above 255 also match: valueOf(0x1C3) compares 0xC3 and
            // returns Real, and valueOf(0x100) reduces to 0 and returns None.
            if (c.Value()== (value & 0xff)) { 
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
