/*
 * Maps each numeric unit code to an enum constant and the label text used for that unit.
 * valueOf(int) walks the constants in declaration order and returns the one whose code equals the
 * argument, or None when nothing matches. Value() and ValueStr() read back the code and the label.
 * Codes are unique here, so each code finds at most one constant, but labels are not, so text
 * cannot be mapped back to a constant reliably.
 */
package com.norribex.protocol;

/* 
 Add Unit Enum name
 定义单位的枚举类型
 
 */

//定义枚举
public enum Enmu_Unit {

	//添加单位枚举名称
	None(0,""),
	/**
	 * Each label that joins a char literal with a String is a String concatenation because one
	 * operand of the first + is a String; two char literals added first would be summed as int
	 * values instead.
	 */
	KV_DC(1,"KV"+'\u2393'),
    V_DC(2,"V"+'\u2393'),
    mV_DC(3,"mV"+'\u2393'),
    A_DC(4,"A"+'\u2393'),
    mA_DC(5,"mA"+'\u2393'),
    μA_DC(6,'\u03BC'+"A"+'\u2393'),
    KV_AC(7,"KV~"),
    V_AC(8,"V~"),
    mV_AC(9,"mV~"),
    A_AC(10,"A~"),
    mA_AC(11,"mA~"),
    μA_AC(12,'\u03BC'+"A~"),
    KV_ACDC(13,"kV AC+DC"),
    V_ACDC(14,"V AC+DC"),
    mV_ACDC(15,"mV AC+DC"),
    A_ACDC(16,"A AC+DC"),
    mA_ACDC(17,"mA AC+DC"),
    μA_ACDC(18,'\u03BC'+"A AC+DC"),
    MHz(19,"MHz"),
    KHz(20,"KHz"),
    Hz(21,"Hz"),
    MΩ(22,"MΩ"),
    KΩ(23,"KΩ"),
    Ω(24,"Ω"),
    F(25,"F"),
    mF(26,"mF"),
    uF(27,"uF"),
    nF(28,"nF"),
    pF(29,"pF"),
    Sign(30,"%"),
    S(31,"S"),
    At(32,"@"),
    E(33,"E"),
    Temp_C(34,"°C"),
    Temp_F(35,"°F"),
    Temp_K(36,"K"),
    VFD(37,"VFD"),
    Speed_ms(38,"m/s"),
    Speed_kmh(39,"km/h"),
    Speed_ftmin(40,"ft/min"),
    Speed_mph(41,"MPH"),
    Speed_knots(42,"knots"),
    Humidity(43,"%RH"),
    Noise_dba(44,"dBA"),
    Noise_dbc(45,"dBC"),
    Pressure(46,"kPa"),
    ms(47,"ms"),
    Lux(48,"Lux"),
    Fc(49,"Fc"),
    CMM(50,"CMM"),
    CFM(51,"CFM"),
    CM2(52,"cm"+'\u00B2'),
    Ft2(53,"ft"+'\u00B2'),
    in2(54,"in"+'\u00B2'),
    KWH(55,"KW/h"),
	//这里和功率因数应该是重复的符号
    KWF(56,"PF"),
    THD(57,"THD"),
    Ramp(58,"||||"),
    ActivePower(59,"KW"),
    ApparentPower(60,"kVA"),
	
    Polar_TPM(63,"%TPM"),
    Formaldehyde_PPM(64,"ppm"),
    Formaldehyde_Mg(65,"mg/m3"),
    /**
     * Code 61 sits after 65 in declaration order; valueOf compares codes, not positions, so
     * placement only changes the order that values() reports.
     */
    Formaldehyde_ppb(61,"ppb"),
    Luminous_intensity(66,"CD"),
    Pressure_bar(67,"bar"),
    Pressure_oz(68,"on/in"),
    Pressure_psi(69,"psi"),
    Pressure_inHg(70,"inHg"),
    Pressure_mbar(71,"mbar"),
    Pressure_mmHg(72,"mmHg"),
    Pressure_kg(73,"kg/cm2"),
    Pressure_inH2o(74,"inH2o"),
    Pressure_ftH2o(75,"ftH2o"),
    Pressure_cmH2o(76,"cmH2o"),
    Vibrate_g(77,"g"),
    Vibrate_in(78,"in/s"),
    Vibrate_mm(79,"mm/s"),
    Pressure_pa(80,"pa"),
    Pressure_kPa(81,"kPa"),
    Pressure_inWG(82,"inWG"),
    Pressure_mmWG(83,"mmWG"),
    Car_rpm(84,"RPM"),
    Closure_angle(85,"Closure_angle"),
    DP(86,"DP"),
    WP(87,"WP"),
    Pressure_mHg(88,"mHg"),
    Pressure_mH2o(89,"mH2o"),
	mΩ(90,"m"+'\u03A9'),
    Length_m(91,"m"),
    Length_km(92,"km"),
    Length_ft(93,"ft"),
    Length_kft(94,"kft"),
    kVar(95,"kVar"),
    unit_c(96,"c"),
    unit_i(97,"i"),
    unit_φ(98,'\u03C6'+""),
    kWh(99,"kWh"),
    kVarh(100,"kVarh"),
    kVAh(101,"kVAh"),
    dPF(102,"dPF"),
    Thd(103,"Thd"),
    uA(104,"uA"),
    mA(105,"mA"),
    Year(106,"Y"),
    Hour(107,"h"),
    Minute(108,"min"),
    Second(109,"s"),
   
    A(112,"A"),
    kA(113,"kA"),
    uV(114,"uV"),
    mV(115,"mV"),
    V(116,"V"),
    kV(117,"kV"),
    HPa(118,"hPa"),
    /**
     * Percent shares its label with Sign (code 30), just as Pressure_kPa shares one with Pressure
     * (code 46).
     */
    Percent(119,"%");
    
    
	//定义变量
	private  int datavalue=0;
	/**
	 * Both field initializers run before the constructor body, which then overwrites them, so
	 * every constant holds the values passed in its declaration.
	 */
	private  String  valueStr = "";

	//定义构造函数
	private Enmu_Unit(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值返回对应的枚举类型
    public static Enmu_Unit valueOf(int value) {  
        // values() returns a fresh array on each call, so every lookup copies and scans the
        // constants one by one.
        for (Enmu_Unit c : Enmu_Unit.values()) {
            if (c.Value()== value) { 
                return c;  
            }  
        }  
        // No masking is applied: valueOf(62), a code with no constant, and any negative value both
        // fall through to None.
        return None;  
    } 
    
    //获取枚举类型对应的int数值
    public int Value() {  
        return this.datavalue;  
    } 
    
    //获取单位值对应的单位属性
    public String ValueStr(){
    	return this.valueStr;
    };
    
   
}
