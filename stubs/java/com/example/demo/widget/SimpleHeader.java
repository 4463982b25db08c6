// Stands in for the pull-to-refresh header of the ZrcListView widget (com.example.demo.widget).
package com.example.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Drawn by ZrcListView as a band over the top of the list. */
public class SimpleHeader {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mTextColor;
	private int mCircleColor;
	/** Shown once a refresh has ended; null while pulling or refreshing. */
	String mMsg;

	public SimpleHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 10 * density;
		mPaint.setTextSize(14 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	void draw(Canvas canvas, int width, int height) {
		mPaint.setColor(0xf0ffffff);
		canvas.drawRect(0, 0, width, height, mPaint);
		float x = width / 2f, y = height / 2f;
		if (mMsg != null) {
			mPaint.setColor(mTextColor);
			canvas.drawText(mMsg, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		} else {
			// The circle grows with the pull.
			mPaint.setColor(mCircleColor);
			canvas.drawCircle(x, y, Math.min(y / 2, mRadius), mPaint);
		}
	}
}
