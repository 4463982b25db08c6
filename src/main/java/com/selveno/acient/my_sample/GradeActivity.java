/*
 * Sets the header title and a submit label on the right action. Only the left action is bound to a
 * click handler, and it closes the screen.
 */
package com.selveno.acient.my_sample;

import android.view.View;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_grade)
public class GradeActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_write_comment_title);
		tvRight.setText(R.string.txt_submit);
	}
	
	@OnClick({R.id.action_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		default:
			break;
		}
	}
}
