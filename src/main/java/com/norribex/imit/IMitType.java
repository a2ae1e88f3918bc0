package com.norribex.imit;

public enum IMitType {
	None("0"),
	/**
	 * Installation testers read by ImitProtocol6650; names separated by commas.
	 */
	MIT6650("MIT-6650");
	private final String mName;
	private IMitType(String Meter){
		this.mName=Meter;
	}
	public String getMeterName() {
		return mName;
	}
}
