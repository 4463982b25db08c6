/*
 * Shows the chosen service, its price and the user's name, and fills in the phone number when the
 * personal-info reply arrives. The online-pay button posts a create-order request. success tells
 * the two replies apart by the type string given to each BaseNetHandler. The order reply shows the
 * order message with the bind-phone prompt beneath it.
 */
package com.selveno.acient.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.model.resouce.ServiceType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.CreateOrderHandler;
import com.selveno.acient.net.handler.GetPersonInfoHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 购买服务的支付方式：在线支付先生成订单，支付本身不在应用里，订单保持待支付
 */
@ContentView(R.layout.activity_pay_style)
public class PayStyleActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.tv_pay_style_title)
	TextView tvService;
	@ViewInject(R.id.tv_pay_style_money)
	TextView tvMoney;
	@ViewInject(R.id.et_pay_style_username)
	EditText etUsername;
	@ViewInject(R.id.et_pay_style_phone)
	EditText etPhone;

	private ServiceType service;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_pay_style_title);
		tvRight.setVisibility(View.INVISIBLE);
		// The "service" extra must be present: it is dereferenced on the next line, so a missing
		// extra throws.
		service = (ServiceType) getIntent().getSerializableExtra("service");
		tvService.setText(service.title);
		tvMoney.setText(getString(R.string.activity_pay_style_money, service.money));
		// Needs ApplicationContext.userInfo to be set; both requests also send this username.
		etUsername.setText(ApplicationContext.userInfo.username);
		// 登录信息里没有手机号，从个人信息取
		HttpUtils_2.post(mContext, "http://api.example/index.ashx",
				GSParams.getUserPersonInfo(ApplicationContext.userInfo.username),
				HandlerFactory.getHandler(GetPersonInfoHandler.class, new BaseNetHandler(
						this, "GUSO.Routing.API.User.GetUserPersonalInfo")));
	}

	@OnClick({ R.id.action_left, R.id.btn_pay_style_online })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.btn_pay_style_online:
			// Each tap posts a new order request; its reply comes back to success with the
			// CreateOrder type.
			HttpUtils_2.post(mContext, "http://api.example/index.ashx",
					GSParams.createOrder(ApplicationContext.userInfo.username, service),
					HandlerFactory.getHandler(CreateOrderHandler.class, new BaseNetHandler(
							new INetProxy(mContext, this), "GUSO.Routing.API.Service.CreateOrder")));
			break;
		}
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// Compared with equals against the same literal passed to the BaseNetHandler when the
		// request was made.
		if (type.equals("GUSO.Routing.API.User.GetUserPersonalInfo")) {
			// objects is the Object[] built by BaseHandler.success, and its first element is the
			// UserInfo.
			etPhone.setText(((UserInfo) ((Object[]) objects)[0]).phone);
		} else if (type.equals("GUSO.Routing.API.Service.CreateOrder")) {
			Object[] data = (Object[]) objects;
			// 订单提示显示在绑定手机提示之上
			showBindPhoneDialog(mContext, data);
			// data[0], the first element of the order reply, is inserted into the order message.
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					getString(R.string.activity_pay_style_order_message, data[0]));
		}
	}
}
