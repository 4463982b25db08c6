/*
 * Hashes a string by delegating to the library's getMD5Str.
 */
package com.selveno.acient.utils;

public class MD5Utils {

	public static String md5(String plainText) {
		return com.android.chen.lib.utils.MD5Utils.getMD5Str(plainText);
	}

}
