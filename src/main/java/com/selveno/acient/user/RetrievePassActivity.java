/*
 * Drives password recovery by phone. Tapping the code link checks the number and posts a first
 * send-code request. Its success result is posted again as a second request, and only when that
 * second request succeeds does the screen show a confirmation and start a 60-second countdown that
 * locks the phone field and the code link. The net callbacks start, finish, success, failure and
 * dataFailure tell requests apart by their type string, and they share the loading dialog and the
 * isCancel and isSuccess flags to decide when the dialog closes. The next button checks the phone
 * and code and passes both to the modify-password screen in a Bundle.
 */
package com.selveno.acient.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.faceImpl.TextChangeImpl;
import com.selveno.acient.model.VCodeInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.SendCodeHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码界面
 */
@ContentView(R.layout.activity_user_retrieve_pass)
public class RetrievePassActivity extends BaseActivity {

	public static String TAG = RetrievePassActivity.class.getSimpleName();

	@ViewInject(R.id.et_retrieve_pass_check_code)
	EditText etCode;
	@ViewInject(R.id.et_retrieve_pass_phone)
	EditText etPhone;
	@ViewInject(R.id.tv_retrieve_get_code)
	TextView tvGetCode;

	@ViewInject(R.id.action_title)
    TextView tvTitle;
    @ViewInject(R.id.action_right)
    TextView tvRight;

	/**
	 * Loading dialog created in start for the first request; it may stay open through the second
	 * request and is set to null once dismissed.
	 */
	protected ProgressDialog dialog;
	/**
	 * Set when the user cancels the loading dialog; the later success and finish branches check it
	 * so a cancelled flow shows nothing and starts no countdown.
	 */
	private boolean isCancel;
	/**
	 * Set once the first request has succeeded and posted the second; finish then keeps the dialog
	 * open while the second request runs.
	 */
	private boolean isSuccess = false;
	private Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown; it holds 60 whenever no countdown is running.
	 */
	private int count = 60;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (count > 0) {
				tvGetCode.setText(getString(
						R.string.activity_retrieve_get_check_code_time, count));
				// The label shows the current count before it is decremented, so starting from 60
				// the ticks show 60 down to 1, and the next tick, at 0, restores the link about 60
				// seconds after the start.
				handler.postDelayed(this, 1000);
				count--;
			} else {
				tvGetCode.setText(R.string.activity_retrieve_get_check_code);
				tvGetCode.setEnabled(true);
				etPhone.setEnabled(true);
				handler.removeCallbacks(this);
				// Reset so the next successful send counts down from 60 again.
				count = 60;
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		tvRight.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.activity_retrieve_pass_title);
	}

	@Override
	protected void initListener() {
		super.initListener();
		etCode.addTextChangedListener(new TextChangeImpl(etCode));
		etPhone.addTextChangedListener(new TextChangeImpl(etPhone));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending ticks so the runnable does not update views after the activity is
		// destroyed.
		if (count > 0) {
			handler.removeCallbacks(runnable);
		}
	}

	@OnClick({ R.id.action_left, R.id.tv_retrieve_get_code,
			R.id.btn_retrieve_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.tv_retrieve_get_code:// 获取验证码
			String username = etPhone.getText().toString();
			// Only a number that StringUtils.isPhoneNumber accepts is sent; otherwise an error
			// alert is shown and no request starts.
			if (StringUtils.isPhoneNumber(username)) {
				HttpUtils_2.post(mContext, "http://collect.service.example/index.ashx",
						GSParams.getSendCodeParams(etPhone.getText()
								.toString(), 2), HandlerFactory.getHandler(
						SendCodeHandler.class, new BaseNetHandler(this,
								"GUSO.Routing.API.Register.SendVerificationCode")));
			} else {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						R.string.activity_retrieve_error_tip);
			}
			break;
		case R.id.btn_retrieve_next:// 下一步
			String phone = etPhone.getText().toString();
			String code = etCode.getText().toString();
			if (!StringUtils.isPhoneNumber(phone)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_error, "手机号"));
				return;
			}
			// Only emptiness is checked; the code is not verified on this screen but passed on
			// together with the phone.
			if (TextUtils.isEmpty(code)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_null, "验证码"));
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("phone", phone);
			ApplicationContext.showModifyPass(mContext, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void start(String type, Object obj) {
		super.start(type, obj);
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			// The loading dialog is created only for the first request type; the second request
			// relies on the dialog still being open.
			isCancel = false;
			dialog = new LoadingDialog(mContext, R.style.loading_dialog);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					// Cancelling the dialog aborts the pending requests tied to this context,
					// whichever of the two steps is running.
					HttpUtils_2.getClient().cancelRequests(mContext, true);
				}
			});
			dialog.show();
			isSuccess = false;
		}
	}

	@Override
	public void finish(String type, Object objs) {
		super.finish(type, objs);
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			// After the first step succeeds the dialog stays open for the second request, and
			// after a cancel it has already closed, so both cases skip the dismiss.
			if (isSuccess || isCancel) {

			} else {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		} else if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			if (!isCancel) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}

	@Override
	public boolean failure(String type, Object obj) {
		// Both steps show the same network-failure alert before the base class handles the
		// failure.
		if ((type.equals("GUSO.Routing.API.Register.SendVerificationCode")|| type.equals("GUSO.Routing.API.Register.SendVerificationCode2")))
		{
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info,
					R.string.dialog_network_loading_fail);
		}
		return super.failure(type, obj);
	}

	@Override
	public boolean dataFailure(String type, Object obj) {
		if ((type.equals("GUSO.Routing.API.Register.SendVerificationCode")
				|| type.equals("GUSO.Routing.API.Register.SendVerificationCode2")))
		{
			// For these types the payload is an Object array whose first element is the server's
			// message text.
			Object[] objs = (Object[]) obj;
			String msg = (String) objs[0];
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info, msg);
		}
		return super.dataFailure(type, obj);
	}

	@Override
	public void success(String type, Object obj) {
		super.success(type, obj);
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode")) {// 获取验证码
			// A result that arrives after the user cancelled is dropped, so no second request is
			// made.
			if (isCancel) {
				return;
			}
			Object[] objs = (Object[]) obj;
			// The VCodeInfo returned by the first step becomes the input of the second request.
			VCodeInfo codeInfo = (VCodeInfo) objs[0];
			HttpUtils_2.post(mContext, "http://collect.service.example/index.ashx",
					GSParams.getAsynSendCodeParams(codeInfo),
					HandlerFactory.getHandler(BoolHandler.class,
							new BaseNetHandler(this,
									"GUSO.Routing.API.Register.SendVerificationCode2")));
			isSuccess = true;
		} else if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {// 异步获取验证码
			if (isCancel) {
				return;
			}
			GSDialogUtils
			.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_sure,
					R.string.activity_retrieve_pass_success);
			// Disabling the link and the phone field here, with the runnable enabling them again
			// at zero, keeps the number fixed while the countdown runs.
			tvGetCode.setEnabled(false);
			etPhone.setEnabled(false);
			handler.post(runnable);
		}
	}

}
