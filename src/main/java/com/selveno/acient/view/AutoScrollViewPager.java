/*
 * A ViewPager that turns pages by itself through a Handler loop and can stretch the animation of
 * those turns. The constructor swaps in a DurationScroller by reflection. scrollTask raises that
 * scroller's factor only around its own setCurrentItem call. It then reposts itself every interval
 * milliseconds, once startAutoScroll has posted it.
 */
package com.selveno.acient.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 * 没有 adapter 或不足两页时不翻。
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private double autoScrollFactor = 1.0;
	private DurationScroller scroller;
	private Handler handler = new Handler();
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// only the automatic page turns are slowed by the factor, not the user's swipes
				scroller.factor = autoScrollFactor;
				// Wraps back to the first page: with 3 pages, (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
				scroller.factor = 1.0;
			}
			// The task is reposted even when there are too few pages, so turning begins once the
			// adapter has two.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new DurationScroller(context);
		// ViewPager has no setter for its scroller
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If this fails, the default scroller stays and the factor has no effect.
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		// Removing the pending task first keeps repeated calls from running two loops.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 自动翻页动画时长的倍数 */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	private static class DurationScroller extends Scroller {

		double factor = 1.0;

		DurationScroller(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, factor 2.0 turns a 600 ms scroll into 1200 ms; the int cast truncates
			// any fraction.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
