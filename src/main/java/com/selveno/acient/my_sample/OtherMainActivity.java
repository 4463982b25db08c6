/*
 * Settings-style menu whose rows open rating, feedback, sharing, the copy of the WeChat number and
 * a version check. Share replies count as successful even on failure: failure and dataFailure show
 * the share-success message for that type. On success it shows either the bind-phone dialog or
 * that message. The version reply either reports that no update exists or hands the new version to
 * VersionManager.
 */
package com.selveno.acient.my_sample;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.VersionManager;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.VersionUpdateHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.YouTuiUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 其他：评分、意见反馈、分享、微信号、检查新版本，分享与首页的分享相同
 */
@ContentView(R.layout.activity_other_main)
public class OtherMainActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.tv_weixin_number)
	TextView tvWeixin;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_other_title);
		tvRight.setVisibility(View.INVISIBLE);
		// The label shows the number inside a formatted string; the clipboard below gets only the
		// bare number.
		tvWeixin.setText(getString(R.string.activity_other_copy_weixin_number, getString(R.string.weixin_number)));
	}

	@OnClick({ R.id.action_left, R.id.tv_other_grade, R.id.tv_other_return, R.id.tv_other_share,
			R.id.tv_weixin_number, R.id.tv_check_version })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.tv_other_grade:
			ApplicationContext.showGrade(mContext);
			break;
		case R.id.tv_other_return:
			ApplicationContext.showAdviceReturn(mContext);
			break;
		case R.id.tv_other_share:
			// Same login gate as the advert share: a user who is not logged in is sent to the
			// login screen.
			if (ApplicationContext.isLogin)
				YouTuiUtils.share(mContext, this);
			else
				ApplicationContext.showLogin(mContext);
			break;
		case R.id.tv_weixin_number:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.weixin_number)));
			GSDialogUtils.alertInfo(mContext, R.drawable.img_dialog_info,
					getString(R.string.activity_other_copy_success_dialog_title),
					getString(R.string.activity_other_copy_success_dialog_message), getString(R.string.txt_sure), null);
			break;
		case R.id.tv_check_version:
			// The reply reaches success with the UpdateVersion type, through an INetProxy wrapping
			// this activity.
			HttpUtils_2.post(mContext, "http://api.example/index.ashx", GSParams.versionUpdateParams(mContext),
					HandlerFactory.getHandler(VersionUpdateHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Index.UpdateVersion")));
			break;
		}
	}

	@Override
	public boolean failure(String type, Object objects) {
		// Returns true without calling the base class, so a failed share is reported to the user
		// like a successful one.
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.failure(type, objects);
	}

	@Override
	public boolean dataFailure(String type, Object objects) {
		// Same handling as failure, for replies whose result code marks an error.
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.dataFailure(type, objects);
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			// showBindPhoneDialog returns whether it showed a dialog; the share-success message
			// appears only when it did not, so at most one of the two is shown.
			if (!showBindPhoneDialog(mContext, (Object[]) objects)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			}
		} else if (type.equals("GUSO.Routing.API.Index.UpdateVersion")) {
			Object[] objs = (Object[]) objects;
			// objs[1] is the VersionInfo; objs[0] must be an Integer, because it is unboxed on the
			// next line, and 0 means no newer version.
			VersionInfo version = (VersionInfo) objs[1];
			// 与启动时相同：有新版本时提示下载安装，否则告知已是最新版本
			if ((Integer) objs[0] == 0) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info,
						getString(R.string.check_version_dialog_message, version.oldVer) + "\n"
								+ getString(R.string.check_version_dialog_message_new_ver, version.newVer));
			} else {
				// The new version is appended to both file names, so newVer N gives
				// GSBK/gsbk.apk_N and GSBK/gsbk_cache.apk_N, and files of different versions do
				// not collide.
				version.savePath = "GSBK/gsbk.apk_" + version.newVer;
				version.downloadPath = "GSBK/gsbk_cache.apk_" + version.newVer;
				new VersionManager(mContext, version.apkUrl, new IVersionListener() {
					@Override
					public void startApp() {
					}

					@Override
					public String downloadPath(VersionInfo info) {
						return "";
					}
				}).startNotice(version);
			}
		}
	}
}
