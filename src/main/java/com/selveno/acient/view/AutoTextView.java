/*
 * A TextView subclass with only the two standard constructors; it adds no behaviour and keeps no
 * state of its own.
 */
package com.selveno.acient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 首页公告行，轮换由 MainFragment 定时 setText 完成
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
