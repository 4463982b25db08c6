/*
 * AlertDialog builder that maps an icon id of -1 to 0 and returns its own type, so chained calls
 * keep this class.
 */
package com.selveno.acient.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框构建：左边（positive）为取消，右边（negative）为确定
 */
public class Builder extends AlertDialog.Builder {

	public Builder(Context context) {
		super(context);
	}

	/**
	 * -1 表示不显示图标
	 */
	@Override
	public Builder setIcon(int iconId) {
		super.setIcon(iconId == -1 ? 0 : iconId);
		return this;
	}
}
