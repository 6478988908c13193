package com.teldalia.kt.beens;

import java.util.List;

/**
 * 家人号码串的拼装与解析。串为 "序号:号码" 以 "," 分隔，如 "1:13800000000,3:13900000000"。
 */
public class FamilyNumUtil {

	/** 把号码列表拼成串（imei 只是号码所属的手表，不写进串） */
	public static String buildFamilyNumbers(String imei, List<FamilyNum> numbers) {
		StringBuilder sb = new StringBuilder();
		for (FamilyNum num : numbers) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(num.getIndex()).append(':').append(num.getNumber());
		}
		return sb.toString();
	}

	/** 清空 numbers 后填入串中的号码，格式不对的项跳过 */
	public static void parseFamilyNumbers(String data, List<FamilyNum> numbers) {
		numbers.clear();
		if (data == null || data.length() == 0) {
			return;
		}
		for (String item : data.split(",")) {
			int colon = item.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			try {
				numbers.add(new FamilyNum(Integer.parseInt(item.substring(0, colon).trim()), item.substring(colon + 1).trim()));
			} catch (NumberFormatException e) {
				// 序号不是数字，跳过
			}
		}
	}
}
