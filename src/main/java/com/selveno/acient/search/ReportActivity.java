/*
 * Shows a list of product results as a report and lets the user re-order or filter it on the
 * device. The launching intent picks the source. With type 2 the list arrives in the intent and
 * the content extra is a file path that finish deletes. Other types post a report request, and its
 * reply reaches success, which replaces infos. infos keeps the results unsorted; every tab change
 * or sort tap copies it, sorts the copy through sort using the currentSelect field, and refills
 * the adapter's own list before notifying it. Both radio groups share onCheckedChanged, which sets
 * currentSelect, isSelect, the arrow icons and the button tags that onClick reads; an OK login or
 * category result sends a fresh report request.
 */
package com.selveno.acient.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.HistoryResultAdapter;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.ProductInfo;
import com.selveno.acient.model.resouce.SearchType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ReportProductHandler;
import com.selveno.acient.utils.GSDialogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分析报告页面
 * 
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_analyze_report)
public class ReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener
{
	/* 选择分类的请求码 */
	private final int CATEGORY_REQUEST = 0;
	/**
	 * Request code for the login screen opened from onItemClick; onActivityResult sends the report
	 * request again when that screen returns RESULT_OK.
	 */
	private static final int LOGIN_REQUEST = 1;

	/* 搜索的类型 */
	private int type = 0;

	/* 数据源 */
	private List<ProductInfo> infos = new ArrayList<ProductInfo>();
	/**
	 * Category sent with the requests made from onActivityResult. initView sets it to the resolved
	 * typeId or "0"; for type 2 it is replaced by the intent's typeId extra.
	 */
	private String categoryId = "";

	@ViewInject(R.id.lv_report)
	ListView lvProduct;

	/* 绑定标题 */
	@ViewInject(R.id.action_title)
	TextView tvTitle;

	/* 绑定右侧文本 */
	@ViewInject(R.id.action_right)
	TextView tvRight;

	/* 绑定报告类型控件 */
	@ViewInject(R.id.rg_report)
	RadioGroup rgReport;

	/* 绑定报告排序分类等级 */
	@ViewInject(R.id.rgroup_rating)
	RadioGroup rgRating;

	/* 绑定相关性 */
	@ViewInject(R.id.rbtn_relative)
	RadioButton rbtnRelative;

	/* 绑定价格分类按钮 */
	@ViewInject(R.id.rbtn_price)
	RadioButton rbtnPrice;

	/* 绑定时间 */
	@ViewInject(R.id.rbtn_time)
	RadioButton rbtnTime;

	/* 绑定可信度 */
	@ViewInject(R.id.rbtn_believe)
	RadioButton rbtnBelieve;

	/**
	 * Search content from the intent. It is sent with each report request, and for type 2 finish
	 * treats it as a file path.
	 */
	private String content;

	/* 产品的适配器 */
	private HistoryResultAdapter adapter;

	/**
	 * 初始化页面
	 */
	@Override
	protected void initView()
	{
		super.initView();

		tvTitle.setText(R.string.activity_report_title);
		tvRight.setText(R.string.activity_report_right_help);

		content = getIntent().getStringExtra("content");
		type = getIntent().getIntExtra("type", 0);
		// The adapter starts with an empty list. Below, that list is always cleared and refilled
		// in place rather than replaced, so the adapter keeps one list object.
		adapter = new HistoryResultAdapter(mContext, new ArrayList<ProductInfo>(), 1);

		// Only type 2 keeps the similarity column and the right-hand help text visible.
		if (type != 2)
		{// 隐藏相关性字样
			adapter.hideSmiliar();
			tvRight.setVisibility(View.INVISIBLE);
		}

		lvProduct.setAdapter(adapter);

		// Type 1 always asks for category "0". Other types take the intent's typeId and, if it is
		// absent, the id of the first search type cached in SQLite.
		String typeId = type == 1 ? "0" : getIntent().getStringExtra("typeId");

		if (typeId == null)
		{// 获取缓存中的列表
			List<SearchType> types = SQLiteUtils.getSearchTypes(mContext);

			if (types != null && types.size() > 0)
				typeId = types.get(0).id;
		}

		// categoryId falls back to "0" when neither the intent nor the cache gave an id, but the
		// request below sends typeId itself.
		if (typeId == null) categoryId = "0";
		else categoryId = typeId;

		// Type 2 makes no network call: the intent's serializable list becomes infos and is shown
		// in the order it was given.
		if (type == 2)
		{// 直接使用传入的列表
			infos = (List<ProductInfo>) getIntent().getSerializableExtra("list");
			categoryId = getIntent().getStringExtra("typeId");

			adapter.getList().clear();
			adapter.getList().addAll(infos);
			adapter.notifyDataSetChanged();

			rbtnRelative.setChecked(true);
		} else
		{// 请求报告数据
			// ReportProductHandler parses the reply for the GetReport API, and success then reads
			// its first element as the product list. The username is sent only when logged in;
			// otherwise it is an empty string.
			HttpUtils_2.post(mContext, "https://www.relicsearch.example/index.ashx", GSParams.getReportParams(ApplicationContext.isLogin ? ApplicationContext.userInfo.username : "", typeId, type, content), HandlerFactory.getHandler(ReportProductHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.Report.GetReport")));
		}
	}

	@Override
	public void finish()
	{
		super.finish();

		// For type 2 the content extra names a file. The file is removed after the activity
		// finishes, and only if it still exists.
		if (type == 2 && new File(content).exists())
			FileUtils.deleteFile(content);// 删除文件
	}

	@Override
	protected void initListener()
	{
		super.initListener();

		// Both groups report to onCheckedChanged, so its switch mixes tab ids from rgReport with
		// rating ids from rgRating.
		rgReport.setOnCheckedChangeListener(this);
		rgRating.setOnCheckedChangeListener(this);

		lvProduct.setOnItemClickListener(this);
	}

	/* 当前默认项 0相关性、1可信度、2创建时间、3价格 */
	private int currentSelect = 0;

	/* 是否为正序 */
	private boolean isPositive = false;

	/* 是点击的可信度分类 */
	private boolean isSelect = false;

	/**
	 * <p>
	 * Title 排序等级信息，按当前选中项 currentSelect 排序
	 * </p>
	 * 
	 * @param infos
	 *            报告产品信息
	 * @param positiveSequence
	 *            是否为正序
	 */
	private void sort(List<ProductInfo> infos, int type, final boolean positiveSequence)
	{
		// Orders by the field chosen in currentSelect, not by the type argument. Values other than
		// the price are compared as text with case ignored. When positiveSequence is false, every
		// result is negated, so a compare that returns 1 returns -1.
		Comparator<ProductInfo> comparator = new Comparator<ProductInfo>() {
			// Example for price with positiveSequence false: prices "12.5" and "8" give
			// Double.compare 1, which is negated to -1, so the higher price comes first.
			@Override
			public int compare(ProductInfo lhs, ProductInfo rhs)
			{
				int value = 0;
				switch (currentSelect)
				{
					case 0:
						value = ("" + lhs.similar).compareToIgnoreCase("" + rhs.similar);
						break;
					case 1:
						value = ("" + lhs.credible).compareToIgnoreCase("" + rhs.credible);
						break;
					case 2:
						// createTime must be non-null, and price below a number, on every item, or the
						// sort throws.
						value = lhs.createTime.compareToIgnoreCase(rhs.createTime);
						break;
					case 3:
						value = Double.compare(Double.parseDouble(lhs.price), Double.parseDouble(rhs.price));
						break;
				}

				if (!positiveSequence) value = 0 - value;
				return value;
			}
		};

		// Sorts the given list in place, so callers pass a copy and infos keeps its arrival order.
		// Collections.sort is stable, so items with equal keys stay in that order.
		Collections.sort(infos, comparator);
	}

	/**
	 * The time, price and believe radio buttons are listed here too. A tap on them runs this
	 * method as well as onCheckedChanged, which has already run by the time a newly checked tab
	 * reaches this method.
	 */
	@OnClick({ R.id.action_left, R.id.tv_analyze_report_help, R.id.rbtn_believe, R.id.rbtn_price, R.id.rbtn_time, R.id.action_right })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.action_left:
				finish();
				break;
			case R.id.tv_analyze_report_help:
				ApplicationContext.showHelp(mContext);// 显示帮助
				break;
			case R.id.action_right:
				ApplicationContext.showHelp(mContext);// 显示帮助
				break;
			case R.id.rbtn_believe:// 可信度
				// Tapping the believe tab shows or hides the star-rating group. onCheckedChanged
				// hides the group again when another tab is chosen.
				rgRating.setVisibility(rgRating.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				break;
			case R.id.rbtn_time:
				// The tag must hold a Boolean, which onCheckedChanged sets to false when this tab
				// is checked; a null tag would throw on unboxing. Example: a tag of false gives a
				// white down arrow and a sort with positiveSequence true, which is ascending, then
				// stores true. The next tap shows an up arrow, sorts in descending order and
				// stores false.
				boolean isTimePositive = (boolean) v.getTag();

				Drawable timeDrawable = getResources().getDrawable(isTimePositive ? R.drawable.whitearrowtop : R.drawable.whitearrowdown);
				timeDrawable.setBounds(0, 0, timeDrawable.getIntrinsicWidth(), timeDrawable.getIntrinsicHeight());
				rbtnTime.setCompoundDrawables(null, null, timeDrawable, null);

				adapter.getList().clear();

				List<ProductInfo> timetInfos = new ArrayList<ProductInfo>();
				timetInfos.addAll(infos);
				// The 2 passed here is not read. The order follows currentSelect, which
				// onCheckedChanged set to 2 when this tab was checked.
				sort(timetInfos, 2, !isTimePositive);
				adapter.getList().addAll(timetInfos);

				adapter.notifyDataSetChanged();

				v.setTag(!isTimePositive);
				break;
			case R.id.rbtn_price:
				// Uses the same tag cycle as the time tab, but with currentSelect 3, so items are
				// ordered by their parsed price.
				boolean isPricePositive = (boolean) v.getTag();

				Drawable drawable = getResources().getDrawable(isPricePositive ? R.drawable.whitearrowtop : R.drawable.whitearrowdown);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				rbtnPrice.setCompoundDrawables(null, null, drawable, null);

				adapter.getList().clear();

				List<ProductInfo> priceInfos = new ArrayList<ProductInfo>();
				priceInfos.addAll(infos);
				sort(priceInfos, 3, !isPricePositive);
				adapter.getList().addAll(priceInfos);

				adapter.notifyDataSetChanged();

				v.setTag(!isPricePositive);
				break;
		}
	}

	/**
	 * Ids missing from the first switch, such as the star buttons and rbtn_noting, leave
	 * currentSelect and isSelect unchanged. The tail then re-sorts with the previous field and
	 * applies the star filter.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
			case R.id.rbtn_relative:
				currentSelect = 0;
				isSelect = false;

				rgRating.setVisibility(View.GONE);
				rbtnTime.setCompoundDrawables(null, null, null, null);
				rbtnPrice.setCompoundDrawables(null, null, null, null);
				break;
			// Checking rbtn_noting inside rgRating calls this listener again, with that id, before
			// the fields below are set. That nested pass runs the tail with the old currentSelect.
			// This outer pass then re-sorts by credibility.
			case R.id.rbtn_believe:
				((RadioButton) findViewById(R.id.rbtn_noting)).setChecked(true);

				// Rewriting checkedId makes the filter switch below see rbtn_noting, which matches
				// no star case, so the believe tab shows every item sorted by credibility.
				checkedId = R.id.rbtn_noting;
				currentSelect = 1;
				isSelect = true;

				rbtnTime.setCompoundDrawables(null, null, null, null);
				rbtnPrice.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.rbtn_time:
				Drawable timeDrawable = getResources().getDrawable(R.drawable.bluearrowdown);
				timeDrawable.setBounds(0, 0, timeDrawable.getIntrinsicWidth(), timeDrawable.getIntrinsicHeight());
				rbtnTime.setCompoundDrawables(null, null, timeDrawable, null);
				rbtnPrice.setCompoundDrawables(null, null, null, null);

				currentSelect = 2;
				isSelect = false;

				rgRating.setVisibility(View.GONE);
				// Resetting the tag gives the onClick cycle a known start, so the first tap on
				// this tab sorts ascending.
				rbtnTime.setTag(false);
				break;
			case R.id.rbtn_price:
				Drawable drawable = getResources().getDrawable(R.drawable.bluearrowdown);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				rbtnPrice.setCompoundDrawables(null, null, drawable, null);
				rbtnTime.setCompoundDrawables(null, null, null, null);

				currentSelect = 3;
				isSelect = false;

				rgRating.setVisibility(View.GONE);
				rbtnPrice.setTag(false);
				break;
		}

		// infos comes from the intent for type 2 or from success() otherwise; until a report
		// arrives it is empty, so a tab shows an empty list.
		adapter.getList().clear();

		List<ProductInfo> list = new ArrayList<ProductInfo>();
		list.addAll(infos);
		// isPositive is assigned only at its declaration. These sorts therefore run with
		// positiveSequence false, with each compare negated, which gives descending order.
		sort(list, currentSelect, isPositive);
		adapter.getList().addAll(list);

		// When isSelect is true, a star button replaces the sorted list with a filter of infos.
		if (!isSelect) adapter.notifyDataSetChanged();
		else
		{
			switch (checkedId)
			{
				// The star filters read infos directly, so filtered items keep the order of infos
				// rather than the credibility sort just made. Example: choosing five stars keeps
				// only the items whose credible equals 5.
				case R.id.rbtn_five_rating:
					List<ProductInfo> fiveRating = new ArrayList<ProductInfo>();
					for (ProductInfo info : infos)
					{
						if (info.credible == 5) fiveRating.add(info);
					}

					adapter.getList().clear();
					adapter.getList().addAll(fiveRating);
					break;
				case R.id.rbtn_four_rating:
					List<ProductInfo> fourRating = new ArrayList<ProductInfo>();
					for (ProductInfo info : infos)
					{
						if (info.credible == 4) fourRating.add(info);
					}

					adapter.getList().clear();
					adapter.getList().addAll(fourRating);
					break;
				case R.id.rbtn_three_rating:
					List<ProductInfo> threeRating = new ArrayList<ProductInfo>();
					for (ProductInfo info : infos)
					{
						if (info.credible == 3) threeRating.add(info);
					}

					adapter.getList().clear();
					adapter.getList().addAll(threeRating);
					break;
				case R.id.rbtn_two_rating:
					List<ProductInfo> twoRating = new ArrayList<ProductInfo>();
					for (ProductInfo info : infos)
					{
						if (info.credible == 2) twoRating.add(info);
					}

					adapter.getList().clear();
					adapter.getList().addAll(twoRating);
					break;
				case R.id.rbtn_one_rating:
					List<ProductInfo> oneRating = new ArrayList<ProductInfo>();
					for (ProductInfo info : infos)
					{
						if (info.credible == 1) oneRating.add(info);
					}

					adapter.getList().clear();
					adapter.getList().addAll(oneRating);
					break;
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long index)
	{
		// Opening details needs a login. Guests get a confirm dialog whose positive button opens
		// the login screen with LOGIN_REQUEST and an isHideDialog flag of true.
		if (!ApplicationContext.isLogin)
		{
			GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_warning, "需要登录后才可查看藏品详情，是否登录?", "马上登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Bundle onClickBundle = new Bundle();
					onClickBundle.putBoolean("isHideDialog", true);
					ApplicationContext.showLogin(mContext, onClickBundle, LOGIN_REQUEST);
					return;
				}
			}, "取消", null);
		} else
		{// login
			// position indexes the adapter's current list, which is the sorted or filtered copy,
			// not infos.
			ProductInfo info = (ProductInfo) adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", info);
			bundle.putBoolean("isMy", false);

			ApplicationContext.showProductDetails(mContext, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave the screen as it was.
		if (resultCode != Activity.RESULT_OK) return;

		switch (requestCode)
		{
			// All four tabs are unchecked first. success then calls setChecked(true) on the
			// relative tab, and because that tab is no longer checked, the call is a real change.
			case LOGIN_REQUEST:
				((RadioButton) findViewById(R.id.rbtn_relative)).setChecked(false);
				((RadioButton) findViewById(R.id.rbtn_price)).setChecked(false);
				((RadioButton) findViewById(R.id.rbtn_time)).setChecked(false);
				((RadioButton) findViewById(R.id.rbtn_believe)).setChecked(false);

				// The login state is read again here, so a login that just succeeded now sends its
				// username with the request.
				HttpUtils_2.post(mContext, "https://www.relicsearch.example/index.ashx", GSParams.getReportParams(ApplicationContext.isLogin ? ApplicationContext.userInfo.username : "", categoryId, type, content), HandlerFactory.getHandler(ReportProductHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "GUSO.Routing.API.Report.GetReport")));
				break;
			case CATEGORY_REQUEST:
				String newCategoryId = data.getStringExtra("categoryId");

				// Choosing the category that is already set sends no request.
				if (!categoryId.equals(newCategoryId))
				{
					categoryId = newCategoryId;

					HttpUtils_2.post(mContext, "https://www.relicsearch.example/index.ashx", GSParams.getReportParams(ApplicationContext.isLogin ? ApplicationContext.userInfo.username : "", categoryId, type, content), HandlerFactory.getHandler(ReportProductHandler.class, new BaseNetHandler(new INetProxy(mContext, this), "GUSO.Routing.API.Report.GetReport")));
				}
				break;
		}
	}

	/**
	 * 
	 * 显示非会员提示信息
	 */
	private void showNorShowInfo()
	{
		// The positive button only shows a toast.
		GSDialogUtils.alertConfirmHasTitle(mContext, getString(R.string.activity_report_show_info_title), getString(R.string.activity_report_show_info_message), getString(R.string.activity_report_show_info_dialog_right), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ToastUtils.show(mContext, "点击了加入会员");
			}
		});
	}

	/**
	 * 
	 * 分享提示
	 */
	private void tipShare()
	{
		// The share button only shows a toast.
		GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_warning, getString(R.string.activity_other_share_success_message), getString(R.string.activity_main_share), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ToastUtils.show(mContext, "点击了分享");
			}
		});
	}

	/**
	 * 
	 * 显示VIP提示信息
	 */
	private void showVipShowInfo()
	{
		GSDialogUtils.alertConfirmHasTitle(mContext, getString(R.string.activity_report_show_info_title), getString(R.string.activity_report_show_info_vip_dialog_message), getString(R.string.activity_report_show_info_dialog_right), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ToastUtils.show(mContext, "点击了加入会员");
			}
		});
	}

	/**
	 * 
	 * 显示充值提示信息
	 */
	private void showChargeTip()
	{
		// The charge button only shows a toast.
		GSDialogUtils.alertConfirmNoTitle(mContext, R.drawable.img_dialog_warning, getString(R.string.activity_report_show_info_error_dialog_message),
				getString(R.string.activity_report_show_info_error_dialog_right), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ToastUtils.show(mContext, "点击了充值");
					}
				});
	}

	@Override
	public void success(String api, Object objects)
	{
		super.success(api, objects);

		// The reply is an array whose first element is the product list. A different shape fails
		// at these casts.
		Object[] os = (Object[]) objects;

		infos = (List<ProductInfo>) os[0];
		// An empty list still goes through the steps below, so the adapter is cleared after the
		// toast.
		if (infos.size() <= 0)
		{
			ToastUtils.show(mContext, R.string.not_data_list);
		}

		adapter.getList().clear();

		// Each new report resets the ordering to similarity before it is shown, with the same
		// descending sort that onCheckedChanged uses.
		currentSelect = 0;

		List<ProductInfo> lists = new ArrayList<ProductInfo>();
		lists.addAll(infos);
		sort(lists, currentSelect, isPositive);
		adapter.getList().addAll(lists);
		adapter.notifyDataSetChanged();

		// 默认显示第一行
		if (adapter.getCount() > 0)
		{
			lvProduct.setSelection(0);
		}

		// 默认选择相关性
		((RadioButton) findViewById(R.id.rbtn_relative)).setChecked(true);

		// Passes the whole reply array on, not only the product list.
		showBindPhoneDialog(mContext, os);
	}
}
