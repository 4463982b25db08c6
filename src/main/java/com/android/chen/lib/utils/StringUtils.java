/*
 * Checks phone-number text; matches() needs the whole string to fit.
 */
package com.android.chen.lib.utils;

public class StringUtils {

	// 手机号：1 开头的 11 位数字
	public static boolean isPhoneNumber(String str) {
		return str.matches("1\\d{10}");
	}
}
