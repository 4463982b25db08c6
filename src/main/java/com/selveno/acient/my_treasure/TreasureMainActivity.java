/*
 * A menu screen with four bold text entries, each opening another screen through a static
 * ApplicationContext launcher, plus a back button in the action bar. Besides the title and hidden
 * right button, it holds no state.
 */
package com.selveno.acient.my_treasure;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的宝藏-金币管理
 *
 */
@ContentView(R.layout.activity_money_manage)
public class TreasureMainActivity extends BaseActivity {

	@ViewInject(R.id.tv_treasure_manage_cash_budget)
	TextView tvCashBudget;
	@ViewInject(R.id.tv_treasure_manage_coin_budget)
	TextView tvCoinBudget;
	@ViewInject(R.id.tv_treasure_manage_exchange_record)
	TextView tvExchange;
	@ViewInject(R.id.tv_treasure_manage_coin_explain)
	TextView tvExplain;
	
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_money_manage_title);
		tvRight.setVisibility(View.INVISIBLE);
		
		initTextView(tvCashBudget);
		initTextView(tvCoinBudget);
		initTextView(tvExplain);
		initTextView(tvExchange);
	}

	/**
	 * Turns on synthetic bold in the view's own paint, so the text is drawn thicker without
	 * changing its typeface.
	 */
	private void initTextView(TextView tView) {
		TextPaint paint = tView.getPaint();
		paint.setFakeBoldText(true);
	}
	
	@OnClick({R.id.tv_treasure_manage_cash_budget, R.id.tv_treasure_manage_coin_budget, 
		      R.id.tv_treasure_manage_exchange_record, R.id.tv_treasure_manage_coin_explain, 
		      R.id.action_left})
	public void onClick(View v) {
		// Each id listed in @OnClick maps to exactly one launcher here; an id added to the
		// annotation without a matching case falls through to default and does nothing.
		switch(v.getId()) {
		case R.id.tv_treasure_manage_cash_budget:
			// 金币收支
			ApplicationContext.showMoneyBudget(mContext);
			break;
		case R.id.tv_treasure_manage_coin_budget:
			// 币的收支
			ApplicationContext.showCoinBudget(mContext);
			break;
		case R.id.tv_treasure_manage_exchange_record:
			// 兑换记录
			ApplicationContext.showExchangeRecord(mContext);
			break;
		case R.id.tv_treasure_manage_coin_explain:
			// 币说明
			ApplicationContext.showCoinDes(mContext);
			break;
		case R.id.action_left:
			// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
}
