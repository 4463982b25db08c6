/*
 * A ProgressDialog built with a theme resource; it adds nothing beyond the constructor.
 */
package com.selveno.acient.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的等待框，可按返回键取消
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
