/*
 * Reuses the parent's handling but decodes each frame as a Meter987Obj.
 */
package com.norribex.multimeter;

public class Meter987Class extends Meter3369Class {
	@Override
	void analysisMeterData(byte[] data) {
		callBackOldMeterData(new Meter987Obj(data));
	}

}
