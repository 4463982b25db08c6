/*
 * Turns a JSONObject into an IMap recursively: nested objects become IMaps, arrays become
 * ArrayLists converted element by element, and scalars are kept as they are.
 */
package com.android.chen.lib.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 对象转成 IMap，数组转成 ArrayList，其余值原样保留（JSON null 存为 null）
	 */
	public static IMap fromJson(JSONObject json) throws JSONException {
		IMap map = new IMap();
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			map.put(key, convert(json.get(key)));
		}
		return map;
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return fromJson((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// Storing null instead of the NULL marker keeps the key present while letting
		// IMap.getString return "" for it.
		return value == JSONObject.NULL ? null : value;
	}
}
