/*
 * Shows records in a single plain ListView for three radio options, all built locally by getFake
 * with no network request. Each option change installs a new adapter over a freshly built list, so
 * nothing carries over between tabs. The initial adapter matches the "all records" option.
 */
package com.selveno.acient.my_treasure;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.ExchangeAdapter;
import com.selveno.acient.model.RecordInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的宝藏－金币收支
 *
 */
@ContentView(R.layout.activity_money_budget)
public class TreasureMoneyBudgetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	@ViewInject(R.id.rg_money_budget)
	RadioGroup rgBudget;
	@ViewInject(R.id.lv_money_budget)
	ListView lvRecord;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_cash_budget_title);
		tvRight.setVisibility(View.INVISIBLE);
		lvRecord.setAdapter(new ExchangeAdapter(mContext, getFake("全部记录"), 1, 0));
	}

	/**
	 * Builds 100 records with recordId "0" to "99". Every record has the same date, time and
	 * amount "-500", and each name is the given prefix followed by the same fixed suffix.
	 */
	private List<RecordInfo> getFake(String name) {
		List<RecordInfo> data = new ArrayList<RecordInfo>();
		for (int j = 0; j < 100; j++) {
			RecordInfo info = new RecordInfo();
			info.recordId = "" + j;
			info.date = "2014年11月10日";
			info.time = "18:08:00";
			info.name = name+":包日礼包";
			info.howMoney = "-500";
			data.add(info);
		}
		return data;
	}

	@Override
	protected void initListener() {
		super.initListener();
		rgBudget.setOnCheckedChangeListener(this);
	}

	@OnClick({R.id.action_left})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_left:
			// 返回
			finish();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * All three options build the adapter with the same arguments 1 and 0; only the name prefix
	 * passed to getFake differs.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rbtn_all_record:
			lvRecord.setAdapter(new ExchangeAdapter(mContext, getFake("全部记录"), 1, 0));
			break;
		case R.id.rbtn_income_record:
			lvRecord.setAdapter(new ExchangeAdapter(mContext, getFake("收入记录"), 1, 0));
			break;
		case R.id.rbtn_pay_out_record:
			lvRecord.setAdapter(new ExchangeAdapter(mContext, getFake("支出记录"), 1, 0));
			break;
		}
	}

}
