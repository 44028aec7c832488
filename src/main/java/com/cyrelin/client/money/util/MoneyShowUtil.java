/*
 * Shows an amount in hundredths as a decimal string: 1250 gives "12.5", and 100 gives "1.0".
 */
package com.cyrelin.client.money.util;

public class MoneyShowUtil {
	public static String getMoneyStr(long money) {
		return String.valueOf(money / 100.0);
	}
}
