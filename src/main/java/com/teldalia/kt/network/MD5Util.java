/*
 * MD5 helpers. MD5Encode hashes the bytes of a string, or of raw bytes decoded into a string, and
 * returns 32 uppercase hex characters. KtUtil lowercases the result where it needs lowercase.
 * toMD5(byte[]) shortens the lowercase hash to 15 characters.
 */
package com.teldalia.kt.network;

import java.security.MessageDigest;

public class MD5Util {
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null or empty charset name falls back to the platform default encoding.
			if (charsetname == null || "".equals(charsetname))
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes()));
			else
				resultString = byteArrayToHexString(md.digest(resultString
						.getBytes(charsetname)));
		} catch (Exception exception) {
		}

		// If hashing throws, resultString still holds the copied input, so that input is returned
		// in uppercase instead of a hash.
		return resultString.toUpperCase();
	}

	private static String byteArrayToHexString(byte b[]) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(byteToHexString(b[i]));

		return resultSb.toString();
	}

	private static String byteToHexString(byte b) {
		// Maps a signed byte to 0..255. For example, -1 becomes 255, giving d1 = 15 and d2 = 15,
		// which produces "ff".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	public static void main(String[] args) {
		System.out.println(MD5Encode("admin0000000a","UTF-8").toLowerCase());
	}

	public static String toMD5(String password) {
		return MD5Encode(password, "UTF-8");
	}

	public static byte[] toMD5(byte[] plainText) {

		// Keeps the first 8 and the last 7 of the 32 hex characters, giving a 15-character value
		// encoded with the default charset.
		String md5 = MD5Util.MD5Encode(plainText, null).toLowerCase();
		// md5加密后取前8个字符，然后拼接最后7个字符
		String temp_md5 = md5.substring(0, 8)
				+ md5.substring(md5.length() - 7, md5.length());
		return temp_md5.getBytes();
	}

	public static String MD5Encode(byte[] resultString, String charsetname) {
		String resultStringLocal = null;
		try {
			// The bytes are first decoded into a String with the platform charset, then re-encoded
			// before hashing.
			resultStringLocal = new String(resultString);
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charsetname == null || "".equals(charsetname))
				resultStringLocal = byteArrayToHexString(md.digest(resultStringLocal
						.getBytes()));
			else
				resultStringLocal = byteArrayToHexString(md.digest(resultStringLocal
						.getBytes(charsetname)));
		} catch (Exception exception) {
		}

		return resultStringLocal.toUpperCase();
	}
}
