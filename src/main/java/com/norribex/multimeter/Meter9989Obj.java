/*
 * Decodes one binary packet from a multimeter into display strings and into the meterData fields
 * inherited from MultimeterBaseObj. The constructor converts the raw bytes into databuf and passes
 * the type byte at offset 1 to ReleasePacket. ReleasePacket blanks every display string with
 * InitialString and then calls one Analyze method for that packet type. Most Analyze methods read
 * little-endian floats, four-character ASCII unit codes and packed BCD times at fixed offsets,
 * divide by a unit coefficient, show "OL" when a value exceeds the range value, and finish with
 * setMultimeterData to publish the main reading. Oscilloscope and logger packets instead fill
 * static fields and lists shared by every instance, and a logger data packet needs the start time
 * that an earlier logger header packet left in logstarttime.
 */
package com.norribex.multimeter;

import com.norribex.imm.ByteUtil;
import com.norribex.protocol.Enum_OLType;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Meter9989Obj extends MultimeterBaseObj {
	
	
	/**
	 * Start time of the current logger recording, built by AnalyzeLogMsg as "yyyy-MM-dd HH:mm:ss".
	 * It is static, so every instance sees it. AnalyzeLogData returns at once while it is still
	 * null, and it parses this text to timestamp each record.
	 */
	public static String logstarttime;
	/**
	 * Logger readings as text. AnalyzeLogMsg clears this list and AnalyzeLogData appends to it. It
	 * is paired by index with logtimelist and grows across instances until the next header packet
	 * arrives.
	 */
	public static List<String> logdatalist = new LinkedList<String>();
	public static List<String> logtimelist = new LinkedList<String>();
	/**
	 * Function names indexed by the function code in databuf[2]. The current, max/min and relative
	 * paths check that code against the table length first. The peak, DC/AC and logger paths index
	 * the table directly, so for them the code must be below 26.
	 */
	static final String[] arrayfun= {"Temperature","AC","DC","DC","RES","CAP","Temperature","DC"
		,"DC","DC","4-20mA","AC","AC","AC","AC","Diode","HZ","AC","","","","DC+AC(V)",
		"DC+AC(mV)","DC+AC(A)","DC+AC(mA)","DC+AC(uA)"};
	/**
	 * Unit text indexed by the same function code as arrayfun. Only AnalyzeLogMsg reads it; live
	 * packets take their unit from the four ASCII bytes in the packet instead.
	 */
	static final String[] arrayunit= {"°F","VAC","VDC","mVDC","RES","CAP","°C","ADC","mADC","uADC","","mVAC",
		"AAC","mAAC","uAAC","V","HZ","VAC","","","","V"
	,"mV","A","mA","uA"};
	
	public static byte filetype;
	public static byte measuretype;
	/**
	 * ReleasePacket also sets 2 for relative packets. CorrectUnitShow acts only on 1, where it
	 * copies a temperature unit into the max, min and avg units. Packet types from 0x83 onward
	 * leave the value as it was.
	 */
	int numberType=0;//0为正常的数，1为三个一组的数
	 public static final byte MEASURE_CURRENT = 1;
	 public static final byte MEASURE_MAXMIN  = 2; 
	 public static final byte MEASURE_REL     = 3;
	 public static final byte MEASURE_PEAK    = 4;
	 public static final byte MEASURE_DCAC    = 5;
	 public static final byte MEASURE_ACDB    = 6;
	 public static final byte MEASURE_HZ      = 7;
	 public static final byte MEASURE_OSC     = 8;
	 public static final byte MEASURE_LOGMSG  = 9;
	 public static final byte MEASURE_LOGDATA = 10;
     public static final byte   FILE_OSC    = 11;    //示波器文件
     public static final byte   FILE_LOGSIG = 12;    //单量程记录仪文件
     public static final byte   FILE_RT     = 13;    //实时数据文件
     public static final byte   FILE_LOG    = 14;    //多量程记录仪文件
	
   	/**
   	 * Packet bytes as ints, indexed by byte offset within the packet. Offset 1 holds the packet
   	 * type and every decoder reads at fixed offsets from 0, so a packet shorter than a decoder
   	 * expects throws ArrayIndexOutOfBoundsException. Only AnalyzeOscData catches that exception.
   	 */
   	int[]                  databuf;
    /**
     * Divisor that rescales the main value and range to the displayed unit. It is reset to 1.0
     * before each decode, and CorrectUnitShow raises it for units such as "ko" (1000) and "Mo"
     * (1000000).
     */
    double                  m_coef;
    double                  m_refvalue;
    double                  m_relvalue;
    double                  m_mainvalue;
    double                  m_dcvalue;   
    double                  m_acvalue;
    double                  m_acdcvalue;
    double                  m_dbvalue;
    double                  m_hzvalue;
    double                  m_maxvalue;
    double                  m_minvalue;
    double                  m_avgvalue;
    double                  m_range;
    
    /**
     * Divisors for the max, min and avg values in max/min packets. They are set separately from
     * m_coef because each of those values carries its own unit string.
     */
    double                  m_coefmax;
    double                  m_coefmin;
    double                  m_coefavg;
    
    /**
     * Number of decimal places passed to flotToStringTwo. Several steps overwrite it in turn: the
     * packet byte, CorrectUnitShow, returnPoint and the per-unit overrides. Each decoder therefore
     * uses whichever value was written last.
     */
    int                     point;
    int						pointmax;
    int						pointmin;
    int						pointavg;
    
    /**
     * Set when bit 0x40 of the status byte is present. The decoders never clear it; only
     * InitialString resets it to false, before each packet.
     */
    boolean                 flag_electricty;
    boolean                 flag_diodesign;
    boolean                 flag_part;
    /**
     * Percent mode of relative packets, taken from bit 0x04 of databuf[3]. When set,
     * AnalyzeRelData replaces the main text with a percentage of the reference.
     */
    boolean                 flag_bai;
    boolean                 flag_line;
    
    String                  minimumsign;
    String                  maximumsign;
    String                  averagesign;
    String                  max_value;
    String                  min_value;
    String                  avg_value;
    String                  max_sign;
    String                  min_sign;
    String                  avg_sign;
    String                  max_unit;
    String                  min_unit;
    String                  avg_unit;
    String                  min_time;
    String                  strfun;
    String                  strautosign;
    String                  strmaxminsign;
    String                  strholdsign;
    String                  strvalue;
    String                  strunit;
    String                  strchannel;
    String                  strrelsign;
    String                  strpeaksign;
    String                  strrefvalue;
    String                  strrelvalue;
    String                  strrefsign;
    String                  strrefunit;
    String                  strrelunit;
    String                  stracvalue;
    String                  stracunit;
    String                  stracdcsign;
    String                  strdbvalue;
    String                  strdbunit;
    String                  strdcunit;
    String                  strhzvalue;

    String                  stravgvalue;
    String                  strmaxvalue;
    String                  strminvalue;
    String                  strhzunit;
    String                  strmaxunit;
    String                  strminunit;
    String                  stravgunit;
    String                  strmaxtime;
    String                  strmintime;
    String                  stravgtime;
    String                  startrectime;
    int                     logrectime;
    int                     logdatanum;
    int                     logsamprate;
    int                     logpacketnum;
    
    /**
     * Oscilloscope display state filled by AnalyzeOscData. These are statics, so the latest
     * oscilloscope packet from any instance overwrites them all.
     */
    public static String     Time="";
    public static String     OscilloscopeStatus = "";
    public static int        page=0;
    public static String     Vp_p = "";
	public static String     Vpp = "";
	public static String     Frequency="";
	public static String     SamplingRate="";
	public static int        TriggerIco =0;
	public static String     SpeedSign = "";
	/**
	 * Waveform samples, 300 points from packet bytes 82 to 381, already scaled to volts for the
	 * current range.
	 */
	public static double[]   maindata = new double[300];
	public static double[]   FFTdata = new double[120];
	public static String[]   Fret = new String[120];
    public static String     OscMeterID ="";
	
	/**
	 * Decoding happens entirely inside the constructor, so the object's strings and meterData
	 * fields are complete when it returns. srcdata needs at least two bytes, because srcdata[1]
	 * selects the decoder.
	 */
	public Meter9989Obj(byte[] srcdata, MultimeterType meterType) {

		// The base class always receives DT9989 here. The next line then overwrites meterType with
		// the caller's value, and every model branch below tests that value.
		super(srcdata, MultimeterType.DT9989);

		this.meterType=meterType;

		databuf = new int[srcdata.length];
		// The bytes are turned into a hex string and back so that databuf holds one int per packet
		// byte. The array allocated on the previous line is replaced by this result.
		databuf= ByteUtil.hexStringToBytes(ByteUtil.BytesHexString(srcdata));
		// The type byte is passed separately from databuf and is compared as a signed byte, so
		// each case casts its hex constant to byte.
		ReleasePacket(srcdata[1]);
	}

	
	
	
  /**
   * Dispatches on the packet type byte. A type with no case leaves only the blank strings from
   * InitialString and does not call setMultimeterData, so the inherited meterData fields keep
   * whatever they held before.
   */
  public void ReleasePacket(byte type)
  {
      // Clears every display string first, so a decoder that does not write a field leaves it as
      // "" rather than a value from an earlier packet.
      InitialString();
      switch(type)
      {
          case (byte) 0x80:
        	  numberType=0;
              AnalyzeCurrentData();
              break;

          case (byte) 0x81:
        	  numberType=1;
              AnalyzeMaxminData();
              break;

          case (byte) 0x82:
        	  numberType=2;
              AnalyzeRelData();
              break;

          case (byte) 0x83:
              AnalyzePeakData();
              break;

          case (byte) 0x84:
              AnalyzeDCACData();
              break;

          case (byte) 0x85:
              AnalyzeACDBData();
              break;

          case (byte) 0x86:
              AnalyzeHZData();
              break;

          case (byte) 0x88:
              AnalyzeOscData();
              break;

          case (byte) 0xa0:
              AnalyzeLogData();
              break;

          case (byte) 0x89:
              AnalyzeLogMsg();
              break;
      }

  }

		/**
		 * Decodes a plain reading. The main value and range are little-endian floats at bytes 4..7
		 * and 8..11, and the unit is four ASCII bytes at 12..15. The main value is then scaled by
		 * the unit coefficient and either formatted or marked "OL".
		 */
		void AnalyzeCurrentData()
        {
            byte[] tmp;
                 	// An out-of-table code leaves strfun as "" from InitialString, which also
                 	// keeps the 4-20mA test below false.
                 	if(databuf[2] < arrayfun.length)
                  strfun = arrayfun[databuf[2]];
            if((databuf[3] & 0x01) != 0)
                strholdsign = "Hold";
            else
                strholdsign = "";
            if((databuf[3] & 0x02) != 0)
                strautosign = "Manual";
            else
            	strautosign = "Auto";
            // Status byte bits: 0x01 gives Hold, 0x02 gives Manual (otherwise Auto) and 0x40 sets
            // flag_electricty. The same bit layout recurs in the other decoders.
            if((databuf[3] & 0x40) != 0)
                flag_electricty = true;
          //value ,range
            float[] nums = new float[2];
            // The 4-20mA function takes the same bytes in the same reversed order through
            // int2byte, so it yields the same two floats as the loop in the else branch.
            if(strfun != null
            && strfun.equals("4-20mA"))
            {
            	int[] value1 = new int[4];
            	int[] value2 = new int[4];
            	value1[0] = databuf[7];
            	value1[1] = databuf[6];
            	value1[2] = databuf[5];
            	value1[3] = databuf[4];
            	value2[0] = databuf[11];
            	value2[1] = databuf[10];
            	value2[2] = databuf[9];
            	value2[3] = databuf[8];
            	byte[] tmp1 = int2byte(value1);
            	byte[] tmp2 = int2byte(value2);
            	ByteToString(tmp1);
            	ByteToString(tmp2);
            	nums[0] = ByteToFloat(tmp1);
            	nums[1] = ByteToFloat(tmp2);
            }else {
				// Reversing each group of four bytes into a big-endian ByteBuffer reads them as
				// little-endian. For example, bytes 00 00 80 3F at offsets 4..7 decode to 1.0.
				for (int i = 0; i < 2; i++) {
					tmp = new byte[4];
					tmp[0] = (byte) databuf[7 + 4 * i];
					tmp[1] = (byte) databuf[6 + 4 * i];
					tmp[2] = (byte) databuf[5 + 4 * i];
					tmp[3] = (byte) databuf[4 + 4 * i];
					nums[i] =ByteToFloat(tmp);
				}
            }
            m_mainvalue = nums[0];
            m_range = nums[1];
            // Unit code at bytes 12..15. The decimal count on the next line is 5 minus byte 16, so
            // a byte of 2 gives 3 places before CorrectUnitShow adjusts it.
            tmp = new byte[4];
            tmp[0] = (byte) databuf[12];
            tmp[1] = (byte) databuf[13];
            tmp[2] = (byte) databuf[14];
            tmp[3] = (byte) databuf[15];
            strunit= ByteToString(tmp);
            strunit=strunit.trim();
            //unit
            point = 5 - databuf[16];
            // The coefficient is reset before CorrectUnitShow, because that method only raises it
            // for certain units and never sets it back to 1.0.
            m_coef = 1.0;
            // Converts the raw unit code to display text and may change m_coef and point. For
            // example, "Mo" sets the coefficient to 1000000 and 3 places.
            CorrectUnitShow();
            
            // The value is divided after CorrectUnitShow so the new coefficient applies. With unit
            // "ko" and a raw 4700.0, the value becomes 4.7 and is shown against "KΩ".
            m_mainvalue /= m_coef;
            m_range /= m_coef;

            // Over-range is a magnitude comparison against the range float. Both sides are scaled
            // by the same coefficient, so the result does not depend on the unit.
            if(Math.abs(m_mainvalue) > Math.abs(m_range))
            {
                strvalue = "OL";
                meterData1_OL=Enum_OLType.High_loW;
                meterData1 = 9999;
            }
            else
            {
                // Within range, the text is rounded to point decimals. The float copy and its
                // decimal count go to the inherited meterData1 fields for consumers that need the
                // number.
                strvalue = flotToStringTwo(m_mainvalue,point);
                meterData1 = (float) m_mainvalue;
                meterData1_decima = point;
                meterData1_OL=Enum_OLType.None;
            }

            meterData1_fun = strfun;
            
            // One value is published; the max, min and average slots stay blank for this packet
            // type.
            meterDataSize = 1;
            setMultimeterData();
        }

        /**
         * Decodes a max/min/average packet. It reads five floats (main, max, min, avg, range) at
         * bytes 4..23, a decimal code in the top two bits of byte 24, four units at 25..40 and BCD
         * times at 41..55. Only DT9989 and DT9589 are decoded; any other model reaches
         * setMultimeterData with the blank strings from InitialString.
         */
        void AnalyzeMaxminData()
        {
		if(meterType==MultimeterType.DT9989) {
			int i;
			if (meterType == MultimeterType.DT9989) {
				strmaxminsign = "Min Max";
			}
			maximumsign = "MAX";
			minimumsign = "MIN";
			averagesign = "AVG";
			byte[] tmp;
			if (databuf[2] < arrayfun.length)
				strfun = arrayfun[databuf[2]];

			if ((databuf[3] & 0x01) != 0)
				strholdsign = "Hold";
			else
				strholdsign = "";

			if ((databuf[3] & 0x02) != 0)
				strautosign = "Manual";
			else
				strautosign = "Auto";

			if ((databuf[3] & 0x40) != 0)
				flag_electricty = true;

			//value,max min avg range
			float[] numf = new float[5];
			// Same little-endian layout as the plain reading, extended to five consecutive 4-byte
			// floats.
			for (i = 0; i < 5; i++) {
				tmp = new byte[4];
				tmp[0] = (byte) databuf[7 + 4 * i];
				tmp[1] = (byte) databuf[6 + 4 * i];
				tmp[2] = (byte) databuf[5 + 4 * i];
				tmp[3] = (byte) databuf[4 + 4 * i];
				numf[i] = ByteToFloat(tmp);
			}
			m_mainvalue = numf[0];
			m_maxvalue = numf[1];
			m_minvalue = numf[2];
			m_avgvalue = numf[3];
			m_range = numf[4];

			//小数点
			byte temp = (byte) ((databuf[24] & 0xC0) >> 6);
			// The top two bits of byte 24 become a decimal count. For example, 0x80 gives code 2
			// and therefore 3 places. returnPoint also stores the result in point itself.
			point = returnPoint(temp);
			
			// All four coefficients restart at 1.0 because CorrectUnitShow and the checks below
			// only set them for particular units.
			m_coef = 1.0;
			m_coefmax = 1.0;
			m_coefmin = 1.0;
			m_coefavg = 1.0;
			//Unit
			String s[] = new String[4];
			// Four 4-byte ASCII unit codes in order: main, max, min and avg. Unlike the floats,
			// these bytes are read in forward order.
			for (i = 0; i < 4; i++) {
				tmp = new byte[4];
				tmp[0] = (byte) databuf[25 + 4 * i];
				tmp[1] = (byte) databuf[26 + 4 * i];
				tmp[2] = (byte) databuf[27 + 4 * i];
				tmp[3] = (byte) databuf[28 + 4 * i];
				s[i] = ByteToString(tmp);
				s[i] = s[i].trim();
			}
			strunit = s[0];
			strmaxunit = s[1];
			strminunit = s[2];
			stravgunit = s[3];

			// This runs with numberType 1, so a temperature main unit is also copied into the max,
			// min and avg units before their coefficients are chosen.
			CorrectUnitShow();
    		
			// Capacitance units get their own divisor per slot: "mF" gives 1000000, "uF" 1000 and
			// "pF" 0.001. A max of 2200.0 with unit "uF" is therefore shown as 2.2.
			if (strmaxunit.equals("mF")) {
        		m_coefmax = 1000000.0;
        	} else if (strmaxunit.equals("uF") || strminunit.equals("K\u03a9") ) {
        			m_coefmax = 1000.0;
        	} else if (strmaxunit.equals("pF")) {
    			m_coefmax = 0.001;
    		}
        	if (strminunit.equals("mF")) {
        		m_coefmin = 1000000.0;
        	} else if (strminunit.equals("uF") || strminunit.equals("K\u03a9")) {
        			m_coefmin = 1000.0;
        	} else if (strminunit.equals("pF")){
        		m_coefmin = 0.001;
        	}
        	if (stravgunit.equals("mF")) {
        		m_coefavg = 1000000.0;
        	} else if(stravgunit.equals("uF") || strminunit.equals("K\u03a9")) {
        			m_coefavg = 1000.0;
        	} else if (stravgunit.equals("pF")) {
        		m_coefavg = 0.001;
        	}
        	
			// The range is divided by the main coefficient, so the later range checks for max, min
			// and avg compare against a value scaled for the main unit.
			m_mainvalue /= m_coef;
			m_maxvalue /= m_coefmax;
			m_minvalue /= m_coefmin;
			m_avgvalue /= m_coefavg;
			m_range /= m_coef;

			//time
            strmaxtime = String.format("%02d:%02d:%02d", 
                    databuf[41]/16*10+databuf[41]%16,
                    databuf[42]/16*10+databuf[42]%16,
                    databuf[43]/16*10+databuf[43]%16);
            
            // Each time field, like strmaxtime above, is three packed BCD bytes. Dividing by 16
            // gives the high digit and the remainder the low digit, so 0x59 (89) becomes 5*10+9 =
            // 59.
            strmintime = String.format("%02d:%02d:%02d", 
                    databuf[44]/16*10+databuf[44]%16,
                    databuf[45]/16*10+databuf[45]%16,
                    databuf[46]/16*10+databuf[46]%16);
            
            stravgtime = String.format("%02d:%02d:%02d", 
                    databuf[47]/16*10+databuf[47]%16,
                    databuf[48]/16*10+databuf[48]%16,
                    databuf[49]/16*10+databuf[49]%16);
            
            // Start time is printed as byte 51 / byte 52 / byte 50, followed by bytes 53..55 as a
            // clock time, all BCD-decoded.
            startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", 
                    databuf[51]/16*10+databuf[51]%16,
                    databuf[52]/16*10+databuf[52]%16,
                    databuf[50]/16*10+databuf[50]%16,
                    databuf[53]/16*10+databuf[53]%16,
                    databuf[54]/16*10+databuf[54]%16,
                    databuf[55]/16*10+databuf[55]%16);
			
          // guoLvData also marks temperatures at or above a fixed ceiling as OL, even when they
          // are inside the reported range.
          if((Math.abs(m_mainvalue) > Math.abs(m_range))||
                            guoLvData(m_mainvalue,strunit)){
        	  strvalue = "OL";
				meterData1_OL=Enum_OLType.High_loW;
			} else {
		// Decimal overrides by unit: "uA=" gives 2, "mA=" gives 3, and chuliPoint handles the
		// other units. The chosen point carries on to the max, min and avg text below.
		if (strunit.equals("uA="))

		{
			point = 2;
		} else 
			if(strunit.equals("mA="))
			{
			point = 3;
		}
			else {
			point = chuliPoint(strunit, point);
		}
		
		strvalue = flotToStringTwo(m_mainvalue, point);
		meterData1 = (float) m_mainvalue;
		meterData1_decima = point;
		meterData1_OL=Enum_OLType.None;
		}
          
        	//max
        	if((Math.abs(m_maxvalue) > Math.abs(m_range))||
                    guoLvData(m_maxvalue,strunit))
        		strmaxvalue = "OL";
        	else {
        		// For "mV=" the max, min and avg always use 2 decimals, whatever point the main
        		// value used.
        		if (strunit.equals("mV=")) 
        		{
        			strmaxvalue = flotToStringTwo(m_maxvalue,2);
				}
				else {
					strmaxvalue = flotToStringTwo(m_maxvalue,point);
				}
			}
        	//min
        	if((Math.abs(m_minvalue) > Math.abs(m_range))||
                    guoLvData(m_minvalue,strunit))
        		strminvalue = "OL";
        	else {
        		if (strunit.equals("mV=")) {
        			strminvalue = flotToStringTwo(m_minvalue,2);
				}
				else {
					strminvalue = flotToStringTwo(m_minvalue,point);
				}
			}
        	//avg
        	if(((Math.abs(m_avgvalue) > Math.abs(m_range))||
                    guoLvData(m_avgvalue,strunit))||strminvalue.equals("OL")||strmaxvalue.equals("OL")) {
				// The average is shown as "----" if it is over range or if max or min was shown as
				// "OL". For that reason max and min must be formatted before this check.
				stravgvalue = "----";
			} else {
				if (strunit.equals("mV=")) {
					stravgvalue = flotToStringTwo(m_avgvalue, 2);
				}
				else {
					stravgvalue = flotToStringTwo(m_avgvalue, point);
				}
			}
		    // Four values (main, max, min, avg) are reported for this model, against one for a
		    // plain reading.
		    meterData1_fun = strfun;
			meterDataSize = 4;
		}else if(meterType==MultimeterType.DT9589) {
		
			// DT9589 uses the same byte layout as DT9989 but different text rules: "=" in units
			// becomes ⎓, a fixed 4 decimals and truncation to 6 characters.
			maximumsign="MAX";
			minimumsign="MIN";
			averagesign="AVG";
		//function
		if(databuf[2]<arrayfun.length)
		strfun =arrayfun[databuf[2]];
		 // For this model the resistance function name is blanked so that only the unit identifies
		 // the reading.
		 if (strfun.equals("RES")) {
			    strfun="";
		         }
		if((databuf[3]&0x01)!=0)
		strholdsign = "Hold";
		else 
		strholdsign = "";

		if((databuf[3]&0x02)!=0)
		strautosign="Manual";
		else
		strautosign = "Auto";
		if((databuf[3]&0x40)!=0)
		flag_electricty=true;
		byte[] tmp;
		float[] numf = new float[5];
		int i;
		for (i = 0; i < 5; i++) {
			tmp = new byte[4];
			tmp[0] = (byte) databuf[7 + 4 * i];
			tmp[1] = (byte) databuf[6 + 4 * i];
			tmp[2] = (byte) databuf[5 + 4 * i];
			tmp[3] = (byte) databuf[4 + 4 * i];
			numf[i] = ByteToFloat(tmp);
		}
		m_mainvalue = numf[0];
		m_maxvalue = numf[1];
		m_minvalue = numf[2];
		m_avgvalue = numf[3];
		m_range = numf[4];
		byte temp =(byte)((databuf[24]&0xC0)>>6);
		//小数点
		point=returnPoint(temp);
		// The decimal count is fixed at 4 for this model whatever returnPoint gave; the unit
		// checks below can still lower it, for example to 2 for "uA⎓".
		point=4;
		
		m_coef = 1.0;
		m_coefmax = 1.0;
		m_coefmin = 1.0;
		m_coefavg = 1.0;
		String s[] = new String[4];
		for (i = 0; i < 4; i++) {
			tmp = new byte[4];
			tmp[0] = (byte) databuf[25 + 4 * i];
			tmp[1] = (byte) databuf[26 + 4 * i];
			tmp[2] = (byte) databuf[27 + 4 * i];
			tmp[3] = (byte) databuf[28 + 4 * i];
			s[i] = ByteToString(tmp);
			s[i] = s[i].trim();
		}

		// The ASCII "=" in a unit code becomes U+2393 (⎓), the DC symbol, in every unit slot.
		strunit = s[0].replace("=", "\u2393");
		strmaxunit = s[1].replace("=", "\u2393");
		strminunit = s[2].replace("=", "\u2393");
		stravgunit = s[3].replace("=", "\u2393");

		CorrectUnitShow();

    	if (strmaxunit.equals("mF")) {
    		m_coefmax = 1000000.0;
    	} else if (strmaxunit.equals("uF") || strminunit.equals("K\u03a9")) {
    			m_coefmax = 1000.0;
    	} else if (strmaxunit.equals("pF")) {
			m_coefmax = 0.001;
		}
    	if (strminunit.equals("mF")) {
    		m_coefmin = 1000000.0;
    	} else if (strminunit.equals("uF") || strminunit.equals("K\u03a9")) {
    			m_coefmin = 1000.0;
    	} else if (strminunit.equals("pF")) {
    		m_coefmin = 0.001;
    	}
    	if (stravgunit.equals("mF")) {
    		m_coefavg = 1000000.0;
    	} else if (stravgunit.equals("uF") || strminunit.equals("K\u03a9")) {
    			m_coefavg = 1000.0;
    	} else if (stravgunit.equals("pF")) {
			m_coefavg = 0.001;
		}
    	
		m_mainvalue /= m_coef;
		m_maxvalue /= m_coefmax;
		m_minvalue /= m_coefmin;
		m_avgvalue /= m_coefavg;
		m_range /= m_coef;
		//time
        strmaxtime = String.format("%02d:%02d:%02d", 
                databuf[41]/16*10+databuf[41]%16,
                databuf[42]/16*10+databuf[42]%16,
                databuf[43]/16*10+databuf[43]%16);
        
        strmintime = String.format("%02d:%02d:%02d", 
                databuf[44]/16*10+databuf[44]%16,
                databuf[45]/16*10+databuf[45]%16,
                databuf[46]/16*10+databuf[46]%16);
        
        stravgtime = String.format("%02d:%02d:%02d", 
                databuf[47]/16*10+databuf[47]%16,
                databuf[48]/16*10+databuf[48]%16,
                databuf[49]/16*10+databuf[49]%16);
        
        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", 
                databuf[51]/16*10+databuf[51]%16,
                databuf[52]/16*10+databuf[52]%16,
                databuf[50]/16*10+databuf[50]%16,
                databuf[53]/16*10+databuf[53]%16,
                databuf[54]/16*10+databuf[54]%16,
                databuf[55]/16*10+databuf[55]%16);
    	
        //主值
		if((Math.abs(m_mainvalue) > Math.abs(m_range))||
                guoLvData(m_mainvalue,strunit)) {
			strvalue = "OL";
			meterData1_OL=Enum_OLType.High_loW;
		} else {
			// Microamp units and "mV⎓" get 2 decimals and "mA=" gets 3; any other unit keeps the
			// fixed 4.
			if (strunit.equals("uA=") || strunit.equals("uA\u2393") || strunit.equals("uA~") || strunit.equals("mV\u2393")) {
				point = 2;
			} else if (strunit.equals("mA=")) {
				point = 3;
			}
			strvalue = flotToStringTwo(m_mainvalue, point);
			meterData1 = (float) m_mainvalue;
			meterData1_decima = point;
			meterData1_OL=Enum_OLType.None;
		}
        	//max
        	if((Math.abs(m_maxvalue) > Math.abs(m_range))||
                    guoLvData(m_maxvalue,strunit)) {
				strmaxvalue = "OL";
			} else {
				if (strfun.equals("mVDC")) {
					strmaxvalue = flotToStringTwo(m_maxvalue, 2);
				}
				else {
					strmaxvalue = flotToStringTwo(m_maxvalue, point);
				}
			}
        	//min
        	if((Math.abs(m_minvalue) > Math.abs(m_range))||
                    guoLvData(m_minvalue,strunit)) {
				strminvalue = "OL";
			} else {
				if (strfun.equals("mVDC")) {
					strminvalue = flotToStringTwo(m_minvalue, 2);
				}
				else {
					strminvalue = flotToStringTwo(m_minvalue, point);
				}
			}
        	//avg

        	if(((Math.abs(m_avgvalue) > Math.abs(m_range))||
                    guoLvData(m_avgvalue,strunit))||strminvalue.equals("OL")||strmaxvalue.equals("OL")) {
				stravgvalue = "----";
			} else {
				if (strfun.equals("mVDC")) {
					stravgvalue = flotToStringTwo(m_avgvalue, 2);
				}
				else {
					stravgvalue = flotToStringTwo(m_avgvalue, point);
				}
			}

			// Each text is cut to its first 6 characters with no rounding. For example, "-12.3456"
			// becomes "-12.34".
			if (strvalue.length() > 6) {
				strvalue = strvalue.substring(0, 6);
			}
			if (strmaxvalue.length() > 6) {
				strmaxvalue = strmaxvalue.substring(0, 6);
			}
			if (stravgvalue.length() > 6) {
				stravgvalue = stravgvalue.substring(0, 6);
			}
			if (strminvalue.length() > 6) {
				strminvalue = strminvalue.substring(0, 6);
			}

		    meterData1_fun = strfun;
			meterDataSize = 4;
			}
	// Runs for every model, including ones with no branch, so the main reading is always published
	// from the current strings.
	setMultimeterData();
    }


   /**
    * Decodes a relative-measurement packet. It reads four floats (relative, reference, main,
    * range) at bytes 4..19, the unit at 20..23 and the decimal code in the low two bits of byte
    * 24, then either formats all three values in the unit or shows the main value as a percentage.
    */
   void AnalyzeRelData()//RelValue  REFValue UnknownValue  strRangeValue
   {
	   byte tmp[];
       if(databuf[2] < arrayfun.length)
           strfun = arrayfun[databuf[2]];

       if((databuf[3] & 0x01) != 0)
           strholdsign = "Hold";
       else
           strholdsign = "";

       // Relative packets carry no range-mode bit in this decoder, so the label is always Manual.
       strautosign = "Manual";
       maximumsign = "REF";
       // Only DT15190 gets the "LIVE" label on the average slot; other models leave it blank from
       // InitialString.
       if(meterType==MultimeterType.DT15190)
    	    averagesign = "LIVE";
        if((databuf[3] & 0x04) != 0)
            flag_bai = true;
        else
            flag_bai = false;

        if((databuf[3] & 0x40) != 0)
            flag_electricty = true;

        float[] numf = new float[4];
        // Same little-endian 4-byte floats as the other decoders, read four times.
        for(int i = 0;i < 4;i ++)
        {
            tmp = new byte[4];
            tmp[0] = (byte)databuf[7+4*i];
            tmp[1] = (byte)databuf[6+4*i];
            tmp[2] = (byte)databuf[5+4*i];
            tmp[3] = (byte)databuf[4+4*i];
            
            numf[i] = ByteToFloat(tmp);
        }
        m_relvalue = numf[0];
        m_refvalue = numf[1];
        m_mainvalue = numf[2];
        m_range = numf[3];

        // The low two bits of byte 24 give 5 down to 2 decimals; for example, 0x01 gives 4.
        point = 5 - (databuf[24]&0x03);
        
        tmp = new byte[4];
        tmp[0] = (byte)databuf[20];
        tmp[1] = (byte)databuf[21];
        tmp[2] = (byte)databuf[22];
        tmp[3] = (byte)databuf[23];
        
        strunit = ByteToString(tmp);
        strunit=strunit.trim();
        m_coef = 1.0;

        CorrectUnitShow();
        // The reference and relative values share the main unit because they are measured on the
        // same scale.
        strrefunit = strrelunit = strunit;

        strrefsign = "Reference";
        strrelsign = "REL";

        m_mainvalue /= m_coef;
        m_refvalue /= m_coef;
        m_relvalue /= m_coef;
        m_range /= m_coef;

        if(Math.abs(m_mainvalue) > Math.abs(m_range))
        {
            strvalue = "OL";
           
            meterData1_OL=Enum_OLType.High_loW;
            meterData1 = 9999;
        }
        else
        {
            strvalue = flotToStringTwo(m_mainvalue,point);
            meterData1 = (float) m_mainvalue;
            meterData1_decima = point;
            meterData1_OL=Enum_OLType.None;
        }
        // An over-range reference turns both the reference text and the main text into "OL", while
        // meterData1 keeps the main reading set just above.
        if(Math.abs(m_refvalue) > Math.abs(m_range))
        {
            strvalue = "OL";
            strmaxvalue = "OL";
        }
        else
            strmaxvalue = flotToStringTwo(m_refvalue,point);
        if(Math.abs(m_relvalue) > Math.abs(m_range))
            stravgvalue = "OL";
        else
            stravgvalue = flotToStringTwo(m_relvalue,point);
        
        // Percent mode replaces the main text with main / |reference| * 100 at 1 decimal. For
        // example, main 1.05 and reference 1.00 give "105.0". This happens even if the main text
        // was "OL".
        if(flag_bai)
        {
            strunit = "%";
            // A reference within ±1e-9 is treated as zero, and the percentage is shown as 0 rather
            // than dividing by it.
            if (m_refvalue >= -0.000000001 && m_refvalue <= 0.000000001) {
    			m_mainvalue = 0;
			} else {
				m_mainvalue = m_mainvalue / Math.abs(m_refvalue) * 100;
			}
            
            strvalue = flotToStringTwo(m_mainvalue,1);
        }
        // The max and avg slots take the main unit, which is "%" in percent mode.
        stravgunit = strmaxunit = strunit;
        meterData1_fun = strfun;
        meterDataSize=3;
        setMultimeterData();
    }

   /**
    * Decodes a peak packet: five floats (main, max, min, avg, range) at bytes 4..23, the unit at
    * 24..27, a decimal code in byte 28 and BCD times at 29..43. DT9589 and all other models share
    * the layout and differ only in decimal choices and in the reported count.
    */
   void AnalyzePeakData()
   {
	   if(meterType==MultimeterType.DT9589)
	   {
	    	byte tmp[];
	        strmaxminsign = "PEAK";
	        maximumsign = "PMAX";
	        averagesign = "PAVG";
	        minimumsign = "PMIN";
	        	// databuf[2] is used directly as an index here, so it must be below
	        	// arrayfun.length or the call throws.
	        	strfun = arrayfun[databuf[2]];

	        if((databuf[3] & 0x01) != 0)
	            strholdsign = "Hold";
	        else
	            strholdsign = "";

	        strautosign = "PEAK";
	        if((databuf[3] & 0x40) != 0)
	            flag_electricty = true;

	        float[] numf = new float[5];
	        for(int i = 0;i < 5;i ++)
	        {
	            tmp = new byte[4];
	            tmp[0] = (byte)databuf[7+4*i];
	            tmp[1] = (byte)databuf[6+4*i];
	            tmp[2] = (byte)databuf[5+4*i];
	            tmp[3] = (byte)databuf[4+4*i];
	            numf[i] = ByteToFloat(tmp);
	        }
	        m_mainvalue = numf[0];
	        m_maxvalue = numf[1];
	        m_minvalue = numf[2];
	        m_avgvalue = numf[3];
	        m_range = numf[4];

	        // The low two bits of byte 28 give 5 minus that value. The code 0 would give 5, so it
	        // is capped at 4 decimals.
	        point = 5 - (databuf[28]&0x03);
	        if(point >= 5)
	        	point = 4;
	        m_coef = 1.0;

	        tmp = new byte[4];
	        tmp[0] = (byte)databuf[24];
	        tmp[1] = (byte)databuf[25];
	        tmp[2] = (byte)databuf[26];
	        tmp[3] = (byte)databuf[27];

	        strunit = ByteToString(tmp);
	        strunit=strunit.trim();
	        strmaxunit = strminunit = strunit;
	        stravgunit = strmaxunit;

	        m_range /= m_coef;
	        m_mainvalue /= m_coef;
	        m_maxvalue /= m_coef;
	        m_minvalue /= m_coef;
	        m_avgvalue /= m_coef;

	        // Peak times sit 12 bytes earlier than in max/min packets (29..43); the start date is
	        // printed as byte 39 / 40 / 38.
	        strmaxtime = String.format("%02d:%02d:%02d",
	        		databuf[29]/16*10+databuf[29]%16,
	        		databuf[30]/16*10+databuf[30]%16,
	        		databuf[31]/16*10+databuf[31]%16);
	        
	        strmintime = String.format("%02d:%02d:%02d", 
	        		databuf[32]/16*10+databuf[32]%16,
	        		databuf[33]/16*10+databuf[33]%16,
	        		databuf[34]/16*10+databuf[34]%16);
	        
	        stravgtime = String.format("%02d:%02d:%02d", 
	        		databuf[35]/16*10+databuf[35]%16,
	        		databuf[36]/16*10+databuf[36]%16,
	        		databuf[37]/16*10+databuf[37]%16);
	        
	        startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", 
	        		databuf[39]/16*10+databuf[39]%16,
	        		databuf[40]/16*10+databuf[40]%16,
	        		databuf[38]/16*10+databuf[38]%16,
	        		databuf[41]/16*10+databuf[41]%16,
	        		databuf[42]/16*10+databuf[42]%16,
	        		databuf[43]/16*10+databuf[43]%16);
	        
			// CorrectUnitShow is not called for peak packets, so m_coef stays 1.0 and the unit
			// code is shown as sent.
			if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
				strvalue = "OL";
				meterData1 = 9999;
				meterData1_OL=Enum_OLType.High_loW;
			} else {
				
				strvalue = flotToStringTwo(m_mainvalue, point);
				meterData1 = (float) m_mainvalue;
				meterData1_decima = point;
				meterData1_OL=Enum_OLType.None;
			}

			if (Math.abs(m_maxvalue) > Math.abs(m_range)) {
				strmaxvalue = "OL";
			} else 
			{
				// Changes to point here persist into the min and avg steps. For example, with unit
				// "V~", max and min use 4 decimals and avg then uses 3.
				if (strunit.endsWith("uA~")) {
					point = 2;
				} else if (strunit.endsWith("V~")) {
					point = 4;
				}
				strmaxvalue = flotToStringTwo(m_maxvalue, point);
			}

			if (Math.abs(m_minvalue) > Math.abs(m_range))
				strminvalue = "OL";
			else {
				if (strunit.endsWith("uA~")) {
					point = 2;
				} else if (strunit.endsWith("V~")) {
					point = 4;
				}
				strminvalue = flotToStringTwo(m_minvalue, point);
			}

			if (Math.abs(m_avgvalue) > Math.abs(m_range))
				stravgvalue = "OL";
			else {
				// Average text gets 3 decimals for volt and microamp AC units on this model.
				if (strunit.endsWith("V~") || strunit.endsWith("uA~")) {
					point = 3;
				}
				stravgvalue = flotToStringTwo(m_avgvalue, point);
			}
			
	        
	        meterData1_fun = strfun;
	        meterDataSize = 4;
	        setMultimeterData();

    }else {
         	// Layout as in the DT9589 branch; only the decimal rules after formatting the main
         	// value differ.
         	byte tmp[];
             strmaxminsign = "PEAK";
             maximumsign = "PMAX";
             averagesign = "PAVG";
             minimumsign = "PMIN";
             	strfun = arrayfun[databuf[2]];

             if((databuf[3] & 0x01) != 0)
                 strholdsign = "Hold";
             else
                 strholdsign = "";

             strautosign = "PEAK";
             if((databuf[3] & 0x40) != 0)
                 flag_electricty = true;

             float[] numf = new float[5];
             for(int i = 0;i < 5;i ++)
             {
                 tmp = new byte[4];
                 tmp[0] = (byte)databuf[7+4*i];
                 tmp[1] = (byte)databuf[6+4*i];
                 tmp[2] = (byte)databuf[5+4*i];
                 tmp[3] = (byte)databuf[4+4*i];
                 numf[i] = ByteToFloat(tmp);
             }
             m_mainvalue = numf[0];
             m_maxvalue = numf[1];
             m_minvalue = numf[2];
             m_avgvalue = numf[3];
             m_range = numf[4];

             point = 5 - (databuf[28]&0x03);
             if(point >= 5)
             	point = 4;
             m_coef = 1.0;

             tmp = new byte[4];
             tmp[0] = (byte)databuf[24];
             tmp[1] = (byte)databuf[25];
             tmp[2] = (byte)databuf[26];
             tmp[3] = (byte)databuf[27];

             strunit = ByteToString(tmp);
             strunit=strunit.trim();
             strmaxunit = strminunit = strunit;
             stravgunit = strmaxunit;

             m_range /= m_coef;
             m_mainvalue /= m_coef;
             m_maxvalue /= m_coef;
             m_minvalue /= m_coef;
             m_avgvalue /= m_coef;

             strmaxtime = String.format("%02d:%02d:%02d",
             		databuf[29]/16*10+databuf[29]%16,
             		databuf[30]/16*10+databuf[30]%16,
             		databuf[31]/16*10+databuf[31]%16);
             
             strmintime = String.format("%02d:%02d:%02d", 
             		databuf[32]/16*10+databuf[32]%16,
             		databuf[33]/16*10+databuf[33]%16,
             		databuf[34]/16*10+databuf[34]%16);
             
             stravgtime = String.format("%02d:%02d:%02d", 
             		databuf[35]/16*10+databuf[35]%16,
             		databuf[36]/16*10+databuf[36]%16,
             		databuf[37]/16*10+databuf[37]%16);
             
             startrectime = String.format("%02d/%02d/%02d  %02d:%02d:%02d", 
             		databuf[39]/16*10+databuf[39]%16,
             		databuf[40]/16*10+databuf[40]%16,
             		databuf[38]/16*10+databuf[38]%16,
             		databuf[41]/16*10+databuf[41]%16,
             		databuf[42]/16*10+databuf[42]%16,
             		databuf[43]/16*10+databuf[43]%16);
             
     		if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
    			strvalue = "OL";
				meterData1 = 9999;
				meterData1_OL=Enum_OLType.High_loW;
    		} else {
    			
    			strvalue = flotToStringTwo(m_mainvalue, point);
    			meterData1 = (float) m_mainvalue;
    			meterData1_decima = point;
    			meterData1_OL=Enum_OLType.None;
    		}

    		if (Math.abs(m_maxvalue) > Math.abs(m_range)) {
    			strmaxvalue = "OL";
    		} else {
    			// endsWith("A~") matches "uA~", "mA~" and "A~" alike, so every AC current gets 3
    			// decimals for max and min.
    			if (strunit.endsWith("A~")) {
    				point = 3;
    			} 
    			strmaxvalue = flotToStringTwo(m_maxvalue, point);
    		}

    		if (Math.abs(m_minvalue) > Math.abs(m_range))
    			strminvalue = "OL";
    		else {
    			if (strunit.endsWith("A~")) {
    				point = 3;
    			} 
    			strminvalue = flotToStringTwo(m_minvalue, point);
    		}

    		if (Math.abs(m_avgvalue) > Math.abs(m_range))
    			stravgvalue = "OL";
    		else {
    			// The average of any AC volt or current reading uses 2 decimals, even if max or
    			// min set 3.
    			if (strunit.endsWith("V~") || strunit.endsWith("A~")) {
    				point = 2;
    			}
    			stravgvalue = flotToStringTwo(m_avgvalue, point);
    		}

             meterData1_fun = strfun;
             // Three values are reported here, against four in the DT9589 branch.
             meterDataSize = 3;
             setMultimeterData();
    }
    }

	/**
	 * Decodes a combined DC/AC packet: DC, AC and AC+DC floats at bytes 4..15, the unit at 16..19,
	 * the range float at 20..23, the decimal code at 24 and a mode byte at 25. Mode 3 shows DC as
	 * the main value with AC beside it; any other mode shows AC+DC. Models other than DT9989 and
	 * DT9589 produce nothing and do not call setMultimeterData.
	 */
	void AnalyzeDCACData()
    {
		if(meterType==MultimeterType.DT9989) {
			strfun = arrayfun[databuf[2]];

			if ((databuf[3] & 0x01) != 0)
				strholdsign = "Hold";
			else
				strholdsign = "";

			if ((databuf[3] & 0x02) != 0)
				strautosign = "Manual";
			else
				strautosign = "Auto";

			if ((databuf[3] & 0x40) != 0)
				flag_electricty = true;

			float[] numf = new float[3];
			int i;
			byte[] tmp;
			for (i = 0; i < 3; i++) {
				tmp = new byte[4];
				tmp[0] = (byte) databuf[7 + 4 * i];
				tmp[1] = (byte) databuf[6 + 4 * i];
				tmp[2] = (byte) databuf[5 + 4 * i];
				tmp[3] = (byte) databuf[4 + 4 * i];
				numf[i] = ByteToFloat(tmp);
			}

			// Order in the packet: DC first, then AC, then the combined AC+DC value.
			m_dcvalue = numf[0];
			m_acvalue = numf[1];
			m_acdcvalue = numf[2];

			// The range float comes after the unit bytes here, unlike the plain reading where it
			// precedes them.
			tmp = new byte[4];
			tmp[0] = (byte) databuf[23];
			tmp[1] = (byte) databuf[22];
			tmp[2] = (byte) databuf[21];
			tmp[3] = (byte) databuf[20];

			m_range = ByteToFloat(tmp);
			tmp = new byte[4];
			tmp[0] = (byte) databuf[16];
			tmp[1] = (byte) databuf[17];
			tmp[2] = (byte) databuf[18];
			tmp[3] = (byte) databuf[19];
			strunit = ByteToString(tmp);
			strunit=strunit.trim();
			
			// Decimal places are 5 minus byte 24. Neither CorrectUnitShow nor a unit override
			// changes them in this decoder.
			point = 5 - databuf[24];

			m_coef = 1.0;
			// A mode byte of exactly 3 selects separate DC and AC display; every other value falls
			// to the combined AC+DC display.
			int numbyte1 = databuf[25];
			if (numbyte1 == 3) {
				flag_part = true;
			} else {
				flag_part = false;
			}
			
			m_dcvalue /= m_coef;
			m_acvalue /= m_coef;
			m_acdcvalue /= m_coef;
			m_range /= m_coef;
			
			// The coefficient stays 1.0 here, so the divisions above leave the values unchanged.
			if (flag_part) 
			{
				m_mainvalue = m_dcvalue;//直流
				if (Math.abs(m_acvalue) > Math.abs(m_range)) {
					stracvalue = "OL";
				} else {
					stracvalue = flotToStringTwo(m_acvalue, point);
				}
				// The unit gets a "DC" suffix and the AC unit swaps that suffix for "AC", so "V"
				// yields "VDC" and "VAC".
				strunit += "DC";
				stracunit = strunit.substring(0, strunit.length() - 2)+ "AC";			
			} 
			else 
			{
				m_mainvalue = m_acdcvalue;//直流+交流
				stracvalue = "";
				stracunit = "";
				// In combined mode, a one-character unit gets five leading spaces and a longer one
				// gets one. For example, "V" becomes "     V".
				if (strunit.length() < 2) {
						strunit="     "+strunit;
				}else {
					strunit=" "+strunit;
				}
				stracdcsign = "AC+DC";
			}

			if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
				strvalue = "OL";
				meterData1 = 9999;
				meterData1_OL=Enum_OLType.High_loW;
			} else {
				strvalue = flotToStringTwo(m_mainvalue, point);
				meterData1 = (float) m_mainvalue;
				meterData1_decima = point;
				meterData1_OL=Enum_OLType.None;
			}
			
			// The max slot always shows the AC value and the avg slot the DC value, in both modes.
			if (Math.abs(m_acvalue) > Math.abs(m_range)) {
				strmaxvalue = "OL";
			} else {
				strmaxvalue = flotToStringTwo(m_acvalue, point);
			}
			// All three extra slots share the main unit text, including any suffix or padding
			// added above.
			strmaxunit = strminunit = stravgunit = strunit;
			
			if (Math.abs(m_dcvalue) > Math.abs(m_range)) {
				stravgvalue = "OL";
			} else {
				stravgvalue = flotToStringTwo(m_dcvalue, point);
			}
			meterDataSize = 3;
			meterData1_fun = strfun;
			setMultimeterData();
  	}else if(meterType==MultimeterType.DT9589) {
			// Same byte layout as the DT9989 branch; only the units of the extra slots differ,
			// with "~" for AC and ⎓ for DC appended.
			strfun = arrayfun[databuf[2]];

			if ((databuf[3] & 0x01) != 0)
				strholdsign = "Hold";
			else
				strholdsign = "";

			if ((databuf[3] & 0x02) != 0)
				strautosign = "Manual";
			else
				strautosign = "Auto";

			if ((databuf[3] & 0x40) != 0)
				flag_electricty = true;

			float[] numf = new float[3];
			int i;
			byte[] tmp;
			for (i = 0; i < 3; i++) {
				tmp = new byte[4];
				tmp[0] = (byte) databuf[7 + 4 * i];
				tmp[1] = (byte) databuf[6 + 4 * i];
				tmp[2] = (byte) databuf[5 + 4 * i];
				tmp[3] = (byte) databuf[4 + 4 * i];
				numf[i] = ByteToFloat(tmp);
			}

			m_dcvalue = numf[0];
			m_acvalue = numf[1];
			m_acdcvalue = numf[2];

			tmp = new byte[4];
			tmp[0] = (byte) databuf[23];
			tmp[1] = (byte) databuf[22];
			tmp[2] = (byte) databuf[21];
			tmp[3] = (byte) databuf[20];

			m_range = ByteToFloat(tmp);
			tmp = new byte[4];
			tmp[0] = (byte) databuf[16];
			tmp[1] = (byte) databuf[17];
			tmp[2] = (byte) databuf[18];
			tmp[3] = (byte) databuf[19];
			strunit = ByteToString(tmp);
			strunit=strunit.trim();
			
			
			
			point = 5 - databuf[24];

			m_coef = 1.0;
			int numbyte1 = databuf[25];
			if (numbyte1 == 3) {
				flag_part = true;
			} else {
				flag_part = false;
			}
			
			m_dcvalue /= m_coef;
			m_acvalue /= m_coef;
			m_acdcvalue /= m_coef;
			m_range /= m_coef;
			
			if (flag_part) 
			{
				m_mainvalue = m_dcvalue;//直流
				if (Math.abs(m_acvalue) > Math.abs(m_range)) {
					stracvalue = "OL";
				} else {
					stracvalue = flotToStringTwo(m_acvalue, point);
				}
				strunit += "DC";
				stracunit = strunit.substring(0, strunit.length() - 2)+ "AC";			
			} 
			else 
			{
				m_mainvalue = m_acdcvalue;//直流+交流
				stracvalue = "";
				stracunit = "";
				if (strunit.length() < 2) {
						strunit="     "+strunit;
				}else {
					strunit=" "+strunit;
				}
				stracdcsign = "AC+DC";
			}

			if (Math.abs(m_mainvalue) > Math.abs(m_range)) {
				strvalue = "OL";
				meterData1 = 9999;
				meterData1_OL=Enum_OLType.High_loW;
			} else {
				strvalue = flotToStringTwo(m_mainvalue, point);
				meterData1 = (float) m_mainvalue;
				meterData1_decima = point;
				meterData1_OL=Enum_OLType.None;
			}
			
			if (Math.abs(m_acvalue) > Math.abs(m_range)) {
				strmaxvalue = "OL";
			} else {
				strmaxvalue = flotToStringTwo(m_acvalue, point);
			}
			// The AC slot gets "~" and the DC slot ⎓ appended to the main unit, while the min slot
			// keeps the plain unit.
			strmaxunit = strunit+"~";
			stravgunit = strunit+"\u2393";
			strminunit = strunit;
			
			if (Math.abs(m_dcvalue) > Math.abs(m_range)) {
				stravgvalue = "OL";
			} else {
				stravgvalue = flotToStringTwo(m_dcvalue, point);
			}
			meterDataSize = 3;
			meterData1_fun = strfun;
			setMultimeterData();
    	}
    }

   /**
    * Decodes an AC+dB packet: the main float at bytes 3..6, the unit at 7..10, the decimal code at
    * 11, the range at 12..15, the dB float at 16..19 and the dB unit at 20..23.
    */
   void AnalyzeACDBData()
    {
    	byte[] tmp;
        	strfun ="AC+DB";
        	// In this packet the Hold and Manual bits come from byte 2, while the 0x40 flag is
        	// still read from byte 3.
        	if((databuf[2]&0x01) != 0)
        	strholdsign = "Hold";
        	else
        	strholdsign = "";

        	if((databuf[2]&0x02)!=0)
        	strautosign = "Manual Range";
        	else
        	strautosign = "Auto Range";
        	if((databuf[3]&0x40)!=0)
        	    flag_electricty=true;
    		byte[] tmp1;
            // The unit is read before the numbers because it sits at 7..10, between the main float
            // and the range float.
            tmp = new byte[4];
            tmp[0] = (byte)databuf[7];
            tmp[1] = (byte)databuf[8];
            tmp[2] = (byte)databuf[9];
            tmp[3] = (byte)databuf[10];
            strunit=ByteToString(tmp);
            strunit=strunit.trim();
            m_coef = 1.0;
            point = 5 - databuf[11];
            tmp1 = new byte[4];
            // Bytes 6..3 reversed form a little-endian float at 3..6, one byte earlier than in the
            // other decoders.
            tmp1[0] = (byte)databuf[6];
            tmp1[1] = (byte)databuf[5];
            tmp1[2] = (byte)databuf[4];
            tmp1[3] = (byte)databuf[3];
            m_mainvalue = ByteToFloat(tmp1);
            tmp1 = new byte[4];
            tmp1[0] = (byte)databuf[15];
            tmp1[1] = (byte)databuf[14];
            tmp1[2] = (byte)databuf[13];
            tmp1[3] = (byte)databuf[12];
            m_range = ByteToFloat(tmp1);
            tmp1 = new byte[4];
            tmp1[0] = (byte)databuf[19];
            tmp1[1] = (byte)databuf[18];
            tmp1[2] = (byte)databuf[17];
            tmp1[3] = (byte)databuf[16];
            m_dbvalue = ByteToFloat(tmp1);
            tmp = new byte[4];
            tmp[0] = (byte)databuf[20];
            tmp[1] = (byte)databuf[21];
            tmp[2] = (byte)databuf[22];
            tmp[3] = (byte)databuf[23];
            strdbunit=ByteToString(tmp);
            strdbunit=strdbunit.trim();
    	  if(Math.abs(m_mainvalue)>Math.abs(m_range))
      	{
      		strvalue="OL";
      		meterData1_OL=Enum_OLType.High_loW;
      		meterData1=9999;
      	}
      	else
      	{
      		strvalue=flotToStringTwo(m_mainvalue,point);
      		
	        meterData1 = (float) m_mainvalue;
	        meterData1_decima = point;
	        meterData1_OL=Enum_OLType.None;
      	}
      // A main value within ±1e-9 of zero shows the dB text as "OL"; otherwise the dB value is
      // shown with 2 decimals.
      if(m_mainvalue>=-0.000000001&&m_mainvalue<=0.000000001) 
      {
    	  strdbvalue = "OL";
      } 
      else {
    	  strdbvalue = flotToStringTwo(m_dbvalue, 2);
      }
      meterData1_fun = strfun;
      meterDataSize=1;
        setMultimeterData();
    }

   /**
    * Decodes a frequency packet. Separate branches handle DT9989, DT15190 and DT9589; any other
    * model only publishes the blank strings. Each branch auto-scales the frequency to HZ, KHZ or
    * MHZ, scales the second value by 100 for a "%" slot, and uses the unit at bytes 16..19 to
    * decide whether the secondary slots are shown.
    */
   void AnalyzeHZData()
   {
	   if(meterType==MultimeterType.DT9989) {
    	byte[] tmp;
          
          // For DT9989 the Hold, Manual and ms bits come from byte 2. The other two models read
          // them from byte 3.
          if((databuf[2]&0x01)!=0)
        	strholdsign = "Hold";
          else
        	strholdsign = "";
          
          if((databuf[2]&0x02)!=0)
        	strautosign = "Manual Range";
          else
        	strautosign = "Auto Range";
          
          if((databuf[2]&0x04)!=0)
        	strhzunit = "ms";
          else
        	strhzunit = "%";
          
          // Bits 0x04 and 0x08 of byte 3 add a "+" or "-" to the percent unit; 0x04 wins if both
          // are set.
          String pstrs = "";
          if((databuf[3] & 4) != 0)
              pstrs = "+";
          else if((databuf[3] & 8) != 0)
              pstrs = "-";
          
        float [] numf= new float[2];
        int i;
        // DT9989 places the two floats at bytes 3..10, one byte earlier than the other models.
        for(i=0;i<2;i++)
        {
        	tmp=new byte[4];
        	tmp[0]=(byte)databuf[6+4*i];
        	tmp[1]=(byte)databuf[5+4*i];
        	tmp[2]=(byte)databuf[4+4*i];
        	tmp[3]=(byte)databuf[3+4*i];
        	
        	numf[i]=ByteToFloat(tmp);
        }
        // The unit of the accompanying reading is four ASCII bytes at 16..19; only the AC current
        // units, "V~" and "ms" enable the secondary slots below.
        byte temp[]=new byte[4];
        for(int w=0;w<4;w++)
        temp[w]=(byte)databuf[16+w];
        strmaxunit=ByteToString(temp);
        m_mainvalue=numf[0];
        m_hzvalue=numf[1];
        tmp=new byte[4];
	    tmp[0]=(byte)databuf[15];
	    tmp[1]=(byte)databuf[14];
	    tmp[2]=(byte)databuf[13];
	    tmp[3]=(byte)databuf[12];
	    m_maxvalue=ByteToFloat(tmp);
        // Frequencies above 500000 are shown in MHZ and above 500 in KHZ. For example, 1500.0
        // becomes 1.5 KHZ.
        strunit = "HZ";
        if(m_mainvalue > 500000)
        {
            m_mainvalue /= 1000000;
            strunit = "MHZ";
        }
        else if(m_mainvalue > 500)
        {
            m_mainvalue /= 1000;
            strunit = "KHZ";
        }
        
        // The second value is multiplied by 100 for the "%" slot, so 0.25 is shown as 25.00.
        m_hzvalue*=100.0;
        
        // Fewer decimals for larger numbers keep the text about the same width: 1.5 becomes
        // "1.5000", and 123.4 becomes "123.40".
        if(m_mainvalue > 100)
            point = 2;
        else if(m_mainvalue > 10)
            point = 3;
        else
            point = 4;
        strvalue = flotToStringTwo(m_mainvalue,point);
        meterData1 = (float) m_mainvalue;
        meterData1_decima = point;
        meterData1_OL=Enum_OLType.None;
        // A status byte of exactly 0x20 overrides the unit read from the packet with "ms", which
        // selects the half-period display.
        if(databuf[3] == 0x20)
       	strmaxunit = "ms";
        if(m_mainvalue == 0)
        strmaxvalue = "OL";
        // Only these units fill the secondary slots; any other unit clears them in the else
        // branch.
        if(strmaxunit.equals("uA~") || strmaxunit.equals("A~") || strmaxunit.equals("mA~") ||
                strmaxunit.equals("ms") || strmaxunit.equals("V~"))
        {
            // The avg slot carries the scaled second value, labelled "%" plus the polarity sign.
            stravgunit = "%" + pstrs;
            strminunit = "";
            // The accompanying reading uses 2 decimals, or 4 when its unit is "V~".
            int decNum = 2;
            if(strmaxunit.equals("V~")){
            	decNum = 4;
            }
            if(strmaxunit.equals("ms"))
            {
            	if(m_mainvalue != 0 && m_hzvalue != 0){
            		// Half the period in ms, computed from the unscaled frequency: 50 Hz
            		// gives 1000/50*0.5 = 10.00. For KHZ or MHZ readings m_mainvalue has already
            		// been divided down, so numf[0] is used.
            		m_maxvalue=1000.0/numf[0]*0.5;
            		strmaxvalue = flotToStringTwo(m_maxvalue,2);
            	}
            else
            	strmaxvalue = "OL";
            }
            else
            	strmaxvalue = flotToStringTwo(m_maxvalue,decNum);
            
            stravgvalue = flotToStringTwo(m_hzvalue,2);
            strminvalue = "";
            meterDataSize = 1;
            strfun=strunit;
        }
        else
        {
        	// Without a recognised accompanying unit only the frequency is shown; every secondary
        	// slot is cleared.
        	strmaxunit="";
        	stravgunit="";
        	strminunit="";
        	strminvalue="";
        	strmaxvalue="";
        	stravgvalue="";
        	meterDataSize = 1;
        }
       }else if(meterType==MultimeterType.DT15190)
       {
           // DT15190 reads every status bit from byte 3, so 0x04 sets both the "ms" unit and the
           // "+" sign.
           byte[] tmp;
           if((databuf[3] & 0x01) != 0)
               strholdsign = "Hold";
           else
               strholdsign = "";

           	if((databuf[3] & 0x02) != 0)
               strautosign = "Manual Range";
           else
               strautosign = "Auto Range";
           	
           if((databuf[3] & 0x04) != 0)
               strhzunit = "ms";
           else
               strhzunit = "%";
           
           String pstrs = "";
           
           if((databuf[3] & 4) != 0)
               pstrs = "+";
           else if((databuf[3] & 8) != 0)
               pstrs = "-";
           
         float [] numf= new float[2];
         int i;
         // The floats here are at bytes 4..11, the same offsets as the other decoders; the rest
         // follows the DT9989 branch, including its half-period formula.
         for(i=0;i<2;i++)
         {
         	tmp=new byte[4];
         	tmp[0]=(byte)databuf[7+4*i];
         	tmp[1]=(byte)databuf[6+4*i];
         	tmp[2]=(byte)databuf[5+4*i];
         	tmp[3]=(byte)databuf[4+4*i];
         	
         	numf[i]=ByteToFloat(tmp);
         }
         byte temp[]=new byte[4];
         for(int w=0;w<4;w++)
         temp[w]=(byte)databuf[16+w];
         strmaxunit=ByteToString(temp);
         
         
         m_mainvalue=numf[0];
         m_hzvalue=numf[1];
         tmp=new byte[4];
 	    tmp[0]=(byte)databuf[15];
 	    tmp[1]=(byte)databuf[14];
 	    tmp[2]=(byte)databuf[13];
 	    tmp[3]=(byte)databuf[12];
 	    m_maxvalue=ByteToFloat(tmp);
         strunit = "HZ";
         if(m_mainvalue > 500000)
         {
             m_mainvalue /= 1000000;
             strunit = "MHZ";
         }
         else if(m_mainvalue > 500)
         {
             m_mainvalue /= 1000;
             strunit = "KHZ";
         }
         
         m_hzvalue *= 100;
         if(m_mainvalue > 100)
             point = 2;
         else if(m_mainvalue > 10)
             point = 3;
         else
             point = 4;
         
         strvalue = flotToStringTwo(m_mainvalue,point);
         meterData1 = (float) m_mainvalue;
         meterData1_decima = point;
         meterData1_OL=Enum_OLType.None;
         if(databuf[3] == 0x20)
        	 	strmaxunit = "ms";
         if(m_mainvalue == 0)
         strmaxvalue = "OL";
         if(strmaxunit.equals("uA~") || strmaxunit.equals("A~") || strmaxunit.equals("mA~") ||
                 strmaxunit.equals("ms") || strmaxunit.equals("V~"))
         {
             stravgunit = "%" + pstrs;
             strminunit = "";
             int decNum = 2;
             if(strmaxunit.equals("V~")){
             	decNum = 4;
             }
             if(strmaxunit.equals("ms"))
             {
            	 if(m_mainvalue != 0 && m_hzvalue != 0){
            		m_maxvalue=1000.0/numf[0]*0.5;
                 	strmaxvalue = flotToStringTwo(m_maxvalue,2);
	            	 }
                 else
                 	strmaxvalue = "OL";
            	 
             }
             else
                 strmaxvalue = flotToStringTwo(m_maxvalue,decNum);
             stravgvalue = flotToStringTwo(m_hzvalue,2);
             strminvalue = "";
             meterDataSize = 1;
             strfun=strunit;
         }
         else
         {
         	strmaxunit="";
         	stravgunit="";
         	strminunit="";
         	strminvalue="";
         	strmaxvalue="";
         	stravgvalue="";
   		 meterDataSize = 1;
         }
       }else if(meterType==MultimeterType.DT9589) {
    	   // DT9589 follows the DT15190 layout but uses 3 decimals by default and reports three
    	   // values.
    	   byte[] tmp;
           
           if((databuf[3] & 0x01) != 0)
               strholdsign = "Hold";
           else
               strholdsign = "";

           if((databuf[3] & 0x02) != 0)
               strautosign = "Manual Range";
           else
               strautosign = "Auto Range";
           if((databuf[3] & 0x04) != 0)
               strhzunit = "ms";
           else
               strhzunit = "%";
           String pstrs = "";
           
           if((databuf[3] & 4) != 0)
               pstrs = "+";
           else if((databuf[3] & 8) != 0)
               pstrs = "-";
           
         float [] numf= new float[2];
         int i;
         for(i=0;i<2;i++)
         {
         	tmp=new byte[4];
         	tmp[0]=(byte)databuf[7+4*i];
         	tmp[1]=(byte)databuf[6+4*i];
         	tmp[2]=(byte)databuf[5+4*i];
         	tmp[3]=(byte)databuf[4+4*i];

         	numf[i]=ByteToFloat(tmp);
         }
         byte temp[]=new byte[4];
         for(int w=0;w<4;w++)
         temp[w]=(byte)databuf[16+w];
         strmaxunit=ByteToString(temp);
         m_mainvalue=numf[0];
         m_hzvalue=numf[1];
         tmp=new byte[4];
 	    tmp[0]=(byte)databuf[15];
 	    tmp[1]=(byte)databuf[14];
 	    tmp[2]=(byte)databuf[13];
 	    tmp[3]=(byte)databuf[12];
 	    m_maxvalue=ByteToFloat(tmp);
         strunit = "HZ";
         if(m_mainvalue > 500000)
         {
             m_mainvalue /= 1000000;
             strunit = "MHZ";
         }
         else if(m_mainvalue > 500)
         {
             m_mainvalue /= 1000;
             strunit = "KHZ";
         }
         m_hzvalue *= 100;
         if(m_mainvalue > 100)
             point = 2;
         else if(m_mainvalue > 10)
             point = 3;
         else
             point = 4;
         strvalue = flotToStringTwo(m_mainvalue,point);
         meterData1 = (float) m_mainvalue;
         meterData1_decima = point;
         meterData1_OL=Enum_OLType.None;
         if(databuf[3] == 0x20){
        	 	strmaxunit = "ms";
         }
         if(m_mainvalue == 0){
         strmaxvalue = "OL";
         }
         if(strmaxunit.equals("uA~") || strmaxunit.equals("A~") || strmaxunit.equals("mA~") ||
                 strmaxunit.equals("ms") || strmaxunit.equals("V~"))
         {
             stravgunit = "%" + pstrs;
             strminunit = "";
             // Decimals for the accompanying reading: 4 for "V~", 2 for "uA~" and 3 otherwise.
             int decNum = 3;
             if(strmaxunit.equals("V~")){
             	decNum = 4;
             }
             else if(strmaxunit.equals("uA~")){
             	decNum = 2;
             }
             else{
             	decNum = 3;
             }
             if(strmaxunit.equals("ms"))
             {
            	 	if(m_mainvalue != 0 && m_hzvalue != 0){
            	 		m_maxvalue=1000.0/numf[0]*0.5;
            	 	// A half period over 100 ms is shown as "OL". For example, 4 Hz gives
            	 	// 1000/4*0.5 = 125.
            	 	if(m_maxvalue > 100)
            	 		strmaxvalue = "OL";
            	 	else
                 	strmaxvalue = flotToStringTwo(m_maxvalue,2);
            	 }
                 else
                 	strmaxvalue = "OL";
            	 
             }
             else
                 strmaxvalue = flotToStringTwo(m_maxvalue,decNum);
             stravgvalue = flotToStringTwo(m_hzvalue,2);
             strminvalue = "";
             // This model reports three values when the secondary slots are filled and one when
             // they are cleared.
             meterDataSize = 3;
             strfun=strunit;
         }
         else
         {
         	strmaxunit="";
         	stravgunit="";
         	strminunit="";
         	strminvalue="";
         	strmaxvalue="";
         	stravgvalue="";
   		 meterDataSize=1;
         }
       }
    	  
    	  // Runs after every branch, including for unmatched models, so the main slot is always
    	  // published.
    	  setMultimeterData();

    }

   /**
    * Copies the decoded main reading into the inherited fields and clears the second channel. Each
    * decoder calls it last, after strunit, strfun and strvalue hold their final text.
    */
   void setMultimeterData() {
		// The published unit drops "AC" and "DC" and shows "=" as ⎓. For example, "mV=" becomes
		// "mV⎓" and "VDC" becomes "V".
		meterData1_unit = strunit.replace("AC","").replace("DC", "").replace("=", "\u2393").replace("~", "~");
		meterData1_fun = strfun;
		meterData1_show = strvalue;
		// Hold is true only for the exact text "Hold"; the empty string from InitialString gives
		// false.
		if(strholdsign!=null && strholdsign.equals("Hold")) {
   		 this.hold=true;
   	 }else {
   		 this.hold=false;
   	 }

    	
    	 // This class fills only one channel, so channel 2 is reset on each packet.
    	 meterData2_unit = "";
    	 meterData2_fun = "";
    	 meterData2_show = "";
    	 meterData2 = 0;
    	 meterData2_decima = 0;
    	 meterData2_OL=Enum_OLType.None;
	}

   /**
    * Decodes an oscilloscope frame into the static display fields. It does so only when the frame
    * starts with two bytes of 224 and ends with two of 225. Byte 2 is the status, 3 the
    * sample-rate index and 4 the volts/div index; the waveform occupies bytes 82..381 and, in FFT
    * status, the spectrum bytes 392..511.
    */
   void AnalyzeOscData()
   {
	   // The frame is checked by its first two and last two values, so a frame of fewer than two
	   // bytes throws here.
	   int Head1=databuf[0],Head2=databuf[1];
	   int length=databuf.length;
	   // The tail is taken from the actual buffer length, so frames of any length can pass the
	   // check.
	   int Tail1=databuf[length-2],Tail2=databuf[length-1];
	   // A frame that fails the check is ignored entirely and the static fields keep the previous
	   // frame's values.
	   if(Head1==224&&Head2==224&&Tail1==225&&Tail2==225)
	   {
			String[] arrays = { "", "500Sps", "1KSa/s", "2KSa/s",
					"5KSa/s", "10KSa/s", "20KSa/s", "50KSa/s", "100KSa/s",
					"200KSa/s", "500KSa/s", "1MSa/s", "2MSa/s", "5MSa/s",
					"10MSa/s", "20MSa/s", "50MSa/s", "100MSa/s" };
			String[] Speed = { "", "100 V/div", "50.00 V/div",
					"20.00 V/div", "10.00 V/div", "5.00 V/div",
					"2.00 V/div", "1.00 V/div", "0.50 V/div",
					"200.0 mV/div", "100.0 mV/div", "50.00 mV/div" };
			String[] status = { "", "HOLD", "REC","FFT" };
			int  CFA[]={0,40,20,8,4,20,8,4,2,8,8,8};
			int  CFB[]={0,50000,12500,250000,500000,125000,2500000,50000,12500,250000,500000,1250000,2500000,500000,1250000,250000,50000,100000};
			int  CFC[]={0,2,5,10,20,50,100,200,5,10,20,50,100,20,50,100,200,200};
			double CFD[]={0,100,50,20,10,5,2,1,0.5,200,100,50};
			String FFTrat ="";
			double  FFT_F =0;
			 double Real_Vpp = 0;
			 // Time is six BCD bytes at 43..48, with 2000 added to the two-digit first field.
			 Time = String.format("%04d-%02d-%02d %02d:%02d:%02d", 
	        		 (databuf[43]/16*10+databuf[43]%16+2000),
	        		 databuf[44]/16*10+databuf[44]%16,
	        		 databuf[45]/16*10+databuf[45]%16,
	        		 databuf[46]/16*10+databuf[46]%16,
	        		 databuf[47]/16*10+databuf[47]%16,
	        		 databuf[48]/16*10+databuf[48]%16);
			 // Status index: 1 is HOLD, 2 is REC, 3 is FFT and 0 is blank.
			 OscilloscopeStatus = status[databuf[2]];
				 
			// In REC status byte 21 holds a page number; other statuses leave page as it was.
			if(databuf[2] == 2){
				  page=databuf[21];
			   }
				   
			if(OscilloscopeStatus.equals("FFT")){
				// In FFT status the amplitude is a big-endian 16-bit value; for example, bytes
				// 0x01 0x2C give 300.
				Real_Vpp = (databuf[14]<<8) | databuf[15];
			}else{
				// Otherwise the amplitude is the difference of bytes 9 and 10 times the CFA factor
				// for the volts/div index, halved in integer arithmetic. For example, 180 - 80 =
				// 100, and with index 1 (factor 40) the result is 2000.
				Real_Vpp = ((databuf[9]-databuf[10])*(CFA[databuf[4]])/2);
			}
				// Indexes up to 4 show one decimal in V (2000 gives "200.0V"), up to 8 two
				// decimals in V, and up to 11 whole mV. A higher index leaves Vp_p unchanged.
				if(databuf[4]<=4){
					Vp_p = (int)(Real_Vpp / 10 * 10) /10.0 + "V";
				}else if(databuf[4]<=8){
					Vp_p = (int)(Real_Vpp / 100 * 100) / 100.0 + "V";
				}else if(databuf[4]<=11){
					Vp_p = (int)(Real_Vpp) + "mV";
				}
				// Label from the volts/div table; byte 11 equal to 0 prefixes it with "AC" and any
				// other value with "DC".
				Vpp = Speed[ databuf[4]];
				if(databuf[11] == 0){
					Vpp = 	"AC " +Vpp;
				}else{
					Vpp = 	"DC " +Vpp;
				}
				
			if(OscilloscopeStatus.equals("FFT")){
				FFT_F = (databuf[16]<<8) | databuf[17];
			}else{
				// Outside FFT mode the frequency is CFB[rate] divided by the difference of two
				// big-endian 16-bit values (bytes 34..35 minus 32..33). Both operands are int, so
				// the quotient is truncated. Equal values leave FFT_F at 0.
				int span = (databuf[34]<<8|databuf[35])-(databuf[32]<<8|databuf[33]);
				if (span != 0) {
					FFT_F = ((CFB[databuf[3]])/span);
				}
			}
				   // The frequency text depends on the sample-rate band. For example, index 1 with
				   // CFB 50000 and a span of 100 gives 500, and 500 < 1000 gives
				   // (int)(50*100)/100.0, which is "50.0Hz".
				   if(databuf[3] <= 6){
					   if(FFT_F <1000){
						   FFTrat = (int)((FFT_F /10)*100)/100.0 + "Hz";
					   }else{
						   FFTrat = (int)((FFT_F /100)*100)/100.0 + "Hz";
					   }
				   }else if(databuf[3] <= 12){
					   if(FFT_F <1000){
						   FFTrat = (int)((FFT_F /100)*1000)/1000.0 + "KHz";
					   }else{
						   FFTrat = (int)((FFT_F /1000)*1000)/1000.0 + "KHz";
					   }
				   }else if(databuf[3] <= 14){
					   FFTrat = (int)((FFT_F /10)*100)/100.0 + "KHz";
				   }else if(databuf[3] <= 15){
					   if(FFT_F <1000){
						   FFTrat = (int)((FFT_F /1000)*10000)/10000.0 + "MHz";
					   }else{
						   FFTrat = (int)((FFT_F /10000)*10000)/10000.0 + "MHz";
					   }
				   }else{
					   if(FFT_F <1000){
						   FFTrat = (int)((FFT_F /10)*1000)/1000.0 + "MHz";
					   }else{
						   FFTrat = (int)((FFT_F /100)*1000)/1000.0 + "MHz";
					   }
				   }
				   Frequency = FFTrat;
					 // Labels come from the sample-rate table indexed by byte 3, which must be
					 // below 18 like the CFB and CFC tables.
					 SamplingRate = arrays[databuf[3]];
				    TriggerIco = databuf[21];
					 if(databuf[13] ==0){
						 SpeedSign = "Fast";
					 }else{
						 SpeedSign = "Slow";
					 }
					// Any exception in the waveform loop, such as a frame shorter than 382 bytes,
					// ends the method. maindata is left partly updated and the FFT step is
					// skipped.
					try {
						for (int i = 82; i < 382; i++) {
							double data1 = 0;
							// Each sample is centred on 135 and scaled by volts/div over 25. For
							// example, raw 160 with index 7 (CFD 1) gives (160-135)*1/25 = 1.0.
							data1 = (databuf[i]-135) * (CFD[databuf[4]] / 25.0);
							maindata[i - 82] = data1;
						}
					} catch (Exception e) {
						// The message is fetched but not used; the return is what stops further
						// decoding.
						e.getMessage();
						return;
					}

						// Only FFT status fills the 120 spectrum bins, centred on 58 with the same
						// volts/div scale as the waveform.
						if (databuf[2] == 3) {
							int n = 0;
							for (int i = 392; i < 512; i++) {
								double data1 = 0;
								data1 = (databuf[i] - 58)
										* (CFD[databuf[4]] / 25.0);
								FFTdata[i - 392] = data1;
								// Bin n has frequency CFC[rate] times n. For example, rate 5 (CFC
								// 50) and bin 4 give 200, labelled "2.0KHz" by the rate band
								// below.
								double C = CFC[databuf[3]] * n;
								n++;
								// Rates 0..2 give whole Hz, 3..7 KHz with two decimals, 8..12 KHz
								// with one decimal, and higher rates MHz with three decimals.
								if (databuf[3] <= 2) {
									Fret[i - 392] = (int) (C) + "Hz";
								} else if (databuf[3] <= 7) {
									Fret[i - 392] = (int) ((C / 100) * 100) / 100.0
											+ "KHz";
								} else if (databuf[3] <= 12) {
									Fret[i - 392] = (int) ((C / 10) * 10) / 10.0
											+ "KHz";
								} else {
									Fret[i - 392] = (int) ((C / 1000) * 1000) / 1000.0
											+ "MHz";
								}
							}
						}
	   }
    	
    }

   //见LogData
   void AnalyzeLogMsg(){
       // Handles a logger header packet: it clears both static lists and records the start time
       // and header counts. Call it before AnalyzeLogData, which needs logstarttime and appends to
       // the lists it cleared here.
       logtimelist.clear();
       logdatalist.clear();
       strfun = arrayfun[databuf[2]];
       strunit = arrayunit[databuf[2]];
       // Six BCD bytes at 3..8 in the order year, month, day, hour, minute, second, with 2000
       // added to the year. This matches the pattern AnalyzeLogData parses.
       logstarttime = String.format("%04d-%02d-%02d %02d:%02d:%02d", 
       		databuf[3]/16*10+databuf[3]%16+2000,
       		databuf[4]/16*10+databuf[4]%16,
       		databuf[5]/16*10+databuf[5]%16,
       		databuf[6]/16*10+databuf[6]%16,
       		databuf[7]/16*10+databuf[7]%16,
       		databuf[8]/16*10+databuf[8]%16);
       
       int i,j;
       int[] logheadinfo = new int[3];
       for(i = 0;i < 3;i ++)
           logheadinfo[i] = 0;
       // Three little-endian 32-bit values at bytes 9..12, 13..16 and 17..20. Byte 12 is read
       // first and ends up most significant.
       for(i = 0;i < 3;i ++)
           for(j = 0;j < 4;j ++)
           {
               logheadinfo[i] = logheadinfo[i]<<8;
               logheadinfo[i] |= databuf[12+i*4-j];
           }
       logsamprate = logheadinfo[0];
       logrectime = logheadinfo[1];
       logdatanum = logheadinfo[2];
       logpacketnum = 0;
       // Packet count is a little-endian 16-bit value at bytes 21..22.
       for(j = 0;j < 2;j ++)
       {
           logpacketnum = logpacketnum << 8;
           logpacketnum |= databuf[22-j];
       }
       
   }

   /**
    * Appends the records of one logger data packet to the static lists, pairing each reading with
    * an absolute time. The time is the header start time plus the record's seconds offset.
    */
   void AnalyzeLogData(){
	   byte[] tmp;
       String data="";
       String time="";
		// Each 8-byte record holds a little-endian float at +0..+3 and a little-endian 32-bit
		// seconds offset at +4..+7. The integer division drops any trailing partial record.
		// Records are counted from element 2 of databuf, after the two header bytes.
		if (logstarttime == null)
			return;
		for (int i = 0; i < (databuf.length - 2) / 8; i++) {

			tmp = new byte[4];
			tmp[0] = (byte) databuf[5 + 8 * i];
			tmp[1] = (byte) databuf[4 + 8 * i];
			tmp[2] = (byte) databuf[3 + 8 * i];
			tmp[3] = (byte) databuf[2 + 8 * i];
			 // The float goes through string concatenation, so the text is Float's own form, for
			 // example "1.5" or "1.0E-4".
			 data = ByteToFloat(tmp)+"";

			int logtimei = 0;
			for (int j = 0; j < 4; j++) {
				logtimei = logtimei << 8;
				logtimei |= databuf[9 + 8 * i - j];
			}
			// Uses the same pattern that AnalyzeLogMsg writes, so parsing logstarttime and
			// formatting the result round-trip.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			try {

				Date date = format.parse(logstarttime);

				Calendar calendar = Calendar.getInstance();

				calendar.setTime(date);

				// The offset is in seconds; 3725 adds 1 hour, 2 minutes and 5 seconds, carrying
				// into the date when needed.
				calendar.add(Calendar.SECOND, logtimei);

				time = format.format(calendar.getTime());

				// Value and time are added together only after parsing succeeds, so the two lists
				// always stay the same length and aligned by index.
				logdatalist.add(data);

				logtimelist.add(time);

			} catch (ParseException e) {

				// A start time that fails to parse skips that record for both lists; the loop goes
				// on to the next one.
				e.printStackTrace();

			}

			
		}
    }

   /**
    * Resets the display strings and flag_electricty before each decode. Numeric fields and the
    * other flags are not reset here; each decoder sets the ones it reports.
    */
   public void InitialString()
   {
       strvalue = "";
       strunit = "";
       strfun = "";
       strrelsign = "";
       strchannel = "";
       strautosign = "";
       strpeaksign = "";
       strmaxminsign = "";
       strholdsign = "";
       strmaxvalue = "";
       strminvalue = "";
       stravgvalue = "";
       minimumsign = "";
       averagesign = "";
       maximumsign = "";
       strmaxunit = "";
       strminunit = "";
       stravgunit = "";
       strmaxtime = "";
       strmintime = "";
       stravgtime = "";
       startrectime = "";
       strrefvalue = "";
       strrelvalue = "";
       strrefsign = "";
       strrefunit = "";
       strrelunit = "";
       stracunit = "";
       stracvalue = "";
       stracdcsign = "";
       strdbunit = "";
       strdbvalue = "";
       flag_electricty = false;
   }
  
   /**
    * Returns strvalue after shortening it in place. "OL" has no sign or point and only two
    * characters, so it always passes through unchanged.
    */
   public  String GetMainValue()
  {
   	 int maxSize=6;
   	// The budget is 6 characters, plus one for a minus sign and one for a decimal point, and one
   	// fewer for 4-20mA and "Temperature". The text is truncated, not rounded: "123.4567" becomes
   	// "123.456". strvalue itself is overwritten, so repeated calls return the same text.
   	if(strvalue.contains("-")) {
   		maxSize++;	
   	}
   	if(strvalue.contains("."))
   	{
   		maxSize++;
   	}
   	if(strfun!=null&&(strfun.equals("4-20mA") || strfun.equals("Temperature"))){
   		maxSize--;
   	}
	if (strvalue.length() > maxSize) {
			strvalue = strvalue.substring(0, maxSize);
	} 
      return strvalue;
  }
 
  /**
   * Maps raw unit codes to display text in strunit itself: every "o" becomes Ω, "s" becomes °C,
   * "h" becomes °F, "AC" and "DC" are removed, and then "@" is removed, or "E" if there is no "@".
   * For example, "VE" becomes "V" and "o@" becomes "Ω".
   */
  public  String GetMainUnit()
  {
      strunit = strunit.replace("o", "\u03a9");
      strunit = strunit.replace("s", "°C");
      strunit = strunit.replace("h", "°F");
      strunit = strunit.replace("AC", "");
      strunit = strunit.replace("DC", "");
      // Only one of "@" and "E" is removed; when "@" is present, any "E" stays.
      if( strunit.contains("@") ){
    	  strunit = strunit.replace("@", "");
      }else if(strunit.contains("E")) {
    	  strunit = strunit.replace("E", "");
      }
      return strunit;
  }

  public  String GetFun()
  {
      return strfun;
  }
  public String GetHold()
  {
	  return strholdsign;
  }
  public String GetRelSign()
  {
	  return strrelsign;
  }
  public String GetAutosign()
  {
	  return strautosign;
  }
  public String GetPeaksign()
  {
	  return strpeaksign;
  }

  /**
   * Returns the min-time text, which the max/min and peak decoders fill; other packet types leave
   * it "".
   */
  public String GetDateTime()
  {
      return strmintime;
  }

  public boolean GetElectricty()
  {
      return flag_electricty;
  }

  public String GetMaxminsign()
  {
      return strmaxminsign;
  }

  public String GetMaxsign()
  {
      return maximumsign;
  }

  public String GetMinsign()
  {
      return minimumsign;
  }

  public String GetAvgsign()
  {
      return averagesign;
  }

  public String GetMaxvalue()
  {
      return strmaxvalue;
  }

  public String GetMinvalue()
  {
      return strminvalue;
  }

  public String GetAvgvalue()
  {
      return stravgvalue;
  }

  public String GetMaxUnit()
  {
      return strmaxunit;
  }

  public String GetMinUnit()
  {
      return strminunit;
  }

  public String GetAvgUnit()
  {
      return stravgunit;
  }

  /**
   * Rounds a double to baoliu decimals and formats it. Null gives "". With 1.236 and 2 the result
   * is "1.24".
   */
  protected String flotToStringTwo(Double s,int baoliu)
	 {
			String b="";
			// The value is unboxed from Double, so callers pass primitive doubles through
			// autoboxing.
			if(null!=s) {
				BigDecimal big=new BigDecimal(s);
				// BigDecimal built from the double keeps its exact binary value, and HALF_UP
				// rounds that value; the result is then narrowed to float for formatting.
				float number= big.setScale(baoliu, BigDecimal.ROUND_HALF_UP).floatValue();
				// Builds the format pattern from the decimal count, so 2 gives "%.2f".
				// Locale.ENGLISH makes the separator "." whatever the device locale.
				String str="%%.%df";
				str=String.format(str, baoliu);
				if(null!=str) {
					b=String.format(Locale.ENGLISH,str, number);
				}
			}
			return b;
	 }
  /**
   * Narrows each int to its low 8 bits, so 300 becomes 44 and 255 becomes -1.
   */
  public byte[] int2byte(int num[]) {
		byte[] result = new byte[num.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) num[i];
		}
		return result;
	}
  	/**
  	 * Turns the first four bytes into characters one byte per char and trims. Trailing zero bytes
  	 * or spaces in a unit code are therefore dropped, so "V" padded with zeros becomes "V". buff
  	 * must hold at least four bytes.
  	 */
  	protected String ByteToString(byte[] buff) {
  		StringBuffer sb = new StringBuffer();
		char []ch=new char[4];
		for (int i = 0; i < 4; i++) {
			ch[i]=(char) buff[i];
		}
		sb.append(ch);
		return sb.toString().trim();
	}
  	//转换成浮点型
  	float ByteToFloat(byte[] binary) {
        // A new 4-byte buffer is used each call and read with ByteBuffer's default big-endian
        // order; callers reverse the packet bytes beforehand. More than four input bytes throw
        // BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocateDirect(4);
        b.put(binary);
        ((Buffer) b).rewind();
        // rewind returns the position to 0 after put, so getFloat reads the four bytes just
        // written.
        return b.getFloat();
	}
  	/**
  	 * Converts the main unit code to display text and, for some units, sets the coefficient and
  	 * decimal count. It also converts resistance and frequency codes in the max, min and avg
  	 * slots. Callers must reset m_coef and the slot coefficients beforehand and divide their
  	 * values afterwards.
  	 */
  	private void CorrectUnitShow() {
		if (strunit.equals("s")) {
			strunit = "°C";
			// Only max/min packets (numberType 1) copy the temperature unit into the other three
			// slots; relative packets keep their own units.
			if(numberType==1) {
				strmaxunit = "°C";
				strminunit = "°C";
				stravgunit = "°C";
			}
			point = 1;
		} else if (strunit.equals("h")) {
			strunit = "°F";
			if(numberType==1) {
				strmaxunit = "°F";
				strminunit = "°F";
				stravgunit = "°F";
			}
			point = 1;
		} else if (strunit.equals("o")) {
			strunit = "\u2126";
			point = 2;
		} else if (strunit.equals("ko")) {
			strunit = "K\u2126";
			// "ko" leaves point unchanged, while "Mo" also sets 3 places. Both divide the raw ohms
			// into the displayed unit.
			m_coef = 1000.0;
		} else if (strunit.equals("Mo")) {
			strunit = "M\u2126";
			m_coef = 1000000.0;
			point = 3;
		} else if (strunit.equals("VE")) {
			strunit = "V";
			flag_diodesign = true;

		} else if (strunit.equals("uF")) {
			// Capacitance in "uF" or "mF" divides by 1000 or 1000000 and drops one decimal from
			// the packet's count; "nF" only drops the decimal.
			m_coef = 1000.0;
			point--;
		} else if (strunit.equals("mF")) {
			m_coef = 1000000.0;
			point--;
		} else if(strunit.equals("nF")){
			point-=1;
		} else if(strunit.equals("o@")){
			strunit="\u2126";
		} else if (strunit.equals("kHZ")) {
			m_coef = 1000.0;
		} else if (strunit.equals("MHZ")) {
			m_coef = 1000000.0;
		}

		//max
		if (strmaxunit.equals("o")) {
			// The slot conversions mirror the main ones for resistance and frequency only;
			// capacitance slots are scaled by the caller instead.
			strmaxunit = "\u2126";
		} else if (strmaxunit.equals("ko")) {
			strmaxunit = "K\u2126";
			m_coefmax = 1000.0;
		} else if (strmaxunit.equals("Mo")) {
			strmaxunit = "M\u2126";
			m_coefmax = 1000000.0;
		} else if (strmaxunit.equals("kHZ")) {
			m_coefmax = 1000.0;
		} else if (strmaxunit.equals("MHZ")) {
			m_coefmax = 1000000.0;
		}
		//min
		if (strminunit.equals("o")) {
			strminunit = "\u2126";
		} else if (strminunit.equals("ko")) {
			strminunit = "K\u2126";
			m_coefmin = 1000.0;
		} else if (strminunit.equals("Mo")) {
			strminunit = "M\u2126";
			m_coefmin = 1000000.0;
		} else if (strminunit.equals("kHZ")) {
			m_coefmin = 1000.0;
		} else if (strminunit.equals("MHZ")) {
			m_coefmin = 1000000.0;
		}
		//avg
		if (stravgunit.equals("o")) {
			stravgunit = "\u2126";
		} else if (stravgunit.equals("ko")) {
			stravgunit = "K\u2126";
			m_coefavg = 1000.0;
		} else if (stravgunit.equals("Mo")) {
			stravgunit = "M\u2126";
			m_coefavg = 1000000.0;
		} else if (stravgunit.equals("kHZ")) {
			m_coefavg= 1000.0;
		} else if (stravgunit.equals("MHZ")) {
			m_coefavg = 1000000.0;
		}
	}
  	/**
  	 * Maps the 2-bit decimal code to places: 0 gives 1, 1 gives 4, 2 gives 3 and 3 gives 2. It
  	 * stores the result in point and returns it, and any other code keeps the previous point.
  	 */
  	private int returnPoint(Byte a) {
		if (a == 1)
			point = 4;
		else if (a == 2)
			point = 3;
		else if (a == 3)
			point = 2;
		else if (a == 4)
			point = 1;
		else if (a == 0)
			point = 1;
		return point;
		}
  	/**
  	 * Chooses decimals from the unit: 2 for "uA~", "mV=" and "%", 3 for "mA~", "A~" and "V~", and
  	 * the given count otherwise.
  	 */
  	private int chuliPoint(String strChuLiPoint,int Point)
  	{
  		if (strChuLiPoint.equals("uA~") || strChuLiPoint.equals("mV=") || strChuLiPoint.equals("%")){
            Point = 2;
        }else if(strChuLiPoint.equals("mA~") || strChuLiPoint.equals("A~") || strChuLiPoint.equals("V~")) {
        	Point = 3;
        }
  		return Point;
  	}
  	/**
  	 * Same mapping as chuliPoint.
  	 */
  	private int chuliPoint2(String strChuLiPoint,int Point)
  	{
  		
  		if (strChuLiPoint.equals("uA~") || strChuLiPoint.equals("mV=") || strChuLiPoint.equals("%")){
            Point = 2;
        }else if(strChuLiPoint.equals("mA~") || strChuLiPoint.equals("A~") || strChuLiPoint.equals("V~")) {
        	Point = 3;
        }
  		return Point;
  	}
  	/**
  	 * Reports a temperature beyond a fixed ceiling: 2462 for °F and 1350 for °C. For any other
  	 * unit the threshold stays 0, and the guoLvString > 1 test makes the result false.
  	 */
  	private boolean guoLvData(double mainvalue,String unitstr)
  	{
  		float guolvString = 0;
  		if (unitstr.equals("°F")) {
  			guolvString = 2462;
		}
  		else if (unitstr.equals("°C")) {
			guolvString = 1350;
		}
  		// The comparison is inclusive, so exactly 1350 °C counts as over the ceiling, while
  		// negative values never do.
  		return mainvalue >= guolvString && guolvString > 1;
  	}
  	
  
}
