/*
 * Acts on whichever view has focus, not on a stored field, so one instance can watch several
 * fields. The context must be an Activity, or the cast throws.
 */
package com.selveno.acient.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 表单输入监听：输入时清掉当前焦点输入框的错误提示。check() 标错时会先让该框获得焦点，
 * 所以焦点框就是正在改的那个。
 */
public class EditTextWrap implements TextWatcher {

	private Context context;

	public EditTextWrap(Context context) {
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		View v = ((Activity) context).getWindow().getDecorView().findFocus();
		// The instanceof test also skips the case where nothing has focus and findFocus returns
		// null.
		if (v instanceof TextView && ((TextView) v).getError() != null) {
			((TextView) v).setError(null);
		}
	}
}
