/*
 * Typed get and set wrappers over one private preferences file. Every call looks the file up again
 * from the given context, and every setter commits its single value at once.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置保存在 SharedPreferences "config" 中
 */
public class LConfigUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously before it returns; its boolean result is not passed back
		// to the caller.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	// 没有保存过时返回 ""
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static void setString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		// Reading a key that was stored under another type throws ClassCastException, as
		// SharedPreferences does.
		return prefs(context).getInt(key, def);
	}

	public static void setInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
