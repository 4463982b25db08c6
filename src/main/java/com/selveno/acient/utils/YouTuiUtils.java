/*
 * Shares an app download link with an image to WeChat Moments through ShareSDK. The shorter
 * overloads fill in the default title and text strings and a launcher image path under app
 * storage, then reach the five-argument method. Platform callbacks are turned into SHARE_SUCCESS,
 * SHARE_CANCEL or SHARE_ERROR messages on a SharedHandler, which is built with the caller's
 * listener.
 */
package com.selveno.acient.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.chen.lib.utils.StorageUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.R;
import com.selveno.acient.SharedHandler;
import com.selveno.acient.net.INetListener;

import java.io.File;
import java.util.HashMap;

public class YouTuiUtils {
	/**
	 * Message codes sent to SharedHandler for each share outcome.
	 */
	public static final int SHARE_SUCCESS = 1;
	public static final int SHARE_CANCEL = 2;
	public static final int SHARE_ERROR = 3;

	public static void share(final Context context,
			final INetListener listener) {
		share(context, listener, context.getString(R.string.activity_share_title),
				context.getString(R.string.activity_share_content));
	}

	public static void share(final Context context,
			final INetListener listener, String content) {
		share(context, listener, content,
				context.getString(R.string.activity_share_content));
	}

	public static void share(final Context context,
			final INetListener listener, String title, String text) {
		// Builds the image path from StorageUtils.getStorageFile; this method does not check that
		// the file exists.
		String filePath = new File(StorageUtils.getStorageFile(),
				"GSBK/ic_launcher.png").getAbsolutePath();
		share(context, listener, title, text, filePath);
	}

	public static void share(final Context context,
			final INetListener listener, String title, String text,
			String filePath) {

		final SharedHandler handler = new SharedHandler(context, listener);

		Platform.ShareParams sp = new Platform.ShareParams();
		// The text parameter becomes the share title and the title parameter becomes the body
		// text.
		sp.setTitle(text);// 消息标题
		sp.setText(title);
		sp.setShareType(4);
		sp.setImagePath(filePath);// 图片路径
		// When a user is logged in, their username is added as the refe query value, so the link
		// carries who shared it.
		String url = "http://mobile.service.example/down.aspx"
				+ (ApplicationContext.isLogin ? "?refe="
						+ ApplicationContext.userInfo.username : "");
		sp.setTitleUrl(url); // 标题的超链接
		sp.setUrl(url);

		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		// The platform callbacks send only empty messages; the handler receives the outcome code
		// and nothing from the platform's result map or error.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				handler.sendEmptyMessage(SHARE_ERROR);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				handler.sendEmptyMessage(SHARE_SUCCESS);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(SHARE_CANCEL);
			}
		});

		plat.share(sp);

	}

}
