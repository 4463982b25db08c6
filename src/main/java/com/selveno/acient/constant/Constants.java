/*
 * Turns a server-relative image path into a full address: type 2 and path p.jpg give IMAGE_URL
 * plus "2/p.jpg", passed through HttpUtils_2.serverUrl.
 */
package com.selveno.acient.constant;

import com.android.chen.lib.utils.HttpUtils_2;

/**
 * 常量
 */
public class Constants {
	/** 图片服务器 */
	public static final String IMAGE_URL = "http://img.acient.example/images/";

	/**
	 * 服务器上的相对路径转成完整地址，type为图片规格
	 */
	public static String getImagePath(String path, int type) {
		return HttpUtils_2.serverUrl(IMAGE_URL + type + "/" + path);
	}
}
