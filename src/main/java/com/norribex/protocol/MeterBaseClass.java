/*
 * Base class for meter protocol parsers. Raw bytes are appended to a shared input buffer, a
 * subclass's PossMeterData decodes them, and results go out through the data or error listener.
 * Per-model flags select behaviour, and several setters rebuild the command list that getCmdList
 * exposes, some through the subclass's initCMD and some with a fixed set. Listeners are optional:
 * each callBack helper does nothing while its listener is null.
 */
package com.norribex.protocol;

import com.norribex.meter.tools.ByteArrayList;

import java.util.ArrayList;
import java.util.List;

abstract class MeterBaseClass<VersionCode> {

    /**
     * Every field is assigned before initCMD runs, so the subclass can fill cmdList. Because
     * initCMD is overridable and is called from here, a subclass's own field initializers have not
     * yet run when it executes.
     */
    public MeterBaseClass() {
        dateTime = "";
        functionType = 0;
        iemVersion1880 = false;
        imitVersion6505 = false;
        immVersion326 = false;
        immVersion3349W = false;
        irtVersion8873 = false;
        iemVersionst9795 = false;
        iemVersionst9058SR = false;
        iemVersion855s = false;

        meterLogType = MeterLogType.None;
        callback = null;
        pVersionCode = 5;
        co2VersionCode = 8;
        cpVersionCode = 0;
        errcallback = null;
        cmdList = new ArrayList<MeterCMD>();
        inputbuffer = new ByteArrayList();
        initCMD();
    }

    public void setPVersionCode1880(boolean status) {
        iemVersion1880 = status;
    }

    public void setPVersionCode6505(boolean status) {
        imitVersion6505 = status;
        // The flag is stored before the list is cleared and rebuilt, so initCMD can see it.
        // Passing false only updates the flag and leaves the list unchanged.
        if (status) {
            if (cmdList != null) {
                cmdList.clear();
            }
            initCMD();
        }
    }

    public void setPVersionCode855S(boolean status) {
        iemVersion855s = status;
        // The list is replaced with six fixed commands, all with empty payloads, instead of
        // calling initCMD. cpVersionCode stays 855 even if the flag is later set to false.
        if (status) {
            cpVersionCode = 855;
            if (cmdList != null) {
                cmdList.clear();
                cmdList.add(new MeterCMD(Enum_CMD.MaxMin.toString(), new byte[] {}));
                cmdList.add(new MeterCMD(Enum_CMD.HOLD.toString(), new byte[] {}));
                cmdList.add(new MeterCMD("FAST/SLOW", new byte[] {}));
                cmdList.add(new MeterCMD(Enum_CMD.Mode.toString(), new byte[] {}));
                cmdList.add(new MeterCMD(Enum_CMD.Light.toString(), new byte[] {}));
                cmdList.add(new MeterCMD("LEVEL", new byte[] {}));
            }
        }
    }

    public void setPVersionCode326(boolean status) {
        immVersion326 = status;
        // Two commands, C and F, with empty payloads; cpVersionCode becomes 2.
        if (status) {
            cpVersionCode = 2;
            if (cmdList != null) {
                cmdList.clear();
                cmdList.add(new MeterCMD(Enum_CMD.C.toString(), new byte[] {}));
                cmdList.add(new MeterCMD(Enum_CMD.F.toString(), new byte[] {}));
            }
        }
    }

    public void setPVersionCodeST9795(boolean status) {
        iemVersionst9795 = status;
        // This only empties the list and adds nothing back, so getCmdList returns an empty list
        // afterwards.
        if (status) {
            if (cmdList != null) {
                cmdList.clear();
            }
        }
    }

    public void setPVersionCode9058SR(boolean status) {
        iemVersionst9058SR = status;
        if (status) {
            if (cmdList != null) {
                cmdList.clear();
            }
        }
    }

    /**
     * The caller's list itself is stored, so the version setters later clear and refill that same
     * list in place. A null list makes those setters skip the clearing.
     */
    public void setCmdList(List<MeterCMD> cmdList) {
        this.cmdList = cmdList;
    }


    public void setPVersionCode3349W(boolean status) {
        immVersion3349W = status;
        if (status) {
            cpVersionCode = 3349;
            if (cmdList != null) {
                cmdList.clear();
            }
            initCMD();
        }
    }

    public void setPVersionCode8873(boolean status) {
        irtVersion8873 = status;
        if (status) {
            cpVersionCode = 8873;
            if (cmdList != null) {
                cmdList.clear();
            }
            initCMD();
        }
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    /**
     * A null array is ignored. Otherwise the bytes are appended, and if the buffer's first element
     * is null the whole buffer is discarded instead of being handed to PossMeterData.
     */
    public void AddMeterBuffer(byte[] data_source) {
        if (data_source != null) {
            inputbuffer.AddRange(data_source);
            if (inputbuffer.size() > 0) {
                if (inputbuffer.get(0) == null) {
                    inputbuffer.clear();
                } else {
                    PossMeterData();
                }
            }
        }
    }

    public void setMultimeterLogType(MeterLogType logtype) {
        this.meterLogType = logtype;
    }

    public MeterLogType getMeterLogType() {
        return meterLogType;
    }

    public List<MeterCMD> getCmdList() {
        return cmdList;
    }

    /**
     * Each subclass implements this to decode inputbuffer. It is called from AddMeterBuffer after
     * every non-null append whose first buffered element is not null.
     */
    abstract void PossMeterData();

    /**
     * Fills cmdList. It runs from the constructor and from the 6505, 3349W and 8873 setters after
     * the list is cleared.
     */
    abstract void initCMD();


    protected void callBackMeterData(MeterBaseObj obj) {
        if (callback != null)
            callback.onChangeMeterData(obj);
    }

    protected void callBackVerData(int type, int isidle, byte[] data){
        if (callback != null)
            callback.onChangeOtherVersionData(type, isidle, data);
    }

    protected void callBackMeterErr(MeterErrEnum err, String info) {
        if (errcallback != null)
            errcallback.onMeterErrInfo(err, info);
    }

    /**
     * The byte array is not forwarded; the error listener receives the code with a null info
     * string.
     */
    protected void callBackMeterErr(MeterErrEnum err, byte[] data) {
        if (errcallback != null)
            errcallback.onMeterErrInfo(err, null);
    }

    protected void callBackMeterGroupNum(MeterGroupNum gnum) {
        if (callback != null)
            callback.onChangeMeterGroupNum(gnum);
    }

    protected void callBackMeterGroupInfo(MeterGroupInfo ginfo) {
        if (callback != null)
            callback.onChangeMeterGroupInfo(ginfo);
    }

    protected void callBackMeterGroupData(MeterGroupData gdata) {
        if (callback != null)
            callback.onChangeMeterGroupData(gdata);
    }


    public void setMultimeterDataCallback(MeterDataCallback callback) {
        this.callback = callback;
    }

    public void setMultimeterErrCallback(MeterErrInfo callback) {
        this.errcallback = callback;
    }

    protected String dateTime;
    protected int functionType;
    protected boolean iemVersion1880;
    protected boolean imitVersion6505;
    protected boolean immVersion3349W;
    protected boolean irtVersion8873;
    private boolean iemVersionst9795;
    protected boolean iemVersionst9058SR;
    protected boolean immVersion326;
    protected boolean iemVersion855s;
    protected MeterLogType meterLogType;
    protected MeterDataCallback callback;
    protected MeterErrInfo errcallback;
    /**
     * The defaults 5, 8 and 0 come from the constructor. Only cpVersionCode changes afterwards,
     * set by the 855S, 326, 3349W and 8873 setters.
     */
    protected int pVersionCode;
    protected int co2VersionCode;
    protected int cpVersionCode;
    protected ByteArrayList inputbuffer;
    protected List<MeterCMD> cmdList;
}
