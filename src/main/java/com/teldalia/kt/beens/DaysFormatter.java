package com.teldalia.kt.beens;

/**
 * 把 "1010100" 这样的重复日串（周一到周日）写成星期名，以空格分隔。
 */
public class DaysFormatter {

	public static String format(String[] weekdays, String days) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < days.length() && i < weekdays.length; i++) {
			if (days.charAt(i) == '1') {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(weekdays[i]);
			}
		}
		return sb.toString();
	}
}
