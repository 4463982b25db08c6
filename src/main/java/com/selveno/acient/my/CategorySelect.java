/*
 * Shows one pick list, chosen by the int "type" extra, and returns the user's choice to the caller
 * through setResult. initView uses that number both to index the activity_category_item title
 * array and to pick which SQLiteUtils query getCategory runs. Each row becomes a
 * CategorySelectInfo with an id, a name and a sortKey from SortHeaderUtils.getHeader. Some queries
 * are narrowed by further extras: "key" for type 2, "belong" for types 6 and 7, "proviceName" for
 * 9 and "cityName" for 10. The result Intent always carries the "id" and "name" extras, whether
 * the choice came from a list row or the fixed other choice.
 */
package com.selveno.acient.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.CategoryAdapter;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.CategorySelectInfo;
import com.selveno.acient.model.resouce.AuthorType;
import com.selveno.acient.model.resouce.CategoryType;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.model.resouce.MoneyType;
import com.selveno.acient.model.resouce.SaleCompany;
import com.selveno.acient.model.resouce.SaleMeeting;
import com.selveno.acient.model.resouce.SalePlace;
import com.selveno.acient.model.resouce.YearType;
import com.selveno.acient.utils.SortHeaderUtils;
import com.selveno.acient.view.IndexListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_category_select)
public class CategorySelect extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.lv_list_select)
	IndexListView listView;
	private int type;
	String[] title;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	@ViewInject(R.id.tv_category_select_other)
	TextView tvOther;
	CategoryAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		tvRight.setVisibility(View.INVISIBLE);
		title = getResources().getStringArray(R.array.activity_category_item);
		// The caller must supply "type". The -1 default, or any value past the end of the title
		// array, makes title[type] throw ArrayIndexOutOfBoundsException.
		type = getIntent().getIntExtra("type", -1);
		tvTitle.setText(title[type]);
		// Besides building the rows, getCategory also makes tvOther visible for types 6 and 7.
		List<CategorySelectInfo> list = getCategory(type);
		adapter = new CategoryAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@OnClick({ R.id.action_left, R.id.tv_category_select_other })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_left:
			finish();
			break;
		case R.id.tv_category_select_other:
			Intent intent = new Intent();
			// The other choice returns the fixed id "0" and a literal name rather than a database
			// row, so callers get id "0" for it.
			intent.putExtra("id", "0");
			intent.putExtra("name", "其它");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Maps each type number to its query. A type with no case, such as 3, yields an empty list
	 * rather than an error. Every branch copies each row's id and display name, and sortKey is
	 * built by appending the header to "", which turns it into a String.
	 */
	private List<CategorySelectInfo> getCategory(int type) {
		List<CategorySelectInfo> list = new ArrayList<CategorySelectInfo>();
		switch (type) {
		case 0:
			List<YearType> list0 = SQLiteUtils.getYear(mContext);
			for (YearType t : list0) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 1:
			List<CategoryType> list1 = SQLiteUtils.getTypes(mContext);
			for (CategoryType t : list1) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 2:
			// The "key" extra is passed to the artist query as given, and it is null when the
			// caller left it out.
			List<AuthorType> list2 = SQLiteUtils.getArtists(mContext,
					getIntent().getStringExtra("key"));
			for (AuthorType t : list2) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 4:
			List<MoneyType> list4 = SQLiteUtils.getMoneyTypes(mContext);
			for (MoneyType t : list4) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 5:
			List<SaleCompany> list5 = SQLiteUtils.getCompay(mContext);
			for (SaleCompany t : list5) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 6:
			List<SaleMeeting> list6 = SQLiteUtils.getMeetings(mContext,
					getIntent().getStringExtra("belong"));
			for (SaleMeeting t : list6) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			// Meetings (6) and places (7) are the only types that also offer the other choice
			// below the list.
			tvOther.setVisibility(View.VISIBLE);
			break;
		case 7:
			List<SalePlace> list7 = SQLiteUtils.getSalePlaces(mContext,
					getIntent().getStringExtra("belong"));
			for (SalePlace t : list7) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.id;
				info.name = t.title;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			tvOther.setVisibility(View.VISIBLE);
			break;
		case 8:
			// The three region levels read area_id and area_name instead of id and title. Type 8
			// lists provinces, 9 the cities of the "proviceName" extra, and 10 the areas of the
			// "cityName" extra.
			List<CityType> list8 = SQLiteUtils.getProvices(mContext);
			for (CityType t : list8) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.area_id;
				info.name = t.area_name;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 9:
			List<CityType> list9 = SQLiteUtils.getCity(mContext,
					getIntent().getStringExtra("proviceName"));
			for (CityType t : list9) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.area_id;
				info.name = t.area_name;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		case 10:
			List<CityType> list10 = SQLiteUtils.getArea(mContext,
					getIntent().getStringExtra("cityName"));
			for (CityType t : list10) {
				CategorySelectInfo info = new CategorySelectInfo();
				info.id = t.area_id;
				info.name = t.area_name;
				info.sortKey = "" + SortHeaderUtils.getHeader(info.name);
				list.add(info);
			}
			break;
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<CategorySelectInfo> list = adapter.getList();
		// The position indexes adapter.getList() directly. Rows whose type is not
		// CategorySelectInfo.ITEM do nothing when tapped, so only an ITEM row ends the activity
		// with a result.
		if (list.get(position).type == CategorySelectInfo.ITEM) {
			Intent intent = new Intent();
			intent.putExtra("id", list.get(position).id);
			intent.putExtra("name", list.get(position).name);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
