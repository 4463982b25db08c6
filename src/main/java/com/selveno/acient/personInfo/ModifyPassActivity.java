/*
 * Checks the old password, new password and confirmation locally, then sends a password change to
 * the server. After a successful change and the user's tap on the confirmation dialog, it clears
 * the login state. It stores the username and the new password Base64-encoded in config with
 * auto-login turned on, then opens the main screen flagged to go to login.
 */
package com.selveno.acient.personInfo;

import android.content.DialogInterface;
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
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 
 * @Description 修改密码界面
 * 
 * 
 */
@ContentView(R.layout.activity_pass_modify)
public class ModifyPassActivity extends BaseActivity
{
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.et_modify_old_pass)
	EditText etOld;
	@ViewInject(R.id.et_modify_new_pass)
	EditText etNew;
	@ViewInject(R.id.et_modify_ensure_pass)
	EditText etEnsure;
	
	@Override
	protected void initView()
	{
		super.initView();
		tvTitle.setText(R.string.activity_pass_modify_title);
		tvRight.setText(R.string.txt_submit);
		
	}
	
	@OnClick({ R.id.action_left, R.id.action_right, R.id.tv_pass_modify_find })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.action_left:
			finish();
			break;
		case R.id.action_right:
			String oldPass = etOld.getText().toString();
			String newPass = etNew.getText().toString();
			String ensurePass = etEnsure.getText().toString();
			// Only the first failing check is reported: empty fields, then a mismatch, then a
			// quote in the old password, then a quote in the new one.
			if(TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(ensurePass)){
				GSDialogUtils.alertInfoNoTitle(mContext,R.drawable.img_dialog_error,R.string.activity_regist_input_info_error);
			}else if(!newPass.equals(ensurePass)){
				GSDialogUtils.alertInfoNoTitle(mContext,R.drawable.img_dialog_error,R.string.activity_regist_pass_ensure_error_message);
			}else if(oldPass.indexOf("\'")>-1){//密码输入非法字符
				etOld.setError("输入非法字符\'");
				break;
			}else if(newPass.indexOf("\'")>-1){
				etNew.setError("输入非法字符\'");
				break;
			}else{
				// A fresh UserInfo carries just the three values the request needs, so the global
				// user object is untouched until success.
				UserInfo userInfo = new UserInfo();
				userInfo.oldPass = oldPass;
				userInfo.password = newPass;
				userInfo.username = ApplicationContext.userInfo.username;
				//服务器数据校验
				HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx", 
						GSParams.modifyPassParams(userInfo),HandlerFactory.getHandler(BoolHandler.class,
										new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.User.EditPWD")));
			}
			break;
		case R.id.tv_pass_modify_find:
			ApplicationContext.showRetrievePass(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void success(String type, Object objects)
	{
		super.success(type, objects);
		// Every further step waits for the dialog tap, so the screen stays open until the user
		// acknowledges.
		if(type.equals("GUSO.Routing.API.User.EditPWD")){
			//修改成功后就进入重新登陆界面，重新登陆，必须
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure, R.string.activity_pass_modify_success, new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ApplicationContext.isLogin = false;
					Bundle bundle = new Bundle();
					bundle.putBoolean("goto_login", true);
					// The username must be read here, before userInfo is set to null below; moving
					// that line up would throw a NullPointerException.
					LConfigUtils.setString(mContext, "config.username", Base64.encodeToString(ApplicationContext.userInfo.username.getBytes(), Base64.DEFAULT));
					// Takes the password from the confirmation field, which the earlier check made
					// equal to the new password.
					String pass = etEnsure.getText().toString();
					LConfigUtils.setString(mContext, "config.pass", Base64.encodeToString(pass.getBytes(), Base64.DEFAULT));
					LConfigUtils.setBoolean(mContext, "config.autoLogin", true);
					// Both flags go to the main screen, which decides how to log in again with the
					// saved values.
					bundle.putBoolean("isAutoLogin", true);
					ApplicationContext.userInfo = null;
					ApplicationContext.showMain(mContext, bundle);
					finish();
				}
			});
		}
		// Runs for every reply type.
		showBindPhoneDialog(mContext, (Object[])objects);
	}
}
