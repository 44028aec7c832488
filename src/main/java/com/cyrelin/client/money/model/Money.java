/*
 * Pairs a recharge amount with a selected flag for a list of choices.
 */
package com.cyrelin.client.money.model;

import java.util.ArrayList;

public class Money {
	/**
	 * Held boxed, so getValue returns an Integer.
	 */
	Integer mValue;
	boolean mSelected;
	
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

	/** The amounts of the older recharge screen, none selected. */
	public static ArrayList<Money> of(ArrayList<Integer> values) {
		ArrayList<Money> list = new ArrayList<>();
		// A null element fails when unboxing into the int constructor parameter.
		for (Integer value : values) {
			list.add(new Money(value, false));
		}
		return list;
	}
}
