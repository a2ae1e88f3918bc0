/*
 * Kinds of data error handed to MeterErrInfo.onMeterErrInfo together with a text.
 */
package com.norribex.protocol;

public enum MeterErrEnum {
    DataStartErr,
    DataEndErr,
    DataCountErr
}
