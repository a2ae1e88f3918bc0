/*
 * Holds one logged value: its text, its float value, its time string and its function code, from
 * which setFunction derives the unit text through getUnit. Meter9989LogValueObj fills one instance
 * for each 8-byte entry of a value frame.
 */
package com.norribex.multimeter;

public class Meter9989LogSingleValueObj  {

   private String valueString;//数值的字符串
   private String unitString;//单位的字符串

   /**
    * value keeps the float itself, while valueString holds the formatted text chosen by
    * Meter9989LogValueObj, so the two can differ in digits.
    */
   private     float value;
   private     String time;
   private int function;


    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getUnitString() {
        return unitString;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public int getFunction() {
        return function;
    }

    /**
     * Setting the function also overwrites unitString, replacing any unit set earlier with
     * setUnitString.
     */
    public void setFunction(int function,MultimeterType meterType) {
        this.function = function;
        unitString=getUnit(function,meterType);
    }

    /**
     * Maps a function code to its unit text; codes 0 and 6 swap °C and °F when meterType is
     * DT15190, codes 16 and 31 both give "HZ", and any unlisted code, such as 19, 20 or 26 to 30,
     * gives an empty string.
     */
    protected String  getUnit(int flag,MultimeterType meterType)
    {
        switch(flag) {
            case 0:
                if (meterType==MultimeterType.DT15190){
                    return "°F";
                }
                else{
                    return "°C";
                }

            case 1:
                return "V~";
            case 2:
                return "V=";
            case 3:
                return "mV=";
            case 4:
                // The escape is the ohm sign.
                return "\u2126";
            case 5:
                return "nF";
            case 6:
                if (meterType==MultimeterType.DT15190){
                    return "°C";
                }
                else{
                    return "°F";

                }
            case 7:
                return "A=";

            case 8:
                return "mA=";
            case 9:
                return "uA=";
            case 10:
                return "%";

            case 11:
                return "mV~";

            case 12:
                return "A~";
            case 13:
                return "mA~";
            case 14:
                return "uA~";

            case 15:
                return "->";
            case 16:
                return "HZ";

            case 17:
                return "VACL0";
            case 18:
                return "RESBEEP";
            case 21:
                return "V-";
            case 22:
                return "mV-";
            case 23:
                return "A-";
            case 24:
                return "mA-";
            case 25:
                return "uA-";

            case 31:
                return "HZ";
            default:
                return "";
        }
    }


}
