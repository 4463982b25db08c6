/*
 * Runs an update flow through dialogs. startNotice shows the old and new versions and the change
 * notes, and accepting calls download. The download either hands the apk to the system installer
 * or opens a failure dialog whose retry calls download again. Each way out of the flow ends in one
 * IVersionListener callback: startApp after the installer is started, or backOfFinish or
 * failCancel when the user declines. The listener also picks the temporary download path.
 */
package com.android.chen.lib.utils;

import java.io.File;

import org.apache.http.Header;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.android.chen.lib.R;
import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

/**
 * 版本更新：提示、下载、安装
 */
public class VersionManager {

	private Context mContext;
	private String apkUrl;
	private IVersionListener listener;

	public VersionManager(Context context, String apkUrl, IVersionListener listener) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.listener = listener;
	}

	/**
	 * The dialog is not cancelable, so back cannot dismiss it and one of its two buttons has to be
	 * pressed.
	 */
	public void startNotice(final VersionInfo info) {
		String msg = mContext.getString(R.string.check_version_dialog_message, info.oldVer) + "\n"
				+ mContext.getString(R.string.check_version_dialog_message_new_ver, info.newVer) + "\n"
				+ mContext.getString(R.string.check_version_dialog_update_message, info.updateMsg);
		if (info.forceup) {
			msg += "\n" + mContext.getString(R.string.check_version_dialog_update_message_add);
		}
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.check_version_dialog_title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.check_version_dialog_position_name,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								download(info);
							}
						})
				.setNegativeButton(R.string.check_version_dialog_update_negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 强制升级不更新就退出，否则照常启动
								if (info.forceup) {
									listener.backOfFinish(true);
								} else {
									listener.failCancel(false);
								}
							}
						}).show();
	}

	private void download(final VersionInfo info) {
		// A null or empty path from the listener falls back to info.downloadPath. Either path is
		// taken relative to the external storage root.
		String path = listener.downloadPath(info);
		if (path == null || path.length() == 0) {
			path = info.downloadPath;
		}
		// The finished file is moved to info.savePath, which is separate from the path it was
		// downloaded to.
		final File save = new File(StorageUtils.getStorageFile(), info.savePath);
		View view = View.inflate(mContext, R.layout.softupdate_progress, null);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.update_progress);
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.check_version_dialog_update_goto)
				.setView(view)
				.setCancelable(false)
				.show();
		// Downloads apkUrl given to the constructor, after the server rewrite, using the shared
		// client with mContext as the request context.
		HttpUtils_2.getClient().get(mContext, HttpUtils_2.serverUrl(apkUrl),
				new FileAsyncHttpResponseHandler(new File(StorageUtils.getStorageFile(), path)) {
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						if (totalSize > 0) {
							// The percent comes from bytes written, so 512000 of 2048000 gives 25.
							// The multiply is done in long, so large files do not overflow, and an
							// unknown size of zero or less leaves the bar unchanged.
							bar.setProgress((int) (bytesWritten * 100 / totalSize));
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						dialog.dismiss();
						file.renameTo(save);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(save),
								"application/vnd.android.package-archive");
						// NEW_TASK lets the installer start even when mContext is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						listener.startApp();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							File file) {
						dialog.dismiss();
						showFail(info);
					}
				});
	}

	private void showFail(final VersionInfo info) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_version_update_fail)
				.setMessage(R.string.check_version_network_loading_fail)
				.setCancelable(false)
				.setPositiveButton(R.string.soft_version_update_fail_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each retry builds a new progress dialog and sends a new request.
								download(info);
							}
						})
				.setNegativeButton(info.forceup ? R.string.soft_version_update_fail_exit
						: R.string.soft_version_update_fail_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.failCancel(info.forceup);
							}
						}).show();
	}
}
