/*
 * Shows the signed-in user's edited products in three tabs (passed, not passed, under review),
 * each a ZrcListView with its own EditInfoAdapter, with only the list picked in the radio group
 * visible. Pull-to-refresh and load-more listeners reset or raise the adapter's page, then post
 * the list to editHandler, which sends the list request. An EditInfoINet bound to that list and
 * adapter fills the rows on success, or gives the page back on failure. currentAdapter and status
 * follow the visible tab so item clicks open the right product. Not-passed items can also be
 * deleted, with the row index kept in deletePotion until the reply arrives.
 */
package com.selveno.acient.my;

import android.os.Bundle;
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
import com.selveno.acient.adapter.EditInfoAdapter;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetListener;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.GetProductListHandler;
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
 * 已修改界面
 */
@ContentView(R.layout.activity_my_edit)
public class MyEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,ZrcListView.OnItemClickListener,View.OnClickListener{

	@ViewInject(R.id.rg_edit)
	RadioGroup rgEdit;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@ViewInject(R.id.lv_edit_product_pass)
	ZrcListView lvPass;
	@ViewInject(R.id.lv_edit_product_no_pass)
	ZrcListView lvNoPass;
	@ViewInject(R.id.lv_edit_product_checking)
	ZrcListView lvChecking;
	
	/**
	 * The third constructor argument follows the same 1/2/0 scheme that status uses for the
	 * passed, not-passed and checking tabs, and getType() feeds it into each request.
	 */
	private EditInfoAdapter passAdapter;
	private EditInfoAdapter notPassAdapter;
	private EditInfoAdapter checkAdapter;
	/**
	 * Adapter of the tab now shown; onItemClick reads rows from it, so it must change together
	 * with the visible list.
	 */
	private EditInfoAdapter currentAdapter=null;
	/**
	 * Row index of the not-passed item whose delete request is in flight; success removes that
	 * index once the server confirms, and it stays -1 until a delete starts.
	 */
	private int deletePotion=-1;
	/**
	 * Tab code sent to the detail screen: 1 passed (the default tab), 2 not passed, 0 checking.
	 */
	int status=1;
	boolean isCancel=false;
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_my_edit_title);
		tvRight.setVisibility(View.INVISIBLE);
		passAdapter=new EditInfoAdapter(this, new ArrayList<ProductInfo>(), 1, 0);
		notPassAdapter=new EditInfoAdapter(this, new ArrayList<ProductInfo>(), 2, 0);
		notPassAdapter.setOnClickListener(this);
		checkAdapter=new EditInfoAdapter(this,new ArrayList<ProductInfo>(), 0, 0);
		List<EditInfoAdapter> adapters=new ArrayList<EditInfoAdapter>();
		List<ZrcListView> listViews=new ArrayList<ZrcListView>();
		adapters.add(passAdapter);
		adapters.add(notPassAdapter);
		adapters.add(checkAdapter);
		listViews.add(lvPass);
		listViews.add(lvNoPass);
		listViews.add(lvChecking);
		lvPass.setOnItemClickListener(this);
		lvNoPass.setOnItemClickListener(this);
		lvChecking.setOnItemClickListener(this);
		// Only the not-passed list enables horizontal gestures; it is also the only adapter given
		// the delete click listener, and onClick hides that list's revealed row before deleting.
		boolean is[]={false,true,false};
		for(int i=0;i<3;i++){
			init(listViews.get(i), adapters.get(i),is[i]);
		}
		// The passed tab is shown first, so it is made current and refreshed at once; the other
		// tabs load on their first selection in onCheckedChanged.
		currentAdapter=passAdapter;
		lvPass.refresh();
	}
	@Override
	protected void initListener() {
		super.initListener();
		rgEdit.setOnCheckedChangeListener(this);
	}
	@OnClick(R.id.action_left)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.iv_item_delete:
			lvNoPass.hiddenRight(lvNoPass.mPreItemView);
			// The delete icon's tag holds its row position, saved before the request so the reply
			// removes the same row.
			int position=(Integer) v.getTag();
			ProductInfo info=(ProductInfo) notPassAdapter.getItem(position);
			deletePotion=position;
			deleteNotPass(info.productId);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows one list and hides the other two, updates status and currentAdapter, and refreshes
		// only when that adapter has not been filled yet, so returning to a loaded tab keeps its
		// rows and page.
		switch (checkedId) {
		case R.id.rbtn_edit_passed:
			lvPass.setVisibility(View.VISIBLE);
			lvChecking.setVisibility(View.GONE);
			lvNoPass.setVisibility(View.GONE);
			status=1;
			currentAdapter=passAdapter;
			if(!currentAdapter.isInit()){
				lvPass.refresh();
			}
			break;
		case R.id.rbtn_edit_not_passed:
			lvPass.setVisibility(View.GONE);
			lvChecking.setVisibility(View.GONE);
			lvNoPass.setVisibility(View.VISIBLE);
			status=2;
			currentAdapter=notPassAdapter;
			if(!currentAdapter.isInit()){
				lvNoPass.refresh();
			}
			break;
		case R.id.rbtn_edit_checking:
			lvPass.setVisibility(View.GONE);
			lvChecking.setVisibility(View.VISIBLE);
			lvNoPass.setVisibility(View.GONE);
			status=0;
			currentAdapter=checkAdapter;
			if(!currentAdapter.isInit()){
				lvChecking.refresh();
			}
			break;
		default:
			break;
		}
	}
	private void deleteNotPass(String productId){
		// This request's listener wraps the activity itself, so its result reaches the activity's
		// success and failure rather than an EditInfoINet.
		HttpUtils_2.post(mContext, "https://www.gallery.example/index.ashx", GSParams.deleteProductParams(ApplicationContext.userInfo.username, productId, notPassAdapter.getType()), 
				HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext, this),
						"GUSO.Routing.API.MyProduct.DelNotPassProduct")));
	}
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// List replies go to EditInfoINet, so only the delete reply is acted on here.
		if(type.equals("GUSO.Routing.API.MyProduct.GetProductInfo")){
			
		}else if(type.equals("GUSO.Routing.API.MyProduct.DelNotPassProduct")){
			ToastUtils.show(mContext, R.string.dialog_delete_success);
			// Removes by the index saved in onClick; e.g. deleting row 2 of five leaves four rows,
			// and the former row 3 moves to index 2.
			notPassAdapter.getList().remove(deletePotion);
			notPassAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean failure(String type, Object objects) {
		return super.failure(type, objects);
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// The position is looked up in currentAdapter, which onCheckedChanged keeps on the visible
		// tab.
		ProductInfo info=(ProductInfo) currentAdapter.getItem(position);
		Bundle bundle=new Bundle();
		bundle.putSerializable("product", info);
		bundle.putBoolean("isMy", true);
		bundle.putInt("status", status);
		ApplicationContext.showProductDetails(mContext, bundle);
	}
	/**
	 * Wires one list: the header enables pull-to-refresh, the footer enables load-more, and each
	 * list gets start listeners bound to it so the handler can find its adapter.
	 */
	public void init(ZrcListView listView,EditInfoAdapter adapter,boolean isHorizontal){
		listView.isEnableHorizontal(isHorizontal);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(mContext);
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
		listView.setOnRefreshStartListener(new EditStartListener(listView));
		listView.setOnLoadMoreStartListener(new EditEndListener(listView));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the activity; msg.obj is the
	 * list to load, and page and type are read from its adapter when the message is handled.
	 */
	private Handler editHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			ZrcListView listView=(ZrcListView) msg.obj;
			EditInfoAdapter adapter=(EditInfoAdapter) listView.getAdapter();
			HttpUtils_2.post(mContext, "https://www.gallery.example/index.ashx", GSParams.getEditListParams(ApplicationContext.userInfo.username,
					adapter.getType(),adapter.getCurentPage()), 
					HandlerFactory.getHandler(GetProductListHandler.class, new BaseNetHandler(new EditInfoINet(listView,adapter), "GUSO.Routing.API.MyProduct.GetProductInfo")));
		}
	};
	/**
	 * Load-more: raises the page by one, e.g. 2 becomes 3, and requests it; the isLoading check
	 * drops the trigger while a request for this adapter is still open.
	 */
	class EditEndListener implements ZrcListView.OnStartListener{

		private ZrcListView listView=null;
		public EditEndListener(ZrcListView listView){
			this.listView=listView;
		}
		@Override
		public void onStart() {
			EditInfoAdapter adapter=(EditInfoAdapter) listView.getAdapter();
			if(!adapter.isLoading()){
				adapter.setLoading(true);
				adapter.setCurentPage(adapter.getCurentPage()+1);
				Message msg=Message.obtain();
				msg.obj=listView;
				msg.what=0;
				editHandler.sendMessage(msg);
			}
		}
		
	}

	/**
	 * Pull-to-refresh: resets the page to 1 so the reply replaces the rows instead of appending.
	 */
	class EditStartListener implements ZrcListView.OnStartListener{

		private ZrcListView listView=null;
		public EditStartListener(ZrcListView listView){
			this.listView=listView;
		}
		@Override
		public void onStart() {
			EditInfoAdapter adapter=(EditInfoAdapter) listView.getAdapter();
			if(!adapter.isLoading()){
				adapter.setLoading(true);
				adapter.setCurentPage(1);
				Message msg=Message.obtain();
				msg.obj=listView;
				msg.what=0;
				editHandler.sendMessage(msg);
			}
		}
		
	}
	/**
	 * Handles the list reply for one list and adapter; finish clears the loading flag that both
	 * start listeners set.
	 */
	class EditInfoINet implements INetListener{
		public EditInfoAdapter adapter=null;
		private ZrcListView listView=null;
		public EditInfoINet(ZrcListView listView,EditInfoAdapter adapter){
			this.adapter=adapter;
			this.listView=listView;
		}

		@Override
		public void start(String type, Object objects) {

		}

		@Override
		public void finish(String type, Object objects) {
			adapter.setLoading(false);
		}

		@Override
		public void cancel(String type, Object objects) {

		}

		@Override
		public boolean dataFailure(String type, Object objects) {
			if(type.equals("GUSO.Routing.API.MyProduct.GetProductInfo")){
				// A failed load-more gives back the page it took, e.g. 4 falls back to 3 so the
				// next attempt asks for 4 again; page 1 is never lowered.
				if(adapter.getCurentPage()>1){
					adapter.setCurentPage(adapter.getCurentPage()-1);
				}
				listView.setLoadMoreSuccess();
				listView.setRefreshFail("加载失败");
				// The first element of the failure payload is the message shown in the error
				// dialog.
				Object []values=(Object[]) objects;
				String message=(String) values[0];
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, message);
			}
			return false;
		}

		@Override
		public void success(String type, Object objects) {
			showBindPhoneDialog(mContext,(Object[]) objects);
			if(type.equals("GUSO.Routing.API.MyProduct.GetProductInfo")){
				List<ProductInfo> productInfos=(List<ProductInfo>) ((Object[])objects)[0];
				// Page 1 (a refresh) clears old rows first and shows a toast when nothing came
				// back.
				if(adapter.getCurentPage()<=1){
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					if(productInfos.size()<=0){
						ToastUtils.show(mContext, R.string.not_data_list);
					}
				}
				adapter.setInit(true);
				adapter.getList().addAll(productInfos);
				adapter.notifyDataSetChanged();
				// An empty page turns load-more off with mode TOP, while any rows keep it on with
				// mode ALL, so paging stops only after an empty reply.
				if(productInfos.size()<=0){
					listView.stopLoadMore();
					adapter.setMode(EditInfoAdapter.Mode.TOP);
				}else{
					listView.startLoadMore();
					adapter.setMode(EditInfoAdapter.Mode.ALL);
				}
				adapter.notifyDataSetChanged();
				// Ends whichever gesture started the request: load-more for pages above 1, refresh
				// otherwise.
				if(adapter.getCurentPage()>1){
					listView.setLoadMoreSuccess();
				}else{
					listView.setRefreshSuccess("加载成功");
				}
			}
		}

		@Override
		public boolean failure(String type, Object objects) {
			if(type.equals("GUSO.Routing.API.MyProduct.GetProductInfo")){
				// Same page rollback as dataFailure, but without an error dialog.
				if(adapter.getCurentPage()>1){
					adapter.setCurentPage(adapter.getCurentPage()-1);
				}
				listView.setRefreshFail("加载失败");
				listView.setLoadMoreSuccess();
			}
			return false;
		}

		@Override
		public void progress(String type, Object objects) {

		}
		
	}
}
