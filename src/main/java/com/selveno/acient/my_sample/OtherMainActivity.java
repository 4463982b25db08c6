package com.selveno.acient.my_sample;

import android.view.View;
import android.widget.TextView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.utils.YouTuiUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 其他：评分、意见反馈、分享，分享与首页的分享相同
 */
@ContentView(R.layout.activity_other_main)
public class OtherMainActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;

	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_other_title);
		tvRight.setVisibility(View.INVISIBLE);
	}

	@OnClick({ R.id.action_left, R.id.tv_other_grade, R.id.tv_other_return, R.id.tv_other_share })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.tv_other_grade:
			ApplicationContext.showGrade(mContext);
			break;
		case R.id.tv_other_return:
			ApplicationContext.showAdviceReturn(mContext);
			break;
		case R.id.tv_other_share:
			if (ApplicationContext.isLogin)
				YouTuiUtils.share(mContext, this);
			else
				ApplicationContext.showLogin(mContext);
			break;
		}
	}

	@Override
	public boolean failure(String type, Object objects) {
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.failure(type, objects);
	}

	@Override
	public boolean dataFailure(String type, Object objects) {
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			return true;
		}
		return super.dataFailure(type, objects);
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		if (type.equals("GUSO.Routing.API.Index.Share")) {
			if (!showBindPhoneDialog(mContext, (Object[]) objects)) {
				GSDialogUtils.alertInfoNoTitle(mContext, R.drawable.img_dialog_info, R.string.share_success);
			}
		}
	}
}
