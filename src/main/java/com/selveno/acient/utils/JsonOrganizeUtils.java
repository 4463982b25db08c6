/*
 * Builds a flat JSON object by hand from string pairs, quoting each key and each value with
 * JSONObject.quote; a null value is written as bare null.
 */
package com.selveno.acient.utils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数按放入顺序拼成JSON
 */
public class JsonOrganizeUtils {

	public static String getJSON(LinkedHashMap<String, String> params) {
		StringBuilder builder = new StringBuilder("{");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A comma goes before every pair except the first, since only "{" has been written
			// until then; {a:1, b:null} becomes {"a":"1","b":null}.
			if (builder.length() > 1) {
				builder.append(',');
			}
			builder.append(JSONObject.quote(entry.getKey())).append(':');
			builder.append(entry.getValue() == null ? "null" : JSONObject.quote(entry.getValue()));
		}
		return builder.append('}').toString();
	}
}
