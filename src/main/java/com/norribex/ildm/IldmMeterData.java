package com.norribex.ildm;

/**
 * Parses received iLDM data and passes the result to the registered callback.
 */
public class IldmMeterData {
    private static IldmMeterData mymeterclass=null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static IldmMeterData getInstance(){
        if (mymeterclass==null)
            mymeterclass=new IldmMeterData();
        return mymeterclass;
    }

    public void loadData(byte[] datas) {
        // A new object is built for every packet, even with no callback, and the callback runs on
        // the caller's thread.
        IldmDataObj databuf = new IldmDataObj(datas);
        if (datacallback!=null)
            datacallback.onMeterData(databuf);
    }

    private IldmMeterDataCallback datacallback;

    public void setOnDataCallback(IldmMeterDataCallback callback) {
        this.datacallback = callback;
    }

    /**
     * Data for the resolution of the callback interface
     *
     */
    public interface IldmMeterDataCallback {

        public void onMeterData(IldmDataObj databuf);
    }

    /**
     * This is used to convert the signed to unsigned number
     */
    public int getShort(byte b) {
        return (int) b & 0xff;
    }
}
