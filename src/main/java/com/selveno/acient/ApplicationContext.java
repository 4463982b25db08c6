package com.selveno.acient;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selveno.acient.model.UserInfo;

/**
 * 全局状态与页面跳转
 */
public class ApplicationContext extends Application {

	public static Context mContext;
	public static boolean isLogin = false;
	public static UserInfo userInfo;
	public static String appId;
	public static String appType;
	public static String mobileModel;
	public static String appVersion;
	/** 拍照或相册选出的图片，交给裁剪页 */
	public static Bitmap bitmap;
	public static Handler handler;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}
}
