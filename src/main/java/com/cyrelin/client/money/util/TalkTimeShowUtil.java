/*
 * Formats a second count as a clock string: mm:ss under an hour and h:mm:ss from an hour on.
 */
package com.cyrelin.client.money.util;

public class TalkTimeShowUtil {
	public static String getTalkTimeStr(long seconds) {
		String timeStr;
		// Under a minute, the minute field is fixed at 00, so 7 gives 00:07 and 45 gives 00:45.
		if (seconds < 60) {
			if (seconds < 10) {
				timeStr = "00:0" + Long.toString(seconds);
			} else {
				timeStr = "00:" + Long.toString(seconds);
			}

		} else if (seconds < 3600) {
			// For example, 125 gives minute 2 and second 5, which prints as 02:05.
			long second = seconds % 60;
			long minute = seconds / 60;
			String secondStr = second < 10 ? "0" + Long.toString(second) : Long
					.toString(second);
			String minuteStr = minute < 10 ? "0" + Long.toString(minute) : Long
					.toString(minute);
			timeStr = minuteStr + ":" + secondStr;
		} else {
			// The hour is not padded: 3725 gives hour 1, minute 2 and second 5, which prints as
			// 1:02:05.
			long hour = seconds / 3600;
			long minute = (seconds - hour * 3600) / 60;
			long second = (seconds - hour * 3600) % 60;
			String hourStr = String.valueOf(hour);
			String secondStr = second < 10 ? "0" + Long.toString(second) : Long
					.toString(second);
			String minuteStr = minute < 10 ? "0" + Long.toString(minute) : Long
					.toString(minute);
			timeStr = hourStr + ":" + minuteStr + ":" + secondStr;
		}
		return timeStr;
	}
}
