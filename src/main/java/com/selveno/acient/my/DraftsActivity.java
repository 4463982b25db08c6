/*
 * Lists drafts in a ListView backed by DraftsListAdapter, with the right-hand title action showing
 * the clear label. The rows come from getFake, which builds them in memory when the view is
 * initialised instead of reading them from storage. Tapping a row looks up its DraftsInfo through
 * the adapter, and the back action closes the screen.
 */
package com.selveno.acient.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.DraftsListAdapter;
import com.selveno.acient.model.DraftsInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_drafts)
public class DraftsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.lv_drafts)
	ListView lvDrafts;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_my_draft_title);
		tvRight.setText(R.string.txt_clear);
		lvDrafts.setAdapter(new DraftsListAdapter(mContext, getFake()));
	}

	@Override
	protected void initListener() {
		super.initListener();
		lvDrafts.setOnItemClickListener(this);
	}

	/**
	 * Builds exactly 100 entries whose draftsId runs from "0" to "99", with the same index
	 * appended to each key text. Every entry shares the same cover and time strings.
	 */
	private List<DraftsInfo> getFake() {
		List<DraftsInfo> list = new ArrayList<DraftsInfo>();
		for (int i = 0; i < 100; i++) {
			DraftsInfo draftsInfo = new DraftsInfo();
			draftsInfo.cover = "http://c.hiphotos.baidu.com/image/pic/item/a8ec8a13632762d0f566b9bea2ec08fa513dc652.jpg";
			draftsInfo.draftsId = "" + i;
			draftsInfo.key = "搜索的相关文字" + i;
			draftsInfo.time = "2014年11月11日";
			list.add(draftsInfo);
		}
		return list;
	}

	@OnClick({ R.id.action_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DraftsListAdapter adapter = (DraftsListAdapter) lvDrafts.getAdapter();
		DraftsInfo info = (DraftsInfo) adapter.getItem(position);
	}
}
