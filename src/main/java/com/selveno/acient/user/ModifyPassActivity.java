/*
 * Resets a user's password after phone verification through two chained server requests. initView
 * keeps the phone and verification code passed in by the previous screen. The submit click checks
 * both entries, holds them in userInfo, and asks the server for the user name linked to that
 * phone. BaseActivity calls start, success, failure, dataFailure and finish with the request's
 * type string. A successful name lookup posts the password reset. A successful reset offers a
 * dialog that saves the login for auto-login and returns to the main screen.
 */
package com.selveno.acient.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.GetUserNameHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_modify_pass)
public class ModifyPassActivity extends BaseActivity {

	public static String TAG = ModifyPassActivity.class.getSimpleName();
	/**
	 * One loading dialog covers both requests: it is shown when the lookup starts and dismissed by
	 * whichever finish callback ends the chain.
	 */
	protected ProgressDialog dialog;
	@ViewInject(R.id.et_modify_pass_pass)
	EditText etPass;
	@ViewInject(R.id.et_modify_pass_ensurepass)
	EditText etEnsure;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvSubmit;
	private String code;
	private String phone;
	UserInfo userInfo = null;
	/**
	 * Set when the user cancels the loading dialog, so the finish callbacks leave the dialog
	 * alone.
	 */
	private boolean isCancel;
	/**
	 * True once the lookup has succeeded and the reset request is posted, so the lookup's finish
	 * keeps the dialog open for the second request.
	 */
	private boolean isSuccess = false;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_modify_pass_title);
		tvSubmit.setText(R.string.txt_submit);
		Intent intent = getIntent();
		// getStringExtra gives null for any extra the caller did not supply.
		code = intent.getStringExtra("code");
		phone = intent.getStringExtra("phone");
	}

	@OnClick({ R.id.action_left, R.id.action_right })
	public void onClick(View v) {
		String newPass;
		String ensurePass;
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.action_right:
			newPass = etPass.getText().toString();
			ensurePass = etEnsure.getText().toString();
			if (TextUtils.isEmpty(newPass)) {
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
			// For example, "abc1" against "abc2" stops here before any request is made.
			if (!newPass.equals(ensurePass)) {
				GSDialogUtils.alertInfoNoTitle(
						mContext,
						R.drawable.img_dialog_error,
						R.string.activity_modify_pass_not_same);
				return;
			}
			// Only the first field is checked, but it already equals the confirmation at this
			// point.
			if (newPass.indexOf("'") > -1) {
				etPass.setError("输入非法字符'");
				return;
			}
			// Kept in a field because the reset can only be posted once success adds the user
			// name.
			userInfo = new UserInfo();
			userInfo.phone = phone;
			userInfo.code = code;
			userInfo.password = ensurePass;

			// Only the phone is sent now; the password waits in userInfo until the lookup returns.
			HttpUtils_2.post(mContext, "https://www.portal.example/index.ashx",
					GSParams.getUsernameByPhone(phone),
					HandlerFactory.getHandler(GetUserNameHandler.class,
							new BaseNetHandler(this,
									"GUSO.Routing.API.Login.FindUserNameByPhone")));
			break;
		default:
			break;
		}
	}

	@Override
	public void start(String type, Object obj) {
		super.start(type, obj);
		if (type
				.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {
			// Flags are reset for each new lookup, so an earlier cancel does not affect this one.
			isCancel = false;
			dialog = new LoadingDialog(mContext, R.style.loading_dialog);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					// Cancelling the dialog also aborts every request tied to this context,
					// including a reset already in flight.
					HttpUtils_2.getClient().cancelRequests(mContext, true);
				}
			});
			dialog.show();
			isSuccess = false;
		}
	}

	@Override
	public void finish(String type, Object obj) {
		super.finish(type, obj);
		// On the lookup's finish, the dialog closes only if the chain stopped there: the reset was
		// not posted and the user did not cancel.
		if (type
				.equals("GUSO.Routing.API.Login.FindUserNameByPhone")
				&& !isSuccess && !isCancel) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} else if (type.equals("GUSO.Routing.API.Login.FindPWD")
				&& !isCancel) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	@Override
	public boolean failure(String type, Object obj) {
		if (type.equals("GUSO.Routing.API.Login.FindPWD")
				|| type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {
			GSDialogUtils.alertInfoNoTitle(mContext,
					R.drawable.img_dialog_info,
					R.string.dialog_network_loading_fail);
		}
		return super.failure(type, obj);
	}

	@Override
	public boolean dataFailure(String type, Object obj) {
		if (type.equals("GUSO.Routing.API.Login.FindPWD")
				|| type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {
			// For these requests, a data failure carries an array whose first element is the
			// server's message.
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
		// The cast runs for every type, so each success payload handled here must be an Object
		// array.
		Object[] results = (Object[]) obj;
		if (type
				.equals("GUSO.Routing.API.Login.FindUserNameByPhone")) {
			String username = (String) results[0];
			// Guards against a lookup result arriving when no submit has filled userInfo.
			if (userInfo != null) {
				userInfo.username = username;
				HttpUtils_2
						.post(mContext,
								"https://www.portal.example/index.ashx",
								GSParams.getFindPassParams(userInfo),
								HandlerFactory
										.getHandler(
												BoolHandler.class,
												new BaseNetHandler(
														this,
														"GUSO.Routing.API.Login.FindPWD")));
				isSuccess = true;
			}
		} else if (type.equals("GUSO.Routing.API.Login.FindPWD")) {
			GSDialogUtils.alertInfoNoTitle(
					mContext,
					R.drawable.img_dialog_sure,
					R.string.activity_pass_modify_success,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, the session is marked logged out and the phone and new
							// password are stored Base64-encoded with auto-login on. The main
							// screen then opens with flags that send it to login.
							ApplicationContext.isLogin = false;
							Bundle bundle = new Bundle();
							bundle.putBoolean("goto_login", true);
							LConfigUtils.setString(mContext,
									"config.username", Base64.encodeToString(phone.getBytes(),Base64.DEFAULT));
							// The password is re-read from the field when the dialog is confirmed,
							// not taken from userInfo.
							String newPass = etEnsure.getText().toString();
							LConfigUtils.setString(mContext,
									"config.pass", Base64.encodeToString(newPass.getBytes(), Base64.DEFAULT));
							LConfigUtils.setBoolean(mContext, "config.autoLogin", true);
							bundle.putBoolean("isAutoLogin", true);
							ApplicationContext.userInfo=null;
							ApplicationContext.showMain(mContext, bundle);
							finish();
						}
					});
		}
	}

}
