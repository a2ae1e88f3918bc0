/*
 * Process-wide singleton that receives raw meter messages. It stores the second byte as an
 * unsigned code, wraps the message in ImitProtocol6650 and passes that to the one registered
 * callback. If no callback is set, the parsed object is dropped.
 */
package com.norribex.imit;

import android.content.Context;

public class ImitMeterData {
    private ImitDataObjCallback dataobjcallback;
    private static ImitMeterData mymeterclass;
    private int secondCode;

    public static synchronized ImitMeterData getInstance() {
        if (mymeterclass == null) {
            mymeterclass = new ImitMeterData();
        }
        return mymeterclass;
    }

    public void loadData(Context context, byte[] msg) {
        secondCode = getShort(msg[1]);
        ImitProtocol6650 mImitProtocol = new ImitProtocol6650(context, msg);
        if (dataobjcallback != null) {
            dataobjcallback.onMeterData(mImitProtocol);
        }
    }

    /**
     * Replaces any earlier callback, and passing null stops delivery.
     */
    public void setOnDataCallback(ImitDataObjCallback b) {
        this.dataobjcallback = b;
    }

    public interface ImitDataObjCallback {
        void onMeterData(ImitProtocol6650 mImitProtocol);
    }

    /**
     * Masks the byte to the range 0..255, for example (byte)0xF0 gives 240 instead of -16.
     */
    public int getShort(byte b) {
        return (b & 0x00FF);

    }
}
