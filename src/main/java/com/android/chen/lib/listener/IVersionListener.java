package com.android.chen.lib.listener;

import com.android.chen.lib.entity.VersionInfo;

/**
 * VersionManager 的回调，up 为是否强制升级
 */
public abstract class IVersionListener {

	// 新版本已交给系统安装
	public abstract void startApp();

	// 强制升级时用户不更新
	public void backOfFinish(boolean up) {
	}

	// apk 保存位置（相对外部存储根目录），返回空串时用 info.downloadPath
	public abstract String downloadPath(VersionInfo info);

	// 下载失败后用户放弃；不是强制升级时应用照常启动
	public void failCancel(boolean up) {
	}
}
