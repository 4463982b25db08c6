// Stands in for ZrcListView of the ZrcListView widget (com.example.demo.widget): pull-to-refresh, load-more, swipe-to-delete.
package com.example.demo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Header and footer are drawn over the list, so positions are the adapter's. A row swipes left
 * by the width of its last child, which the row's layout puts just past its right edge (the
 * delete button).
 */
public class ZrcListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private static final int PULL = 1, SWIPE = 2;

	/** The row swiped open. */
	public View mPreItemView;

	private SimpleHeader mHeader;
	private SimpleFooter mFooter;
	private OnStartListener mRefreshListener, mLoadMoreListener;
	private boolean mRefreshing, mLoadMoreOn, mLoadingMore, mHorizontal = true;
	private int mTopAnim, mBottomAnim, mScrollState, mFirst, mLast, mHeaderHeight;
	private final int mBarHeight, mSlop;
	private float mDownX, mDownY;
	private int mMode, mDownScrollX;
	private View mTouchView;

	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			showHeader(0, null);
		}
	};

	private final Runnable mLoadMore = new Runnable() {
		@Override
		public void run() {
			if (mLoadingMore) {
				invalidate();
				mLoadMoreListener.onStart();
			}
		}
	};

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnScrollListener(this);
	}

	public void setHeadable(SimpleHeader header) {
		mHeader = header;
	}

	public void setFootable(SimpleFooter footer) {
		mFooter = footer;
	}

	public void setItemAnimForTopIn(int anim) {
		mTopAnim = anim;
	}

	public void setItemAnimForBottomIn(int anim) {
		mBottomAnim = anim;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		mLoadMoreListener = listener;
	}

	public void isEnableHorizontal(boolean enable) {
		mHorizontal = enable;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(ZrcListView.this, view, position, id);
			}
		});
	}

	public void refresh() {
		mRefreshing = true;
		removeCallbacks(mHideHeader);
		showHeader(mBarHeight, null);
		if (mRefreshListener != null) {
			mRefreshListener.onStart();
		}
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		mRefreshing = false;
		showHeader(mHeaderHeight, msg);
		removeCallbacks(mHideHeader);
		postDelayed(mHideHeader, 800);
	}

	private void showHeader(int height, String msg) {
		if (mHeader != null) {
			mHeaderHeight = height;
			mHeader.mMsg = msg;
			invalidate();
		}
	}

	/** Lets the list ask for the next page when its end comes into view. */
	public void startLoadMore() {
		mLoadMoreOn = true;
	}

	public void stopLoadMore() {
		mLoadMoreOn = false;
		setLoadMoreSuccess();
	}

	public void setLoadMoreSuccess() {
		mLoadingMore = false;
		invalidate();
	}

	public void hiddenRight(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
		if (view == mPreItemView) {
			mPreItemView = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int first, int count, int total) {
		// Rows coming into view while the user scrolls play the item animations.
		if (mScrollState != SCROLL_STATE_IDLE && count > 0) {
			if (first + count - 1 > mLast && mBottomAnim != 0) {
				getChildAt(count - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), mBottomAnim));
			} else if (first < mFirst && mTopAnim != 0) {
				getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), mTopAnim));
			}
		}
		mFirst = first;
		mLast = first + count - 1;
		ListAdapter adapter = getAdapter();
		if (mLoadMoreOn && !mLoadingMore && !mRefreshing && mLoadMoreListener != null && adapter != null
				&& adapter.getCount() > 0 && first + count >= total) {
			mLoadingMore = true;
			post(mLoadMore);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mMode = 0;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mDownScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
			if (mPreItemView != null && mPreItemView != mTouchView) {
				hiddenRight(mPreItemView);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (mMode == 0 && action == MotionEvent.ACTION_MOVE) {
			if (mHorizontal && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(dy) && rightWidth(mTouchView) > 0) {
				mMode = SWIPE;
			} else if (mHeader != null && !mRefreshing && dy > mSlop && dy > Math.abs(dx) && atTop()) {
				mMode = PULL;
			}
			if (mMode != 0) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (mMode == 0) {
			return super.onTouchEvent(ev);
		}
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		if (!end && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (mMode == PULL) {
			int height = (int) Math.max(0, Math.min(dy / 2, mBarHeight * 2));
			if (!end) {
				showHeader(height, null);
			} else if (height >= mBarHeight) {
				refresh();
			} else {
				showHeader(0, null);
			}
		} else {
			int width = rightWidth(mTouchView);
			int x = (int) Math.max(0, Math.min(width, mDownScrollX - dx));
			if (!end) {
				mTouchView.scrollTo(x, 0);
			} else if (x > width / 2) {
				mTouchView.scrollTo(width, 0);
				mPreItemView = mTouchView;
			} else {
				hiddenRight(mTouchView);
			}
		}
		if (end) {
			mMode = 0;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderHeight > 0) {
			mHeader.draw(canvas, getWidth(), mHeaderHeight);
		}
		if (mLoadingMore && mFooter != null) {
			mFooter.draw(canvas, getHeight() - mBarHeight, getWidth(), mBarHeight);
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private static int rightWidth(View row) {
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
			return 0;
		}
		ViewGroup group = (ViewGroup) row;
		return group.getChildAt(group.getChildCount() - 1).getWidth();
	}
}
