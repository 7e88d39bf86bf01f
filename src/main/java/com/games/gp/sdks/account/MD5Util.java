/*
 * Hashes the UTF-8 bytes of a string with MD5 and formats the digest as hex.
 */
package com.games.gp.sdks.account;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String getMD5String(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking makes each byte non-negative so it prints as two digits; for example, -1
				// becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
