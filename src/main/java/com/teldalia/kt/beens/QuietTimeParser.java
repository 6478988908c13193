package com.teldalia.kt.beens;

import java.util.List;

/**
 * 免打扰时段串的解析。串为多段，以 ";" 分隔，每段为 "序号,开关(1/0),时间"，如 "1,1,08301200;2,0,13001400"。
 */
public class QuietTimeParser {

	/**
	 * 清空 list 后填入 data 中的每一段，格式不对的段跳过。返回同一个 list。
	 */
	public static List<QuietTime> parse(String data, List<QuietTime> list) {
		list.clear();
		if (data == null || data.length() == 0) {
			return list;
		}
		for (String item : data.split(";")) {
			String[] parts = item.split(",");
			if (parts.length != 3 || parts[2].length() != 8) {
				continue;
			}
			try {
				list.add(new QuietTime(Integer.parseInt(parts[0].trim()), "1".equals(parts[1].trim()), parts[2].trim()));
			} catch (NumberFormatException e) {
				// 序号不是数字，跳过
			}
		}
		return list;
	}

	/** parse 的反向：把时段写成串 */
	public static String format(List<QuietTime> list) {
		StringBuilder sb = new StringBuilder();
		for (QuietTime quietTime : list) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(quietTime.getNo()).append(',').append(quietTime.isOpen() ? 1 : 0).append(',').append(quietTime.getTime());
		}
		return sb.toString();
	}
}
