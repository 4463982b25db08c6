/*
 * Draws each section's sortKey in a right-edge strip over the list and turns presses on that strip
 * into jumps. Drawing and touch both fetch the sections from the adapter each time. Nothing
 * happens when the adapter is not a SectionIndexer.
 */
package com.selveno.acient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.selveno.acient.R;
import com.selveno.acient.model.CategorySelectInfo;

/**
 * 带字母索引的 ListView：右侧竖排各分区的字母，按住字母跳到该分区。
 * 分区取自 IndexAdapter 子类的 getSections()（CategorySelectInfo 标题行）。
 */
public class IndexListView extends ListView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float barWidth;
	/** 本次按下落在索引条上 */
	private boolean indexing;

	public IndexListView(Context context) {
		this(context, null);
	}

	public IndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		barWidth = 24 * density;
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(R.color.title_color));
	}

	private Object[] getSections() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sections = getSections();
		if (sections == null) {
			return;
		}
		// Each section gets an equal slice of the full height. For example, height 1000, 4
		// sections and 36 px text give slices of 250, and letter 1 has its baseline at 250 + (250
		// + 36) / 2 = 393.
		float height = (float) getHeight() / sections.length;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(((CategorySelectInfo) sections[i]).sortKey, getWidth() - barWidth / 2,
					height * i + (height + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Object[] sections = getSections();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided only on ACTION_DOWN; the moves and the release follow that choice.
			indexing = sections != null && sections.length > 0 && ev.getX() > getWidth() - barWidth;
		}
		if (!indexing) {
			return super.dispatchTouchEvent(ev);
		}
		// For example, y 600 of height 1000 with 4 sections gives section 2. Math.max sends a
		// finger above the top to section 0.
		int section = (int) (ev.getY() * sections.length / getHeight());
		setSelection(((SectionIndexer) getAdapter()).getPositionForSection(Math.max(section, 0)));
		// Consuming the event keeps the list from also scrolling.
		return true;
	}
}
