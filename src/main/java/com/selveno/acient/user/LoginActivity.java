/*
 * Signs a user in with a username or a phone number, prefilled from Base64-encoded saved
 * credentials. It can submit itself on start, or after registration returns. A username goes
 * straight to the login request. A phone number first goes to a lookup request, and its success
 * sends the login with the username found. The network callbacks share isType, isSuccess and
 * isCancel so one loading dialog stays open across both requests and closes when the chain ends or
 * the user cancels.
 */
package com.selveno.acient.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.NetworkMonitor;
import com.android.chen.lib.utils.PackageUtils;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.faceImpl.TextChangeImpl;
import com.selveno.acient.model.UserInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.handler.GetUserNameHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.LoginHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.SocketException;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_user_login)
public class LoginActivity extends BaseActivity {
	public static String TAG=LoginActivity.class.getSimpleName();
	/**
	 * Set once the phone lookup has chained a login request, which tells finish to keep the
	 * loading dialog open for it; start resets it.
	 */
	private boolean isSuccess=false;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.tv_login_ip_address)
	TextView tvAddress;
	@ViewInject(R.id.tv_login_version)
	TextView tvVersion;
	@ViewInject(R.id.et_login_username)
	EditText etUsername;
	@ViewInject(R.id.et_login_pass)
	EditText etPass;
	@ViewInject(R.id.cBox_login_remember_pass)
	CheckBox cBoxRemember;
	private UserInfo userInfo;
	private final int REGIST_REQUEST=0;
	@SuppressWarnings("unused")
	private final int REALNAME_REQUEST=1;
	/**
	 * Set when the user cancels the loading dialog, so finish does not dismiss a dialog that
	 * cancelling already closed.
	 */
	private boolean isCancel;
	/**
	 * Comes from the isHideDialog extra; when set, a normal successful login returns RESULT_OK to
	 * the caller.
	 */
	private boolean isHideDialog=false;
	private boolean isType=false;//true用户名；false电话
	/**
	 * The single loading dialog, shared by the phone lookup and the login that follows it.
	 */
	protected ProgressDialog dialog;
	private boolean isAutoLogin=false;
	
	@Override
	protected void initView() {
		super.initView();
		tvRight.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.activity_login_title);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		tvVersion.setText(getString(R.string.activity_login_version_name,PackageUtils.getVersionName(mContext)));
		isHideDialog=getIntent().getBooleanExtra("isHideDialog", false);
		try {
			// When no address is found or the lookup throws, the address line is hidden instead of
			// showing an empty value.
			String ip=NetworkMonitor.getRealIp();
			if(ip==null){
				tvAddress.setVisibility(View.INVISIBLE);
			}else{
				tvAddress.setText(getString(R.string.activity_login_ip_address,ip));
			}
		} catch (SocketException e) {
			e.printStackTrace();
			tvAddress.setVisibility(View.INVISIBLE);
		}
		// The remember box starts checked every time the screen opens.
		cBoxRemember.setChecked(true);
		//转换用户名，密码格式
		etUsername.setText(new String(Base64.decode(LConfigUtils.getString(mContext, "config.username"), Base64.DEFAULT)));
		etPass.setText(new String(Base64.decode(LConfigUtils.getString(mContext, "config.pass"), Base64.DEFAULT)));
		isAutoLogin=getIntent().getBooleanExtra("isAutoLogin", false);
		// Auto login submits the prefilled saved credentials through the same path as a button
		// press.
		if(isAutoLogin){
			findViewById(R.id.btn_login_submit).performClick();
		}
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		etUsername.addTextChangedListener(new TextChangeImpl(etUsername));
		etPass.addTextChangedListener(new TextChangeImpl(etPass));
	}
	
	/**
	 * 按钮点击
	 * @param v
	 */
	@OnClick({R.id.action_left,R.id.btn_login_submit,R.id.tv_login_find_pass,
		R.id.tv_login_create_account
	})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.action_left://返回按钮
			finish();
			break;
		case R.id.btn_login_submit://提交按钮
			String username=etUsername.getText().toString();
			String pass=etPass.getText().toString();
			// Both fields must be non-empty before any request is sent; an empty one shows an
			// error dialog and stops.
			if(TextUtils.isEmpty(username)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null,"用户名"));
				return;
			}
			if(TextUtils.isEmpty(pass)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_error, getString(R.string.input_not_null,"密码"));
				return;
			}
			UserInfo userInfo=new UserInfo();
			userInfo.username=username;
			userInfo.password=pass;
			// Kept in the field so the phone lookup's success can swap in the username found and
			// log in with the same password.
			this.userInfo=userInfo;
			// A phone number is first exchanged for the account's username; anything else is used
			// as the username directly.
			if(!StringUtils.isPhoneNumber(username)){//不是手机号码
				HttpUtils_2.post(mContext, "https://api.service-host.example/index.ashx",GSParams.getLoginParams(userInfo),HandlerFactory.getHandler(LoginHandler.class,new BaseNetHandler(this,"GUSO.Routing.API.Login.Login")));
				// start reads isType to decide whether a loading dialog should open for this
				// request.
				isType=true;
			}
			else{//是手机号码
				HttpUtils_2.post(mContext,"https://api.service-host.example/index.ashx",GSParams.getUsernameByPhone(username),HandlerFactory.getHandler(GetUserNameHandler.class,new BaseNetHandler(this,"GUSO.Routing.API.Login.FindUserNameByPhone")));
				isType=false;
			}
			break;
		case R.id.tv_login_create_account://注册页面
			ApplicationContext.showRegist(mContext, REGIST_REQUEST);
			break;
		case R.id.tv_login_find_pass://找回密码
			ApplicationContext.showFindPass(mContext);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case REGIST_REQUEST://注册返回
				if(data!=null){
					// Registration hands back its new credentials, which are filled in and
					// submitted at once.
					String username=data.getStringExtra("username");
					String password=data.getStringExtra("password");
					etUsername.setText(username);
					etPass.setText(password);
					findViewById(R.id.btn_login_submit).performClick();
				}
				break;
			}
		}
	}
	
	/***********************请求回调****************************/
	
	@Override
	public void start(String type, Object objects) {
		super.start(type, objects);
		// A dialog opens for the phone lookup or a direct username login. The login chained after
		// a lookup has isType false, so it reuses the lookup's dialog.
		if(type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")||isType){
			isCancel=false;
			dialog=new LoadingDialog(mContext,R.style.loading_dialog);
			//在对话框设置取消监听处理
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel=true;
					// Cancelling the dialog cancels every pending request tied to this context,
					// including a chained login.
					HttpUtils_2.getClient().cancelRequests(mContext, true);
				}
			});
			dialog.show();
			isSuccess=false;
		}
	}
	
	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		// After a lookup, the dialog closes only if the lookup failed (isSuccess still false); on
		// success, the chained login's finish closes it. A cancelled dialog is left alone.
		if(type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")&&!isSuccess&&!isCancel){
			if(dialog!=null){
				dialog.dismiss();
				dialog=null;
			}
		}else if(type.equals("GUSO.Routing.API.Login.Login")&&!isCancel){
			if(dialog!=null){
				dialog.dismiss();
				dialog=null;
			}
		}
	}
	
	@Override
	public boolean failure(String type, Object objects) {
		// Network failures of either request show a generic loading-failed dialog.
		if(type.equals("GUSO.Routing.API.Login.Login")||type.equals("GUSO.Routing.API.Login.FindUserNameByPhone"))
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.dialog_network_loading_fail);
		return super.failure(type, objects);
	}
	
	@Override
	public boolean dataFailure(String type, Object objects) {
		if(type.equals("GUSO.Routing.API.Login.Login")||type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")){
			// For data failures, the server's message arrives as the first result element and is
			// shown as it is.
			Object[] results=(Object[])objects;
			String msg=(String)results[0];
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, msg);
		}
		return super.dataFailure(type, objects);
	}
	
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// Results differ by type: the lookup returns the username at index 0; the login returns
		// the UserInfo at 0 and an Integer code at 1.
		Object[] results=(Object[])objects;
		if(type.equals("GUSO.Routing.API.Login.FindUserNameByPhone")){
			String username=(String)results[0];
			if(userInfo!=null){
				//用查到的用户名登录
				userInfo.username=username;
				HttpUtils_2.post(mContext, "https://api.service-host.example/index.ashx", GSParams.getLoginParams(userInfo),HandlerFactory.getHandler(LoginHandler.class, new BaseNetHandler(this, "GUSO.Routing.API.Login.Login")));
				isSuccess=true;
			}
		}else if(type.equals("GUSO.Routing.API.Login.Login")){
			int code=(Integer)results[1];
			UserInfo userInfo=(UserInfo)results[0];
			if(userInfo!=null){
				boolean isRemenber=cBoxRemember.isChecked();
				// The username is stored Base64-encoded whether or not remember is checked. The
				// password is stored only when it is checked; otherwise the stored password is
				// cleared.
				LConfigUtils.setBoolean(mContext, "config.isRemeber", isRemenber);
				String username=userInfo.username;
				LConfigUtils.setString(mContext, "config.username", Base64.encodeToString(username.getBytes(), Base64.DEFAULT));
				if(isRemenber){
					String pass=etPass.getText().toString();
					LConfigUtils.setString(mContext, "config.pass", Base64.encodeToString(pass.getBytes(), Base64.DEFAULT));
					// Remembering the password also turns on the saved autoLogin flag.
					LConfigUtils.setBoolean(mContext, "config.autoLogin", true);
				}else{
					LConfigUtils.setString(mContext, "config.pass", "");
				}
				ApplicationContext.userInfo=userInfo;
				ApplicationContext.isLogin=true;
			}
			// Code 8 asks the user to bind a phone. The left button opens phone binding with
			// request code 100 and the other only closes; either way the screen finishes.
			if(code==8){
				GSDialogUtils.alertConfirmNoTitle(
						mContext, 
						R.drawable.img_dialog_sure, 
						R.string.activity_login_success_bind_phone_message,
						R.string.activity_login_success_bind_phone_message_left, 
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								ApplicationContext.showPhoneBind(mContext, 100);
								finish();
							}
					}, R.string.activity_login_success_right_button,new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
					});
			}else{
				// When the screen was opened with isHideDialog, the caller gets RESULT_OK;
				// otherwise the screen just closes.
				if(isHideDialog){
					setResult(RESULT_OK);
					finish();
				}else{
					finish();
				}
			}
		}
	}
}
