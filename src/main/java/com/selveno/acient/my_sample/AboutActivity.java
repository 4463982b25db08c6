/*
 * Shows the app version and an about text on the screen. The text comes from the local database
 * or, when that returns null, from a bundled asset file. The first occurrence of a configured key
 * phrase in it becomes a link that opens the protocol screen.
 */
package com.selveno.acient.my_sample;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.chen.lib.utils.PackageUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.utils.AssertUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

@ContentView(R.layout.activity_about_us)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_about_us_title);
		tvRight.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_about_us_version)).setText(getString(R.string.activity_about_us_version, PackageUtils.getVersionName(mContext)));
		String msg =SQLiteUtils.getAboutUs(mContext);
		if(msg==null){
			try {
				// Bundled fallback; if reading it throws, msg stays null and the content view is
				// left as laid out.
				msg = AssertUtils.getAboutString(mContext, "aboutUs.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// LinkMovementMethod must be set on the view below, or the clickable span would not
		// receive taps.
		if(msg!=null){
			String key = getString(R.string.activity_about_us_key);
			// Only the first occurrence is linked: for a 4-character key found at index 10, the
			// span covers positions 10 to 13 (end 14, exclusive).
			int start = msg.indexOf(key);
			SpannableStringBuilder spanBuilder =new SpannableStringBuilder(msg);
			// If the key is absent, the text is shown without a link.
			if(msg.indexOf(key)>-1){
				spanBuilder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						ApplicationContext.showProtocol(mContext);
					}
				}, start, key.length()+start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			((TextView) findViewById(R.id.tv_about_content)).setText(spanBuilder);
			((TextView) findViewById(R.id.tv_about_content)).setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	@OnClick({R.id.action_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		}
	}
}
