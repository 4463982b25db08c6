/*
 * Collects a feedback title and content and posts them together with the current username. On
 * success it shows a confirmation alert whose button closes the screen. Empty fields and a title
 * containing a single quote are rejected before anything is sent.
 */
package com.selveno.acient.my_sample;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_advice_return)
public class AdviceReturnActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.et_advice_title)
	EditText etTitle;
	@ViewInject(R.id.et_advice_content)
	EditText etContent;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_advice_return_title);
		tvRight.setText(R.string.txt_submit);
	}

	@OnClick({R.id.action_left, R.id.action_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.action_right:
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			// Both fields must be non-empty; a single shared alert covers either one missing.
			if(TextUtils.isEmpty(title)||TextUtils.isEmpty(content)){
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.activity_advice_return_error_message);
				break;
			}
			// The single-quote check applies only to the title and shows an inline error on that
			// field rather than a dialog.
			if(title.indexOf("'")>-1){
				etTitle.setError("输入非法字符'");
				break;
			}
			// Wrapped in an INetProxy around this activity, so the result arrives in success with
			// the AddFeedBack type.
			HttpUtils_2.post(mContext, "https://www.gallery.example/index.ashx", GSParams.submitReturn(ApplicationContext.userInfo.username , title, content), HandlerFactory.getHandler(BoolHandler.class, new BaseNetHandler(new INetProxy(mContext,this),
					"GUSO.Routing.API.FeedBack.AddFeedBack")));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// The screen closes only when the alert's button is pressed, not when the request
		// succeeds.
		GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_sure,R.string.activity_advice_return_success_message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		showBindPhoneDialog(mContext, (Object[])objects);
	}
}
