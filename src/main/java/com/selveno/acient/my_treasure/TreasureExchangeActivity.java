/*
 * Shows the user's exchange records in one pull-to-refresh list, keeping paging state in activity
 * fields instead of the adapter. The refresh and load-more listeners pass this activity to
 * BaseNetHandler, so the success, failure, dataFailure and finish overrides here receive the
 * results, filtered by request type. isLoading blocks overlapping requests until finish clears it.
 * isRefresh records which gesture started the request, so success knows whether to close the
 * header or the footer.
 */
package com.selveno.acient.my_treasure;

import android.view.View;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.ExchangeAdapter;
import com.selveno.acient.model.RecordInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.CoinExchangeGiftHandler;
import com.selveno.acient.net.handler.HandlerFactory;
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
 * 兑换记录
 *
 */
@ContentView(R.layout.activity_exchange_record)
public class TreasureExchangeActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.lv_exchange_record)
	ZrcListView lvRecord;
	
	/**
	 * The page is 1-based; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	/**
	 * Set true by pull-down and false by load-more; success reads it to pick which indicator to
	 * close.
	 */
	private boolean isRefresh = false;
	private boolean isLoading = false;
	
	private ExchangeAdapter adapter;
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_exchange_record_title);
		tvRight.setVisibility(View.INVISIBLE);
		adapter = new ExchangeAdapter(mContext,new ArrayList<RecordInfo>(),0,0);

		// 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        lvRecord.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        lvRecord.setFootable(footer);
        // 设置是否能左右拉动
        lvRecord.isEnableHorizontal(false);
        // 设置列表项出现动画（可选）
        lvRecord.setItemAnimForTopIn(R.anim.topitem_in);
        lvRecord.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调（可选）
        lvRecord.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // A refresh resets to page 1 and is dropped while another request is in flight.
                if(!isLoading){
                	isLoading = true;
                	page = 1;
                	isRefresh = true;
                	HttpUtils_2.post(mContext, "https://api.coinshop.example/index.ashx", 
				   				 GSParams.coinExchangegift(ApplicationContext.userInfo.username,page), 
				   				 HandlerFactory.getHandler(CoinExchangeGiftHandler.class, 
				   				 new BaseNetHandler(TreasureExchangeActivity.this, "GUSO.Routing.API.Numismatics.NumismaticsExchange")));
                }
            }
        });
        //加载更多
        lvRecord.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
            @Override
            public void onStart () {
                if(!isLoading){
                	isLoading = true;
                	// For example, page 2 becomes 3 here, so the request asks for the third page.
                	page = page + 1;
                	isRefresh  = false;
                	HttpUtils_2.post(mContext, "https://api.coinshop.example/index.ashx", 
	 				   				 GSParams.coinExchangegift(ApplicationContext.userInfo.username,page),
	 				   				 HandlerFactory.getHandler(CoinExchangeGiftHandler.class, 
	 				   				 new BaseNetHandler(TreasureExchangeActivity.this, "GUSO.Routing.API.Numismatics.NumismaticsExchange")));
                }
            }
        });
        lvRecord.setAdapter(adapter);
        // The adapter is attached first, because success writes into adapter's list as soon as the
        // first load returns.
        lvRecord.refresh();
	}

	@OnClick({R.id.action_left})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_left:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish(String type, Object object) {
		super.finish(type, object);
		isLoading = false;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void success(String type, Object object) {
		super.success(type, object);
		showBindPhoneDialog(mContext, (Object[])object);
		if(type.equals("GUSO.Routing.API.Numismatics.NumismaticsExchange")){
			List<RecordInfo> data = (List<RecordInfo>)((Object[])object)[0];
			// Page 1 replaces the rows; the empty-list toast is shown only when the first page
			// itself is empty.
			if(page==1){
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
			}
			if(page==1&&data.size()<=0){
				ToastUtils.show(mContext, R.string.not_data_list);
			}
			adapter.getList().addAll(data);
			adapter.notifyDataSetChanged();
			// After a refresh, load-more is re-enabled. After a load-more, an empty page stops it,
			// so for example page 4 returning no rows ends paging.
			if(isRefresh){
				//刷新成功
				lvRecord.setRefreshSuccess("加载成功");
				lvRecord.startLoadMore();
			}else{
				//加载更多
				if(data.size()>0){
					//加载成功
					lvRecord.setLoadMoreSuccess();
				}else{
					//加载完成
					lvRecord.stopLoadMore();
				}
			}
		}
	}

	@Override
	public boolean failure(String type, Object object) {
		if(type.equals("GUSO.Routing.API.Numismatics.NumismaticsExchange")){
			// The page is lowered only above 1, so a failed refresh stays at page 1 and a failed
			// load-more retries the same page next time.
			if(page>1){
				page = page - 1;
			}
			lvRecord.setRefreshFail("加载失败");
			lvRecord.setLoadMoreSuccess();
		}
		return super.failure(type, object);
	}

	@Override
	public boolean dataFailure(String type, Object object) {
		super.dataFailure(type, object);
		if(type.equals("GUSO.Routing.API.Numismatics.NumismaticsExchange")){
			if(page>1){
				page = page - 1;
			}
			lvRecord.setRefreshFail("加载失败");
			lvRecord.setLoadMoreSuccess();
			// The first element of the result array is taken as the error text; unlike failure,
			// this method always returns false.
			String error = (String)((Object[])object)[0];
			GSDialogUtils.alertInfoNoTitle(mContext,R.drawable.img_dialog_error, error);
		}
		return false;
	}
}
