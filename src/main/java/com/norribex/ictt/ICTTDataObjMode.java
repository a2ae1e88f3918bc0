/*
 * One of these values is stored per frame through BaseIcttDataObj.setDataObjMode.
 */
package com.norribex.ictt;

// ICTT 数据帧类型
public enum ICTTDataObjMode {
    ICTTObjMode,
    ICTTAddressObjMode,
    ICTTDataLoggerEndObjMode
}
