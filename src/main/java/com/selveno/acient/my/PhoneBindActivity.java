/*
 * Lets the logged-in user bind a phone number by requesting a verification code and then
 * submitting the phone and code. Each request is posted through HttpUtils_2 with a BaseNetHandler
 * tagged by a type string, and the inherited start, finish, failure, dataFailure and success
 * callbacks branch on that string. Requesting a code takes two calls: the first shows a
 * cancellable loading dialog, and its success posts a second call with the returned VCodeInfo.
 * Only success of the second call locks the inputs and starts a one-second countdown. The isCancel
 * and isSuccess flags are shared by these callbacks to decide whether the flow goes on and who
 * dismisses the dialog.
 */
package com.selveno.acient.my;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StringUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.VCodeInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.SendCodeHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_phone_bind)
public class PhoneBindActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.et_regist_phone) EditText etPhone;
	@ViewInject(R.id.et_regist_check_code) EditText etCode;
	/**
	 * Phone number last read from the input field; the confirm-dialog callback sends the code to
	 * it, and a bind success returns it to the caller.
	 */
	private String userPhone="";
	/**
	 * Set by a successful first send-code call so that its finish leaves the loading dialog open
	 * for the follow-up call.
	 */
	private boolean isSuccess = false;
	protected ProgressDialog dialog;
	/**
	 * Set when the user cancels the loading dialog; success and finish check it so that a
	 * cancelled request neither continues the flow nor touches the dialog.
	 */
	private boolean isCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvRight.setText(R.string.txt_submit);
		tvTitle.setText(R.string.activity_phone_bind_title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown tick so the runnable does not keep rescheduling itself
		// after the activity is destroyed.
		if (count > 0) {
			handler.removeCallbacks(runnable);
		}
	}
	private Handler handler = new Handler();
	/**
	 * Seconds left in the countdown; runnable decrements it and resets it to 60 once it reaches
	 * zero.
	 */
	private int count = 60;
	/**
	 * Each run shows the remaining seconds and reschedules itself one second later. Starting at 60
	 * it shows 60, 59 and so on down to 1, and on the 61st run, with count at 0, it restores the
	 * label, re-enables the button and phone field, and resets count for the next request.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (count > 0) {
				((TextView) findViewById(R.id.tv_regist_get_code)).setText(getString(R.string.activity_retrieve_get_check_code_time, count));
				handler.postDelayed(this, 1000);
				// The decrement comes after the text is set, so the value shown is the one before
				// this tick.
				count--;
			} else {
				((TextView) findViewById(R.id.tv_regist_get_code)).setText(R.string.activity_retrieve_get_check_code);
				((TextView) findViewById(R.id.tv_regist_get_code)).setEnabled(true);
				((EditText) findViewById(R.id.et_regist_phone)).setEnabled(true);
				handler.removeCallbacks(this);
				count = 60;
			}
		}
	};
	@OnClick({R.id.action_left,R.id.action_right,R.id.tv_regist_get_code})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.action_right:
			String phone = etPhone.getText().toString();
			String code = etCode.getText().toString();
			userPhone = etPhone.getText().toString();
			// The phone format is checked before the code is checked for emptiness, so only the
			// first problem is reported.
			if (!StringUtils.isPhoneNumber(phone)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_error, "手机号"));
				break;
			}
			if (TextUtils.isEmpty(code)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null, "验证码"));
				break;
			}
			// The bind request is wrapped in an INetProxy around this activity, and its result
			// comes back to success with the BindPhone type.
			HttpUtils_2.post(mContext, "https://www.gallery.example/index.ashx", GSParams.bindPhoneParams(ApplicationContext.userInfo.username, phone, code), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext,this),
					"GUSO.Routing.API.User.BindPhone")));
			break;
		case R.id.tv_regist_get_code:
			if (!StringUtils.isPhoneNumber(etPhone.getText().toString())) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, R.string.activity_regist_phone_input_error);
				break;
			}
			userPhone = etPhone.getText().toString();
			// The code is sent only if the user confirms; the cancel button has no listener, so it
			// just closes the dialog.
			GSDialogUtils.alertConfirmNoTitle(mContext, -1, getString(R.string.activity_regist_get_check_code_title), getString(R.string.activity_regist_get_check_code_message, userPhone), getString(R.string.txt_cancel), null,
					getString(R.string.txt_sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This activity is the handler target, so start, finish and success
							// here receive the first send-code type.
							HttpUtils_2.post(mContext, "https://data.gallery.example/index.ashx", GSParams.getSendCodeParams(userPhone, 3), HandlerFactory.getHandler(SendCodeHandler.class, new BaseNetHandler(PhoneBindActivity.this, "GUSO.Routing.API.Register.SendVerificationCode")));
						}
					});
			break;
		}
	}
	@Override
	public void start(String type, Object objects) {
		super.start(type, objects);
		// Only the first send-code call shows the loading dialog, and both flags are reset for
		// each new request.
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			dialog = new LoadingDialog(mContext, R.style.loading_dialog);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					// Cancelling also asks the client to cancel the requests made for mContext.
					HttpUtils_2.getClient().cancelRequests(mContext, true);
				}
			});
			dialog.show();
			isSuccess = false;
			isCancel = false;
		}
	}
	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		// After a successful first call the dialog stays open for the second call. After a failed
		// one it is dismissed here, unless the user has already cancelled it.
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode") && !isSuccess) {
			if (!isCancel) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}else if(type.equals("GUSO.Routing.API.Register.SendVerificationCode2")){
			if(!isCancel){
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}
	@Override
	public boolean failure(String type, Object objects) {
		// Network failures of either send-code step show the same generic alert, and the return
		// value comes from the base class.
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode") || type.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.dialog_network_loading_fail);
		}
		return super.failure(type, objects);
	}
	@Override
	public boolean dataFailure(String type, Object objects) {
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode") || type.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			// For data failures objects is an Object[] whose first element is the server message.
			Object[] o = (Object[]) objects;
			String msg = (String) o[0];
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, msg);
		}
		return super.dataFailure(type, objects);
	}
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		if (type.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			if (!isCancel) {
				// The VCodeInfo at index 0 of the first response is the input for the second
				// request.
				showBindPhoneDialog(mContext, (Object[])objects);
				Object[] os = (Object[]) objects;
				VCodeInfo info = (VCodeInfo)os[0];
				HttpUtils_2.post(mContext, "https://data.gallery.example/index.ashx", GSParams.getAsynSendCodeParams(info), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(this, "GUSO.Routing.API.Register.SendVerificationCode2")));
				isSuccess = true;
			}
		}else if(type.equals("GUSO.Routing.API.Register.SendVerificationCode2")){
			if (!isCancel) {
				// The inputs are locked only after the second step succeeds, and the countdown
				// unlocks them again when it ends.
				showBindPhoneDialog(mContext, (Object[])objects);
				((TextView) findViewById(R.id.tv_regist_get_code)).setEnabled(false);
				((EditText) findViewById(R.id.et_regist_phone)).setEnabled(false);
				ToastUtils.show(mContext, "发送成功！");
				// The runnable is posted without a delay, so the first tick shows 60 at once.
				handler.post(runnable);
			}
		}else if(type.equals("GUSO.Routing.API.User.BindPhone")){
			// The result intent carries userPhone as read at submit time.
			ToastUtils.show(mContext, "绑定成功！");
			Intent intent = new Intent();
			intent.putExtra("userPhone", userPhone);
			setResult(RESULT_OK,intent);
			finish();
		}
		
	}
}
