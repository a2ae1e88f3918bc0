/*
 * Listener that receives each decoded MultimeterBaseObj reading from a meter parser.
 */
package com.norribex.multimeter;

public interface MultimeterDataCallback {

    public void onOldChangeMeterData(MultimeterBaseObj base);

}
