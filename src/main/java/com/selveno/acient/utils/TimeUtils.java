/*
 * Gives the current time, either as a local "yyyy-MM-dd HH:mm:ss" string or as epoch milliseconds.
 */
package com.selveno.acient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static long getSystemMill() {
		return System.currentTimeMillis();
	}
}
