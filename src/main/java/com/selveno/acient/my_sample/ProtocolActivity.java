/*
 * Shows the usage protocol text. It prefers the copy stored in the local database and reads the
 * bundled protocol.txt asset only when the database returns null. The left action closes the
 * screen.
 */
package com.selveno.acient.my_sample;

import android.view.View;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.utils.AssertUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

/**
 * 使用协议页面
 */
@ContentView(R.layout.activity_acient_protocol)
public class ProtocolActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_protocol_title);
		tvRight.setVisibility(View.INVISIBLE);
		String info = SQLiteUtils.getProtocol(mContext);
		if(info==null){
			try {
				// If reading the asset throws, info stays null and null is passed to the text
				// view.
				info = AssertUtils.getAboutString(mContext, "protocol.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		((TextView) findViewById(R.id.tv_protocol_des)).setText(info);
	}

	@OnClick({R.id.action_left})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		default:
			break;
		}
	}
}
