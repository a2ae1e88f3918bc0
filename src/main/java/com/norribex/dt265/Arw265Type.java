/*
 * Lists meter types, each tied to a name string that getMeterName returns.
 */
package com.norribex.dt265;

public enum Arw265Type {
	None("0"),
	DT265("ARW-265 LAB,DT-265 LAB");
	private final String mName;
	Arw265Type(String name){
		mName = name;
	}
	public String getMeterName(){
		return mName;
	}

}
