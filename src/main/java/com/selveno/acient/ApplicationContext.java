package com.selveno.acient;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.PackageUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.handler.GetUserBaseInfoHandler;
import com.selveno.acient.net.handler.HandlerFactory;

import java.io.File;
import java.io.IOException;

/**
 * 全局状态与页面跳转
 */
public class ApplicationContext extends Application implements INetListener {

	public static Context mContext;
	public static boolean isLogin = false;
	public static UserInfo userInfo;
	public static String appId;
	public static String appType;
	public static String mobileModel;
	public static String appVersion;
	/** 拍照或相册选出的图片，交给裁剪页 */
	public static Bitmap bitmap;
	/** 100：刷新登录用户的拍币、次数、有效期 */
	public static Handler handler;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		appId = getPackageName();
		appType = "0";
		mobileModel = Build.MODEL;
		appVersion = PackageUtils.getVersionName(this);
		WindowUtils.calc(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100 && isLogin && userInfo != null) {
					HttpUtils_2.post(mContext, "http://api.example/index.ashx", GSParams.getUserBaseInfo(userInfo.username), HandlerFactory.getHandler(GetUserBaseInfoHandler.class, new BaseNetHandler(ApplicationContext.this, "GUSO.Routing.API.User.GetUserBaseInfo")));
				}
			}
		};

		// 磁盘缓存放在 GSBK/imageCache，文件名 <hash>.0，保存和分享图片时按此查找
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		try {
			builder.diskCache(new LruDiskCache(new File(StorageUtils.getStorageFile(), "GSBK/imageCache"), new HashCodeFileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(builder.build());
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_loading).cacheInMemory(true).cacheOnDisk(true).build();
	}

	// 刷新用户信息时无需提示
	@Override
	public void success(String type, Object object) {
	}

	@Override
	public boolean failure(String type, Object object) {
		return false;
	}

	@Override
	public boolean dataFailure(String type, Object object) {
		return false;
	}

	@Override
	public void start(String type, Object object) {
	}

	@Override
	public void cancel(String type, Object object) {
	}

	@Override
	public void finish(String type, Object object) {
	}

	@Override
	public void progress(String type, Object object) {
	}
}
