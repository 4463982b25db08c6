/*
 * Drives the home screen: on setup it labels the action bar, requests advertising and notice data,
 * and fills six shortcut labels from the local database. The advertising response arrives in
 * success, which splits entries into pager ads and rotating notices, builds one indicator dot per
 * ad and starts notice rotation. The handler and runnable share position and notices, and onPause
 * and onResume stop and restart rotation only when isAnimation was set. Click handling sends
 * sign-in and share requests whose results come back by key to success, failure and dataFailure.
 */
package com.selveno.acient.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseFragment;
import com.selveno.acient.R;
import com.selveno.acient.adapter.MainPagerAdapter;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.AdviceNoticeInfo;
import com.selveno.acient.model.resouce.OtherType;
import com.selveno.acient.my.MyMainActivity;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.AdviceImageHandler;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.YouTuiUtils;
import com.selveno.acient.view.AutoScrollViewPager;
import com.selveno.acient.view.AutoTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：主界面Fragement
 *
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

	/** 静态KEY*/
	public static String TAG = MainFragment.class.getSimpleName();
	
	/** 定义组件 自适应Viewpager 去拍照EditText 中间白条TextView 点的容器 */
	@ViewInject(R.id.vpager_ad) AutoScrollViewPager vPagerAD;
	@ViewInject(R.id.et_main_search) EditText etSearchKey;
	@ViewInject(R.id.tv_main_notice) AutoTextView tvNotice;
	@ViewInject(R.id.llt_main_vpager_point) LinearLayout lltPointSet;
	@ViewInject(R.id.action_title) TextView tvTitle;
	@ViewInject(R.id.action_left) TextView tvLeft;
	@ViewInject(R.id.action_right) TextView tvShare;
	
	/** 公告类 */
	private List<AdviceNoticeInfo> notices = new ArrayList<>();
	/** 公告头标 */
	private int position=0;
	/** Handler对象 Runnable对象 是否轮播公告*/
	private Handler handler=new Handler();
	/**
	 * Shows the notice at position, advances it and wraps to 0, then reposts itself every 2000 ms,
	 * so with 3 notices it shows 0, 1, 2, 0 and so on. It relies on notices being non-empty, which
	 * holds because success posts it only when more than one notice is loaded.
	 */
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			tvNotice.setText(notices.get(position).content);
			position++;
			if(position>=notices.size()){
				position=0;
			}
			handler.postDelayed(this, 2000);
		}
	};
	/**
	 * Set true only when more than one notice arrived, so the lifecycle methods never start the
	 * loop for a single notice or for none.
	 */
	private boolean isAnimation=false;
	
	@Override
	public void onResume() {
		super.onResume();
		if(isAnimation){
			// Restarts rotation after a 2000 ms pause, continuing from the saved position rather
			// than from the first notice.
			handler.postDelayed(runnable, 2000);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		if(isAnimation){
			// Removes pending posts so the loop stops updating the view while the fragment is
			// paused.
			handler.removeCallbacks(runnable);
		}
	}

	
	
	@Override
	public int getMainLayout() {
		return R.layout.fragment_main;
	}

	
	/** 初始化 View层面 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_main_title);
		tvLeft.setText(R.string.report_title);
		tvLeft.setCompoundDrawables(null, null, null, null);
		tvShare.setText(R.string.activity_main_share);
		
		// 	GUSO.Routing.API.Index.GetAdvertising 公告 + 广告
		HttpUtils_2.post(mainActivity,"http://collect.site.example/index.ashx", 
				GSParams.getAdviceParams(),
				HandlerFactory.getHandler(AdviceImageHandler.class, 
				new BaseNetHandler(MainFragment.this, "GUSO.Routing.API.Index.GetAdvertising")));
		// AutoScroll 设置
		vPagerAD.startAutoScroll();
		// The pager has no adapter yet; it is attached later in success, once the advertising
		// response has been sorted.
		vPagerAD.setAutoScrollDurationFactor(2);
		vPagerAD.setInterval(3000);
		
		// 获得数据库 设置拍照那行的文字
		List<OtherType> list=SQLiteUtils.getMainContent(mainActivity);
		// IF 列表记录不为空
		if(list != null){
			TextView tv = null;
			// Labels are filled only when exactly six rows come back, row i going to item i+1; any
			// other count leaves the layout's own text.
			if(list.size()==6){
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item1);
				tv.setText(list.get(0).value);								
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item2);
				tv.setText(list.get(1).value);								
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item3);
				tv.setText(list.get(2).value);								
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item4);
				tv.setText(list.get(3).value);								
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item5);
				tv.setText(list.get(4).value);
				tv=(TextView) mainView.findViewById(R.id.tv_main_fragment_item6);
				tv.setText(list.get(5).value);
			}
		}
	}
	
	/** 初始化 监听器*/
	@Override
	protected void initListener() {
		super.initListener();
		// 自适应 ViewPager监听
		vPagerAD.setOnPageChangeListener(this);
		
		// 拍照搜索框 文字变化监听
		etSearchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty query shows the clear icon and the text-search button and hides the
				// camera icon, and an empty query reverses this; the clear icon is hidden as
				// INVISIBLE, keeping its space, while the search button is removed as GONE.
				mainView.findViewById(R.id.iv_main_delete_text).setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				mainView.findViewById(R.id.tv_take_photo).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				mainView.findViewById(R.id.iv_take_photo).setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	
	/** 控件的点击事件 注解*/
	@OnClick({R.id.iv_main_delete_text,R.id.tv_main_notice,R.id.tv_take_photo,
		R.id.action_right,R.id.iv_take_photo,R.id.action_left})
	public void onClick(View view){
		// Sign-in and share need a login and otherwise open the login screen; their outcomes
		// return later through success, failure or dataFailure, matched by request key.
		switch(view.getId()){
		//TopBar 报到功能
		case R.id.action_left:
			// is Login
			if(ApplicationContext.isLogin)
				HttpUtils_2.post(mainActivity, "https://www.site.example/index.ashx",
						GSParams.getUserReport(ApplicationContext.userInfo.username),
						HandlerFactory.getHandler(BoolHandler.class, 
						new BaseNetHandler(new INetProxy(mainActivity, this), "GUSO.Routing.API.User.UserSign")));
			else
				ApplicationContext.showLogin(mainActivity);
			break;
		// GUSO.Routing.API.Index.Share	右上 分享
		case R.id.action_right:
			// is Login
			if(ApplicationContext.isLogin)
				YouTuiUtils.share(mainActivity, this);
			else
				ApplicationContext.showLogin(mainActivity);
			break;
			
		case R.id.iv_main_delete_text:// 删除图标
			// Clearing the text fires the watcher above, which brings back the camera icon.
			etSearchKey.setText("");
			break;

		case R.id.tv_take_photo: {	// 文字搜索
			String search=etSearchKey.getText().toString();
			// Only the exact empty string is rejected, so text of only spaces is still sent as a
			// type 1 search.
			if(!search.equals("")){
				Bundle bundle=new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("content",search);
				ApplicationContext.showReport(mainActivity, bundle);
			}else
				GSDialogUtils.alertInfoNoTitle(mainActivity, R.drawable.img_dialog_warning,
						R.string.activity_main_serarch_please_key);
			break;
		}
			
		case R.id.iv_take_photo:	// 拍照搜索	
			// Photo search is handed off by clicking the activity's own take-photo view, so this
			// fragment holds no camera logic.
			mainActivity.findViewById(R.id.iv_action_take).performClick();
			break;
			
		case R.id.tv_main_notice: 	// 通知文字
			// With three notices and position 0, (0 + 3 - 1) % 3 gives index 2, the last notice
			// shown before the wrap.
			if(notices.size()>0){
				// position已指向下一条，点击的是正在显示的那条
				MainPagerAdapter.onAdviceClick(mainActivity, notices.get((position + notices.size() - 1) % notices.size()), this);
			}
			break;
			
		}
	}
	
	
	
    //此方法是滑动自适应ViewPager时调用
	@Override
	public void onPageScrollStateChanged(int position) {		
	}

	//此方法是滑动自适应ViewPager时调用
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	//此方法是滑动自适应ViewPager时调用
	@Override
	public void onPageSelected(int position) {
		// Disables the dot at the selected index and enables the rest, so the one disabled dot
		// marks the current page; every child must be an ImageView, as success creates them.
		int childern = lltPointSet.getChildCount();
		for(int i = 0;i < childern;i++){
			ImageView iv = (ImageView) lltPointSet.getChildAt(i);
			if(i == position)
				iv.setEnabled(false);
			else
				iv.setEnabled(true);
		}
	}
	
	
	/**
	 * 订阅事件-网络访问失败
	 * @param key 唯一标示
	 * @param params 返回请求参数
	 */
	@Override
	public boolean failure(String key, Object params) {
		// For the share key it shows the share_success dialog and returns true, so the base class
		// does not handle it; other keys go to the base.
		if(key.equals("GUSO.Routing.API.Index.Share")){
			GSDialogUtils.alertInfoNoTitle(mainActivity, R.drawable.img_dialog_info,R.string.share_success);
			return true;
		}else
		return super.failure(key,  params);
	}
	
	/**
	 * 订阅事件-请求数据失败
	 * @param key 唯一标示
	 * @param params 返回请求参数
	 */
	@Override
	public boolean dataFailure(String key, Object params) {
		// Same handling as failure for the share key.
		if(key.equals("GUSO.Routing.API.Index.Share")){
			GSDialogUtils.alertInfoNoTitle(mainActivity, R.drawable.img_dialog_info,R.string.share_success);
			return true;
		}else
		return super.dataFailure(key,  params);
	}
	
	
	
	/**
	 * 订阅事件-网络访问成功
	 * @param key 唯一标示
	 * @param params 返回请求参数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void success(String key, Object params) {
		super.success(key, params);
		if(key.equals("GUSO.Routing.API.Index.GetAdvertising")){
			// params carries the parsed list as its first element; entries of type 2 become
			// notices, type 1 become ads, and any other type is dropped.
			Object[] objects=(Object[]) params;
			List<AdviceNoticeInfo> temp=(List<AdviceNoticeInfo>) objects[0];
			List<AdviceNoticeInfo> adInfos=new ArrayList<>();
			// 类型归类
			for (AdviceNoticeInfo info : temp) {
				if(info.type==2){
					// The field is not cleared first, so each response adds to the notices already
					// held.
					notices.add(info);
				}else if(info.type==1){
					adInfos.add(info);
				}
			}
			// 广告指示点
			int size=adInfos.size();
			// One dot per ad with 10 px margins on every side; the first starts disabled to match
			// the pager's initial page 0, as onPageSelected expects.
			for(int i=0;i<size;i++){
				ImageView iv = new ImageView(mainActivity);
				// 自适应ViewPager 创建点
				iv.setImageResource(R.drawable.point_main_advice);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 10, 10, 10);
				iv.setLayoutParams(layoutParams);
				// 添加管理者
				lltPointSet.addView(iv);
				// 设置第一个Enable False
				if(i == 0) iv.setEnabled(false);
			}
			vPagerAD.setAdapter(new MainPagerAdapter(mainActivity,adInfos,this));
			// More than one notice starts rotation after 5000 ms, exactly one is shown once
			// without a loop, and with none the notice view is left as is.
			if(notices.size()>1){
				isAnimation=true;
				handler.postDelayed(runnable, 5000);
			}else if (notices.size() == 1){
				isAnimation=false;
				tvNotice.setText(notices.get(0).content);
			}
		}else if(key.equals("GUSO.Routing.API.Index.Share")){
			// The success dialog appears only when showBindPhoneDialog returns false, meaning no
			// bind-phone prompt was shown.
			if(!showBindPhoneDialog(mainActivity,(Object[])params)){
				GSDialogUtils.alertInfoNoTitle(mainActivity, R.drawable.img_dialog_info,R.string.share_success);
			}
		}else if(key.equals("GUSO.Routing.API.User.UserSign")){
			// Message 100 goes to the shared application handler before any dialog is shown.
			ApplicationContext.handler.sendEmptyMessage(100);
			if(!showBindPhoneDialog(mainActivity,(Object[])params)){
				GSDialogUtils.alertInfoNoTitle(mainActivity, R.drawable.img_dialog_sure, R.string.report_success,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog switches the host activity to the fragment
						// registered under MyMainActivity's tag.
						mainActivity.showFragment(MyMainActivity.TAG);
					}
				});
			}
		}
			
			
	}

}
