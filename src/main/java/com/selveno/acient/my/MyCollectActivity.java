/*
 * Lists the user's collected products in a pull-to-refresh list that pages through the server and
 * lets a row be deleted. Pulling down resets page to 1, clears the rows and requests the first
 * page; reaching the bottom requests the next page. isLoading keeps a second list request from
 * starting while one is out and is cleared in finish. success appends each page, or removes the
 * row recorded in deletePosition after a delete, while the failure handlers step page back so the
 * same page is asked for again.
 */
package com.selveno.acient.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.HistoryResultAdapter;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.CollectProductHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.example.demo.widget.SimpleFooter;
import com.example.demo.widget.SimpleHeader;
import com.example.demo.widget.ZrcListView;
import com.lidroid.xutils.utils.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect)
public class MyCollectActivity extends BaseActivity implements ZrcListView.OnItemClickListener, View.OnClickListener{
	
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	
	@ViewInject(R.id.lv_collect)
	ZrcListView lvCollect;
	
	private HistoryResultAdapter adapter;
	
	/**
	 * One-based number of the page last requested.
	 */
	private int page = 1;
	
	/**
	 * Row removed from the adapter when the DelCollect reply succeeds; set just before that
	 * request is sent.
	 */
	private int deletePosition = -1;
	
	/**
	 * True when the running request came from a pull to refresh, which decides how success ends
	 * the list's loading state.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Set when a list request starts and cleared in finish(String, Object), so refresh and
	 * load-more requests do not overlap.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_my_collect_title);
		tvRight.setVisibility(View.INVISIBLE);
		// The adapter also gets this activity as click listener, which is how its delete icons
		// reach onClick.
		adapter = new HistoryResultAdapter(mContext, new ArrayList<ProductInfo>(), 1);
		adapter.hideSmiliar();
		adapter.setOnClickListener(this);
		SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        lvCollect.setHeadable(header);
        
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        lvCollect.setFootable(footer);
        
        // 设置列表项出现动画
        lvCollect.setItemAnimForTopIn(R.anim.topitem_in);
        lvCollect.setItemAnimForBottomIn(R.anim.bottomitem_in);
        
        lvCollect.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				LogUtils.i("==============重新加载===============");
				if (!isLoading){
					isLoading = true;
					page = 1;
					isRefresh = true;
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					HttpUtils_2.post(mContext, "https://www.app-service.example/index.ashx", 
							GSParams.getCollectList(ApplicationContext.userInfo.username, page), 
							HandlerFactory.getHandler(CollectProductHandler.class, 
									new BaseNetHandler(MyCollectActivity.this, "GUSO.Routing.API.Collect.GetCollectInfo")));
				}
			}
		});
        
        lvCollect.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				if (!isLoading){
					isLoading = true;
					page++;
					isRefresh = false;
					HttpUtils_2.post(mContext, "https://www.app-service.example/index.ashx", 
							GSParams.getCollectList(ApplicationContext.userInfo.username, page), 
							HandlerFactory.getHandler(CollectProductHandler.class, 
									new BaseNetHandler(MyCollectActivity.this, "GUSO.Routing.API.Collect.GetCollectInfo")));
				}
			}
		});
        lvCollect.setAdapter(adapter);
        // Starts the first load through the refresh listener set above.
        lvCollect.refresh();
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		lvCollect.setOnItemClickListener(this);
	}
	
	@Override
	@OnClick(R.id.action_left)
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.iv_item_delete:
			// Closes the swiped row before the delete request is sent; the row's position is read
			// from the delete icon's tag.
			lvCollect.hiddenRight(lvCollect.mPreItemView);
			int position = (Integer)view.getTag();
			ProductInfo productInfo = (ProductInfo)adapter.getItem(position);
			this.deletePosition = position;
			HttpUtils_2.post(mContext, "https://www.app-service.example/index.ashx", 
					GSParams.deleteCollectParams(ApplicationContext.userInfo.username, productInfo.collectId), 
					HandlerFactory.getHandler(BoolHandler.class, 
							new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Collect.DelCollect")));
			break;
		}
	}
	
	/**
	 * Runs at the end of every request reply, including a delete, and clears isLoading for all of
	 * them.
	 */
	@Override
	public void finish(String funcFlag, Object msgObj) {
		super.finish(funcFlag, msgObj);
		isLoading = false;
	}
	
	@Override
	public void success(String functionFlag, Object objects) {
		super.success(functionFlag, objects);
		showBindPhoneDialog(mContext, (Object[])objects);
		if (functionFlag.equals("GUSO.Routing.API.Collect.GetCollectInfo")){
			Object[] objs = (Object[])objects;
			List<ProductInfo> list = (List<ProductInfo>)objs[0];
			// The no-data toast appears only for an empty first page; an empty later page just
			// marks the end of the list.
			if (page == 1 && list.size() <= 0){
				ToastUtils.show(mContext, R.string.not_data_list);
			}
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
			// After a refresh succeeds, startLoadMore lets the list continue paging; for a
			// load-more, an empty page stops further loading.
			if (isRefresh){
				lvCollect.setRefreshSuccess("加载成功");
				lvCollect.startLoadMore();
			} else {
				if (list.size() > 0){
					lvCollect.setLoadMoreSuccess();
				} else {
					lvCollect.stopLoadMore();
				}
			}
		} else if (functionFlag.equals("GUSO.Routing.API.Collect.DelCollect")){
			// Removes the row by the position saved when its delete icon was tapped.
			adapter.getList().remove(deletePosition);
			adapter.notifyDataSetChanged();
			ToastUtils.show(mContext, R.string.dialog_delete_success);
		}
	}
	
	@Override
	public boolean failure(String functionFlag, Object obj) {
		if (functionFlag.equals("GUSO.Routing.API.Collect.GetCollectInfo")){
			// Example: loading page 3 fails, page goes back to 2, and the next load-more asks for
			// page 3 again. Page 1 is never lowered.
			if (page > 1)
				page--;
			lvCollect.setRefreshFail("加载失败");
			lvCollect.setLoadMoreSuccess();
		}
		return super.failure(functionFlag, obj);
	}
	
	@Override
	public boolean dataFailure(String functionFlag, Object objects) {
		super.dataFailure(functionFlag, objects);
		if (functionFlag.equals("GUSO.Routing.API.Collect.GetCollectInfo")){
			if (page > 1)
				page--;
			lvCollect.setRefreshFail("加载失败");
			lvCollect.setLoadMoreSuccess();
			Object[] os = (Object[])objects;
			// For a data failure, os[0] is the server's message text, shown in an error dialog.
			String msg = (String)os[0];
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, msg);
		}
		return false;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// Looks the item up by position through the list's own adapter.
		HistoryResultAdapter adapter = (HistoryResultAdapter)lvCollect.getAdapter();
		ProductInfo info = (ProductInfo)adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", info);
		bundle.putBoolean("isMy", false);
		ApplicationContext.showProductDetails(mContext, bundle);
	}

}
