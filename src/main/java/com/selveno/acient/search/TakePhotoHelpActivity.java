/*
 * Shows the photo-taking help screen with its title set, the right action hidden, and the left
 * action closing it.
 */
package com.selveno.acient.search;

import android.view.View;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_take_photo_help)
public class TakePhotoHelpActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_take_photo_help_title);
		// INVISIBLE, unlike GONE, keeps the view's space in the layout.
		tvRight.setVisibility(View.INVISIBLE);
	}
	
	@OnClick({R.id.action_left})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.action_left://返回按钮
			finish();
			break;
		}
	}
}
