/*
 * Shows the user's delivery addresses fetched from the server and lets the user add one, open one
 * for editing, change the default, or pick one to return to the caller. Server replies arrive in
 * success, keyed by the API method string: GetAddress rebuilds the list adapter and
 * EditDefaultAddress updates the default flags in place. The mode comes from the "isSelect" extra.
 * With 1, tapping a row returns that address with its area, city and province names looked up in
 * the local database. With 0, the back button returns the current default address, but only after
 * something changed. The position field carries the tapped row from onClick to the
 * EditDefaultAddress reply.
 */
package com.selveno.acient.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils_2;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.acient.ApplicationContext;
import com.selveno.acient.BaseActivity;
import com.selveno.acient.R;
import com.selveno.acient.adapter.AddressAdapter;
import com.selveno.acient.db.SQLiteUtils;
import com.selveno.acient.model.AddressInfo;
import com.selveno.acient.model.resouce.CityType;
import com.selveno.acient.net.BaseNetHandler;
import com.selveno.acient.net.GSParams;
import com.selveno.acient.net.INetProxy;
import com.selveno.acient.net.handler.BoolHandler;
import com.selveno.acient.net.handler.HandlerFactory;
import com.selveno.acient.net.handler.ReadAddressHandler;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 
 * 
 * @Description 地址管理列表
 * 
 * 
 */
@ContentView(R.layout.activity_address_manage)
public class AddressManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	@ViewInject(R.id.lv_address)
	ListView lvAddress;
	@ViewInject(R.id.action_title)
	TextView tvTitle;
	@ViewInject(R.id.action_right)
	TextView tvRight;
	
	/**
	 * One request code serves both the add screen and the details screen, so a RESULT_OK from
	 * either one reloads the whole list.
	 */
	private static final int GET_ADDRESS_DETAILS_REQUEST = 3;//执行传回对象的请求标识
	private List<AddressInfo> addressInfos;
	/**
	 * Row index of the default checkbox last tapped, taken from the view tag before the request so
	 * that success knows which row to mark; it stays -1 until a tap.
	 */
	private int position = -1;
	/**
	 * Stays -1 when the caller passes no extra; only 1 and 0 change behaviour in this class.
	 */
	private int isSelect = -1;//是否选择,1,选择对象
	/**
	 * Set after a reload that follows an add or edit, and after a default change; without it, back
	 * in mode 0 returns nothing.
	 */
	private boolean isUpdate = false;//是否修改
	@Override
	protected void initView()
	{
		super.initView();
		tvTitle.setText(R.string.activity_address_manage_title);
		tvRight.setText(R.string.activity_address_manage_add);
		isSelect = getIntent().getIntExtra("isSelect", -1);
		// The reply builds the adapter in success; the list is empty until then.
		HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx",
				GSParams.readAddressInfoParams(ApplicationContext.userInfo.username),
				HandlerFactory.getHandler(ReadAddressHandler.class, new BaseNetHandler(new INetProxy(mContext, this,true),
						"GUSO.Routing.API.User.GetAddress")));
	}
	
	@Override
	protected void initListener()
	{
		super.initListener();
		lvAddress.setOnItemClickListener(this);
	}
	
	@Override
	@OnClick({ R.id.action_left, R.id.action_right})
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.action_left:
			// In any other case the screen closes without a result, so the caller keeps what it
			// already shows.
			if(isSelect == 0 && isUpdate){//如果为选择地址状态
				List<AddressInfo> list = ((AddressAdapter)lvAddress.getAdapter()).getList();
				String addressDetails="";
				String addressId="";
				// The first address flagged default wins; if none is flagged, both strings stay
				// empty and are still returned with RESULT_OK.
				for(AddressInfo checkInfo:list){
					if(checkInfo.isDefault){
						addressDetails = checkInfo.details;
						addressId = checkInfo.addressId;
						break;
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("addressDetails", addressDetails);
				bundle.putString("addressId", addressId);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.action_right:
			ApplicationContext.showAddAddress(mContext,GET_ADDRESS_DETAILS_REQUEST);
			break;
		case R.id.cbox_address_default:
			// The checkbox view's tag must hold its row index as an Integer, or this cast fails.
			position = (Integer) v.getTag();
			// Tapping a row that is already default sends nothing, so a default can't be cleared
			// from here.
			if(!addressInfos.get(position).isDefault){
				HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx", 
						GSParams.modifyAddressParams(ApplicationContext.userInfo.username,addressInfos.get(position).addressId),
						HandlerFactory.getHandler(BoolHandler.class,new BaseNetHandler(new INetProxy(mContext, this),
								"GUSO.Routing.API.User.EditDefaultAddress")));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads rather than patching the list, because the server holds the new or edited
		// record.
		if(resultCode == RESULT_OK && requestCode==GET_ADDRESS_DETAILS_REQUEST){
			// 先读取当前用户的地址信息
			HttpUtils_2.post(mContext, "https://www.gallery-server.example/index.ashx",
					GSParams.readAddressInfoParams(ApplicationContext.userInfo.username),
					HandlerFactory.getHandler(ReadAddressHandler.class, new BaseNetHandler(new INetProxy(mContext, this,true),
							"GUSO.Routing.API.User.GetAddress")));
			isUpdate = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		List<AddressInfo> list = ((AddressAdapter)lvAddress.getAdapter()).getList();
		if(isSelect==1){//选择ListView中的地址信息
			//递归得到地址的城市名称，省份中文名称，区中文名称
			String cityName="";
			String proviceName="";
			String areaName="";
			// The city field holds an area id; the lookup goes area, then its parent city, then
			// that city's parent province. A null or empty id leaves all three names empty.
			if(list.get(position).city!=null&&!list.get(position).city.equals("")){
				CityType city = SQLiteUtils.getAreaById(mContext, list.get(position).city);
				areaName = city.area_name;
				city = SQLiteUtils.getCityById(mContext, city.parent_id);
				cityName = city.area_name;
				proviceName = SQLiteUtils.getProvice(mContext, city.parent_id).area_name;
			}
						
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("addressId", list.get(position).addressId);
			bundle.putString("addressDetails", list.get(position).details);
			// Guards against null names from the lookups, so the bundle never carries a null.
			bundle.putString("cityName", cityName==null?"":cityName);
			bundle.putString("proviceName", proviceName==null?"":proviceName);
			bundle.putString("areaName",areaName==null?"":areaName);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			//传递所在地址位置和所选地址详细信息
			Bundle bundle = new Bundle();
			// Outside pick mode, only the id goes to the details screen, and its result comes back
			// through onActivityResult.
			bundle.putString("addressId", list.get(position).addressId);
			ApplicationContext.showAddressDetails(mContext, bundle,GET_ADDRESS_DETAILS_REQUEST);
		}
	}
	
	@Override
	public void success(String type, Object objects)
	{
		super.success(type, objects);
		if(type.equals("GUSO.Routing.API.User.GetAddress")){
			Object[] objects2=(Object[])objects;
			addressInfos = (List<AddressInfo>) objects2[0];
			// An empty list still gets an adapter, so the view is cleared and a toast explains
			// why.
			if(addressInfos.size() <=0){
				ToastUtils.show(mContext, R.string.not_data_list);
			}
			lvAddress.setAdapter(new AddressAdapter(mContext, addressInfos, this,isSelect));
		}else if(type.equals("GUSO.Routing.API.User.EditDefaultAddress")){
			//更改ListView默认地址
			List<AddressInfo> list = ((AddressAdapter)lvAddress.getAdapter()).getList();
			AddressInfo mInfo;
			int count = list.size();
			// Only the tapped row stays default. Example: rows 0–2 with row 0 default and row 2
			// tapped give position 2, so row 2 becomes true and rows 0 and 1 become false.
			for(int i=0;i<count;i++){
				mInfo = list.get(i);
				if(position==i&&!mInfo.isDefault){
					mInfo.isDefault = true;
				}else{
					mInfo.isDefault = false;
				}
			}
			((AddressAdapter)lvAddress.getAdapter()).notifyDataSetChanged();
			isUpdate = true;
		}
		// Runs after every reply type, not just the two handled above.
		showBindPhoneDialog(mContext, (Object[])objects);
	}
}
