/*
 * Shows the coin description text, taken from SQLiteUtils.getCoinDes and, when that returns null,
 * from the asset file description.txt. If reading the asset throws, the stack trace is printed and
 * the text view is set to null, which leaves it empty.
 */
package com.selveno.acient.my_treasure;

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
 * 我的宝藏-币说明
 *
 */
@ContentView(R.layout.activity_acient_coin_des)
public class TreasureCoinDesActivity extends BaseActivity {

	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_coin_explain_title);
		tvRight.setVisibility(View.INVISIBLE);
		String about = SQLiteUtils.getCoinDes(mContext);
		// The stored description takes precedence; the bundled asset is read only when none is
		// stored.
		if (about == null) {
			try {
				about = AssertUtils.getAboutString(mContext, "description.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		TextView textView = (TextView) findViewById(R.id.tv_acient_coin_des);
		textView.setText(about);
	}

	@OnClick({ R.id.action_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			// 返回
			finish();
			break;

		default:
			break;
		}
	}
}
