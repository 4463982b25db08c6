/*
 * Shows the user's coin records in three pull-to-refresh lists, one per radio option, with only
 * one visible at a time. Each list has its own ExchangeAdapter, which holds that list's page
 * number, loading flag and init flag. The refresh and load-more listeners set the page and post a
 * message carrying the list view to editHandler, which builds the request from that list's
 * adapter. The response goes to an EditInfoINet bound to the same list and adapter: page 1
 * replaces the rows and later pages append them. The first list loads at start; the other two load
 * the first time their option is chosen.
 */
package com.selveno.acient.my_treasure;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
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
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.handler.CoinBudgetHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.example.demo.widget.SimpleFooter;
import com.example.demo.widget.SimpleHeader;
import com.example.demo.widget.ZrcListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝藏－币的收支
 */
@ContentView(R.layout.activity_coin_budget)
public class TreasureAcientCoinActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	
	@ViewInject(R.id.rg_money_budget)
	RadioGroup rgBudget;
	@ViewInject(R.id.lv_edit_product_pass)
	ZrcListView lvAllCome;
	@ViewInject(R.id.lv_edit_product_no_pass)
	ZrcListView lvInCome;
	@ViewInject(R.id.lv_edit_product_checking)
	ZrcListView lvOutCome;
	
	/**
	 * Each adapter carries the per-list paging and loading state that the listeners and the
	 * network callback read back through listView.getAdapter(), so each must stay paired with its
	 * own list view.
	 */
	private ExchangeAdapter incomeAdapter;
	private ExchangeAdapter allComeAdapter;
	private ExchangeAdapter outcomeAdapter;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_coin_budget_title);
		tvRight.setVisibility(View.INVISIBLE);
		
		// The three adapters differ only in their last constructor argument. The adapters and
		// listViews lists must be filled in the same order, because the loop below pairs them by
		// index.
		allComeAdapter=new ExchangeAdapter(mContext, new ArrayList<RecordInfo>(), 0, 0);
		incomeAdapter = new ExchangeAdapter(mContext, new ArrayList<RecordInfo>(), 0, 1);
		outcomeAdapter = new ExchangeAdapter(mContext, new ArrayList<RecordInfo>(), 0, 2);
		List<ExchangeAdapter> adapters = new ArrayList<ExchangeAdapter>();
		List<ZrcListView> listViews = new ArrayList<ZrcListView>();
		adapters.add(allComeAdapter);
		adapters.add(incomeAdapter);
		adapters.add(outcomeAdapter);
		
		listViews.add(lvAllCome);
		listViews.add(lvInCome);
		listViews.add(lvOutCome);
		
		// All three flags are false, so horizontal dragging is turned off on every list. The
		// array's length also sets how many list/adapter pairs the loop wires.
		boolean[] isdeletes = new boolean[]{
			false,
			false,
			false
		};
		
		for (int i = 0; i < isdeletes.length; i++) {
			init(listViews.get(i), adapters.get(i), isdeletes[i]);
		}
		// Only the "all" list is loaded now; the income and payout lists wait for
		// onCheckedChanged.
		lvAllCome.refresh();
	}

	@Override
	protected void initListener() {
		super.initListener();
		rgBudget.setOnCheckedChangeListener(this);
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rbtn_all_record:
			lvOutCome.setVisibility(View.GONE);
			lvInCome.setVisibility(View.GONE);
			lvAllCome.setVisibility(View.VISIBLE);
			if(!allComeAdapter.isInit()) lvAllCome.refresh();
			break;
		case R.id.rbtn_income_record:
			lvOutCome.setVisibility(View.GONE);
			lvInCome.setVisibility(View.VISIBLE);
			lvAllCome.setVisibility(View.GONE);
			if(!incomeAdapter.isInit()) lvInCome.refresh();
			break;
		case R.id.rbtn_pay_out_record:
			lvOutCome.setVisibility(View.VISIBLE);
			lvInCome.setVisibility(View.GONE);
			lvAllCome.setVisibility(View.GONE);
			if(!outcomeAdapter.isInit()) lvOutCome.refresh();
			break;
		}
	}
	
	/**
	 * 网络请求用的handler
	 */
	private Handler editHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ZrcListView listView = (ZrcListView) msg.obj;
			ExchangeAdapter adapter = (ExchangeAdapter) listView.getAdapter();
			HttpUtils_2.post(mContext, "https://api.coinshop.example/index.ashx", GSParams
					.getCoinBudget(ApplicationContext.userInfo.username,
							adapter.getCurrenttype(),adapter.getCurentPage()),
					HandlerFactory.getHandler(CoinBudgetHandler.class,
							new BaseNetHandler(new EditInfoINet(listView,
									adapter),
									"GUSO.Routing.API.Numismatics.NumismaticsRecord")));
		}
	};
	/**
	 * One instance is made per request, bound to the list that asked, so the reply fills that list
	 * even if the user has switched tabs meanwhile.
	 */
	class EditInfoINet implements INetListener {
		private ZrcListView listView;
		public ExchangeAdapter adapter;
		public EditInfoINet(ZrcListView listView, ExchangeAdapter adapter) {
			this.adapter = adapter;
			this.listView = listView;
		}

		@Override
		public void start(String type, Object object) {

		}

		@Override
		public void success(String type, Object object) {
			showBindPhoneDialog(mContext, (Object[])object);
			// Responses of any other type are ignored here; the first element of the result array
			// is taken as the page of records.
			if (type.equals("GUSO.Routing.API.Numismatics.NumismaticsRecord")) {
				@SuppressWarnings("unchecked")
				List<RecordInfo> recordInfos = (List<RecordInfo>) ((Object[]) object)[0];
				//数据初始化
				if (adapter.getCurentPage() <= 1) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					if (recordInfos.size() <= 0) {
						ToastUtils.show(mContext, R.string.not_data_list);
					}
				}
				adapter.setInit(true);
				adapter.getList().addAll(recordInfos);
				adapter.notifyDataSetChanged();
				// An empty page turns load-more off; a non-empty one turns it back on. For
				// example, if page 3 returns 0 rows, nothing is appended and the footer stops
				// offering more.
				if (recordInfos.size()<=0) {
					listView.stopLoadMore();
				}else {
					listView.startLoadMore();
				}
				adapter.notifyDataSetChanged();
				// 加载完成
				if(adapter.getCurentPage()>1){
					listView.setLoadMoreSuccess();
				}else{
					listView.setRefreshSuccess("加载成功");
				}
				
			}
		}

		@Override
		public boolean failure(String type, Object object) {
			if (type.equals("GUSO.Routing.API.Numismatics.NumismaticsRecord")) {
				// Rolling the page back lets the next load-more ask for the same page again. For
				// example, a failed request for page 2 leaves the page at 1, so the next pull asks
				// for 2.
				if (adapter.getCurentPage() > 1) {
					adapter.setCurentPage(adapter.getCurentPage() - 1);
				}
				listView.setRefreshFail("加载失败");
				listView.setLoadMoreSuccess();
			}
			return false;
		}

		@Override
		public boolean dataFailure(String type, Object object) {
			if (type.equals("GUSO.Routing.API.Numismatics.NumismaticsRecord")) {
				// Only a failed load-more (page above 1) rolls the page back; page 1 is never lowered.
				if (adapter.getCurentPage() > 1) {
					// 加载更多失败，页码回滚
					adapter.setCurentPage(adapter.getCurentPage() - 1);
				}
				// 加载完更多
				listView.setLoadMoreSuccess();
				listView.setRefreshFail("加载失败");
				// The first element of the result array is taken as the error text shown in the
				// dialog.
				String error = (String) ((Object[]) object)[0];
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, error);
			}
			return false;
		}

		@Override
		public void cancel(String type, Object object) {

		}

		@Override
		public void finish(String type, Object object) {
			// This is the only place the loading flag is cleared; until it runs, both listeners'
			// isLoading guards block further requests for this list.
			adapter.setLoading(false);
		}

		@Override
		public void progress(String type, Object object) {

		}

	}

	/**
	 * 刷新
	 */
	class EditStartListener implements ZrcListView.OnStartListener {
		private ZrcListView listView;

		public EditStartListener(ZrcListView listView) {
			this.listView = listView;
		}

		@Override
		public void onStart() {
			ExchangeAdapter adapter = (ExchangeAdapter) listView.getAdapter();
			if (!adapter.isLoading()) {
				adapter.setLoading(true);
				adapter.setCurentPage(1);
				Message msg = Message.obtain();
				msg.obj = listView;
				msg.what = 0;
				editHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 加载更多
	 * 
	 */
	class EditEndListener implements ZrcListView.OnStartListener {
		private ZrcListView listView;

		public EditEndListener(ZrcListView listView) {
			this.listView = listView;
		}

		@Override
		public void onStart() {
			ExchangeAdapter adapter = (ExchangeAdapter) listView.getAdapter();
			if (!adapter.isLoading()) {
				adapter.setLoading(true);
				// The page is raised before sending, which is why both failure paths lower it
				// again.
				adapter.setCurentPage(adapter.getCurentPage() + 1);
				Message msg = Message.obtain();
				msg.obj = listView;
				msg.what = 0;
				editHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Wires the header, footer, animations and both listeners for one list. The listeners find the
	 * adapter through listView.getAdapter(), so the adapter must be set before any refresh;
	 * initView refreshes only after this loop has run.
	 */
	public void init(ZrcListView listView, ExchangeAdapter adapter, boolean isdelete) {
        // 设置是否能左右拉动
        listView.isEnableHorizontal(isdelete);

        SimpleHeader header = new SimpleHeader(mContext);
        // The colours are ARGB with 0xff alpha, i.e. fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(mContext);
        footer.setCircleColor(0xff33bbee);
        listView.setFootable(footer);

        // 设置列表项出现动画（可选）
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new EditStartListener(listView));

        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new EditEndListener(listView));

        listView.setAdapter(adapter);
    }
}
