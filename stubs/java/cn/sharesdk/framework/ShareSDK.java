// Stands in for ShareSDK (cn.sharesdk), a sharing service that is not rebuilt here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
