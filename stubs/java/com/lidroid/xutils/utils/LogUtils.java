// Stands in for the xUtils log helper (com.lidroid.xutils): logs under the calling class's name.
package com.lidroid.xutils.utils;

import android.util.Log;

public class LogUtils {

	public static void d(String msg) {
		Log.d(tag(), msg);
	}

	public static void i(String msg) {
		Log.i(tag(), msg);
	}

	public static void e(String msg) {
		Log.e(tag(), msg);
	}

	private static String tag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
