/*
 * Reads a text file from the app's assets line by line and joins the lines with a newline after
 * each one, so any non-empty result ends in a newline. An open failure throws IOException before
 * the try, and the finally block closes the reader after a read error.
 */
package com.selveno.acient.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Assert工具类
 */
public class AssertUtils {

	public static String getAboutString(Context context, String fileName)
			throws IOException {
		StringBuffer sb = new StringBuffer();
		String line = null;
		InputStream in = context.getAssets().open(fileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}
}
