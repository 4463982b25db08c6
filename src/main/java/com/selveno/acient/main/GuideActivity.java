/*
 * First-run guide that inflates one page per string of activity_guide_pages and shows the
 * go-to-index button only on the last page. The pages are built once and kept in a list that the
 * inline PagerAdapter adds and removes. The button clears the first-run flag, opens the main
 * screen and closes the guide.
 */
package com.selveno.acient.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页进入首页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
	@ViewInject(R.id.vPager_guide)
	ViewPager vPager;

	private final List<View> pages = new ArrayList<View>();

	@Override
	protected void initView() {
		super.initView();
		for (String text : getResources().getStringArray(R.array.activity_guide_pages)) {
			// Inflated against the pager for its layout params but not attached; instantiateItem
			// adds it when the page is shown.
			View page = getLayoutInflater().inflate(R.layout.item_guide, vPager, false);
			((TextView) page.findViewById(R.id.tv_guide_text)).setText(text);
			pages.add(page);
		}
		// The string array must have at least one entry; with none, get(-1) throws.
		View btnIndex = pages.get(pages.size() - 1).findViewById(R.id.btn_goto_index);
		btnIndex.setVisibility(View.VISIBLE);
		btnIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 引导只显示一次
				LConfigUtils.setBoolean(mContext, "config.first_enable", false);
				ApplicationContext.showMain(mContext);
				// Finishing removes the guide from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		});
		vPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View objects are added again whenever a page is revisited; this works
				// only because destroyItem removed them first, since a view can have only one
				// parent.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
