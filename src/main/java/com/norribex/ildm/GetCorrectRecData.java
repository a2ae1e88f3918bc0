/*
 * Collects recordable readings from successive IldmDataObj packets into static lists that every
 * caller shares. GetRecData picks, by the packet's record mode, which display lines to keep; isRec
 * both accepts a line and, on rejection, sets measurestatus, which Getsingledatalist turns into a
 * placeholder or error entry. Stored lines sit flat in totaldatalist while recsinglenum gives each
 * record's size in order, so records are added and evicted as whole groups. GetRecDataStr joins
 * all lines, and clear resets the counters between measurements.
 */
package com.norribex.ildm;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动存储条件
 * 
 */

public class GetCorrectRecData {
	

	/**
	 * totaldatalist：自动存储记录的总数据
	 * singledatalist：自动存储单次记录的数据
	 * recsinglenum：每次记录的独立数量( 即一次自动存储包含的数据个数)
	 * measurestatus：自动存储状态( 0:not recordable 1:recordable -1:Error)
	 */
    private static List<String> totaldatalist = new ArrayList<String>();
    /**
     * Reused by Getsingledatalist, which clears and refills it on every call, so a list obtained
     * earlier changes under its holder.
     */
    private static List<String> singledatalist = new ArrayList<String>();
    /**
     * One entry per stored record, oldest first, giving how many totaldatalist lines it takes: 1
     * for a single or joined line, 3 or 4 for multi-line modes.
     */
    private static List<Integer> recsinglenum = new ArrayList<Integer>();
    /**
     * The previously handled packet; it is replaced only at the end of GetRecData, so the location
     * check, isClear and getStartline all see the packet before the current one.
     */
    private static IldmDataObj myildmobj = new IldmDataObj();

    private static String strRecdata = "";
    /**
     * 1 after a store, 0 or -1 whenever isRec rejects a line, so it reflects the last line checked
     * rather than the last record.
     */
    private static int measurestatus = 0;
    /**
     * Count of stored records; it changes together with recsinglenum on each add and eviction, so
     * recnum-1 indexes that list's newest entry.
     */
    private static int recnum = 0;
    private static String predataline3 = null;
    /**
     * First line (1–3) holding a valid reading in the packet before the current one, 0 if none;
     * isClear uses it to pick which line must be empty.
     */
    private static int prestartline = 0;
    private static boolean flag_preangle = false;
	// 自动存储条数限制
    public static int MaxRecData = 20;

    /**
     * @param m : 数据包
     * @param is_bluetooth : 是否是蓝牙连接
     */
    public static void GetRecData(IldmDataObj m, boolean is_bluetooth) {

    	// 如果不是蓝牙连接，并且当前数据包的测量点与之前存储的不同，则只保存数据包并return（不存储）
        if((!is_bluetooth) && (m.getMeasureLocation() != myildmobj.getMeasureLocation())){
            // Over a non-Bluetooth link the first packet from a new measurement location is only
            // remembered, never stored.
            myildmobj = m;
            return;
        }

    	// 记录模式为Individual
        if (m.getRecMode() == 1) {
        	/**
        	 * 如果不是蓝牙连接：
        	 * 根据前数据包的预备行（getStrDataline3），和本次数据包的触发行(getStrDataline4），来判断是否需要进行存储
        	 */
            if (!is_bluetooth) {
            	// 本数据包的触发行有数值
                if (isRec(m.getStrDataline4())) {
                	// 前数据包的预备行有数值
                    if (predataline3 != null) {
                    	// 前数据包的预备行 与 本数据包的触发行 数值不相同
                        if (!isClear(m.getStrDataline4(), predataline3,prestartline)) {
                            if (recnum == 20 || totaldatalist.size() >= MaxRecData) {
                                recnum--;
                                for (int i = 0; i < recsinglenum.get(0); i++) {
                                    if (totaldatalist.size() > 0)
                                        totaldatalist.remove(0);
                                }
                                if (recsinglenum.size() > 0)
                                    recsinglenum.remove(0);
                            }
                            measurestatus = 1;
                            totaldatalist.add(m.getStrDataline4());
                            recsinglenum.add(1);
                            recnum++;
                        }
                    }
                }
            }
            /**
             * 如果是蓝牙连接：
             * 逐行存储本数据包中的有效数据，不需要预备行进行验证
             */
            else {
            	/**
            	 * 表任务第一行
            	 */
                if (isRec(m.getStrDataline1())) {
                	//存储数据是否达上限
                    if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if (totaldatalist.size() > 0)
                                totaldatalist.remove(0);
                        }
                        if (recsinglenum.size() > 0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(m.getStrDataline1());
                    recsinglenum.add(1);
                    recnum++;
                }
                /**
                 * 表任务第二行
                 */
                if (isRec(m.getStrDataline2())) {
                	//存储数据是否达上限
                    if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if (totaldatalist.size() > 0)
                                totaldatalist.remove(0);
                        }
                        if (recsinglenum.size() > 0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;

                    totaldatalist.add(m.getStrDataline2());
                    recsinglenum.add(1);
                    recnum++;
                }
                /**
                 * 表任务第三行
                 */
                if (isRec(m.getStrDataline3())) {
                	//存储数据是否达上限
                    if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if (totaldatalist.size() > 0)
                                totaldatalist.remove(0);
                        }
                        if (recsinglenum.size() > 0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(m.getStrDataline3());
                    recsinglenum.add(1);
                    recnum++;
                }
                /**
                 * 表任务第四行
                 */
                if (isRec(m.getStrDataline4())) {
                	//存储数据是否达上限
                    if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if (totaldatalist.size() > 0)
                                totaldatalist.remove(0);
                        }
                        if (recsinglenum.size() > 0)
                            recsinglenum.remove(0);
                    }
                    measurestatus = 1;
                    totaldatalist.add(m.getStrDataline4());
                    recsinglenum.add(1);
                    recnum++;
                }
            }
            //采集最新的第三行数据，以及该数据中的有效值的行号（用于判断是否两次采集中数据有无变化）
            predataline3 = m.getStrDataline3();
            prestartline = getStartline();
        }
        /**
         * 记录模式为Tracking
         */
        if (m.getRecMode() == 2) {
        	//根据触发行的数据是否为无效值，来判断是否需要进行存储
            if (isRec(m.getStrDataline4())) {
                //存储数据是否达上限
                if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if (totaldatalist.size() > 0)
                            totaldatalist.remove(0);
                    }
                    if (recsinglenum.size() > 0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;
                totaldatalist.add(m.getStrDataline4());
                recsinglenum.add(1);
                recnum++;
            }
        }
        
        /**
         * Height模式、Push&Pull模式、Horizontal模式
         * 根据触发行的数据是否合法来进行存储
         */
        if (m.getRecMode() == 3 || m.getRecMode() == 5 || m.getRecMode() == 13 || m.getRecMode() == 14) {
            if (isRec(m.getStrDataline4())) {
                //存储数据是否达上限
                if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if (totaldatalist.size() > 0)
                            totaldatalist.remove(0);
                    }
                    if (recsinglenum.size() > 0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;
                String str = m.getStrDataline1() + ";" + m.getStrDataline2() + ";" + m.getStrDataline4();
                totaldatalist.add(str);
                recsinglenum.add(1);
                recnum++;
            }
        }
        
        /**
         * 记录模式 4、6、7
         * 根据触发行的数据是否合法来进行存储
         */
        if (m.getRecMode() == 4 || m.getRecMode() == 6 || m.getRecMode() == 7) {
            if (isRec(m.getStrDataline4())) {
                //存储数据是否达上限
                if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if (totaldatalist.size() > 0)
                            totaldatalist.remove(0);
                    }
                    if (recsinglenum.size() > 0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;
                // Mode 4 joins all four lines into one entry; modes 6 and 7 store them as four
                // entries, which is why the record size below is 1 or 4.
                if(m.getRecMode()==4) {
                    String str = m.getStrDataline1() + ";" + m.getStrDataline2() + ";" + m.getStrDataline3() + ";" + m.getStrDataline4();
                    totaldatalist.add(str);
                }else{
                    totaldatalist.add(m.getStrDataline1());
                    totaldatalist.add(m.getStrDataline2());
                    totaldatalist.add(m.getStrDataline3());
                    totaldatalist.add(m.getStrDataline4());
                }

                recsinglenum.add(m.getRecMode()==4 ? 1 : 4);
                recnum++;

            }
        }
        
        /**
         * Horizontal Continuous模式、Height Continuous 模式 和 Slope Margin模式
         * 根据触发行的数据是否合法来存储第二行、第三行、第四行，不需要验证预备行的数据合法性
         */
        if(m.getRecMode() == 9 || m.getRecMode() == 10 || m.getRecMode() == 21 || m.getRecMode() == 22|| m.getRecMode() == 23|| m.getRecMode() == 24|| m.getRecMode() == 15|| m.getRecMode() == 16) {
            if (isRec(m.getStrDataline4())) {
                //存储数据是否达上限
                if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                    recnum--;
                    for (int i = 0; i < recsinglenum.get(0); i++) {
                        if (totaldatalist.size() > 0)
                            totaldatalist.remove(0);
                    }
                    if (recsinglenum.size() > 0)
                        recsinglenum.remove(0);
                }
                measurestatus = 1;

                totaldatalist.add(m.getStrDataline2());
                totaldatalist.add(m.getStrDataline3());
                totaldatalist.add(m.getStrDataline4());

                recsinglenum.add(3);
                recnum++;
            }
        }

        /**
         * Vertical Continuous模式
         */
        if (m.getRecMode() == 8) {
        	/**
        	 * 判断第四行的触发判断，当上一次测量值从无效值到测量值有效的时候才进行一次存储
        	 * 当上一次测量值有效，并且当前测量值也有效时，不触发存储
        	 */
            if (isRec(m.getStrDataline4())) {
                if (flag_preangle == false) {
                    //存储数据是否达上限
                    if (recnum == 20 ||  totaldatalist.size() >= MaxRecData) {
                        recnum--;
                        for (int i = 0; i < recsinglenum.get(0); i++) {
                            if (totaldatalist.size() > 0)
                                totaldatalist.remove(0);
                        }
                        if (recsinglenum.size() > 0)
                            recsinglenum.remove(0);
                    }
                    /**
                     * 根据第三行数据是否合法来决定进行那种存储方式
                     * 当第三行有效时，采集整条任务
                     */
                    if (isRec(m.getStrDataline3())) {
                        totaldatalist.add(m.getStrDataline1());
                        totaldatalist.add(m.getStrDataline2());
                        totaldatalist.add(m.getStrDataline3());
                        totaldatalist.add(m.getStrDataline4());
                        recsinglenum.add(4);
                    }
                    /**
                     * 当第三行无效时，只采集第四行数据
                     */
                    else {
                        totaldatalist.add(m.getStrDataline4());
                        recsinglenum.add(1);
                    }
                    measurestatus = 1;
                    recnum++;
                }
                flag_preangle = true;
            }else{
                flag_preangle = false;
            }
        }
        // Runs for every mode, including modes no branch handles, so such packets store nothing
        // but still become the reference packet.
        myildmobj = m;
    }


    /**
     * 返回一次测量中存储的全部数据
     */
    public static List<String> Gettotaldatalist()
    {
        // Returns the live list itself, so changes by the caller alter what is stored and what
        // later evictions remove.
        return totaldatalist;
    }
    /**
     * 返回一次测量中存储的独立作业的数据，（亦可理解为一条作业）
     */
    public static List<String> Getsingledatalist() {
        // Rebuilds the newest record from the tail of totaldatalist: with 7 lines and a last
        // record of 3, it copies indices 4, 5 and 6. Status 0 yields the single entry "- - -" and
        // -1 yields "Error".
        if(singledatalist.size()>0)
            singledatalist.clear();
        if(measurestatus==1)
        {
            int single = 0;
            final int i = recnum;
            if (i >= 1) {
                single = recsinglenum.get(i-1);
                for(int j = 0; j < single; j++) {
                    singledatalist.add(totaldatalist.get(totaldatalist.size()-single+j));
                }
            }

        }
        if(measurestatus==0)
            singledatalist.add("- - -");
        if(measurestatus==-1)
            singledatalist.add("Error");

        if(singledatalist.size()>0)
            return singledatalist;
        else
            return null;

    }

    public static String GetRecDataStr(boolean is_bluetooth)
    {

        // Every line, the last included, is followed by ';' over Bluetooth or a newline otherwise,
        // e.g. "1.2m" and "3.4m" give "1.2m;3.4m;"; an empty store gives an empty string.
        strRecdata = "";
        for(int i=0;i<totaldatalist.size();i++)
        {
            strRecdata += totaldatalist.get(i);
            if(is_bluetooth)
                strRecdata += ";";
            else
                strRecdata += "\n";
        }
        return strRecdata;
    }


    /**
     * Rejects null or empty text, the listed zero readings, two-character text, text starting with
     * O, T, H, S or E, and text starting with "- - -". Each rejection sets measurestatus, to -1
     * for O, T, H or E and 0 otherwise; an accepted line leaves it unchanged.
     */
    private static boolean isRec(String str)
    {
        if(str!=null&&str.length()!=0)
        {
            if(str.equals("0.000m")||str.equals("0.0in")||str.equals("0in")||str.equals("0.000ft")||str.equals("0'00\""))
            {
                    measurestatus = 0;
                return false;
            }
            else
            {
                if(str.length()==2)
                {
                    measurestatus = 0;
                    return false;
                }else
                {
                    char c = str.charAt(0);
                    if(c == 'O' || c == 'T'||c == 'H'||c == 'S'||c == 'E') {
                        if(c == 'S')
                            measurestatus = 0;
                        else
                            measurestatus = -1;
                        return false;
                    }
                    else if ((str.length()>4)&&(str.substring(0, 5).equals("- - -")))
                    {
                        measurestatus = 0;
                        return false;
                    }
                    else
                        return true;
                }
            }
        }
        else
        {
            measurestatus = 0;
            return false;
        }
    }

    /**
     * Same tests as isRec without touching measurestatus, so getStartline can probe lines without
     * changing the reported status.
     */
    private static boolean isCorrect(String str)
    {
        if(str!=null&&str.length()!=0)
        {
            if(str.equals("0.000m")||str.equals("0.0in")||str.equals("0in")||str.equals("0.000ft")||str.equals("0'00\""))
            {
                return false;
            }
            else
            {
                if(str.length()==2)
                {
                    return false;
                }else
                {
                    char c = str.charAt(0);
                    if(c == 'O' || c == 'T'||c == 'H'||c == 'S'||c == 'E') {
                        return false;
                    }
                    else
                    {
                        if ((str.length()>4)&&(str.substring(0, 5).equals("- - -")))
                        {
                            return false;
                        }
                        else
                            return true;
                    }
                }
            }
        }
        else
        {
            return false;
        }
    }

    private static boolean isClear(String str1,String str2,int line)
    {
        if(str1.equals(str2)) {
            boolean isEmpty = false;
            switch (line) {
                case 1:
                    if (myildmobj.getStrDataline1().equals(""))
                        isEmpty = true;
                    break;
                case 2:
                    if (myildmobj.getStrDataline2().equals(""))
                        isEmpty = true;
                    break;
                case 3:
                    if (myildmobj.getStrDataline3().equals(""))
                        isEmpty = true;
                    break;
            }
            if(isEmpty)
                return true;
        }
        measurestatus = 0;
        return false;
    }

    private static int getStartline()
    {
        if(isCorrect(myildmobj.getStrDataline1()))
            return 1;
        else if(isCorrect(myildmobj.getStrDataline2()))
            return 2;
        else if(isCorrect(myildmobj.getStrDataline3()))
            return 3;
        else
            return 0;
    }




    /**
     * 清除所有数据
     */
    public static void clear()
    {
        // myildmobj and MaxRecData keep their values, so the next location comparison still uses
        // the last packet seen.
        totaldatalist.clear();
        singledatalist.clear();
        recsinglenum.clear();
        measurestatus = 0;
        recnum = 0;
        predataline3 = null;
        prestartline = 0;
        flag_preangle = false;
    }

}
