/*
 * Fragment for the user's own page: it shows name, avatar, coin count, validity and remaining
 * searches from ApplicationContext.userInfo, and routes each menu entry to an ApplicationContext
 * screen opener through mainActivity. The stats and avatar are read again in onResume, so values
 * changed on other screens appear when the user returns, while the name is set only once in
 * initView. The exit entry logs out by clearing the shared login state and switching the host to
 * the main fragment.
 */
package com.selveno.acient.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseFragment;
import com.selveno.acient.R;
import com.selveno.acient.constant.Constants;
import com.selveno.acient.main.MainActivity;
import com.selveno.acient.main.MainFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 */
public class MyMainActivity extends BaseFragment{

	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.action_left)
	TextView tvLeft;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	
	@ViewInject(R.id.cimage_head)
	ImageView ivHead;
	
	@ViewInject(R.id.tv_my_username)
	TextView tvName;
	@ViewInject(R.id.tv_my_use_date)
	TextView tvTime;
	@ViewInject(R.id.tv_my_search_count)
	TextView tvSearchCount;
	@ViewInject(R.id.tv_my_acient_count)
	TextView tvCoinCount;
	@ViewInject(R.id.tv_my_upload)
	TextView tvMyUpload;
	@ViewInject(R.id.tv_my_draft)
	TextView tvDraft;
	@ViewInject(R.id.tv_my_edit)
	TextView tvEdit;
	@ViewInject(R.id.tv_my_history_search)
	TextView tvHistory;
	@ViewInject(R.id.tv_my_collect)
	TextView tvCollect;
	@ViewInject(R.id.tv_my_money_manage)
	TextView tvMoneyManage;
	@ViewInject(R.id.tv_my_purchase_service)
	TextView tvService;
	@ViewInject(R.id.tv_my_gift_exchange)
	TextView tvGift;
	@ViewInject(R.id.tv_my_about_us)
	TextView tvAbout;
	@ViewInject(R.id.tv_my_other)
	TextView tvOther;
	
	
	/**
	 * Request code for the personal-info screen; onActivityResult reloads the avatar when that
	 * screen returns with it.
	 */
	public static final int PERSON_INFO_CENTER=10;
	public static String TAG=MyMainActivity.class.getSimpleName();
	@Override
	public int getMainLayout() {
		return R.layout.fragment_my_main;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		tvCoinCount.setText(getString(R.string.activity_my_resouce_acient_coin_count,ApplicationContext.userInfo.coinCount));
		tvTime.setText(getString(R.string.activity_my_resouce_validity, ApplicationContext.userInfo.periodvalidity));
		tvSearchCount.setText(getString(R.string.activity_my_resouce_search_count,ApplicationContext.userInfo.surplusNum));
		// A surplusNum of -1 hides the search count line entirely.
		tvSearchCount.setVisibility(ApplicationContext.userInfo.surplusNum==-1?View.GONE:View.VISIBLE);
		// The avatar is loaded only when an image name is set; otherwise the view keeps what the
		// layout gives it.
		if(ApplicationContext.userInfo.img!=null&&!ApplicationContext.userInfo.img.equals("")){
			ImageLoader.getInstance().displayImage(Constants.getImagePath(ApplicationContext.userInfo.img, 4),ivHead, ApplicationContext.options);
		}
		ApplicationContext.handler.sendEmptyMessage(100);
	}
	
	@Override
	protected void initView() {
		super.initView();
		tvLeft.setVisibility(View.INVISIBLE);
		tvRight.setText(R.string.activity_my_resouce_person_info);
		tvTitle.setText(R.string.activity_my_title);
		tvName.setText(ApplicationContext.userInfo.username);
		initTextView(tvAbout);
		initTextView(tvCollect);
		initTextView(tvDraft);
		initTextView(tvEdit);
		initTextView(tvGift);
		initTextView(tvHistory);
		initTextView(tvMoneyManage);
		initTextView(tvMyUpload);
		initTextView(tvOther);
		initTextView(tvService);
	}
	/**
	 * Fake bold makes the paint draw menu labels bold without a bold typeface.
	 */
	private void initTextView(TextView tView){
		tView.getPaint().setFakeBoldText(true);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is handled, so a cancelled personal-info screen leaves the
		// avatar as it was.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case PERSON_INFO_CENTER:
				ImageLoader.getInstance().displayImage(ApplicationContext.userInfo.img, ivHead, ApplicationContext.options);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * One handler for the title button, the avatar, every menu entry and the exit button, bound by
	 * the xUtils annotation.
	 */
	@OnClick(value={
			R.id.action_right,
			R.id.cimage_head,
			R.id.tv_my_upload,
			R.id.tv_my_draft,
			R.id.tv_my_edit,
			R.id.tv_my_history_search,
			R.id.tv_my_collect,
			R.id.tv_my_money_manage,
			R.id.tv_my_purchase_service,
			R.id.tv_my_gift_exchange,
			R.id.tv_my_about_us,
			R.id.tv_my_other,
			R.id.btn_exit
			
	})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_right:
				ApplicationContext.showPersonInfo(mainActivity, PERSON_INFO_CENTER);
			break;
		case R.id.cimage_head:
				// Tapping the avatar opens personal info only while no image is set, by reusing
				// the title button's click.
				if(ApplicationContext.userInfo.img==null||ApplicationContext.userInfo.img.equals("")){
					tvRight.performClick();
				}
			break;
		case R.id.tv_my_upload:
				ApplicationContext.showUpload(mainActivity);
			break; 
		case R.id.tv_my_draft:
				ApplicationContext.showDraftsBox(mainActivity);
			break;
		case R.id.tv_my_edit:
				ApplicationContext.showMyEdit(mainActivity);
			break;
		case R.id.tv_my_history_search:
				ApplicationContext.showHistoryList(mainActivity);
			break;
		case R.id.tv_my_collect:
				ApplicationContext.showCollect(mainActivity);
			break;
		case R.id.tv_my_money_manage:
				ApplicationContext.showTreasureManage(mainActivity);
			break;
		case R.id.tv_my_purchase_service:
				ApplicationContext.showPuchaseService(mainActivity);
			break;
		case R.id.tv_my_gift_exchange:
				ApplicationContext.showGiftExchange(mainActivity);
			break;
		case R.id.tv_my_about_us:
				ApplicationContext.showAbout(mainActivity);
			break;
		case R.id.tv_my_other:
				ApplicationContext.showOther(mainActivity);
			break;
		case R.id.btn_exit:
			// Login flag and the stored auto-login setting are set false, then userInfo is nulled;
			// onResume and initView here read userInfo, so the host's removeMyfragment is called
			// before the main fragment is shown.
			ApplicationContext.isLogin=false;
			LConfigUtils.setBoolean(mainActivity, "config.autoLogin", false);
			ApplicationContext.userInfo=null;
			((MainActivity)mainActivity).removeMyfragment();
			mainActivity.showFragment(MainFragment.TAG);
			break;
		default:
			break;
		}
	}
}
