/*
 * Shows a list of services to buy beneath an auto-scrolling advert pager, together with the user's
 * coin count, searches left and validity. initView sends two posts, one for the service content
 * and one for adverts, and each reply comes back through success, keyed by its routing string. The
 * advert reply builds the pager and its dot indicators; any other reply that is not a share fills
 * the service list. onResume rereads the balance fields from ApplicationContext.userInfo each time
 * the screen comes back to the front. Tapping a service puts it in a Bundle under "service" and
 * passes the Bundle to ApplicationContext.showPayStyle.
 */
package com.selveno.acient.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.BuyServiceAdapter;
import com.selveno.acient.adapter.MainPagerAdapter;
import com.selveno.acient.model.AdviceNoticeInfo;
import com.selveno.acient.model.resouce.ServiceType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.AdviceImageHandler;
import com.selveno.acient.net.handler.GetServiceHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.AutoScrollViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_purchase_service)
public class BuyServiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	@ViewInject(R.id.llt_main_vpager_point)
	LinearLayout lltPointSet;
	@ViewInject(R.id.lv_service)
	ListView lvService;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.tv_purchase_service_count)
	TextView tvCoinCount;
	@ViewInject(R.id.tv_purchase_service_use)
	TextView tvUseTime;
	@ViewInject(R.id.vpager_ad)
	AutoScrollViewPager vPagerAD;

	/**
	 * Holds the service tapped last; onItemClick sets it just before serializing it into the pay
	 * bundle.
	 */
	private ServiceType serviceInfo;
	@ViewInject(R.id.tv_purchase_service_search)
	TextView tvSearchCount;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_purchase_service_title);
		tvRight.setVisibility(View.INVISIBLE);
		// Both requests go to the same endpoint and differ only by the routing name given to
		// BaseNetHandler. That name comes back as the type argument of success, so it must match
		// the string checks there.
		HttpUtils_2.post(mContext, "http://api.example/index.ashx",
				GSParams.getServiceParams(), HandlerFactory.getHandler(
						GetServiceHandler.class, new BaseNetHandler(
								new INetProxy(mContext, this, true),
								"GUSO.Routing.API.Index.GetServiceContent")));
		HttpUtils_2.post(mContext, "http://api.example/index.ashx",
				GSParams.getAdviceParams(), HandlerFactory.getHandler(
						AdviceImageHandler.class, new BaseNetHandler(this,
								"GUSO.Routing.API.Index.GetAdvertising")));
		// Auto-scroll starts here, but the pager's adapter is only set in success, once the advert
		// reply arrives.
		vPagerAD.startAutoScroll();
		vPagerAD.setAutoScrollDurationFactor(2.0);
		vPagerAD.setInterval(3000L);
	}

	protected void onResume() {
		super.onResume();
		// This runs on every resume, not just once, so any balance changed while another screen
		// was in front shows on return.
		tvCoinCount.setText(getString(
				R.string.activity_my_resouce_acient_coin_count,
				ApplicationContext.userInfo.coinCount));
		tvSearchCount.setText(getString(
				R.string.activity_my_resouce_search_count,
				ApplicationContext.userInfo.surplusNum));
		tvUseTime.setText(getString(R.string.activity_my_resouce_validity,
				ApplicationContext.userInfo.periodvalidity));
		// A surplusNum of -1 hides the whole count row; any other value, including 0, keeps the
		// row visible.
		findViewById(R.id.llt_purchase_service_count).setVisibility(
				ApplicationContext.userInfo.surplusNum == -1 ? View.GONE
						: View.VISIBLE);
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with the pager by disabling the dot at the selected position and
		// enabling all others. With 4 dots and position 2, only the third dot is disabled. The
		// cast needs every child of lltPointSet to be an ImageView.
		int count = lltPointSet.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) lltPointSet.getChildAt(i);
			if (i == position) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		lvService.setOnItemClickListener(this);
		vPagerAD.setOnPageChangeListener(this);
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
		// The cast needs the list's adapter to be the BuyServiceAdapter that success installs.
		BuyServiceAdapter adapter = (BuyServiceAdapter) lvService.getAdapter();
		serviceInfo = (ServiceType) adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("service", serviceInfo);
		ApplicationContext.showPayStyle(mContext, bundle);
	}

	public boolean failure(String type, Object objects) {
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.failure(type, objects);
	}

	public boolean dataFailure(String type, Object objects) {
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.dataFailure(type, objects);
	}

	public void success(String type, Object objects) {
		// super.success runs for every reply type before the branches specific to this screen.
		super.success(type, objects);
		if (type.equals("GUSO.Routing.API.Index.GetAdvertising")) {
			// The reply is an Object[] whose first element is the list. Only adverts with type 3
			// are kept, so a reply of five entries with two of type 3 yields a two-page pager and
			// two dots.
			List<AdviceNoticeInfo> info = (List<AdviceNoticeInfo>) ((Object[]) objects)[0];
			List<AdviceNoticeInfo> advice = new ArrayList<AdviceNoticeInfo>();
			for (AdviceNoticeInfo i : info) {
				if (i.type == 3) {
					advice.add(i);
				}
			}
			int count = advice.size();
			// Adds one dot per advert that was kept, with 10 px margins on every side. The first
			// dot starts disabled so it matches page 0 before onPageSelected ever fires.
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.point_main_advice);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(layoutParams);
				lltPointSet.addView(imageView);
				if (i == 0) {
					imageView.setEnabled(false);
				}
			}
			vPagerAD.setAdapter(new MainPagerAdapter(mContext, advice, this));
		} else if (type.equals("GUSO.Routing.API.Index.Share")) {
			// For a share reply, the success dialog appears only when showBindPhoneDialog returns
			// false.
			if (!showBindPhoneDialog(mContext, (Object[]) objects)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_info, R.string.share_success);
			}
		} else {
			// Any reply type not matched above is treated as the service list, and element 0 is
			// cast to List<ServiceType>.
			showBindPhoneDialog(mContext, (Object[]) objects);
			List<ServiceType> info = (List<ServiceType>) ((Object[]) objects)[0];
			lvService.setAdapter(new BuyServiceAdapter(mContext, info));
		}
	}
}
