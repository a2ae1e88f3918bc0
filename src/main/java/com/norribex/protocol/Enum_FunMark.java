/*
 * Maps function-mark codes to labels shown beside a reading, covering measurement modes, gas and
 * fuel choices, RCD test marks, battery and charging messages, and power-test standards.
 * valueOf(int) reduces its argument to its low eight bits and returns the first constant with that
 * code, or None. Value() and ValueStr() return the stored code and label. Every listed code lies
 * in 0 to 182, so a single byte from the caller can address each constant.
 */
package com.norribex.protocol;

//定义枚举
public enum Enum_FunMark{
	
	None(0,""),
	A(1,"Auto"),
    B(2,"Rel"),
    C(3,"Max"),
    D(4,"Min"),
    E(5,"Pmax"),
    F(6,"Pmin"),
    G(7,"G"),
    H(8,"H"),
    I(9,"I"),
    J(10,"Notice"),
    K(11,"Time"),
    Biao(12,""),
    Diode(13,"Diode"),
    OnOff(14,""),
    Fast(15,"Fast"),
    Slow(16,"Slow"),
    Avg(17,"AVG"),
    PASS_9382(18,"PASS"),
    FAIL_9382(19,"FAIL"),
    DIS2_9382(20,"2DIS"),
    DIS4_9382(21,"4DIS"),
    CYL4_9382(22,"4CYL"),
    CY5L_9382(23,"5CYL"),
    //温度
    TypeK(24,"Type K"),
    /**
     * Himd, TEMPFENGKOU and WENDUCHA all display "Temp", and Flow and TEMPFLOW both display
     * "Flow", so only the code tells them apart.
     */
    Himd(25,"Temp"),
    
    Vel(26,"Vel"),
    Light(27,"Light"),
   
    HumdOnly(28,"Hum"),
    Flow(29,"Flow"),
    Area(30,"Area"),
    T_Temp(31,"T Temp"),
    IR_Temp(32,"IR Temp"),
    Color_L(33,"L"),
    Color_A(34,"A"),
    Color_B(35,"B"),
    Color_Dif(36,"Dif"),
    
    INRUSH(37,"INRUSH"),
    Harmonic(38,"Harmonic"),
    //Rel,Time在上面已经定义过了
    THD(39,"THD"),
    //Button Nx
    Nx(40,"NX"),
    //波形按钮
    Wave(41,"||||"),
    
    //燃气
    Fun_λ(42,"λ"),
    Fun_COCO2(43,"CO/CO2"),
    /**
     * Adding an empty String to the char builds a one-character String label.
     */
    Fun_fire(44,'\u03BB'+""),
    /**
     * Code 45 has no constant, so valueOf(45) returns None.
     */
    Fun_o2(46,"O"+'\u2082'), 
    Fun_Co(47,"Co"),
    Fun_Co2(48,"CO"+'\u2082'),
    
    Fun_gas(49,"Natural gas"),
    Fun_LPG(50,"LPG"),
    Fun_heavyoil(51,"Heavy oil"),
    Fun_lightoil(52,"Light oil"),
    Fun_Coal(53,"Coal"),
    
    Fun_Wood(54,"Wood"),
    Fun_Coke(55,"Coke"),
    Fun_BioMass(56,"BioMass"),
    Fun_Bagasse(57,"Bagasse"),
    
    Fun_Wood_pellet_dry(58,"Dry"),
    
    Fun_Pressure(59,"Pressure"),
    VFD(60,"VFD"),
    LOZ(61,"Lo Z"),
    
    /**
     * DIS4, DIS2, PASS and FAIL repeat the labels of the _9382 constants at codes 18 to 21 under
     * different codes.
     */
    DIS4(62,"4DIS"),
    DIS2(63,"2DIS"),
    CYL8(64,"CYL8"),
    CYL6(65,"CYL6"),
    CYL5(66,"CYL5"),
    CYL4(67,"CYL4"),
    PASS(68,"PASS"),
    FAIL(69,"FAIL"),
    DP(70,"DP"),
    WP(71,"WP"),
    Fun_Lo_Ω(72,"Lo "+'\u03A9'),
    IND(73,"IND"),
    //TRIG+ 波形
    TRIG_up(80,"TRIG+"),
    TRIG_down(81,"TRIG-"),
    PERIOD(82,"PERIOD"),
    dPF(83,"dPF"),
    PF(84,"PF"),
    LPF(85,"LPF"),
    O3(86,'O'+"\u2083"),
    RCD_R(87,"R"),
    RCD_RS(88,"RS"),
    RCD_RE(89,"RE"),
    Formaldehyde(90,"HCHO"),
    CO(91,"CO"),
    
    RCD_RCONT(96,"RCONT"),
    RCD_X(97,"X"),
    RCD_XS(98,"XS"),
    RCD_XL(99,"XL"),
    
    RCD_UB(100,"UB"),
    RCD_UL(101,"UL"),
    
    RCD_Z(102,"Z"),
    RCD_ZS(103,"ZS"),
    RCD_ZL_N(104,"ZL-N"),
    RCD_ZL_L(105,"ZL-L"),
    RCD_ZL_PE(106,"ZL-PE"),
    RCD_ZL_PE_RCD(107,"ZL-PE RCD"),
    RCD_IK(108,"IK"),
    RCD_IA(109,"IA"),
    RCD_tA(110,"tA"),
    RCD_tAI(111,"tAI"),
    RCD_READY(112,"READY"),
    /**
     * RCD_G, RCD_A and RCD_B reuse the labels of G, Color_A and Color_B under different codes.
     */
    RCD_G(113,"G"),
    RCD_S(114,"S"),
    RCD_口(115,'\u53E3'+""), //显示小方框
    RCD_AC(116,"AC"),
    RCD_A(117,"A"),
    RCD_B(118,"B"),
    RCD_wave_form1(119,""), //直流波形  设置界面
    RCD_wave_form2(120,""),  //脉冲波形
    RCD_wave_form3(121,""),//交流波形
    RCD_wave_form4(122,""),  //标准波形
    RCD_I_n(123,"I"+'\u2206'+"n"),
    RCD_I_nX_1_2(124,"I"+'\u2206'+" n X 1/2"),
    RCD_I_nX1(125,"I"+'\u2206'+" n X 1"),
    RCD_I_nX2(126,"I"+'\u2206'+" n X 2"),
    RCD_I_nX5(127,"I"+'\u2206'+" n X 5"),
    /**
     * RCD_High_Voltage carries the same label as RCD_I_nX2 at code 126, so the two look identical
     * when displayed.
     */
    RCD_High_Voltage(128,"I"+'\u2206'+" n X 2"),
    RCD_WARN(129,""),
    
    AC(130,"AC"),
    DC(131,"DC"),
    ACDC(132,"AC+DC"),
    RCD(133,"SEt"),
    AUTOZERO(134,"AUTOZERO"),
    //超出量程
    DAYU(135,"＞"),//大于号
    XIAOYU(136,"＜"),
    
    LINESIGN(137,"L"),//Line sign
    TEMPFLOW(138,"Flow"),
    TEMPFENGKOU(139,"Temp"),
    WENDUCHA(140,"Temp"),
    LAMBDA(141,"Lambda"),
    LN(142,"L-N"),
    LPE(143,"L-PE"),//LPE
    NPE(144,"N-PE"),//NPE  
    ZHUANPAN(145,"ZhuanPan"),//钳形电流的转盘
    POWER(146,"Power"),
    PFC(147,"PFC"),
    PSC(148,"PSC"),
    RE(149,"RE"),
    //低通滤波
    L0(150,"Low-pass filter"),
    ALARM(151,"Alarm"),
    HIALARM(152,"HI--"),
    LOALARM(153,"LO--"),
    BPF(154,"BPF"),
    CALERR(155,"Cal err"),
    NOI(156,"Noi"),
    KAIQIANTOU(157,"KaiQianTou"),
    
    //电池提示
    BatteryStatue1(158,"GOOD BATTERY"),
    BatteryStatue2(159,"GOOD RECHARGE"),
    BatteryStatue3(160,"REPLACE"),
    BatteryStatue4(161,"BAD CELL,REPLACE"),
    BatteryStatue5(162,"CHARGE RETEST"),
    //启动电压
    CrankingStatue1(163,"Normal"),
    CrankingStatue2(164,"Low"),
    //充电提示
    ChargingStatue1(165,"The charging system is normal"),
    ChargingStatue2(166,"Check the connection point,wires and generator"),
    ChargingStatue3(167,"Charging Normal"),
    ChargingStatue4(168,"Charging Low"),
    ChargingStatue5(169,"Charging High"),
    ChargingStatue6(170,"NO-OUPUT"),
    ChargingStatue7(171,"Diode Test"),
    
    /**
     * Codes 172 and 173 are unused, so the power-test standards start at 174.
     */
    PowerTestCCA(174,"CCA"),
    PowerTestIEC(175,"IEC"),
    PowerTestEN(176,"EN"),
    PowerTestDIN(177,"DIN"),
    PowerTestCA(178,"CA"),
    PowerTestBCI(179,"BCI"),
	PowerTestMCA(180,"MCA"),
	PowerTestSRE(181,"SAE"),
	PowerTestJIS(182,"JIS");

	//定义变量
	private  int	datavalue=0;
	private  String  valueStr = "";

	//定义构造函数
	private	Enum_FunMark(int value,String valueS){  
		datavalue = value;
        this.valueStr=valueS;
    }  
    
	//通过int型的数值(取低8位)返回对应的枚举类型
    public static Enum_FunMark valueOf(int value) {  
        for (Enum_FunMark c : Enum_FunMark.values()) {
            // Masking keeps codes above 127 reachable when the caller passes a signed byte: -74
            // becomes 182 and returns PowerTestJIS, while 0x12A becomes 42 and returns Fun_λ.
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
