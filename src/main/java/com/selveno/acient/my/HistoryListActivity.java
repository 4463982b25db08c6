/*
 * Shows a paged list of the user's history entries with pull-to-refresh, load-more, per-item
 * delete and clear-all. Refresh resets page to 1 and empties the adapter, while load-more
 * increments page. Both are guarded by isLoading, which finish clears when a GetHistoryInfo
 * request ends. success appends each page and toggles the clear button, and failure and
 * dataFailure roll page back so the same page is asked for again. deletePotion carries the tapped
 * position from the delete button to the DelHistory reply, and tapping an item opens the history
 * result screen.
 */
package com.selveno.acient.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.HistoryListAdapter;
import com.selveno.acient.model.SearchInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.HistorySearchHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.example.demo.widget.SimpleFooter;
import com.example.demo.widget.SimpleHeader;
import com.example.demo.widget.ZrcListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 * 
 */
@ContentView(R.layout.activity_history)
public class HistoryListActivity extends BaseActivity implements ZrcListView.OnItemClickListener, View.OnClickListener
{
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;

	@ViewInject(R.id.lv_history)
	ZrcListView lvHistory;

	// 适配器
	private HistoryListAdapter adapter = null;
	// 页面数
	private int page = 1;
	// 要删除的元素位置
	private int deletePotion = -1;
	
	/**
	 * Blocks a second list request while one is running; only finish resets it, and only for the
	 * GetHistoryInfo type.
	 */
	private boolean isLoading = false;

	@Override
	protected void initView()
	{
		super.initView();
		tvTitle.setText(R.string.activity_history_list_title);
		tvRight.setText(R.string.txt_clear);
		// Kept hidden until success receives a non-empty list.
		tvRight.setVisibility(View.INVISIBLE);

		// The adapter starts empty; its list from getList is changed in place and then followed by
		// notifyDataSetChanged.
		adapter = new HistoryListAdapter(mContext, new ArrayList<SearchInfo>());
		adapter.setOnClickListener(this);
		lvHistory.setAdapter(adapter);
		// 下拉刷新样式设置
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lvHistory.setHeadable(header);

		// 加载更多样式设置
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		lvHistory.setFootable(footer);

		// 设置下拉进入动画
		lvHistory.setItemAnimForTopIn(R.anim.topitem_in);
		// 设置加载更多进入动画
		lvHistory.setItemAnimForBottomIn(R.anim.bottomitem_in);

		/**
		 * 下拉刷新监听
		 */
		lvHistory.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				//首先清空原先数据
				if(!isLoading)
				{
					isLoading = true;
					// page is reset before the request so success treats the reply as the first
					// page.
					page = 1;
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					// This BaseNetHandler takes the activity directly rather than an INetProxy,
					// unlike the other requests in this class.
					HttpUtils_2.post(mContext, "https://www.sample-site.example/index.ashx", GSParams.getHistoryListParams(ApplicationContext.userInfo.username, page), HandlerFactory.getHandler(HistorySearchHandler.class, new BaseNetHandler(HistoryListActivity.this, "GUSO.Routing.API.History.GetHistoryInfo")));
				}
			}
		});
		/**
		 * 加载更多
		 */
		lvHistory.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				if(!isLoading)
				{
					isLoading = true;
					// page is advanced before the request; failure and dataFailure step it back if
					// the request fails.
					++page;
					HttpUtils_2.post(mContext, "https://www.sample-site.example/index.ashx", GSParams.getHistoryListParams(ApplicationContext.userInfo.username, page), HandlerFactory.getHandler(HistorySearchHandler.class, new BaseNetHandler(HistoryListActivity.this, "GUSO.Routing.API.History.GetHistoryInfo")));
				}
			}
		});

		lvHistory.refresh();

	}

	@Override
	protected void initListener()
	{
		super.initListener();
		lvHistory.setOnItemClickListener(this);
	}

	/**
	 * Handles both the title-bar buttons from the annotation and the item delete buttons, because
	 * the adapter was given this listener in initView.
	 */
	@Override
	@OnClick({ R.id.action_left, R.id.action_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			this.finish();
			break;
		case R.id.action_right:
			/**
			 * 清空
			 */
			GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_info, getString(R.string.activity_history_clear_tip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<SearchInfo> list = adapter.getList();
					// Builds a comma-joined id list. Ids 3, 7 and 9 give "3,7,9," and the trailing
					// comma is then removed; an empty list gives "".
					StringBuffer sb = new StringBuffer();
					for (SearchInfo item : list) {
						sb.append(item.id + ",");
					}

					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}

					String url = "https://www.sample-site.example/index.ashx";
					HttpUtils_2.post(mContext, url, GSParams.clearHistoryList(ApplicationContext.userInfo.username, sb.toString()), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, HistoryListActivity.this), "GUSO.Routing.API.History.BatchDelHistory")));
				}
			});
			break;
		case R.id.iv_item_delete://删除
			// 首先先隐藏按钮
			lvHistory.hiddenRight(lvHistory.mPreItemView);
			// The adapter stores the row position as an Integer tag on the delete button.
			int position = (Integer) v.getTag();
			SearchInfo info = (SearchInfo) adapter.getItem(position);
			//先记录按钮位置
			deletePotion = position;
			String urlForDelete = "https://www.sample-site.example/index.ashx";
			// The reply removes the entry at deletePotion in success; the list stays unchanged
			// until then.
			HttpUtils_2.post(mContext, urlForDelete, GSParams.deleteHistoryParams(ApplicationContext.userInfo.username, info.id), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.History.DelHistory")));
			break;
		}
	}

	@Override
	public void finish(String type, Object objects)
	{
		super.finish(type, objects);
		if(type.equals("GUSO.Routing.API.History.GetHistoryInfo"))
		{
			// Only the list request clears isLoading; the delete and clear requests never touch
			// it.
			isLoading = false;
		}
	}
	
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		Object[] data = (Object[]) objects;
		// Called for every reply type, and its return value is ignored.
		showBindPhoneDialog(mContext, (Object[]) objects);

		if (type.equals("GUSO.Routing.API.History.GetHistoryInfo")) {
			@SuppressWarnings("unchecked")
			List<SearchInfo> list = (List<SearchInfo>) data[0];
			// The no-data toast shows only for an empty first page; an empty later page just ends
			// paging.
			if (page == 1 && list.size() <= 0) {
				ToastUtils.show(mContext, R.string.not_data_list);
			}
			// An empty page turns load-more off, and any non-empty page turns it back on.
			if (list.size() <= 0) {
				lvHistory.stopLoadMore();
			} else {
				lvHistory.startLoadMore();
			}
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
			// The clear button's visibility follows the list size after the new page is appended.
			tvRight.setVisibility(adapter.getList().size() <= 0 ? View.INVISIBLE : View.VISIBLE);
			// page tells which indicator to complete: the footer for later pages, the header for
			// the first.
			if (page > 1) {
				lvHistory.setLoadMoreSuccess();
			} else {
				lvHistory.setRefreshSuccess("\u52a0\u8f7d\u6210\u529f");
			}
		} else if (type.equals("GUSO.Routing.API.History.BatchDelHistory")) {
			// Runs only if entries exist. It clears the list and calls refresh now, and again when
			// the success dialog is clicked.
			if (adapter != null && adapter.getList().size() > 0) {
				adapter.getList().clear();
				adapter.notifyDataSetChanged();

				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, R.string.dialog_clear_success, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lvHistory.refresh();
					}
				});

				lvHistory.refresh();
				tvRight.setVisibility(View.INVISIBLE);
			}
		} else if (type.equals("GUSO.Routing.API.History.DelHistory")) {
			// deletePotion is an int, so this removes by index, not by object.
			adapter.getList().remove(deletePotion);
			adapter.notifyDataSetChanged();
			ToastUtils.show(mContext, R.string.dialog_delete_success);
		}
	}
	
	@Override
	public boolean failure(String type, Object objects)
	{
		if(type.equals("GUSO.Routing.API.History.GetHistoryInfo"))
		{
			// A failed page 3 rolls back to 2, so the next load-more asks for 3 again; page 1 is
			// never decremented.
			if(page > 1)
			{
				--page;
			}
			// Both indicators are completed because this request may have come from either refresh
			// or load-more.
			lvHistory.setRefreshSuccess("\u52a0\u8f7d\u5931\u8d25");
			lvHistory.setLoadMoreSuccess();
		}
		// Returns the base result, while dataFailure below always returns false.
		return super.failure(type, objects);
	}
	
	@Override
	public boolean dataFailure(String type, Object objects)
	{
		super.dataFailure(type, objects);
		if(type.equals("GUSO.Routing.API.History.GetHistoryInfo"))
		{
			lvHistory.setRefreshSuccess("\u52a0\u8f7d\u5931\u8d25");
			lvHistory.setLoadMoreSuccess();
			if(page > 1)
			{
				--page;
			}
			Object[] data = (Object[]) objects;
			// data[0] is expected to be the server's message string, shown in an error dialog.
			String msg = (String) data[0];
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, msg);
		}
		
		return false;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id)
	{
		// The chosen entry is passed to the history result screen under the "searchInfo" key.
		SearchInfo info = (SearchInfo) adapter.getItem(position);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("searchInfo", info);

		ApplicationContext.showHistoryResult(mContext, bundle);
	}
}
