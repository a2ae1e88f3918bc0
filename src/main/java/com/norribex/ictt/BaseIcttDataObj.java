package com.norribex.ictt;

/**
 * Base of the ICTT frames; the mode is set only by a frame whose checksum holds, so it stays null
 * for a rejected frame.
 */
public class BaseIcttDataObj {
    private ICTTDataObjMode dataObjMode;

    public ICTTDataObjMode getDataObjMode() {
        return dataObjMode;
    }

    public void setDataObjMode(ICTTDataObjMode dataObjMode) {
        this.dataObjMode = dataObjMode;
    }
}
