/*
 * Builds the display list once, in the constructor. A sorted copy of the input is walked, a header
 * row is inserted at each change of sortKey, and the subclass hooks run in order during that walk.
 * getCount, getItem and getView only read the finished list.
 */
package com.selveno.acient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selveno.acient.R;
import com.selveno.acient.model.CategorySelectInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按首字母分区的列表：条目按 sortKey 排序，每个字母前插入一行字母标题（type 为 SECTION），
 * 每行记下自己的位置 position 和所属分区 sectionPos。子类在 prepareSection、addSection
 * （每个标题一次）、sectionFinish 中建立自己的分区表，并实现 SectionIndexer。
 */
public abstract class IndexAdapter extends BaseAdapter implements SectionIndexer {

	protected Context context;
	/** 标题行和条目行，按显示顺序 */
	protected List<CategorySelectInfo> list = new ArrayList<CategorySelectInfo>();

	public IndexAdapter(Context context, List<CategorySelectInfo> items) {
		this.context = context;
		// The copy keeps the caller's list order, but the items themselves get type, position and
		// sectionPos written.
		List<CategorySelectInfo> sorted = new ArrayList<CategorySelectInfo>(items);
		Collections.sort(sorted, new Comparator<CategorySelectInfo>() {
			@Override
			public int compare(CategorySelectInfo a, CategorySelectInfo b) {
				return a.sortKey.compareTo(b.sortKey);
			}
		});
		// These hooks run inside this superclass constructor, before a subclass's field
		// initialisers. A subclass field that has an initialiser would therefore be reset after
		// the hooks filled it.
		prepareSection();
		int sectionPos = -1;
		for (CategorySelectInfo item : sorted) {
			// Keys A, A, B give header A (position 0, section 0), items at 1 and 2, header B
			// (position 3, section 1), and an item at 4.
			if (sectionPos < 0 || !item.sortKey.equals(list.get(list.size() - 1).sortKey)) {
				CategorySelectInfo section = new CategorySelectInfo();
				section.type = CategorySelectInfo.SECTION;
				section.name = item.sortKey;
				section.sortKey = item.sortKey;
				section.position = list.size();
				section.sectionPos = ++sectionPos;
				list.add(section);
				addSection(section);
			}
			item.type = CategorySelectInfo.ITEM;
			item.position = list.size();
			item.sectionPos = sectionPos;
			list.add(item);
		}
		sectionFinish();
	}

	public void prepareSection() {
	}

	public void addSection(CategorySelectInfo section) {
	}

	public void sectionFinish() {
	}

	/** 子类覆盖的开关，本类不读 */
	public boolean isHideNotMatch() {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_input_select, parent, false);
		}
		CategorySelectInfo info = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_select_list_name);
		tvName.setText(info.name);
		// The background is set on every call because one layout serves both row kinds, and a
		// recycled header must lose its grey.
		convertView.setBackgroundResource(info.type == CategorySelectInfo.SECTION ? R.color.category_gray : R.color.white);
		return convertView;
	}
}
