/*
 * Lists three consumption kinds, each with an int code.
 */
package com.cyrelin.client.money.model;

public enum ConsumeType {
	CHARGE(1), PHONE(2), FLOWER(3); 
	private int mCode;
	
	ConsumeType(int code) {
		mCode = code;
	}
	
	/**
	 * Codes 1 and 2 map directly; any other value, including 0, becomes FLOWER.
	 */
	public static ConsumeType valueOf(int code) {
		ConsumeType type = null;
		switch (code) {
		case 1:
			type = CHARGE;
			break;
		case 2:
			type = PHONE;
			break;
		default:
			type = FLOWER;
			break;
		}
		return type;
	}
}
