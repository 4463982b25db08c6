/*
 * Shows the products found in one past search and lets the user reorder or filter them. initView
 * sends the request for the SearchInfo passed in the intent, and success stores the reply in
 * infos, which keeps the server order from then on. Each sort or filter copies infos, orders or
 * filters the copy, and refills the adapter's list from it. onCheckedChanged picks the sort field
 * through currentSelect and resets the arrow icons. onClick for the time and price buttons then
 * flips the direction, using a Boolean kept in each button's tag.
 */
package com.selveno.acient.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.HistoryResultAdapter;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.SearchInfo;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.HistorySearchContentHandler;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 历史识别->历史成功识别内容
 */
@ContentView(R.layout.activity_history_search)
public class HistorySearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	
	@ViewInject(R.id.lv_history)
	ListView lvHistory;
	
	@ViewInject(R.id.rbtn_time)
	RadioButton rbtnTime;
	
	@ViewInject(R.id.rbtn_price)
	RadioButton rbtnPrice;
	
	@ViewInject(R.id.rbtn_believe)
	RadioButton rbtnBelieve;
	
	@ViewInject(R.id.rbtn_relative)
	RadioButton rbtnRelative;
	
	@ViewInject(R.id.rgroup_rating)
	RadioGroup rgRating;
	
	@ViewInject(R.id.rg_report)
	RadioGroup rgReport;
	
	/**
	 * Created with its own empty list; every redisplay clears and refills adapter.getList()
	 * instead of giving the adapter a new list.
	 */
	private HistoryResultAdapter adapter = null;
	
	private SearchInfo searInfo;
	
	private List<ProductInfo> infos = new ArrayList<ProductInfo>();
	
	/**
	 * Sort field read by the comparator in sort: 0 similar, 1 credible, 2 createTime, 3 price.
	 */
	private int currentSelect = 0;
	
	/**
	 * Direction used by the sorts in onCheckedChanged and success; nothing in this class assigns
	 * it, so those sorts run descending.
	 */
	private boolean isPositive = false;
	
	/**
	 * True while the credibility tab is active, so a star selection filters the list instead of
	 * only sorting it.
	 */
	private boolean isSelect = false;
	
	@Override
	protected void initView() {
		super.initView();
		tvTitle.setText(R.string.activity_history_search_title);
		tvRight.setVisibility(View.INVISIBLE);
		// The request below and the type check both read searInfo, so the intent must carry a
		// SearchInfo under "searchInfo".
		searInfo = (SearchInfo)getIntent().getSerializableExtra("searchInfo");
		// The reply arrives in success under the GetHistoryProductInfo flag; until then infos is
		// the empty list created with the field.
		HttpUtils_2.post(mContext, "https://www.app-service.example/index.ashx", 
				GSParams.historySearchContent(ApplicationContext.userInfo.username, searInfo.id), 
				HandlerFactory.getHandler(HistorySearchContentHandler.class, 
						new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.History.GetHistoryProductInfo")));
		adapter = new HistoryResultAdapter(mContext, new ArrayList<ProductInfo>(), 1);
		// The similarity column stays visible only for searches of type 2.
		if (searInfo.type != 2){
			adapter.hideSmiliar();
		}
		lvHistory.setAdapter(adapter);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		lvHistory.setOnItemClickListener(this);
		rgReport.setOnCheckedChangeListener(this);
		rgRating.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Orders by the field picked by currentSelect: 0 similar, 1 credible, 2 createTime, 3 price.
	 * The price is compared as a number, the others as text ignoring case, so "10" sorts before "9".
	 */
	private void sort(List<ProductInfo> list, final int type, final boolean positive_sequence){
		Comparator<ProductInfo> comparator = new Comparator<ProductInfo>() {
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs) {
				int compare = 0;
				switch (currentSelect) {
				case 0:
					compare = ("" + lhs.similar).compareToIgnoreCase("" + rhs.similar);
					break;
				case 1:
					compare = ("" + lhs.credible).compareToIgnoreCase("" + rhs.credible);
					break;
				case 2:
					compare = lhs.createTime.compareToIgnoreCase(rhs.createTime);
					break;
				case 3:
					compare = Double.compare(Double.parseDouble(lhs.price), Double.parseDouble(rhs.price));
					break;
				default:
					break;
				}
				// Descending order negates the result. compareToIgnoreCase returns a character or
				// length difference and Double.compare -1, 0 or 1, so the negation cannot overflow.
				if (!positive_sequence){
					compare = 0 - compare;
				}
				return compare;
			}
		};
		Collections.sort(list, comparator);
	}
	
	@OnClick({R.id.action_left, R.id.rbtn_time, R.id.rbtn_price, R.id.rbtn_believe, R.id.rbtn_relative})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.rbtn_believe:
			// Only toggles the star filter row. The other sort buttons hide it, so the first tap
			// shows it. The sorting for this button happens in onCheckedChanged.
			rgRating.setVisibility(rgRating.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		case R.id.rbtn_time:
			// The tag holds the ascending flag for this tap, and onCheckedChanged sets it to false
			// when the button becomes checked. Tracing from false: white down arrow, ascending
			// sort, tag becomes true; the next tap shows the up arrow, sorts descending and stores
			// false again.
			boolean positive = (Boolean)view.getTag();
			Drawable drawable = getResources().getDrawable(positive ? R.drawable.whitearrowtop : R.drawable.whitearrowdown);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rbtnTime.setCompoundDrawables(null, null, drawable, null);
			adapter.getList().clear();
			// Sorts a copy, so infos keeps the server order and later sorts and filters start from
			// it. Until the request has finished infos is empty.
			List<ProductInfo> time_list = new ArrayList<ProductInfo>();
			time_list.addAll(infos);
			// The comparator picks the field from currentSelect, which is 2 here because
			// onCheckedChanged set it when this button was checked.
			sort(time_list, 2, !positive);
			adapter.getList().addAll(time_list);
			adapter.notifyDataSetChanged();
			view.setTag(!positive);
			break;
		case R.id.rbtn_price:
			// Same toggle as the time button, kept in this button's own tag; every item's price
			// must parse as a double for the sort to complete.
			boolean pos = (Boolean)view.getTag();
			drawable = getResources().getDrawable(pos ? R.drawable.whitearrowtop : R.drawable.whitearrowdown);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rbtnPrice.setCompoundDrawables(null, null, drawable, null);
			adapter.getList().clear();
			time_list = new ArrayList<ProductInfo>();
			time_list.addAll(infos);
			sort(time_list, 3, !pos);
			adapter.getList().addAll(time_list);
			adapter.notifyDataSetChanged();
			view.setTag(!pos);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void success(String functionFlag, Object objects) {
		super.success(functionFlag, objects);
		showBindPhoneDialog(mContext, (Object[])objects);
		if (functionFlag.equals("GUSO.Routing.API.History.GetHistoryProductInfo")){
			Object[] objs = (Object[])objects;
			// objs[0] is taken as the product list built by HistorySearchContentHandler; replacing
			// infos here is what all later sorts and filters copy from.
			this.infos = (List<ProductInfo>)objs[0];
			if (this.infos.size() <= 0){
				ToastUtils.show(mContext, R.string.not_data_list);
			}
			// Checking the relevance button fires onCheckedChanged only if it was not already
			// checked, so the adapter is refilled here from infos either way.
			currentSelect = 0;
			((RadioButton)findViewById(R.id.rbtn_relative)).setChecked(true);
			List<ProductInfo> time_list = new ArrayList<ProductInfo>();
			time_list.addAll(infos);
			// With currentSelect 0 and isPositive false this orders by similar, compared as text,
			// descending.
			sort(time_list, currentSelect, isPositive);
			adapter.getList().clear();
			adapter.getList().addAll(time_list);
			adapter.notifyDataSetChanged();
			// Scrolls back to the first row after the refill; skipped when the list is empty.
			if (adapter.getCount() > 0){
				lvHistory.setSelection(0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's current list, which may be sorted or filtered, not
		// infos.
		ProductInfo info = (ProductInfo)adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", info);
		bundle.putBoolean("isMy", false);
		ApplicationContext.showProductDetails(mContext, bundle);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The sort tabs and the star buttons of rgRating both land here. Star ids match no case
		// below, so currentSelect and isSelect keep the values set by the last sort tab.
		switch (checkedId) {
		case R.id.rbtn_time:
			Drawable drawable = getResources().getDrawable(R.drawable.bluearrowdown);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rbtnTime.setCompoundDrawables(null, null, drawable, null);
			rbtnPrice.setCompoundDrawables(null, null, null, null);
			currentSelect = 2;
			isSelect = false;
			rgRating.setVisibility(View.GONE);
			// Resetting the tag means the next tap on the time button sorts ascending, whatever
			// direction was used before.
			rbtnTime.setTag(false);
			break;
		case R.id.rbtn_price:
			drawable = getResources().getDrawable(R.drawable.bluearrowdown);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			rbtnPrice.setCompoundDrawables(null, null, drawable, null);
			rbtnTime.setCompoundDrawables(null, null, null, null);
			currentSelect = 3;
			isSelect = false;
			rgRating.setVisibility(View.GONE);
			rbtnPrice.setTag(false);
			break;
		case R.id.rbtn_believe:
			rbtnTime.setCompoundDrawables(null, null, null, null);
			rbtnPrice.setCompoundDrawables(null, null, null, null);
			((RadioButton)findViewById(R.id.rbtn_noting)).setChecked(true);
			// The setChecked call above may re-enter this method through rgRating's listener.
			// Setting checkedId to rbtn_noting matches none of the star cases below, so the whole
			// list is shown sorted by credibility.
			checkedId = R.id.rbtn_noting;
			currentSelect = 1;
			isSelect = true;
			break;
		case R.id.rbtn_relative:
			rbtnTime.setCompoundDrawables(null, null, null, null);
			rbtnPrice.setCompoundDrawables(null, null, null, null);
			currentSelect = 0;
			isSelect = false;
			rgRating.setVisibility(View.GONE);
			break;
		}
		// The adapter first gets all of infos sorted by currentSelect and isPositive; the star
		// branch below may replace that content.
		adapter.getList().clear();
		List<ProductInfo> time_list = new ArrayList<ProductInfo>();
		time_list.addAll(infos);
		sort(time_list, currentSelect, isPositive);
		adapter.getList().addAll(time_list);
		if (!isSelect){
			adapter.notifyDataSetChanged();
		} else {
			List<ProductInfo> list = null;
			switch (checkedId) {
			// Each star case keeps the items of infos whose credible equals the star count, e.g.
			// rbtn_three_rating keeps credible == 3. The kept rows follow the server order of
			// infos, not the sort just made.
			case R.id.rbtn_five_rating:
				list = new ArrayList<ProductInfo>();
				for (ProductInfo tmp : this.infos) {
					if (tmp.credible == 5){
						list.add(tmp);
					}
				}
				adapter.getList().clear();
				adapter.getList().addAll(list);
				break;
			case R.id.rbtn_four_rating:
				list = new ArrayList<ProductInfo>();
				for (ProductInfo tmp : this.infos) {
					if (tmp.credible == 4){
						list.add(tmp);
					}
				}
				adapter.getList().clear();
				adapter.getList().addAll(list);
				break;
			case R.id.rbtn_three_rating:
				list = new ArrayList<ProductInfo>();
				for (ProductInfo tmp : this.infos) {
					if (tmp.credible == 3){
						list.add(tmp);
					}
				}
				adapter.getList().clear();
				adapter.getList().addAll(list);
				break;
			case R.id.rbtn_two_rating:
				list = new ArrayList<ProductInfo>();
				for (ProductInfo tmp : this.infos) {
					if (tmp.credible == 2){
						list.add(tmp);
					}
				}
				adapter.getList().clear();
				adapter.getList().addAll(list);
				break;
			case R.id.rbtn_one_rating:
				list = new ArrayList<ProductInfo>();
				for (ProductInfo tmp : this.infos) {
					if (tmp.credible == 1){
						list.add(tmp);
					}
				}
				adapter.getList().clear();
				adapter.getList().addAll(list);
				break;
			}
			// Only the star ids fill list; any other checkedId leaves the full sorted list in
			// place.
			adapter.notifyDataSetChanged();
		}
	}

}
