// Stands in for the load-more footer of the ZrcListView widget (com.example.demo.widget).
package com.example.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Drawn by ZrcListView as a band over the bottom of the list while a page loads. */
public class SimpleFooter {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCircleColor;

	public SimpleFooter(Context context) {
		mRadius = 10 * context.getResources().getDisplayMetrics().density;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	void draw(Canvas canvas, int top, int width, int height) {
		mPaint.setColor(0xf0ffffff);
		canvas.drawRect(0, top, width, top + height, mPaint);
		mPaint.setColor(mCircleColor);
		canvas.drawCircle(width / 2f, top + height / 2f, mRadius, mPaint);
	}
}
