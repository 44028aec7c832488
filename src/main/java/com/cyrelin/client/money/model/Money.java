package com.cyrelin.client.money.model;

public class Money {
	Integer mValue;
	boolean mSelected;
	
	/**
	 * The value is boxed from an int, so getValue never returns null.
	 */
	public Money(int value, boolean selected) {
		mValue = value;
		mSelected = selected;
	}
	
	public Integer getValue(){
		return mValue;
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	
	public void setmSelected(boolean selected) {
		mSelected = selected;
	}
}
