/*
 * Application subclass whose onCreate fills static fields that other classes read directly: the
 * app context, package name, device model and version name. It also creates a Handler that
 * refreshes the logged-in user's data on message 100, and sets up the shared ImageLoader with a
 * disk cache under external storage. The many static showXxx methods each open one screen through
 * the private show method, which uses startActivityForResult only for a non-negative request code
 * and an Activity context. It passes itself with the refresh request, and its INetListener methods
 * do nothing with the results.
 */
package com.selveno.acient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.selveno.acient.main.GuideActivity;
import com.selveno.acient.main.MainActivity;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.my.BuyServiceActivity;
import com.selveno.acient.my.CategorySelect;
import com.selveno.acient.my.DraftsActivity;
import com.selveno.acient.my.GiftExchangeActivity;
import com.selveno.acient.my.GiftExchangeEnsureActivity;
import com.selveno.acient.my.HistoryListActivity;
import com.selveno.acient.my.HistorySearchResultActivity;
import com.selveno.acient.my.MyCollectActivity;
import com.selveno.acient.my.MyEditActivity;
import com.selveno.acient.my.PayStyleActivity;
import com.selveno.acient.my.PhoneBindActivity;
import com.selveno.acient.my.UploadResouceActivity;
import com.selveno.acient.my_sample.AboutActivity;
import com.selveno.acient.my_sample.AdviceReturnActivity;
import com.selveno.acient.my_sample.GradeActivity;
import com.selveno.acient.my_sample.OtherMainActivity;
import com.selveno.acient.my_sample.ProtocolActivity;
import com.selveno.acient.my_treasure.TreasureAcientCoinActivity;
import com.selveno.acient.my_treasure.TreasureCoinDesActivity;
import com.selveno.acient.my_treasure.TreasureExchangeActivity;
import com.selveno.acient.my_treasure.TreasureMainActivity;
import com.selveno.acient.my_treasure.TreasureMoneyBudgetActivity;
import com.selveno.acient.personInfo.AddAddressActivity;
import com.selveno.acient.personInfo.AddressDetailsActivity;
import com.selveno.acient.personInfo.AddressManageActivity;
import com.selveno.acient.personInfo.PersonInfoMainActivity;
import com.selveno.acient.personInfo.RealNameAuthenticationActivity;
import com.selveno.acient.product.PhotoShowActivity;
import com.selveno.acient.product.ProductDetailsActivity;
import com.selveno.acient.product.ProductEditActivity;
import com.selveno.acient.product.RelativeProductActivity;
import com.selveno.acient.search.CropActivity;
import com.selveno.acient.search.ReportActivity;
import com.selveno.acient.search.TakePhotoHelpActivity;
import com.selveno.acient.user.LoginActivity;
import com.selveno.acient.user.RegistActivity;
import com.selveno.acient.user.RetrievePassActivity;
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

	/**
	 * Set to the application context in onCreate, so it is null until then and is not tied to any
	 * Activity.
	 */
	public static Context mContext;
	/**
	 * Together with userInfo, this gates the message-100 refresh: the handler does nothing while
	 * isLogin is false or userInfo is null.
	 */
	public static boolean isLogin = false;
	public static UserInfo userInfo;
	/**
	 * appId, appType, mobileModel and appVersion are filled once in onCreate. appType is always
	 * "0".
	 */
	public static String appId;
	public static String appType;
	public static String mobileModel;
	public static String appVersion;
	/** 拍照或相册选出的图片，交给裁剪页 */
	public static Bitmap bitmap;
	/** 100：刷新登录用户的拍币、次数、有效期 */
	public static Handler handler;
	/**
	 * Shared display options for ImageLoader, built at the end of onCreate. The adapters pass them
	 * to displayImage, and they are null before onCreate.
	 */
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		appId = getPackageName();
		appType = "0";
		mobileModel = Build.MODEL;
		// PackageUtils returns "" when the lookup fails, so a failed lookup leaves appVersion as
		// an empty string.
		appVersion = PackageUtils.getVersionName(this);
		WindowUtils.calc(this);

		// The no-argument Handler binds to the looper of the thread that creates it. onCreate runs
		// on the main thread, so messages are handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages other than 100, and any message while logged out, are dropped.
				if (msg.what == 100 && isLogin && userInfo != null) {
					// Posts the stored username through the shared client; passing mContext lets
					// cancelRequests on that context cancel the request. The response handler
					// comes from HandlerFactory for GetUserBaseInfoHandler and is given a
					// BaseNetHandler built with this object and the API name.
					HttpUtils_2.post(mContext, "http://api.example/index.ashx", GSParams.getUserBaseInfo(userInfo.username), HandlerFactory.getHandler(GetUserBaseInfoHandler.class, new BaseNetHandler(ApplicationContext.this, "GUSO.Routing.API.User.GetUserBaseInfo")));
				}
			}
		};

		// 磁盘缓存放在 GSBK/imageCache，文件名 <hash>.0，保存和分享图片时按此查找
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		try {
			// The cache limit is 50 * 1024 * 1024 = 52,428,800 bytes; LruDiskCache drops the least
			// recently used files once this size is passed.
			builder.diskCache(new LruDiskCache(new File(StorageUtils.getStorageFile(), "GSBK/imageCache"), new HashCodeFileNameGenerator(), 50 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ImageLoader has to be initialized before any displayImage call, which is why this runs
		// in Application.onCreate.
		ImageLoader.getInstance().init(builder.build());
		// Failed loads show img_loading, and images are kept both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_loading).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 首页
	 */
	public static void showMain(Context context) {
		// Opens the main page with no extras; see the two-argument form.
		showMain(context, null);
	}

	/**
	 * MainActivity只在onCreate读参数，所以清掉旧的重新创建
	 */
	public static void showMain(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// CLEAR_TOP finishes every activity above an existing MainActivity in the task. With the
		// default launch mode, the existing MainActivity is also recreated, so onCreate sees the
		// new extras. This method does not go through show, so it never asks for a result.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 引导页
	 */
	public static void showGuide(Context context) {
		// A request code of -1 makes show use plain startActivity.
		show(context, GuideActivity.class, null, -1);
	}

	/**
	 * 登录
	 */
	public static void showLogin(Context context) {
		show(context, LoginActivity.class, null, -1);
	}

	public static void showLogin(Context context, Bundle bundle) {
		show(context, LoginActivity.class, bundle, -1);
	}

	/**
	 * This is the only login variant that can return a result to the caller.
	 */
	public static void showLogin(Context context, Bundle bundle, int requestCode) {
		show(context, LoginActivity.class, bundle, requestCode);
	}

	/**
	 * 注册
	 */
	public static void showRegist(Context context, int requestCode) {
		show(context, RegistActivity.class, null, requestCode);
	}

	/**
	 * 找回密码
	 */
	public static void showFindPass(Context context) {
		show(context, RetrievePassActivity.class, null, -1);
	}

	/**
	 * Opens the same page as showFindPass.
	 */
	public static void showRetrievePass(Context context) {
		show(context, RetrievePassActivity.class, null, -1);
	}

	/**
	 * 找回密码后设置新密码
	 */
	public static void showModifyPass(Context context, Bundle bundle) {
		// This ModifyPassActivity is in the user package; showPassModify opens a different class
		// with the same name from personInfo.
		show(context, com.selveno.acient.user.ModifyPassActivity.class, bundle, -1);
	}

	/**
	 * 登录后修改密码
	 */
	public static void showPassModify(Context context) {
		show(context, com.selveno.acient.personInfo.ModifyPassActivity.class, null, -1);
	}

	/**
	 * 绑定手机
	 */
	public static void showPhoneBind(Context context, int requestCode) {
		// BaseActivity calls this with request code 100 after asking the user whether to bind a
		// phone.
		show(context, PhoneBindActivity.class, null, requestCode);
	}

	/**
	 * 个人信息
	 */
	public static void showPersonInfo(Context context, int requestCode) {
		show(context, PersonInfoMainActivity.class, null, requestCode);
	}

	/**
	 * 实名认证
	 */
	public static void showRealName(Context context, int requestCode) {
		show(context, RealNameAuthenticationActivity.class, null, requestCode);
	}

	/**
	 * 收货地址
	 */
	public static void showAddressManage(Context context, Bundle bundle, int requestCode) {
		show(context, AddressManageActivity.class, bundle, requestCode);
	}

	public static void showAddAddress(Context context, int requestCode) {
		show(context, AddAddressActivity.class, null, requestCode);
	}

	public static void showAddressDetails(Context context, Bundle bundle, int requestCode) {
		show(context, AddressDetailsActivity.class, bundle, requestCode);
	}

	/**
	 * 选择年代、类别、地区等，请求码为控件id
	 */
	public static void showSelect(Context context, int requestCode, Bundle bundle) {
		// The view id used as the request code reaches startActivityForResult only when it is
		// non-negative and context is an Activity.
		show(context, CategorySelect.class, bundle, requestCode);
	}

	/**
	 * 上传藏品
	 */
	public static void showUpload(Context context) {
		show(context, UploadResouceActivity.class, null, -1);
	}

	public static void showUpload(Context context, Bundle bundle) {
		// Opens the same page as the one-argument form, with the bundle's extras added.
		show(context, UploadResouceActivity.class, bundle, -1);
	}

	/**
	 * 草稿箱
	 */
	public static void showDraftsBox(Context context) {
		show(context, DraftsActivity.class, null, -1);
	}

	/**
	 * 我的藏品
	 */
	public static void showMyEdit(Context context) {
		show(context, MyEditActivity.class, null, -1);
	}

	/**
	 * 搜索历史
	 */
	public static void showHistoryList(Context context) {
		show(context, HistoryListActivity.class, null, -1);
	}

	public static void showHistoryResult(Context context, Bundle bundle) {
		show(context, HistorySearchResultActivity.class, bundle, -1);
	}

	/**
	 * 我的收藏
	 */
	public static void showCollect(Context context) {
		show(context, MyCollectActivity.class, null, -1);
	}

	/**
	 * 财富管理
	 */
	public static void showTreasureManage(Context context) {
		show(context, TreasureMainActivity.class, null, -1);
	}

	public static void showMoneyBudget(Context context) {
		show(context, TreasureMoneyBudgetActivity.class, null, -1);
	}

	public static void showCoinBudget(Context context) {
		show(context, TreasureAcientCoinActivity.class, null, -1);
	}

	public static void showExchangeRecord(Context context) {
		show(context, TreasureExchangeActivity.class, null, -1);
	}

	public static void showCoinDes(Context context) {
		show(context, TreasureCoinDesActivity.class, null, -1);
	}

	/**
	 * 购买服务
	 */
	public static void showPuchaseService(Context context) {
		show(context, BuyServiceActivity.class, null, -1);
	}

	public static void showPayStyle(Context context, Bundle bundle) {
		show(context, PayStyleActivity.class, bundle, -1);
	}

	/**
	 * 礼品兑换
	 */
	public static void showGiftExchange(Context context) {
		show(context, GiftExchangeActivity.class, null, -1);
	}

	public static void showGiftEnsure(Context context, Bundle bundle) {
		show(context, GiftExchangeEnsureActivity.class, bundle, -1);
	}

	/**
	 * 关于我们
	 */
	public static void showAbout(Context context) {
		show(context, AboutActivity.class, null, -1);
	}

	public static void showProtocol(Context context) {
		show(context, ProtocolActivity.class, null, -1);
	}

	/**
	 * 其他
	 */
	public static void showOther(Context context) {
		show(context, OtherMainActivity.class, null, -1);
	}

	public static void showGrade(Context context) {
		show(context, GradeActivity.class, null, -1);
	}

	public static void showAdviceReturn(Context context) {
		show(context, AdviceReturnActivity.class, null, -1);
	}

	/**
	 * 拍照帮助
	 */
	public static void showHelp(Context context) {
		show(context, TakePhotoHelpActivity.class, null, -1);
	}

	/**
	 * 裁剪图片，图片在bitmap中
	 */
	public static void showClip(Context context, Bundle bundle, int requestCode) {
		show(context, CropActivity.class, bundle, requestCode);
	}

	/**
	 * 鉴定报告
	 */
	public static void showReport(Context context, Bundle bundle) {
		show(context, ReportActivity.class, bundle, -1);
	}

	/**
	 * 藏品详情
	 */
	public static void showProductDetails(Context context, Bundle bundle) {
		show(context, ProductDetailsActivity.class, bundle, -1);
	}

	public static void showProductEdit(Context context, Bundle bundle, int requestCode) {
		// A requestCode below zero turns this into a plain start that returns no result.
		show(context, ProductEditActivity.class, bundle, requestCode);
	}

	public static void showRelativeProduct(Context context) {
		show(context, RelativeProductActivity.class, null, -1);
	}

	/**
	 * 查看大图
	 */
	public static void showImage(Context context, Bundle bundle) {
		show(context, PhotoShowActivity.class, bundle, -1);
	}

	/**
	 * Builds an explicit intent for cls and adds the bundle's extras when the bundle is non-null.
	 * It starts the screen for a result only when requestCode >= 0 and context is an Activity. In
	 * every other case, such as -1 or an application context, it falls back to startActivity and
	 * no result comes back.
	 */
	private static void show(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	// 刷新用户信息时无需提示
	@Override
	public void success(String type, Object object) {
	}

	@Override
	public boolean failure(String type, Object object) {
		// Returns false for a refresh failure and does nothing else with it.
		return false;
	}

	@Override
	public boolean dataFailure(String type, Object object) {
		// Returns false for a data error from the refresh, the same as failure.
		return false;
	}

	/**
	 * The start, cancel, finish and progress events of the refresh are ignored.
	 */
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
