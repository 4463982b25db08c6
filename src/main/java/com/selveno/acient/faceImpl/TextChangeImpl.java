/*
 * TextWatcher bound to one EditText that removes the error shown on that field after any change to
 * its text. The two other callbacks do nothing.
 */
package com.selveno.acient.faceImpl;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听：内容一变就清掉该框上的错误提示（如“输入非法字符'”）
 */
public class TextChangeImpl implements TextWatcher {

	private EditText editText;

	public TextChangeImpl(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editText.getError() != null) {
			editText.setError(null);
		}
	}
}
