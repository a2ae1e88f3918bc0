/*
 * Lists meter types, each holding a display name returned by getMeterName.
 */
package com.norribex.ildm;

public enum  ILdmType {
	None("0"),
	ILDM("ILDM,LDM,AM 100iG");
	private final String mName;
	private ILdmType(String Meter){
		this.mName=Meter;
		
	}
	public String getMeterName() {
		return mName;
	}
}
