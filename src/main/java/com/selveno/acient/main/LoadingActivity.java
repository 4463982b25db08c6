/*
 * Runs the startup splash screen: it copies a launcher image out of the assets if it is missing,
 * asks the server for version information, then chains a series of cache-refresh requests before
 * opening either the guide or the main screen. Each request carries a type string through
 * BaseNetHandler, and its result returns to success, failure or dataFailure under that same
 * string. The shared version field drives the chain: run() looks at its fields in a fixed order,
 * and each successful step clears one field and calls run() again. Every path ends either with a
 * START_APP message or with finish().
 */
package com.selveno.acient.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.VersionManager;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.DownloadResouceHandler;
import com.selveno.acient.net.handler.GetAuthorHandler;
import com.selveno.acient.net.handler.GetCityHandler;
import com.selveno.acient.net.handler.GetCompanyHandler;
import com.selveno.acient.net.handler.GetMeetingHandler;
import com.selveno.acient.net.handler.GetPlaceHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.VersionUpdateHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.mato.sdk.proxy.Proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@ContentView(R.layout.activity_main_loading)
public class LoadingActivity extends BaseActivity {

	/**
	 * Message code for the handler below. It is the only case the handler acts on, so any other
	 * message is ignored.
	 */
	private final int START_APP = 0x00;

	/**
	 * Moves the final navigation onto a Message, so that run() can trigger it the same way from
	 * any network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_APP:
				// Cancels any requests still pending for this context before the activity leaves,
				// so no late callback reaches a finished screen.
				HttpUtils_2.getClient().cancelRequests(mContext, true);
				// 是否第一次启动
				boolean flag = LConfigUtils.getBoolean(mContext,
						"config.first_enable", true);
				// The flag defaults to true, so a device with no stored value is treated as a
				// first launch and sees the guide.
				if (flag) {
					// 显示引导界面
					ApplicationContext.showGuide(mContext);
				} else {
					ApplicationContext.showMain(mContext);
				}
				// Finishing here removes the splash screen from the back stack under whichever
				// screen was opened.
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动代理
		Proxy.start(this);
		// The image is copied only when the target is missing. A failed copy deletes the file, so
		// the next launch tries again.
		File file = new File(StorageUtils.getStorageFile(),
				"GSBK/ic_launcher.png");
		if (!file.exists()) {
			copyAssert(file);
		}
		// 初始化界面
		((TextView) findViewById(R.id.tv_loading_text)).setText("正在检查版本...");
		// Starts the chain. The UpdateVersion type string sends the reply to success() or to one
		// of the failure methods below.
		HttpUtils_2.post(mContext, "http://api.example/index.ashx",
				GSParams.versionUpdateParams(mContext), HandlerFactory
						.getHandler(VersionUpdateHandler.class,
								new BaseNetHandler(LoadingActivity.this,
										"GUSO.Routing.API.Index.UpdateVersion")));
	}

	/**
	 * Streams the bundled ic_launcher.png into the given file through a 512-byte buffer.
	 */
	private void copyAssert(File file) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = getAssets().open("ic_launcher.png");
			// Creates the GSBK folder first, because the output stream cannot open a file whose
			// parent directory does not exist.
			file.getParentFile().mkdirs();
			FileUtils.createFile(file);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[512];
			int len = -1;
			// Stops only when read returns -1 at end of stream. A read that returns 0 bytes writes
			// nothing and the loop goes on.
			while ((len = in.read(buffer)) > -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete(); // 不留半个文件，下次启动重新复制
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offers a retry that resends the request matching the failed type string, with the same
	 * parameters and handler used in onCreate, success and run. A type that matches no branch
	 * makes the retry button send nothing.
	 */
	private void showErrorDialog(final String type) {
		GSDialogUtils.alertConfirmNoTitle(mContext,
				R.drawable.img_dialog_error, "加载信息失败，是否重试？", "重试",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each branch rebuilds its request from the stored "_time" value, so a
						// retry asks for the same range as the failed attempt.
						if (type.equals("GUSO.Routing.API.Index.UpdateVersion")) {
							HttpUtils_2.post(mContext, "http://api.example/index.ashx",
									GSParams.versionUpdateParams(mContext),
									HandlerFactory.getHandler(
											VersionUpdateHandler.class,
											new BaseNetHandler(LoadingActivity.this,
													"GUSO.Routing.API.Index.UpdateVersion")));
						} else if (type
								.equals("GUSO.Routing.API.Index.CacheProduct")) {
							((TextView) findViewById(R.id.tv_loading_text))
									.setText("正在初始化...");
							// Resets the loading text as well, because this step can fail before
							// success() has changed it.
							HttpUtils_2
									.post(mContext, "http://api.example/index.ashx",
											GSParams.getDownloadResourceParams(),
											HandlerFactory.getHandler(
													DownloadResouceHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.CacheProduct")));
						} else if (type.equals(
								"GUSO.Routing.API.Index.GetX_AuctionHouse_AuctionHouseName")) {
							// 如果是拍卖公司，重试获取时间
							HttpUtils_2
									.post(mContext,
											"http://api.example/index.ashx",
											GSParams.getSaleCompany(LConfigUtils
													.getString(mContext,
															"config.company_time",
															"2015-02-03 15:13:13.887")),
											HandlerFactory.getHandler(
													GetCompanyHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.GetX_AuctionHouse_AuctionHouseName")));
						} else if (type.equals("GUSO.Routing.API.Index.GetX_Auction_AuctionName")) {
							// 拍卖会
							HttpUtils_2
									.post(mContext,
											"http://api.example/index.ashx",
											GSParams.getSaleMeeting(LConfigUtils
													.getString(mContext,
															"config.meeting_time",
															"2015-02-03 15:13:13.887")),
											HandlerFactory.getHandler(
													GetMeetingHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.GetX_Auction_AuctionName")));
						} else if (type.equals("GUSO.Routing.API.Index.GetX_Auction_Screening_AuctionScreeningName")) {
							// 专场
							HttpUtils_2
									.post(mContext,
											"http://api.example/index.ashx",
											GSParams.getSalePlace(LConfigUtils
													.getString(mContext,
															"config.place_time",
															"2015-02-03 15:13:13.887")),
											HandlerFactory.getHandler(
													GetPlaceHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.GetX_Auction_Screening_AuctionScreeningName")));
						} else if (type.equals("GUSO.Routing.API.Index.GetArtist")) {
							// 作者
							HttpUtils_2
									.post(mContext,
											"http://api.example/index.ashx",
											GSParams.getAuthorParams(LConfigUtils
													.getString(mContext,
															"config.author_time",
															"2015-02-03 15:13:13.887")),
											HandlerFactory.getHandler(
													GetAuthorHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.GetArtist")));
						} else if (type.equals("GUSO.Routing.API.Index.CacheProvince")) {
							// 城市
							HttpUtils_2
									.post(mContext,
											"http://api.example/index.ashx",
											GSParams.getCityParams(LConfigUtils
													.getString(mContext,
															"config.city_resouce_time",
															"2015-02-03 15:13:13.887")),
											HandlerFactory.getHandler(
													GetCityHandler.class,
													new BaseNetHandler(LoadingActivity.this,
															"GUSO.Routing.API.Index.CacheProvince")));
						}
					}
				}, "退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Exiting closes only this activity. The chain simply stops, and no
						// START_APP is sent.
						finish();
					}
				});
	}

	@Override
	public boolean failure(String type, Object objects) {
		// Shows the dialog first and then returns whatever the base class decides.
		showErrorDialog(type);
		return super.failure(type, objects);
	}

	@Override
	public boolean dataFailure(String type, Object objects) {
		// Lets the base class handle the bad data first, then offers a retry. This override always
		// reports false.
		super.dataFailure(type, objects);
		showErrorDialog(type);
		return false;
	}

	/**
	 * Set by the UpdateVersion reply. Its auction_screen, auctionHouseName, auctionName, artist
	 * and province fields act as pending-step markers: run() issues a request for each one that is
	 * not null.
	 */
	private VersionInfo version = null;

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		if (type.equals("GUSO.Routing.API.Index.UpdateVersion")) {
			// The UpdateVersion reply arrives as an Object array: index 0 holds the force-update
			// int and index 1 holds the VersionInfo.
			Object[] objs = (Object[]) objects;
			int forceUp = (Integer) objs[0];
			version = (VersionInfo) objs[1];
			// 检查是否需要更新
			if (forceUp == 0) {
				// A value of 0 skips the update prompt and goes straight to the resource cache
				// request. Any other value shows the update flow.
				HttpUtils_2
						.post(mContext,
								"http://api.example/index.ashx",
								GSParams.getDownloadResourceParams(),
								HandlerFactory.getHandler(
										DownloadResouceHandler.class,
										new BaseNetHandler(LoadingActivity.this,
												"GUSO.Routing.API.Index.CacheProduct")));
			} else {
				// Both paths end with the new version string. For example, newVer "3" gives
				// GSBK/gsbk.apk_3 and GSBK/gsbk_cache.apk_3.
				version.savePath = "GSBK/gsbk.apk_" + version.newVer;
				version.downloadPath = "GSBK/gsbk_cache.apk_" + version.newVer;
				// 处理版本更新
				VersionManager manager = new VersionManager(mContext,
						version.apkUrl, new IVersionListener() {
							@Override
							public void startApp() {
								LogUtils.i("版本更新--->startApp");
							}

							@Override
							public void backOfFinish(boolean up) {
								super.backOfFinish(up);
								// Leaving the update flow by going back also closes the splash
								// screen.
								finish();
							}

							@Override
							public String downloadPath(VersionInfo info) {
								return "";
							}

							@Override
							public void failCancel(boolean up) {
								super.failCancel(up);
								// When up is true the activity closes. Otherwise startup carries
								// on with the resource download, as if no update had been needed.
								if (up) {
									finish();
								} else {
									HttpUtils_2
											.post(mContext,
													"http://api.example/index.ashx",
													GSParams.getDownloadResourceParams(),
													HandlerFactory
															.getHandler(
																	DownloadResouceHandler.class,
																	new BaseNetHandler(
																			LoadingActivity.this,
																			"GUSO.Routing.API.Index.CacheProduct")));
								}
							}
						});
				// From here the VersionManager controls the outcome through the listener callbacks
				// above.
				manager.startNotice(version);
			}
		} else if (type.equals("GUSO.Routing.API.Index.CacheProduct")) {
			((TextView) findViewById(R.id.tv_loading_text)).setText("正在初始化...");
			// The resource cache step is done, so run() chooses the next data refresh.
			run();
		} else if (type.equals("GUSO.Routing.API.Index.GetX_AuctionHouse_AuctionHouseName")) {
			// Stores the time returned by the server, so the next company request starts from it.
			// Clearing the field then lets run() move on to the next step.
			String time = (String) ((Object[]) objects)[0];
			LConfigUtils.setString(mContext, "config.company_time", time);
			version.auctionHouseName = null;
			run();
		} else if (type.equals("GUSO.Routing.API.Index.GetX_Auction_AuctionName")) {
			String time = (String) ((Object[]) objects)[0];
			LConfigUtils.setString(mContext, "config.meeting_time", time);
			version.auctionName = null;
			run();
		} else if (type.equals("GUSO.Routing.API.Index.GetX_Auction_Screening_AuctionScreeningName")) {
			String time = (String) ((Object[]) objects)[0];
			LConfigUtils.setString(mContext, "config.place_time", time);
			version.auction_screen = null;
			run();
		} else if (type.equals("GUSO.Routing.API.Index.GetArtist")) {
			// Here the field is cleared before the time is saved. Nothing reads either value in
			// between, so the order makes no difference.
			version.artist = null;
			String time = (String) ((Object[]) objects)[0];
			LConfigUtils.setString(mContext, "config.author_time", time);
			run();
		} else if (type.equals("GUSO.Routing.API.Index.CacheProvince")) {
			version.province = null;
			String time = (String) ((Object[]) objects)[0];
			LConfigUtils.setString(mContext, "config.city_resouce_time", time);
			run();
		}
	}

	/**
	 * Checks the pending fields in a fixed order: screening, auction house, auction, artist,
	 * province. It posts one request at a time; that request's success clears its field and calls
	 * run() again. For example, if only artist and province are set, run posts GetArtist, then
	 * CacheProvince, and then sends START_APP.
	 */
	private void run() {
		// Without version information there are no pending steps, so the app starts at once.
		if (version == null) {
			handler.sendEmptyMessage(START_APP);
			return;
		}
		if (version.auction_screen != null) {
			HttpUtils_2
					.post(mContext,
							"http://api.example/index.ashx",
							GSParams.getSalePlace(LConfigUtils
									.getString(mContext,
											"config.place_time",
											"2015-02-03 15:13:13.887")),
							HandlerFactory
									.getHandler(
											GetPlaceHandler.class,
											new BaseNetHandler(LoadingActivity.this,
													"GUSO.Routing.API.Index.GetX_Auction_Screening_AuctionScreeningName")));
		} else if (version.auctionHouseName != null) {
			HttpUtils_2
					.post(mContext,
							"http://api.example/index.ashx",
							GSParams.getSaleCompany(LConfigUtils
									.getString(mContext,
											"config.company_time",
											"2015-02-03 15:13:13.887")),
							HandlerFactory
									.getHandler(
											GetCompanyHandler.class,
											new BaseNetHandler(LoadingActivity.this,
													"GUSO.Routing.API.Index.GetX_AuctionHouse_AuctionHouseName")));
		} else if (version.auctionName != null) {
			HttpUtils_2
					.post(mContext,
							"http://api.example/index.ashx",
							GSParams.getSaleMeeting(LConfigUtils
									.getString(mContext,
											"config.meeting_time",
											"2015-02-03 15:13:13.887")),
							HandlerFactory.getHandler(GetMeetingHandler.class,
									new BaseNetHandler(LoadingActivity.this,
											"GUSO.Routing.API.Index.GetX_Auction_AuctionName")));
		} else if (version.artist != null) {
			HttpUtils_2
					.post(mContext,
							"http://api.example/index.ashx",
							GSParams.getAuthorParams(LConfigUtils
									.getString(mContext,
											"config.author_time",
											"2015-02-03 15:13:13.887")),
							HandlerFactory.getHandler(GetAuthorHandler.class,
									new BaseNetHandler(LoadingActivity.this,
											"GUSO.Routing.API.Index.GetArtist")));
		} else if (version.province != null) {
			HttpUtils_2
					.post(mContext,
							"http://api.example/index.ashx",
							GSParams.getCityParams(LConfigUtils
									.getString(mContext,
											"config.city_resouce_time",
											"2015-02-03 15:13:13.887")),
							HandlerFactory.getHandler(GetCityHandler.class,
									new BaseNetHandler(LoadingActivity.this,
											"GUSO.Routing.API.Index.CacheProvince")));
		} else {
			// Every pending field has been cleared, so the chain is done and navigation begins.
			handler.sendEmptyMessage(START_APP);
		}
	}
}
