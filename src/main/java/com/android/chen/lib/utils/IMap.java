/*
 * HashMap with JSON-style typed getters. Each getter throws JSONException when the key is absent
 * and then converts the stored value, so a key that holds null is told apart from a missing key.
 */
package com.android.chen.lib.utils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * JSON 对象转成的 Map，见 JsonUtils.fromJson
 */
public class IMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private Object value(String key) throws JSONException {
		if (!containsKey(key)) {
			throw new JSONException("No value for " + key);
		}
		return get(key);
	}

	public int getInt(String key) throws JSONException {
		Object o = value(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			// A value that is not a Number is parsed as text and truncated, so "3.9" gives 3; null
			// becomes "null" and throws.
			return (int) Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			throw new JSONException(key + " is not an int: " + o);
		}
	}

	// JSON null 读作 ""，数字读作文本
	public String getString(String key) throws JSONException {
		Object o = value(key);
		return o == null ? "" : o.toString();
	}

	public boolean getBoolean(String key) throws JSONException {
		String s = String.valueOf(value(key));
		if (s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equalsIgnoreCase("false")) {
			return false;
		}
		throw new JSONException(key + " is not a boolean: " + s);
	}
}
