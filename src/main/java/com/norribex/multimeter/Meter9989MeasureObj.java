/*
 * Parses one packet received from a multimeter into display strings and inherited reading fields.
 * The constructor copies the packet into an int buffer and dispatches on its second byte to one
 * analyzer per command: live reading, max/min/average, relative, peak, AC+DC, AC dB, frequency,
 * oscilloscope frame, logger header and logger data. The measurement analyzers decode
 * little-endian floats and four-character unit codes. Most of them then rescale through
 * CorrectUnitShow, mark values beyond the reported range as "OL", and finish with
 * setMultimeterData. Oscilloscope and logger results go into static fields shared by every
 * instance, so logger data packets produce records only after a logger header packet has set
 * logstarttime, and each header empties the stored records.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance holds one parsed packet. Instance fields are filled by a single analyzer and read
 * back through the Get methods, while the static fields carry oscilloscope and logger state from
 * one packet to the next.
 */
public class Meter9989MeasureObj extends MultimeterBaseObj{
	
	/**
	 * Set to 0, 1 or 2 only for commands 0x80, 0x81 and 0x82, and it stays 0 on a new instance
	 * otherwise. CorrectUnitShow checks for 1 so that the max, min and average units get the same
	 * temperature symbol as the main unit.
	 */
	int numberType=0;
	public static final byte MEASURE_CURRENT = 1;			//测量数据
	public static final byte MEASURE_MAXMIN = 2;			//最大值最小值
	public static final byte MEASURE_REL = 3;				//相差模式
	public static final byte MEASURE_PEAK = 4;			//尖峰值单位
	public static final byte MEASURE_DCAC = 5;			//AC+DC			
	public static final byte MEASURE_ACDB = 6;			//ACDB
	public static final byte MEASURE_HZ = 7;				//频率
	public static final byte MEASURE_OSC = 8;			//示波器
	
	public static final byte MEASURE_LOGMSG = 9;			//记录仪下信息
	public static final byte MEASURE_LOGDATA = 10;			//记录仪下数据
	public static final byte FILE_OSC = (byte)0x0b;				//选择OSC模式
	public static final byte FILE_LOGSIG = 0x0c;                 //选择LOGSIG模式
	public static final byte FILE_RT = (byte)0x0d;				//选择RT模式
	public static final byte FILE_LOG = (byte)0x0e;				//选择LOG模式	
	/**
	 * Indexed by the function code in databuf[2]. The 26 entries run parallel to arrayunit, which
	 * AnalyzeLogMsg reads with the same index.
	 */
	static final String[] arrayfun={"Temperature","AC","DC","DC","RES","CAP","Temperature","DC","DC","DC","4-20mA","AC","AC","AC","AC","Diode","HZ","AC","","","","DC+AC(V)","DC+AC(mV)","DC+AC(A)","DC+AC(mA)","DC+AC(uA)"};
	static final String[] arrayunit={"\u00b0F","VAC","VDC","mVDC","RES","CAP","\u00b0C","ADC","mADC","uADC","","mVAC","AAC","mAAC","uAAC","V","HZ","VAC","","","","V","mV","A","mA","uA"};
	public static byte measuretype;
	double m_mainvalue,m_maxvalue,m_minvalue,m_avgvalue,m_relvalue,m_refvalue,m_range,m_hzvalue,m_acvalue,m_dcvalue,m_acdcvalue,m_dbvalue;					//比值，范围，HZ，AC，DCAC
	String strunit,strmaxunit,strminunit,stravgunit,strfun,strdcunit,strhzunit;					//电压续电流功能描述 电阻 ...
	String strvalue,strmaxvalue,strminvalue,strmintime,strmaxtime,stravgtime,startrectime;
	String strrelvalue,strrefvalue,strrefunit,strrelunit,strrefsign,strrelsign,strhzvalue,strchannel,strdbvalue,strdbunit;
	String strholdsign,strautosign,strpeaksign,strmaxminsign,stracvalue,stracunit,stracdcsign;		//自动手动 保持
	String maximumsign,minimumsign,averagesign,avg_sign,min_sign,max_sign,stravgvalue;					//最大最小 平均
	String max_value,max_unit,min_value,min_unit,avg_unit,min_time;
	int[] databuf;
	int point,pointmax,pointavg,pointmin,logdatanum;														//数据小数点位数
	boolean flag_part,flag_diodesign,flag_electricty,flag_bai,flag_line;
	double m_coef,m_coefmax,m_coefmin,m_coefavg;
	public static byte filetype;
	/**
	 * Static, so the logger header (0x89) and the data packets (0xa0) that follow fill one shared
	 * pair of lists even though a separate instance parses each packet. The two lists stay
	 * index-aligned because each record is added to both together.
	 */
	public static List<String> logdatalist=new LinkedList<String>(); 					//记录数据存储
	public static List<String> logtimelist=new LinkedList<String>();
	/**
	 * Each 0x88 frame overwrites these statics. A field whose branch a frame does not reach keeps
	 * the value from an earlier frame.
	 */
	public static String Time="";					//示波器数据
	public static String OscilloscopeStatus="";
	public static int page=0;
	public static String Vp_p="";
	public static String Vpp="";    
	public static String Frequency="";
	public static String SamplingRate="";  
	public static int TriggerIco=0;  
	public static String SpeedSign="";
	public static String logstarttime;
	/**
	 * Holds 300 scaled waveform samples taken from bytes 82..381 of a frame. FFTdata and Fret hold
	 * 120 FFT bins and their frequency labels, taken from bytes 392..511.
	 */
	public static double[] maindata=new double[300];
	public static double[] FFTdata=new double[120];
	public static String[] Fret=new String[120];
	public static String OscMeterID="";  
	int logsamprate,logrectime,logpacketnum;
	/**
	 * All parsing happens inside the constructor. The superclass always receives DT9989, and
	 * meterType is then overwritten with the argument, which AnalyzeMaxminData and AnalyzeRelData
	 * compare against.
	 */
	public Meter9989MeasureObj(byte[] bytes,MultimeterType meterType) {
		super(bytes,MultimeterType.DT9989);
		this.meterType = meterType;
		// Cleared first. setMultimeterData sets it from the hold text for measurement packets,
		// while oscilloscope and logger packets leave it false.
		hold = false;									//传给测量的HOLD
		
		databuf = new int[bytes.length];
		// Every analyzer treats databuf entries as unsigned byte values. It compares them with
		// constants such as 0xe0 and ORs them into wider ints without masking.
		databuf = ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(bytes));			//有符号转化为无符号
		ReleasePacket(bytes[1]);										//bytes[1]为命令字
	}		
	
	public void ReleasePacket(byte cmdid)
	{
		// Must run before the switch. On a new instance the string fields are null, and
		// CorrectUnitShow and the analyzers call equals on fields such as strmaxunit.
		InitialString();
		switch(cmdid)
		{
			case (byte)0x80:
				numberType=0;
				AnalyzeCurrentData();
				break;
			case (byte)0x81:
				numberType=1;
				AnalyzeMaxminData();
				break;
			case (byte)0x82:
				numberType=2;
				AnalyzeRelData();
				break;
			case (byte)0x83:
				AnalyzePeakData();
				break;
			case (byte)0x84:
				AnalyzeDCACData();
				break;
			case (byte)0x85:
				AnalyzeACDBData();
				break;
			case (byte)0x86:
				AnalyzeHZData();
				break;
			case (byte)0x88:
				AnalyzeOscData();
				break;
			case (byte)0x89:
				AnalyzeLogMsg();
				break;
			case (byte)0xa0:
				AnalyzeLogData();
				break;
			// Unknown commands, including 0x87, leave only the emptied strings and the superclass
			// fields.
			default:
				break;
		}
	}

	
	/**
	 * cmdid -- 0x80 测量数据
	 */
	void AnalyzeCurrentData(){
		
		// The function name is looked up only when the code falls inside the table. Otherwise
		// strfun stays empty from InitialString.
		if(databuf[2]<arrayfun.length)
			strfun = arrayfun[databuf[2]];
		
		// In status byte databuf[3], bit 0x01 means hold, 0x02 means manual range and 0x40 sets
		// flag_electricty. The 0x81, 0x83, 0x84 and 0x86 packets use the same bits.
		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3]&0x02)!=0)
		strautosign="Manual";
		else
			strautosign="Auto";
		
		if((databuf[3]&0x40)!=0)
			flag_electricty  = true;
		
		float[] values=new float[2];
		// Both branches read the same two floats the same way, byte-reversed from 4..7 and 8..11.
		// The first is the main reading and the second the range.
		if(strfun!=null && strfun.equals("4-20mA")){
			int[] bytebuf1 = new int[]{databuf[7],databuf[6],databuf[5],databuf[4]};
			int[] bytebuf2 = new int[]{databuf[11],databuf[10],databuf[9],databuf[8]};
			byte[] bytesint1 = int2byte(bytebuf1); 
			byte[] bytesint2 = int2byte(bytebuf2); 			
			ByteToString(bytesint1);
			ByteToString(bytesint2);

			values[0] = ByteToFloat(bytesint1);
			values[1] = ByteToFloat(bytesint2);
			
		}else{
			// Each float is stored least significant byte first at 4+4i..7+4i. The bytes are
			// reversed because ByteToFloat reads big-endian.
			for(int i =0;i<2;i++){
				byte[] value=new byte[4];
				value[0]= (byte) databuf[7+i*4];
				value[1]= (byte) databuf[6+i*4];
				value[2]= (byte) databuf[5+i*4];
				value[3]= (byte) databuf[4+i*4];
				values[i] = ByteToFloat(value);
			}
		}
		
		m_mainvalue=values[0];					//比值
		m_range=values[1];						//范围
		byte[] unitbyes=new byte[4];
		
		// The unit code is four ASCII bytes at 12..15, such as "ko" or "mV~" padded with spaces.
		// ByteToString and trim strip the padding.
		unitbyes[0]=(byte) databuf[12];
		unitbyes[1]=(byte) databuf[13];
		unitbyes[2]=(byte) databuf[14];
		unitbyes[3]=(byte) databuf[15];
		strunit=ByteToString(unitbyes);								//mv ma 单位
			
		strunit=strunit.trim();
		// Decimal places are 5 minus databuf[16], so 2 gives 3 places. flotToStringTwo needs a
		// result of at least 0.
		point=5-databuf[16];
			
		// m_coef must start at 1 because CorrectUnitShow raises it only for kilo and mega units.
		// The divisions below then give the shown value: 4700 with unit "ko" becomes 4.7 shown as
		// KΩ.
		m_coef=1;
		CorrectUnitShow();
		m_mainvalue=m_mainvalue/m_coef;
		m_range=m_range/m_coef;
			
			// A reading larger in magnitude than the range shows "OL" and reports 9999 with the
			// High_loW type. For example, a range of 6.0 and a reading of -6.2 overload.
			if(Math.abs(m_mainvalue)>Math.abs(m_range))
			{
				strvalue="OL";						
				meterData1_OL = Enum_OLType.High_loW;
				meterData1 =9999;
			}
			else
			{
				strvalue=flotToStringTwo(m_mainvalue,point);
				meterData1 = (float) m_mainvalue;
				meterData1_decima = point;
				meterData1_OL = Enum_OLType.None;
			}
			meterData1_fun = strfun;
			meterDataSize = 1;
			// Called last because it copies strunit, strfun and strvalue as they stand at this
			// point.
			setMultimeterData();
	}

	
	/**
	 * cmdid -- 0x81 最大值最小值
	 */
	
	void AnalyzeMaxminData(){
		
		// Only DT9989 labels the mode. For other types strmaxminsign stays empty.
		if(meterType == MultimeterType.DT9989){
			strmaxminsign="Min Max";
		}
		
		maximumsign="MAX";
		minimumsign="MIN";
		averagesign="AVG";
		
		if(databuf[2]<arrayfun.length)
			strfun=arrayfun[databuf[2]];
		
		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3]&0x02)!=0)
			strautosign="Manual";
		else
			strautosign="Auto";
		
		if((databuf[3]&0x40)!=0)
			flag_electricty  = true;
		
		// Five little-endian floats at 4..23: main, max, min, average and range.
		float[] values=new float[5];
		for(int i =0;i<5;i++){
			byte[] value=new byte[4];
			value[0]= (byte) databuf[7+i*4];
			value[1]= (byte) databuf[6+i*4];
			value[2]= (byte) databuf[5+i*4];
			value[3]= (byte) databuf[4+i*4];
			values[i] = ByteToFloat(value);
		}
		m_mainvalue=values[0];
		m_maxvalue=values[1];
		m_minvalue=values[2];
		m_avgvalue=values[3];
		m_range=values[4];
		
		// The top two bits of databuf[24] pick the decimal count through returnPoint: 0 or 1 give
		// 4, 2 gives 3 and 3 gives 2.
		point=returnPoint((byte)((databuf[24] & 0xC0)>>6));
		
		
		// All four coefficients are reset because each value has its own unit code.
		// CorrectUnitShow raises only the coefficient whose unit is kilo or mega.
		m_coef=1;
		m_coefmax=1;
		m_coefmin=1;
		m_coefavg=1;				
		String[] unitstrs=new String[4];
		// Four unit codes, at 25..28, 29..32, 33..36 and 37..40, for main, max, min and average.
		for(int i=0;i<4;i++){
			byte[] unitbyes=new byte[4];
			unitbyes[0]=(byte) databuf[25+i*4];
			unitbyes[1]=(byte) databuf[26+i*4];
			unitbyes[2]=(byte) databuf[27+i*4];
			unitbyes[3]=(byte) databuf[28+i*4];
			unitstrs[i]=ByteToString(unitbyes);								//mv ma 单位
			unitstrs[i]=unitstrs[i].trim();
		}
		strunit=unitstrs[0];
		strmaxunit=unitstrs[1];
		strminunit=unitstrs[2];
		stravgunit=unitstrs[3];				
		
		CorrectUnitShow();
		m_mainvalue=m_mainvalue/m_coef;
		m_maxvalue=m_maxvalue/m_coefmax;
		m_minvalue=m_minvalue/m_coefmin;
		m_avgvalue=m_avgvalue/m_coefavg;
		m_range=m_range/m_coef;
		
		Object[] args = new Object[]{0,0,0};
		// Each time byte holds two decimal digits in its nibbles, so 0x45 (69) gives 4*10+5 = 45.
		// Bytes 41..43, 44..46 and 47..49 become the max, min and average times as hh:mm:ss.
		args [0] = databuf[41]/16*10+databuf[41]%16;
		args [1] = databuf[42]/16*10+databuf[42]%16;
		args [2] = databuf[43]/16*10+databuf[43]%16;
		strmaxtime = String.format("%02d:%02d:%02d", args);
		
		
		args = new Object[]{0,0,0};
		args [0] = databuf[44]/16*10+databuf[44]%16;
		args [1] = databuf[45]/16*10+databuf[45]%16;
		args [2] = databuf[46]/16*10+databuf[46]%16;
		strmintime = String.format("%02d:%02d:%02d",  args);
		
		
		args = new Object[]{0,0,0};
		args [0] = databuf[47]/16*10+databuf[47]%16;
		args [1] = databuf[48]/16*10+databuf[48]%16;
		args [2] = databuf[49]/16*10+databuf[49]%16;
		stravgtime = String.format("%02d:%02d:%02d", args);
		
		
		// The date part takes bytes 51, 52 and 50 in that order, and the time part takes 53..55.
		args = new Object[]{0,0,0,0,0,0};
		args [0] = databuf[51]/16*10+databuf[51]%16;						//日期
		args [1] = databuf[52]/16*10+databuf[52]%16;
		args [2] = databuf[50]/16*10+databuf[50]%16;
		args [3] = databuf[53]/16*10+databuf[53]%16;						//时分秒
		args [4] = databuf[54]/16*10+databuf[54]%16;
		args [5] = databuf[55]/16*10+databuf[55]%16;
		
		startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", args);
				
		// guoLvData also forces "OL", but only for readings whose unit is already °C or °F after
		// CorrectUnitShow.
		if((Math.abs(m_mainvalue)>Math.abs(m_range))||guoLvData(m_mainvalue,strunit))
		{
			strvalue="OL";					
			meterData1_OL = Enum_OLType.High_loW;
		}
		else
		{
			// For "uA=" and "mA=" the decimal count comes from the unit rather than the packet.
			// Other units go through chuliPoint. The count chosen here is reused for max, min and
			// average below, so it changes them only when the main value is in range.
			if(strunit.equals("uA=")){
				point =2;
			}else if(strunit.equals("mA=")){
				point =3;
			}else{
				point = chuliPoint(strunit,point);
			}
			
			strvalue=flotToStringTwo(m_mainvalue,point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
		
		// Max, min and average are checked against the main range and the main unit, not their
		// own.
		if((Math.abs(m_maxvalue)>Math.abs(m_range))||guoLvData(m_maxvalue,strunit))
			strmaxvalue="OL";
		else
		{
			if(strfun.equals("mVDC"))
				strmaxvalue=flotToStringTwo(m_maxvalue,2);
			else
				strmaxvalue=flotToStringTwo(m_maxvalue,point);							
		}						
		
		if((Math.abs(m_minvalue)>Math.abs(m_range))||guoLvData(m_minvalue,strunit))
			strminvalue="OL";
		else
		{
			if(strfun.equals("mVDC"))
				strminvalue=flotToStringTwo(m_minvalue,2);
			else
				{
					strminvalue=flotToStringTwo(m_minvalue,point);
				}
		}						
		// An average that is out of range shows "----" instead of "OL".
		if((Math.abs(m_avgvalue)>Math.abs(m_range))||guoLvData(m_avgvalue,strunit))
			stravgvalue="----";
		else
		{
			
			if(strfun.equals("mVDC"))
				stravgvalue=flotToStringTwo(m_avgvalue,2);
			else
			{
				stravgvalue=flotToStringTwo(m_avgvalue,point);	
			}
		}	
		
		meterData1_fun = strfun;
		meterDataSize = 4;
		setMultimeterData();
	}
	
	
	/**
	 * cmdid -- 0x82 相差模式
	 */
	void AnalyzeRelData(){
		if(databuf[2]<arrayfun.length)
			strfun=arrayfun[databuf[2]];
		
		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		// Relative mode always reports manual range. Bit 0x04 switches to percent display through
		// flag_bai.
		strautosign="Manual";
		maximumsign="REF";
		// Only DT15190 gets a label for the third value.
		if(meterType == MultimeterType.DT15190)
			averagesign="LIVE";
		if((databuf[3]&0x04)!=0)
			flag_bai=true;
		else
			flag_bai=false;
		
		if((databuf[3]&0x40)!=0)
			flag_electricty  = true;
		
		
		float[] values=new float[4];
		// Four floats: relative, reference, main and range.
		for(int i =0;i<4;i++){
			byte[] value=new byte[4];
			value[0]= (byte) databuf[7+i*4];
			value[1]= (byte) databuf[6+i*4];
			value[2]= (byte) databuf[5+i*4];
			value[3]= (byte) databuf[4+i*4];
			values[i] = ByteToFloat(value);
		}
		m_relvalue=values[0];
		m_refvalue=values[1];
		m_mainvalue=values[2];
		m_range=values[3];
		
		// Only the low two bits of databuf[24] count, so point is 2..5.
		point=5-(databuf[24]&0x03);
		byte[] unitbyes=new byte[4];
		unitbyes[0]=(byte) databuf[20];
		unitbyes[1]=(byte) databuf[21];
		unitbyes[2]=(byte) databuf[22];
		unitbyes[3]=(byte) databuf[23];
		strunit=ByteToString(unitbyes);								//mv ma 单位
		strunit=strunit.trim();
		
		m_coef=1;					
		CorrectUnitShow();
		// The reference and relative units copy the main unit after CorrectUnitShow, so all three
		// share its symbol and its coefficient.
		strrefunit=strrelunit=strunit;
		strrefsign="Reference";
		strrelsign="REL";
		m_mainvalue=m_mainvalue/m_coef;
		m_refvalue=m_refvalue/m_coef;
		m_relvalue=m_relvalue/m_coef;
		m_range=m_range/m_coef;
		
		if(Math.abs(m_mainvalue)>Math.abs(m_range))
		{
			strvalue="OL";					
			meterData1_OL = Enum_OLType.High_loW;
			meterData1 =9999;
		}
		else
		{
			strvalue=flotToStringTwo(m_mainvalue,point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
		
		
		// A reference beyond the range also forces the main text to "OL", replacing a formatted
		// main value. meterData1 keeps the number set above.
		if(Math.abs(m_refvalue)>Math.abs(m_range)) {
			strvalue = "OL";				
			strmaxvalue="OL";									//strmaxvalue refRange
		}						
		else {
			strmaxvalue=flotToStringTwo(m_refvalue,point);
		}
		
		if(Math.abs(m_relvalue)>Math.abs(m_range))	{
				stravgvalue="OL";							//stravgvalue livevalue
		}
		else {
			stravgvalue=flotToStringTwo(m_relvalue,point);	
		}						
		
		// In percent mode the main value is divided by the magnitude of the reference, multiplied
		// by 100 and shown with one decimal. Main 0.5 and reference -2 give 25.0. A reference
		// within 1e-9 of zero yields 0.0 instead of a division. This text replaces any earlier
		// "OL".
		if ( flag_bai ) {
			strunit = "%";
			if (m_refvalue <= 0.000000001 && m_refvalue >= -0.000000001)
				m_mainvalue = 0.0;
			else {
				m_mainvalue = m_mainvalue / Math.abs(m_refvalue) * 100;
			}
			strvalue = flotToStringTwo(m_mainvalue, 1);
		}
		
		// Set after the percent step so the max and average units also read % in that mode.
		stravgunit = strmaxunit = strunit;
		
		meterData1_fun = strfun;
		meterDataSize = 3;
		setMultimeterData();
	}
	
	/**
	 * cmdid -- 0x83 尖峰值
	 */
	void AnalyzePeakData(){
		strmaxminsign="PEAK";
		maximumsign="PMAX";
		averagesign="PAVG";
		minimumsign="PMIN";
		// Unlike 0x80..0x82, the function code is used here without a range check, so it must be
		// below 26.
		strfun=arrayfun[databuf[2]];		

		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		strautosign="PEAK";	
		
		if((databuf[3]&0x40)!=0)
			flag_electricty  = true;
		
		float[] values=new float[5];
		for(int i =0;i<5;i++){
			byte[] value=new byte[4];
			value[0]= (byte) databuf[7+i*4];
			value[1]= (byte) databuf[6+i*4];
			value[2]= (byte) databuf[5+i*4];
			value[3]= (byte) databuf[4+i*4];
			values[i] = ByteToFloat(value);
		}
		m_mainvalue=values[0];
		m_maxvalue=values[1];
		m_minvalue=values[2];
		m_avgvalue=values[3];
		m_range=values[4];

		// The low two bits of databuf[28] are used. A value of 0 would give 5 places and is capped
		// at 4, so point ends up in 2..4.
		point=5-(databuf[28] & 0x03);
		if (point>=5)
			point=4;
		// Peak values skip CorrectUnitShow, so m_coef stays 1 and the divisions below keep the
		// packet values. One unit code at 24..27 serves all four values.
		m_coef=1;
		byte[] unitbyes=new byte[4];
		unitbyes[0]=(byte) databuf[24];
		unitbyes[1]=(byte) databuf[25];
		unitbyes[2]=(byte) databuf[26];
		unitbyes[3]=(byte) databuf[27];
		strunit=ByteToString(unitbyes);								//mv ma 单位
		strunit=strunit.trim();
		strmaxunit=strunit;
		strminunit=strunit;
		stravgunit=strunit;

		m_range=m_range/m_coef;
		m_mainvalue=m_mainvalue/m_coef;
		m_maxvalue=m_maxvalue/m_coef;
		m_minvalue=m_minvalue/m_coef;
		m_avgvalue=m_avgvalue/m_coef;
		
		// Max, min and average times come from bytes 29..31, 32..34 and 35..37. The start stamp
		// uses 39, 40, 38 and then 41..43.
		Object[] args = new Object[]{0,0,0};
		args [0] = databuf[29]/16*10+databuf[29]%16;
		args [1] = databuf[30]/16*10+databuf[30]%16;
		args [2] = databuf[31]/16*10+databuf[31]%16;
		strmaxtime = String.format("%02d:%02d:%02d", args);
		
		
		args = new Object[]{0,0,0};
		args [0] = databuf[32]/16*10+databuf[32]%16;
		args [1] = databuf[33]/16*10+databuf[33]%16;
		args [2] = databuf[34]/16*10+databuf[34]%16;
		strmintime = String.format("%02d:%02d:%02d",  args);
		
		
		args = new Object[]{0,0,0};
		args [0] = databuf[35]/16*10+databuf[35]%16;
		args [1] = databuf[36]/16*10+databuf[36]%16;
		args [2] = databuf[37]/16*10+databuf[37]%16;
		stravgtime = String.format("%02d:%02d:%02d", args);
		
		
		args = new Object[]{0,0,0,0,0,0};
		args [0] = databuf[39]/16*10+databuf[39]%16;
		args [1] = databuf[40]/16*10+databuf[40]%16;
		args [2] = databuf[38]/16*10+databuf[38]%16;
		args [3] = databuf[41]/16*10+databuf[41]%16;
		args [4] = databuf[42]/16*10+databuf[42]%16;
		args [5] = databuf[43]/16*10+databuf[43]%16;
		
		startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", args);
		
		
		if(Math.abs(m_mainvalue)>Math.abs(m_range))
		{
			strvalue="OL";	
			meterData1 = 9999;
			meterData1_OL = Enum_OLType.High_loW;
		}
		else
		{
			strvalue=flotToStringTwo(m_mainvalue,point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
		
		
		if(Math.abs(m_maxvalue)>Math.abs(m_range))
		{
			strmaxvalue="OL";
		}
		else
		{
			// For AC current units, max and min use 3 places. The average uses 2 places for AC
			// current or AC voltage. point is changed in place, so each later value sees the count
			// left by the one before.
			if(strunit.endsWith("A~"))
				point=3;
			
			strmaxvalue=flotToStringTwo(m_maxvalue,point);		//最大值
		}
		
		if(Math.abs(m_minvalue)>Math.abs(m_range))
		{
			strminvalue="OL";
		}
		else
		{
			if(strunit.endsWith("A~"))
				point=3;
			
			strminvalue=flotToStringTwo(m_minvalue,point);		//最小值
		}	
		
		if(Math.abs(m_avgvalue)>Math.abs(m_range))
		{
			stravgvalue="OL";
		}
		else
		{
			if (strunit.endsWith("V~") || strunit.endsWith("A~"))
				point = 2;
			
			stravgvalue=flotToStringTwo(m_avgvalue,point);		//平均值
		}
		
		
		meterData1_fun = strfun;
		meterDataSize = 3;
		setMultimeterData();
	}
	
	/**
	 * cmdid -- 0x84 AC+DC
	 */
	void AnalyzeDCACData(){
		strfun=arrayfun[databuf[2]];
		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3]&0x02)!=0)
			strautosign="Manual";
		else
			strautosign="Auto";
		if((databuf[3]&0x40)!=0)
			flag_electricty  = true;
		
		float[] values=new float[3];
		// Three floats at 4..15: DC, AC and combined AC+DC.
		for(int i =0;i<3;i++){
			byte[] value=new byte[4];
			value[0]= (byte) databuf[7+i*4];
			value[1]= (byte) databuf[6+i*4];
			value[2]= (byte) databuf[5+i*4];
			value[3]= (byte) databuf[4+i*4];
			values[i] = ByteToFloat(value);
		}
		m_dcvalue=values[0];
		m_acvalue=values[1];
		m_acdcvalue=values[2];
		
		byte[] unitbyes=new byte[4];
		// In this packet the range float comes after the unit code, at 20..23, byte-reversed like
		// the others.
		unitbyes[0]=(byte) databuf[23];
		unitbyes[1]=(byte) databuf[22];
		unitbyes[2]=(byte) databuf[21];
		unitbyes[3]=(byte) databuf[20];
		m_range=ByteToFloat(unitbyes);								//范围
		
		unitbyes=new byte[4];
		unitbyes[0]=(byte) databuf[16];
		unitbyes[1]=(byte) databuf[17];
		unitbyes[2]=(byte) databuf[18];
		unitbyes[3]=(byte) databuf[19];
		strunit=ByteToString(unitbyes);								//mv ma 单位
		strunit=strunit.trim();
		
		point=5-(databuf[24]);
		
		m_coef=1;
		// databuf[25] equal to 3 selects split display: the main value shows DC and the AC value
		// appears beside it. Any other value shows the combined reading.
		if(databuf[25] == 0x03)
			flag_part=true;
		else
			flag_part=false;
		
		m_dcvalue=m_dcvalue/m_coef;
		m_acvalue=m_acvalue/m_coef;
		m_acdcvalue=m_acdcvalue/m_coef;
		m_range=m_range/m_coef;
		
		if(flag_part)
		{
			m_mainvalue=m_dcvalue;		
			if(Math.abs(m_acvalue)>Math.abs(m_range))
			{
				stracvalue="OL";
			}
			else
			{
				stracvalue=flotToStringTwo(m_acvalue,point);
			}
			// A unit such as "V" becomes "VAC" and "VDC". setMultimeterData strips AC and DC again
			// for meterData1_unit.
			stracunit=strunit+"AC";
			strunit=strunit+"DC";

		}
		else
		{
			m_mainvalue=m_acdcvalue;
			stracvalue="";
			stracunit="";
			// Pads with five spaces for a one-character unit and one space otherwise, so "V"
			// becomes "     V". setMultimeterData does not trim, so the spaces also reach
			// meterData1_unit.
			if(strunit.length()<2)
				strunit="     "+strunit;
			else
				strunit=" "+strunit;
			
			stracdcsign="AC+DC";				
		}

		if(Math.abs(m_mainvalue)>Math.abs(m_range))
		{
			strvalue="OL";
			meterData1 =9999;
			meterData1_OL = Enum_OLType.High_loW;
		}
		else
		{
			strvalue=flotToStringTwo(m_mainvalue,point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
		
		// The secondary slots always hold AC in max, with unit "V~", and DC in average, with unit
		// "V=".
		if(Math.abs(m_acvalue)>Math.abs(m_range))
		{
			strmaxvalue="OL";
		}
		else
			strmaxvalue=flotToStringTwo(m_acvalue,point);
		strmaxunit="V~";
		
		stravgunit="V=";
		if(Math.abs(m_dcvalue)>Math.abs(m_range))
		{
			stravgvalue="OL";
		}
		else 
			stravgvalue=flotToStringTwo(m_dcvalue,point);
		
		meterDataSize = 3;
		meterData1_fun = strfun;
		setMultimeterData();
	}
	
	/**
	 * cmdid -- 0x85 ACDB
	 */
	void AnalyzeACDBData(){
		strfun="AC+DB";

		
		// This packet has no function byte. Status flags sit at databuf[2], the main float at
		// 3..6, the unit at 7..10, the decimal code at 11, the range at 12..15, the dB value at
		// 16..19 and the dB unit at 20..23.
		if((databuf[2]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[2]&0x02)!=0)
			strautosign="Manual Range";
		else
			strautosign="Auto Range";
		
		if((databuf[2]&0x40)!=0)
			flag_electricty  = true;
		
		byte[] value=new byte[4];
		value[0]= (byte) databuf[6];
		value[1]= (byte) databuf[5];
		value[2]= (byte) databuf[4];
		value[3]= (byte) databuf[3];
		m_mainvalue = ByteToFloat(value);
		
		byte[] unitbyes=new byte[4];
		unitbyes[0]=(byte) databuf[7];
		unitbyes[1]=(byte) databuf[8];
		unitbyes[2]=(byte) databuf[9];
		unitbyes[3]=(byte) databuf[10];
		strunit=ByteToString(unitbyes);							
		
		strunit=strunit.trim();
		// CorrectUnitShow is not called here, so units such as "ko" are neither renamed nor
		// rescaled.
		m_coef=1;
		point=5-databuf[11];
		
		byte[] value2=new byte[4];
		value2[0]= (byte) databuf[15];
		value2[1]= (byte) databuf[14];
		value2[2]= (byte) databuf[13];
		value2[3]= (byte) databuf[12];
		m_range = ByteToFloat(value2);							//范围
		
		byte[] value3=new byte[4];
		value3[0]= (byte) databuf[19];
		value3[1]= (byte) databuf[18];
		value3[2]= (byte) databuf[17];
		value3[3]= (byte) databuf[16];
		m_dbvalue = ByteToFloat(value3);
		
		byte[] unitbyes2=new byte[4];
		unitbyes2[0]=(byte) databuf[20];
		unitbyes2[1]=(byte) databuf[21];
		unitbyes2[2]=(byte) databuf[22];
		unitbyes2[3]=(byte) databuf[23];
		strdbunit=ByteToString(unitbyes2);							
		strdbunit=strdbunit.trim();
		
		if(Math.abs(m_mainvalue)>Math.abs(m_range))
		{
			strvalue="OL";	
			meterData1_OL = Enum_OLType.High_loW;
			meterData1 =9999;
		}
		else
		{
			strvalue=flotToStringTwo(m_mainvalue,point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL = Enum_OLType.None;
		}
			// The dB text is "OL" when the main reading is within 1e-9 of zero. Otherwise it has
			// two decimals.
			if(m_mainvalue<=0.000000001 && m_mainvalue >= -0.000000001)
				strdbvalue="OL";
			else
				strdbvalue=flotToStringTwo(m_dbvalue,2);			
		
		meterDataSize = 1;
		
		meterData1_fun = strfun;
		setMultimeterData();
	}
	
	/**
	 * cmdid -- 0x86 频率
	 */
	void AnalyzeHZData(){

		if((databuf[3]&0x01)!=0)
			strholdsign="Hold";
		else
			strholdsign="";
		
		if((databuf[3]&0x02)!=0)
			strautosign="Manual Range";
		else
			strautosign="Auto Range";
		// Bit 0x04 gives "+"; otherwise bit 0x08 gives "-". The sign is appended to the percent
		// unit below.
		String strsign = "";
		if ((databuf[3] & 0x04) != 0) {
			strsign = "+";
		}
		else if ((databuf[3] & 0x08) != 0) {
			strsign = "-";
		}
		
		float[] values=new float[2];
		// values[0] is scaled below as a frequency in Hz, and values[1] feeds the average slot.
		// Both are little-endian, at 4..7 and 8..11.
		for(int i =0;i<2;i++){
			byte[] value=new byte[4];
			value[0]= (byte) databuf[7+i*4];
			value[1]= (byte) databuf[6+i*4];
			value[2]= (byte) databuf[5+i*4];
			value[3]= (byte) databuf[4+i*4];
			values[i] = ByteToFloat(value);
		}
		
		// The secondary unit code at 16..19 decides whether any secondary values are shown.
		byte[] value=new byte[4];
		value[0]= (byte) databuf[16];
		value[1]= (byte) databuf[17];
		value[2]= (byte) databuf[18];
		value[3]= (byte) databuf[19];
		strmaxunit=ByteToString(value);
		
		m_mainvalue=values[0];
		m_hzvalue=values[1];
		
		byte[] value2=new byte[4];
		value2[0]= (byte) databuf[15];
		value2[1]= (byte) databuf[14];
		value2[2]= (byte) databuf[13];
		value2[3]= (byte) databuf[12];
		m_maxvalue = ByteToFloat(value2);
		
		strunit = "HZ";
		
		// Above 500000 the reading is shown in MHZ, and above 500 in KHZ. For example, 1234
		// becomes 1.234 KHZ, and since that is at most 10 it gets 4 places, "1.2340".
		if(m_mainvalue > 500000)
		{
			strunit="MHZ";
			m_mainvalue=m_mainvalue/1000000;
		}else if(m_mainvalue > 500)
		{
			strunit="KHZ";
			m_mainvalue=m_mainvalue/1000;
		}
		// Multiplied by 100 for display as a percentage with two places, so 0.25 gives "25.00".
		m_hzvalue=m_hzvalue*100;
		// The decimal count shrinks as the integer part grows. For example, 250.5 KHZ gets 2
		// places.
		if(m_mainvalue>100)
			point=2;
		else if(m_mainvalue>10)
			point=3;
		else
			point=4;
		
		strvalue=flotToStringTwo(m_mainvalue,point);	
		meterData1 = (float) m_mainvalue;
		meterData1_decima = point;
		meterData1_OL = Enum_OLType.None;
		// The secondary unit becomes ms only when the whole status byte equals 0x20. Any other bit
		// set alongside it skips this.
		if(databuf[3]==0x20)
		{
			strmaxunit="ms";
		}

		// A zero main value marks max "OL". In the branch below, the ms case sets it again and the
		// other listed units overwrite it with the formatted max.
		if(m_mainvalue==0)
		{
			strmaxvalue="OL";
		}
		
		// Secondary values appear only for an AC current, AC voltage or ms secondary unit, and
		// strfun then becomes the frequency unit. Any other unit blanks every secondary field.
		if (strmaxunit.equals("uA~") || strmaxunit.equals("A~") || strmaxunit.equals("mA~") || strmaxunit.equals("ms") || strmaxunit.equals("V~"))	
		{
			stravgunit="%"+strsign;
			strminunit="";
			int maxpoint;					//副显示小数位数
			if(strmaxunit.equals("V~"))
				maxpoint=4;
			else
				maxpoint=2;
			if(strmaxunit.equals("ms"))
			{
				if(m_mainvalue!=0 && m_hzvalue!=0)
				{
					// Half of 1000 over the unscaled frequency. For example, 50 gives 10.00.
					m_maxvalue=1000/values[0]*0.5;
					strmaxvalue=flotToStringTwo(m_maxvalue,2);	
				}
				else
				{
					strmaxvalue="OL";
				}				
			}
			else
				strmaxvalue=flotToStringTwo(m_maxvalue,maxpoint);	
			stravgvalue=flotToStringTwo(m_hzvalue,2);
			strminvalue="";
			strfun = strunit;
			
		}
		else
		{
			strminvalue=strmaxvalue=stravgvalue=strmaxunit=strminunit=stravgunit="";
		}
		meterDataSize = 1;
		setMultimeterData();
	}
	/**
	 * Copies the final strings into the inherited reading fields. meterData1_unit drops "AC",
	 * "DC", "=" and "~", so "mAAC" becomes "mA" and "V~" becomes "V". The second reading is always
	 * cleared, so these packets report one reading here.
	 */
	void setMultimeterData (){
		meterData1_unit = strunit.replace("AC","").replace("DC","").replace("=","").replace("~","");
		meterData1_fun = strfun;
		meterData1_show = strvalue;
		
		if (strholdsign != null && strholdsign.equals("Hold") )
			hold = true;
		else
			hold = false;
		meterData2_unit = "";
		meterData2_fun = "";
		meterData2_show = "";
		meterData2 = 0;
		meterData2_decima = 0;
		meterData2_OL = Enum_OLType.None;
	}
	//示波器
	void AnalyzeOscData(){
	int len=databuf.length;
	// The whole frame is ignored unless it starts with 0xe0 0x88 and ends with 0xe1 0xe1.
	if(databuf[0]==0xe0 && databuf[1]==0x88 && databuf[len-2]==0xe1 && databuf[len-1]==0xe1 ){
	// databuf[3] is the timebase code indexing SamplingRateData, Frequencyint and SamplingRateint
	// (18 entries, 0..17). databuf[4] is the vertical range code indexing VppData, Rms and
	// maindataint (12 entries, 0..11).
	String[] SamplingRateData={"","500Sps","1KSa/s","2KSa/s","5KSa/s","10KSa/s","20KSa/s","50KSa/s","100KSa/s","200KSa/s","500KSa/s","1MSa/s","2MSa/s","5MSa/s","10MSa/s","20MSa/s","50MSa/s","100MSa/s"};
	String[] VppData={"","100 V/div","50.00 V/div","20.00 V/div","10.00 V/div","5.00 V/div","2.00 V/div","1.00 V/div","0.50 V/div","200.0 mV/div","100.0 mV/div","50.00 mV/div"};
	String[] OscilloscopeStatusData={"","HOLD","REC","FFT"};
	int[] Rms={0,40,20,8,4,20,8,4,2,8,8,8};
    int[] Frequencyint={0,50000,12500,250000,500000,125000,2500000,50000,12500,250000,500000,1250000,2500000,500000,1250000,250000,50000,100000};
	int[] SamplingRateint={0,2,5,10,20,50,100,200,5,10,20,50,100,20,50,100,200,200};
	double[] maindataint={0,100,50,20,10,5,2,1,0.5,200,100,50};
	double sign=0;
	double vppvalue=0;
	double freqvalue=0;
	// The timestamp comes from bytes 43..48, each holding two decimal digits, with 2000 added to
	// the year.
	int datedata0=databuf[43]/16*10+databuf[43]%16;
	int datedata1=databuf[44]/16*10+databuf[44]%16;                
	int datedata2=databuf[45]/16*10+databuf[45]%16;
	int datedata3=databuf[46]/16*10+databuf[46]%16;
	int datedata4=databuf[47]/16*10+databuf[47]%16;
	int datedata5=databuf[48]/16*10+databuf[48]%16;
	Time=String.format("%04d-%02d-%02d %02d:%02d:%02d",datedata0+2000,datedata1,datedata2,datedata3,datedata4,datedata5);
	int num=databuf[2];
	// The status code databuf[2] must be 0..3, or the lookup throws.
	OscilloscopeStatus=OscilloscopeStatusData[num];
	
	// In status 2 (REC), databuf[21] is the page number. The same byte is also stored as
	// TriggerIco below.
	if(databuf[2]==2)
		page=databuf[21];
			
	if(OscilloscopeStatus.equals("FFT")){
		// In FFT status, the peak-to-peak value is a 16-bit number at 14..15, high byte first.
		// Otherwise it is the ADC span times the Rms step for the range, halved in integer
		// arithmetic: max 200, min 70 and range 1 (step 40) give 130*40/2 = 2600.
		int vpp_1=(databuf[14]<<8)|databuf[15];                                                
		vppvalue=vpp_1;
	}else{
	int MaxADC=databuf[9];
	int MinADC=databuf[10];
	int vppstep=Rms[databuf[4]];
	vppvalue=(MaxADC-MinADC)*vppstep/2;
	 }		 
	int RangeSign=0;
	RangeSign=databuf[4];
	// Ranges 1..4 show tenths of the value in V, so 2600 gives "260.0V". Ranges 5..8 divide by
	// 100, and 9..11 show whole millivolts.
	if(RangeSign<=4)
	Vp_p=(int)(vppvalue/10*10)/10.0+"V";
	else if(RangeSign<=8)
	Vp_p=(int)(vppvalue/100*100)/100.0+"V";
	else if(RangeSign<=11)
	Vp_p=(int)(vppvalue)+"mV";
	Vpp=VppData[RangeSign];
	RangeSign=databuf[11];
	// databuf[11] equal to 0 marks AC coupling; any other value marks DC.
	if(RangeSign==0)
	Vpp="AC "+Vpp;
	else
	Vpp="DC "+Vpp;
	
	if(OscilloscopeStatus.equals("FFT")){
		// In FFT status the frequency is a 16-bit value at 16..17. Otherwise the table value is
		// integer-divided by the counter difference (bytes 34..35 minus 32..33): code 1 (50000)
		// with a difference of 100 gives 500. Equal counters throw ArithmeticException, which is
		// not caught here.
		int freq_1=(databuf[16]<<8)|databuf[17];                                                
		freqvalue=freq_1;
	}else{                                        
	RangeSign=databuf[3];
	int freq_1=Frequencyint[RangeSign];
	int freq_2=(databuf[34]<<8)|databuf[35];
	int freq_3=(databuf[32]<<8)|databuf[33];
	freqvalue=freq_1/(freq_2-freq_3);
	}
	RangeSign=databuf[3];
	// Timebase codes 0..6 show Hz. Taking the 500 from above, a value under 1000 is divided by 10,
	// giving "50.0Hz".
	if(RangeSign<=6){
		if(freqvalue<1000)
		freqvalue=freqvalue/10;
		else
		freqvalue=freqvalue/100;
		
		Frequency=(int)(freqvalue*100)/100.0+"Hz";
	
	}
	else if(RangeSign<=12){
		if(freqvalue<1000)
		freqvalue=freqvalue/100;
		else
		freqvalue=freqvalue/1000;  
		
		Frequency=(int)(freqvalue*1000)/1000.0+"KHz";
	}
	else if(RangeSign<=14){
		Frequency=(int)(freqvalue/10*100)/100.0+"KHz";
	}
	else if(RangeSign<=15){
		if(freqvalue<1000)
		freqvalue=freqvalue/1000;
		else
		freqvalue=freqvalue/10000;
		
		Frequency=(int)(freqvalue*10000)/10000.0+"MHz";          
	}
	else{
		if(freqvalue<1000)
		freqvalue=freqvalue/10;
		else
		freqvalue=freqvalue/100;  
		
		Frequency=(int)(freqvalue*1000)/1000.0+"MHz";
	}
	
	RangeSign=databuf[3];
	SamplingRate=SamplingRateData[RangeSign];
	
	TriggerIco=databuf[21];
	
	// databuf[13] equal to 0 marks Fast; anything else marks Slow.
	if(databuf[13]==0)
	SpeedSign="Fast";
	else
	SpeedSign="Slow";  
	
	try
	{
	// Samples go into a temporary array first, so maindata is replaced only after all 300 bytes
	// 82..381 have been read. A shorter frame throws inside the loop, is caught, and returns
	// before the FFT step, leaving the previous waveform in place.
	double[] samples=new double[maindata.length];
	for(int i=82;i<382;i++){
	   double dd=databuf[i];
	   
	   // Raw 135 maps to 0, and each 25 counts is one step of maindataint for the range. Raw 160
	   // at range 7 (step 1) gives 25*1/25 = 1.0.
	   samples[i-82]=(dd-135)*(maindataint[databuf[4]]/25);
	}
	System.arraycopy(samples,0,maindata,0,samples.length);
	}catch(Exception ex)
	{
	ex.getMessage();
	return;
	}
	
	if(OscilloscopeStatus.equals("FFT")){
	// FFT bins at 392..511 use offset 58 with the same scale. Each bin's label comes from sign,
	// which starts at 0 and grows by SamplingRateint[databuf[3]] per bin; code 1 steps by 2,
	// giving "0Hz", "2Hz", "4Hz".
	for(int i=392;i<512;i++){
		   double dd=databuf[i];
		   FFTdata[i-392]=(dd-58)*(maindataint[databuf[4]]/25);
		   String display;
		   // Label tiers: codes 0..2 show whole Hz, 3..7 show sign/100 in KHz (250 gives
		   // "2.5KHz"), 8..12 show sign/10 in KHz, and higher codes show sign/1000 in MHz.
		   if(databuf[3]<=2){
			display=(int)sign+"Hz";
		   }
		   else if(databuf[3]<=7){
			display=(int)(sign/100*100)/100.0+"KHz";
		   }
		   else if(databuf[3]<=12){
			display=(int)(sign/10*10)/10.0+"KHz";
		   }
		   else{
			display=(int)(sign/1000*1000)/1000.0+"MHz";   
		   }
		   Fret[i-392]=display;
		   sign=sign+SamplingRateint[databuf[3]];
	   } 
	}

		}			
	}
	//记录仪记录信息
	void AnalyzeLogMsg(){
		// A header starts a new recording, so the shared lists fill only from the 0xa0 packets
		// that follow it.
		logtimelist.clear();
		logdatalist.clear();
		
		// The function code is used without a range check, so it must be below 26. The unit comes
		// from arrayunit rather than from a unit code in the packet.
		strfun=arrayfun[databuf[2]];
		strunit = arrayunit[databuf[2]];
		//记录开始时间
		Object[] args = new Object[]{0,0,0,0,0,0};
		// Bytes 3..8 hold year, month, day, hour, minute and second as two decimal digits each.
		// The resulting text matches the pattern AnalyzeLogData parses.
		args [0] = databuf[3]/16*10+databuf[3]%16+2000;
		args [1] = databuf[4]/16*10+databuf[4]%16;						//年月日时分秒
		args [2] = databuf[5]/16*10+databuf[5]%16;
		args [3] = databuf[6]/16*10+databuf[6]%16;
		args [4] = databuf[7]/16*10+databuf[7]%16;
		args [5] = databuf[8]/16*10+databuf[8]%16;
		
		logstarttime = String.format("%04d-%02d-%02d %02d:%02d:%02d", args);
		
		//数据信息：采样率、记录时间、数据点
		int[] sscr = new int[]{0,0,0};
		// Three 32-bit values are stored least significant byte first, at 9..12, 13..16 and
		// 17..20. The inner loop starts at the highest index and shifts each earlier byte in below
		// it, so byte 12 ends up in the top 8 bits.
		for(int m = 0;m<3;m++){
			for(int n = 0;n<4;n++){
				sscr[m] = sscr[m]<<8;
				sscr[m] = sscr[m]|databuf[12+m*4-n];
			}
		}
		logsamprate = sscr[0];
		logrectime = sscr[1];
		logdatanum = sscr[2];
		
		//LOG的包数
		logpacketnum = 0;
		// The packet count is a 16-bit value at 21..22, with byte 22 as the high byte.
		for(int m = 0;m<2;m++){
			logpacketnum = logpacketnum<<8;
			logpacketnum = logpacketnum|databuf[22-m];
		}
	}
	//记录仪数据
	void AnalyzeLogData(){
		
			String recdata;							//采样值
			String rectime;							//时间
			
			// A prior 0x89 header must supply the base time, or this packet is dropped.
			// logstarttime is static, so that header can come from an earlier instance.
			if(logstarttime==null)
				return;
			// Records are 8 bytes each, starting at index 2: a float at 2..5 and a seconds offset
			// at 6..9, both least significant byte first. (length-2)/8 drops any partial tail, so
			// a 66-byte packet gives 8 records.
			for(int k = 0;k<(databuf.length-2)/8;k++){
				int time = 0;
				byte[] value=new byte[4];
				value[0]= (byte) databuf[5+k*8];
				value[1]= (byte) databuf[4+k*8];
				value[2]= (byte) databuf[3+k*8];
				value[3]= (byte) databuf[2+k*8];
					
				for(int n = 0;n<4;n++){
					time = time<<8;
					time = time|databuf[9+k*8-n];
				}
				
				recdata = ""+ByteToFloat(value);
				// A parse failure prints the trace and skips only that record. Both lists are
				// added together after parsing, so they stay aligned.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
				try {
					Date tempDate = formatter.parse(logstarttime);
					Calendar cd = Calendar.getInstance();  					//使用日历类
					cd.setTime(tempDate); 									//用给定的 Date 设置此 Calendar 的时间
					// The offset is added in seconds, so a start of 10:00:00 plus 90 gives
					// 10:01:30.
					cd.add(Calendar.SECOND,time);
					
					rectime = formatter.format(cd.getTime());
					logdatalist.add(recdata);
					logtimelist.add(rectime);
				} catch (ParseException e) {
					e.printStackTrace();
				}	

			}
	}
	
	/**
	 * Empties the display strings and clears flag_electricty. Numeric fields, point and the other
	 * flags keep their values, which matters only if ReleasePacket runs again on the same
	 * instance.
	 */
	public void InitialString()
	{
		strvalue="";
		strunit="";
		strfun="";
		strrelsign="";
		strchannel="";
		strautosign="";
		strpeaksign="";
		strmaxminsign="";
		strholdsign="";			
		strmaxvalue="";
		strminvalue="";
		stravgvalue="";
		minimumsign="";
		averagesign="";
		maximumsign="";
		strmaxunit="";
		strminunit="";
		stravgunit="";
		strmaxtime="";
		strmintime="";
		stravgtime="";
		startrectime="";
		strrefvalue="";
		strrelvalue="";
		strrefsign="";
		strrefunit="";
		strrelunit="";
		stracunit="";
		stracvalue="";
		stracdcsign="";
		strdbunit="";
		strdbvalue="";
		flag_electricty	= false;		
	}
	
	/**
	 * Truncates strvalue in place to 6 characters, one more with a minus sign and one more with a
	 * decimal point, and one fewer for 4-20mA or Temperature. For example, "-12.34567" has a limit
	 * of 8 and becomes "-12.3456". "OL" stays as it is.
	 */
	public String GetMainValue(){
		int num;					
		if(strvalue.contains("-"))
			num=7;
		else num=6;
		if(strvalue.contains("."))
			num=num+1;
		if(strfun!=null)	
			if(strfun.equals("4-20mA") || strfun.equals("Temperature") )		
				num=num-1;		
		if(strvalue.length()>num)
			strvalue=strvalue.substring(0,num);
		return  strvalue;
	}
	
	/**
	 * Rewrites strunit in place, so a second call works on already converted text. Only one of "@"
	 * or "E" is removed, "@" taking precedence.
	 */
	public String GetMainUnit()	{ 
		strunit=strunit.replace("o", "\u03a9");
		strunit=strunit.replace("s", "\u00b0C");
		strunit=strunit.replace("h", "\u00b0F");
		strunit=strunit.replace("AC", "");
		strunit=strunit.replace("DC", ""); 
		if(strunit.contains("@"))
			strunit=strunit.replace("@", "");
		else if(strunit.contains("E"))
			strunit=strunit.replace("E", "");
		return strunit;
	}
	
	public String GetFun(){
		return strfun;
	}
	
	public String GetHold(){
		return strholdsign;
	}
	
	public String GetRelSign(){
		return strrelsign;
	}
	
	public String GetAutosign(){
		return strautosign;
	}
	
	public String GetPeaksign(){
		return strpeaksign;
	}
	/**
	 * Returns the min-time text, which only 0x81 and 0x83 packets fill. It is empty for other
	 * packets.
	 */
	public String GetDateTime(){
		return strmintime;
	}
	
	public boolean GetElectricty(){
		return flag_electricty;
	}
	
	public String GetMaxminsign(){
		return strmaxminsign;
	}
	
	public String GetMaxsign(){
		return maximumsign;
	}
	
	public String GetMinsign(){
		return minimumsign;
	}
	
	public String GetAvgsign(){
		return averagesign;
	}
	
	public String GetMaxvalue(){
		return strmaxvalue;
	}
	
	public String GetMinvalue(){
		return strminvalue;
	}
	
	public String GetAvgvalue(){
		return stravgvalue;
	}
	
	public String GetMaxUnit(){
		return strmaxunit;
	}
	
	public String GetMinUnit(){
		return strminunit;
	}
	
	public  String GetAvgUnit(){
		return stravgunit;
	}	
	/**
	 * 对浮点数保留位数
	 */
	private String flotToStringTwo(Double valueStr, int decimal) {
        // A null value gives "". Otherwise the value is rounded half-up to the given number of
        // places, narrowed to float, and printed with exactly that many places: 1.23456 with 3
        // gives "1.235". The English locale keeps '.' as the separator.
        String retValue = "";
        if (valueStr != null) {
        	float valueFloat = new BigDecimal(valueStr).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
            // Builds a pattern such as "%.3f" from the decimal count, which must be at least 0.
            String formatStr = String.format(Locale.ENGLISH, "%%.%df", decimal);
            if (formatStr != null) {
                retValue = String.format(Locale.ENGLISH, formatStr, valueFloat);
            }
        }
        return retValue;
    }
	
	//int数组转byte数组
	public byte[] int2byte(int[] tmp){
        // Keeps only the low 8 bits of each int, so 200 becomes -56.
        int len = tmp.length;
        byte[] bytes = new byte[len];
        for(int i=0;i<len;i++){
        bytes[i] = (byte)tmp[i];
        }
        return bytes;
	}
	
	/*
	 * 取前4个字节逐个转为字符，去掉首尾空白
	 */
	private String ByteToString(byte[] byteArray) {
		// Reads exactly the first four bytes, one char per byte, then trims surrounding spaces, so
		// "mV  " becomes "mV". The array must hold at least four bytes.
		StringBuffer stringBuffer = new StringBuffer();
		char[] c = new char[4];
		c[0] = (char) byteArray[0];
		c[1] = (char) byteArray[1];
		c[2] = (char) byteArray[2];
		c[3] = (char) byteArray[3];
		stringBuffer.append(c);
		return stringBuffer.toString().trim();
	}
	
	/**
	 * A new ByteBuffer reads big-endian, which is why callers reverse the packet's byte order. The
	 * bytes 3F 80 00 00 give 1.0.
	 */
	float ByteToFloat(byte[] b) {    // 4 bytes
          ByteBuffer buf = ByteBuffer.allocateDirect( 4 );
          buf.put(b);  
          buf.rewind();
          return buf.getFloat();
    }
	
	/**
	 * Maps the device's unit codes for the main unit to display symbols and sets the divisor for
	 * kilo and mega units, so "Mo" gives MΩ with m_coef 1000000. Capacitance codes also lower
	 * point by one. The max, min and average units only get ohm and frequency handling.
	 */
	private void CorrectUnitShow()
	{
		if(strunit.equals("s"))
		{
			strunit="\u00b0C";
			if(numberType==1) {
				strmaxunit="\u00b0C";
				strminunit="\u00b0C";
				stravgunit="\u00b0C";
			}
		}
		else if(strunit.equals("h"))
		{
			strunit="\u00b0F";
			if(numberType==1) {	
				strmaxunit="\u00b0F";
				strminunit="\u00b0F";
				stravgunit="\u00b0F";
		}
			
		}
		else if(strunit.equals("o"))
		{
			strunit="\u2126";							
		}
		else if(strunit.equals("ko"))
		{
			strunit="K\u2126";
			m_coef=1000;							
		}
		else if(strunit.equals("Mo"))
		{
			strunit="M\u2126";
			m_coef=1000000;							
		}
		else if(strunit.equals("VE"))
		{
			strunit="V";
			flag_diodesign=true;							
		}
		else if(strunit.equals("uF"))
		{
			m_coef=1000;							
			point=point-1;		
		}
		else if(strunit.equals("mF"))
		{
			m_coef=1000000;							
			point=point-1;		
		}
		else if(strunit.equals("nF"))
		{	
			point=point-1;		
		}
		else if(strunit.equals("o@"))
			strunit="\u2126";	
		else if(strunit.equals("kHZ"))
			m_coef=1000;							
		else if(strunit.equals("MHZ"))
			m_coef=1000000;	
		
		if(strmaxunit.equals("o"))
		{
			strmaxunit="\u2126";							
		}
		else if(strmaxunit.equals("ko"))
		{
			strmaxunit="K\u2126";
			m_coefmax=1000;							
		}
		else if(strmaxunit.equals("Mo"))
		{
			strmaxunit="M\u2126";
			m_coefmax=1000000;							
		}
		else if(strmaxunit.equals("kHZ"))
			m_coefmax=1000;							
		else if(strmaxunit.equals("MHZ"))
			m_coefmax=1000000;
		
		if(strminunit.equals("o"))
		{
			strminunit="\u2126";							
		}
		else if(strminunit.equals("ko"))
		{
			strminunit="K\u2126";
			m_coefmin=1000;							
		}
		else if(strminunit.equals("Mo"))
		{
			strminunit="M\u2126";
			m_coefmin=1000000;							
		}
		else if(strminunit.equals("kHZ"))
			m_coefmin=1000;							
		else if(strminunit.equals("MHZ"))
			m_coefmin=1000000;	
		
		if(stravgunit.equals("o"))
		{
			stravgunit="\u2126";							
		}
		else if(stravgunit.equals("ko"))
		{
			stravgunit="K\u2126";
			m_coefavg=1000;							
		}
		else if(stravgunit.equals("Mo"))
		{
			stravgunit="M\u2126";
			m_coefavg=1000000;							
		}
		else if(stravgunit.equals("kHZ"))
			m_coefavg=1000;							
		else if(stravgunit.equals("MHZ"))
			m_coefavg=1000000;	
	}
	
	
	/**
	 * Maps a decimal code to a place count: 1→4, 2→3, 3→2, 4→1, and anything else→4. It also
	 * writes the field point as well as returning the count.
	 */
	private int returnPoint(Byte pointStr)	{
		if(pointStr==1)	
			point=4;
		else if(pointStr==2)
			point=3;
		else if(pointStr==3)
			point=2;
		else if(pointStr==4)
			point=1;
		else
			point=4;
			
		return point;

	}

	
	/**
	 * 按单位调整小数位数
	 */
	private int chuliPoint(String strunit,int point) {
		// Overrides the count for a few units, giving 2 places for "uA~", "mV=" and "%" and 3 for
		// "mA~", "A~" and "V~". Any other unit keeps the count passed in.
		if(strunit.equals("uA~") || strunit.equals("mV=")|| strunit.equals("%"))
			point = 2;
		else if( strunit.equals("mA~") || strunit.equals("A~") ||strunit.equals("V~") )
			point = 3;
		return point;
	}
	
	/**
	 * 判断温度值是否超出上限
	 */
	private boolean guoLvData(double bValue,String strunit){
		// The limit is 2462 for °F and 1350 for °C. Any other unit leaves the limit at 0, and the
		// f>1 test then always returns false. A reading of 1350 °C already counts as over.
		float f = 0.0f;
		if(strunit.equals("\u00b0F")){
			f = 2462;
		}else if(strunit.equals("\u00b0C")){
			f = 1350;
		}
		
		if(bValue >= f && f>1){
			return true;
		}else {
			return false;			
		}
	}
}
