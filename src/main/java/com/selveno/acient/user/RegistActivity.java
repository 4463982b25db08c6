/*
 * Registers a new account, with phone verification and a resend countdown. The get-code link
 * validates the fields and asks for confirmation, then requests a code in two steps.
 * SendVerificationCode returns a VCodeInfo, and its success posts SendVerificationCode2. Success
 * of that step locks the phone field and the link and starts a 60-second countdown. The submit
 * button validates every field and posts Register; its success hands the user name and password
 * back to the calling screen. BaseActivity routes the callbacks by type string, and one loading
 * dialog spans the two code requests.
 */
package com.selveno.acient.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.StringUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.faceImpl.TextChangeImpl;
import com.selveno.acient.model.UserInfo;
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

@ContentView(R.layout.activity_user_regist)
public class RegistActivity extends BaseActivity {
	public static String TAG = RegistActivity.class.getSimpleName();
	@ViewInject(R.id.et_regist_username)
	EditText etUsername;
	@ViewInject(R.id.et_regist_pass)
	EditText etPass;
	@ViewInject(R.id.et_regist_ensure_pass)
	EditText etEnsurePass;
	@ViewInject(R.id.et_regist_phone)
	EditText etPhone;
	@ViewInject(R.id.et_regist_check_code)
	EditText etCode;
	@ViewInject(R.id.et_regist_recommand_man)
	EditText etRecommandMan;
	@ViewInject(R.id.tv_regist_get_code)
	TextView tvGetCode;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	protected ProgressDialog dialog;
	/**
	 * Set when the user cancels the loading dialog; it stops the second code step and the
	 * countdown from starting.
	 */
	private boolean isCancel;
	/**
	 * True once the first code step succeeded and the second was posted, so that step's finish
	 * leaves the dialog open.
	 */
	private boolean isSuccess = false;
	private String phone;
	private Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown; it goes back to 60 when the countdown ends.
	 */
	private int count = 60;

	/**
	 * Each run shows count, reposts itself one second later, then decrements. The label reads 60
	 * down to 1 over 60 runs. The 61st run sees 0, restores the link text, re-enables the link and
	 * the phone field, and resets count.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (count > 0) {
				((TextView) findViewById(R.id.tv_regist_get_code)).setText(getString(
						R.string.activity_retrieve_get_check_code_time, count));
				handler.postDelayed(this, 1000);
				count--;
			} else {
				((TextView) findViewById(R.id.tv_regist_get_code)).setText(R.string.activity_retrieve_get_check_code);
				((TextView) findViewById(R.id.tv_regist_get_code)).setEnabled(true);
				((EditText) findViewById(R.id.et_regist_phone)).setEnabled(true);
				// Nothing is reposted on this branch, so the countdown stops here.
				handler.removeCallbacks(this);
				count = 60;
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		tvRight.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.activity_regist_title);
	}

	@Override
	protected void initListener() {
		super.initListener();
		etCode.addTextChangedListener(new TextChangeImpl(etCode));
		etEnsurePass.addTextChangedListener(new TextChangeImpl(etEnsurePass));
		etPass.addTextChangedListener(new TextChangeImpl(etPass));
		etPhone.addTextChangedListener(new TextChangeImpl(etPhone));
		etRecommandMan.addTextChangedListener(new TextChangeImpl(
				etRecommandMan));
		etUsername.addTextChangedListener(new TextChangeImpl(etUsername));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown runs are removed only while count is above zero.
		if (count > 0) {
			handler.removeCallbacks(runnable);
		}
	}

	@OnClick({ R.id.action_left, R.id.btn_regist_submit, R.id.tv_regist_get_code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.tv_regist_get_code:
			// A single quote in the user name, password or recommender blocks the code request;
			// the phone is checked separately below.
			if (etUsername.getText().toString().indexOf("'") > -1) {
				etUsername.setError("输入非法字符'");
				return;
			}
			if (etPass.getText().toString().indexOf("'") > -1) {
				etPass.setError("输入非法字符'");
				return;
			}
			if (etRecommandMan.getText().toString().indexOf("'") > -1) {
				etRecommandMan.setError("输入非法字符'");
				return;
			}
			if (!StringUtils.isPhoneNumber(etPhone.getText().toString())) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						R.string.activity_regist_phone_input_error);
				return;
			}
			// The field value is used in the confirmation message; the request itself reads
			// etPhone again when the user confirms.
			phone = etPhone.getText().toString();
			GSDialogUtils.alertConfirmNoTitle(
					mContext,
					-1,
					getString(R.string.activity_regist_get_check_code_title),
					getString(R.string.activity_regist_get_check_code_message,
							phone),
					getString(R.string.txt_cancel),
					null,
					getString(R.string.txt_sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							HttpUtils_2.post(mContext, "http://collect.portal.example/index.ashx",
									GSParams.getSendCodeParams(etPhone
											.getText().toString(), 1),
									HandlerFactory.getHandler(
											SendCodeHandler.class,
											new BaseNetHandler(
													RegistActivity.this,
													"GUSO.Routing.API.Register.SendVerificationCode")));
						}
					});
			break;
		case R.id.btn_regist_submit:
			String name = etUsername.getText().toString();
			String pass = etPass.getText().toString();
			String ensurePass = etEnsurePass.getText().toString();
			// This local shadows the phone field used by the get-code path.
			String phone = etPhone.getText().toString();
			String code = etCode.getText().toString();
			String recommendMan = etRecommandMan.getText().toString();
			if (TextUtils.isEmpty(name)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_null, "用户名"));
				return;
			}
			// A user name made only of digits, such as "12345", is refused.
			if (TextUtils.isDigitsOnly(name)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_can_only_number, "用户名"));
				return;
			}
			// Length is counted in bytes of the default charset, which is UTF-8 on Android. "abc"
			// is 3 bytes and is refused; two CJK characters are 6 bytes and pass.
			if (name.getBytes().length < 4 || name.getBytes().length > 20) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error, "用户名长度必须在4~20个半角字符之间");
				return;
			}
			if (TextUtils.isEmpty(pass)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_null, "密码"));
				return;
			}
			if (TextUtils.isEmpty(ensurePass)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_null, "确认密码"));
				return;
			}
			if (!pass.equals(ensurePass)) {
				GSDialogUtils
						.alertInfoNoTitle(
								mContext,
								R.drawable.img_dialog_error,
								R.string.activity_regist_pass_ensure_error_message);
				return;
			}
			if (!StringUtils.isPhoneNumber(phone)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_error, "手机号"));
				return;
			}
			if (TextUtils.isEmpty(code)) {
				GSDialogUtils.alertInfoNoTitle(mContext,
						R.drawable.img_dialog_error,
						getString(R.string.input_not_null, "验证码"));
				return;
			}
			UserInfo info = new UserInfo();
			info.username = name;
			info.password = pass;
			info.phone = phone;
			info.code = code;
			// A recommender equal to the user's own phone is sent as empty; for example, a user
			// typing their own number there gets no recommender.
			if (recommendMan.equals(phone)) {
				recommendMan = "";
			}
			info.recomender = recommendMan;
			// Register goes through an INetProxy wrapper, and start shows no loading dialog for
			// this type.
			HttpUtils_2.post(mContext, "https://www.portal.example/index.ashx",
					GSParams.getRegistParams(info), HandlerFactory.getHandler(
							BoolHandler.class,
							new BaseNetHandler(
									new INetProxy(mContext, this),
									"GUSO.Routing.API.Register.Register")));
			break;
		default:
			break;
		}
	}

	@Override
	public void start(String type, Object obj) {
		super.start(type, obj);
		// Only the first code step opens the loading dialog; the second step reuses it.
		if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			isCancel = false;
			dialog = new LoadingDialog(mContext, R.style.loading_dialog);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					HttpUtils_2.getClient().cancelRequests(mContext, true);
				}
			});
			dialog.show();
			isSuccess = false;
		} else if (type
				.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {

		}
	}

	@Override
	public void finish(String type, Object obj) {
		super.finish(type, obj);
		// Same rule as the first step: the dialog closes early only if that step did not lead to
		// the second and was not cancelled.
		if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode")
				&& !isSuccess && !isCancel) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} else if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode2")
				&& !isCancel) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	@Override
	public boolean failure(String type, Object obj) {
		if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode")
				|| type
						.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info,
					R.string.dialog_network_loading_fail);
		}
		return super.failure(type, obj);
	}

	@Override
	public boolean dataFailure(String type, Object obj) {
		if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode")
				|| type
						.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			// The server's message is the first element of the result array.
			String value = (String) ((Object[]) obj)[0];
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info,
					value);
		}
		return super.dataFailure(type, obj);
	}

	@Override
	public void success(String type, Object obj) {
		super.success(type, obj);
		if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode")) {
			// 发送短信～
			if (!isCancel) {
				Object[] objs = (Object[]) obj;
				// The VCodeInfo from the first response becomes the parameters of the second
				// request.
				VCodeInfo info=(VCodeInfo) objs[0];
				HttpUtils_2.post(mContext, "http://collect.portal.example/index.ashx",
						GSParams.getAsynSendCodeParams(info),
						HandlerFactory.getHandler(BoolHandler.class,
								new BaseNetHandler(
										this,
										"GUSO.Routing.API.Register.SendVerificationCode2")));
				isSuccess = true;
			}
		} else if (type
				.equals("GUSO.Routing.API.Register.SendVerificationCode2")) {
			// The link and phone field stay disabled until the countdown's last run re-enables
			// them; handler.post runs the first tick at once.
			if (!isCancel) {
				((TextView) findViewById(R.id.tv_regist_get_code)).setEnabled(false);
				((EditText) findViewById(R.id.et_regist_phone)).setEnabled(false);
				ToastUtils.show(mContext, "发送成功！");
				handler.post(runnable);
			}
		} else if (type.equals("GUSO.Routing.API.Register.Register")) {
			// After the user confirms, the typed user name and password go back to the caller as
			// RESULT_OK extras.
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,
					"注册成功，点击确认进行登录!",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra("username", etUsername.getText()
									.toString());
							intent.putExtra("password", etPass.getText()
									.toString());
							setResult(RESULT_OK, intent);
							finish();
						}
					});
		} else if (type
				.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {
			String userName = (String) ((Object[]) obj)[0];
		}
	}
}
